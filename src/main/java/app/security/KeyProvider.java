/*
 * Supplies a TwUtilHelper instance through one factory method.
 */
package app.security;

import com.quamedex.bases.system.tw.TwUtilHelper;

public interface KeyProvider {
	TwUtilHelper create();
}
