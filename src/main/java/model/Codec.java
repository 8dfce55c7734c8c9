/*
 * Builds a Request2 from a request and a NetResponse.
 */
package model;

import app.http.request.Request2;

import java.io.UnsupportedEncodingException;

public interface Codec {
     Request2 transform(Request2 request, NetResponse response) throws UnsupportedEncodingException;
}
