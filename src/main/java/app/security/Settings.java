/*
 * Holds global security dependencies in public mutable fields. SecurityHelper reads cryptoConfig
 * on each call, and only this package can construct it.
 */
package app.security;

import app.security.crypto.SecurityConfig;
import app.toggle.ToggleProvider;

import com.quamedex.bases.system.tw.TwFlags;

public class Settings {
	public KeyProvider twUtilHelperProvider;
	public TwFlags twFlags;
	public SecurityConfig cryptoConfig;
	public ToggleProvider deviceConfig;

	Settings() {
	}
}
