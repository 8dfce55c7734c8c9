/*
 * Field names and success value; SecurityHelper uses code, 0 and data when these are null.
 */
package app.security.crypto;

public class ResponseFormat {
	public String codeKey, successCode, dataKey;
}
