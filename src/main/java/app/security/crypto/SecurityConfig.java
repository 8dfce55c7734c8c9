/*
 * Holds the global crypto defaults that SecurityHelper falls back on when a request sets nothing
 * of its own. Instances come only from Builder, because the constructor is private. Its four
 * enabled flags are the defaults that per-request force and disable flags override.
 */
package app.security.crypto;

import app.crypto.Crypto;
import app.crypto.Pair2;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class SecurityConfig {
	public final Pair2 credentials;
	public final CipherConfig keyProvider;

	public final boolean credentialsEnabled;
	public final boolean bodyEncryptEnabled;
	public final boolean fieldEncryptEnabled;
	public final boolean signEnabled;

	/**
	 * Sorted by key because both the builder and the constructor use TreeMap. It is null when no
	 * key was put.
	 */
	private final Map<String, Crypto> keyMap;
	public final KeyConfig keyConfig;
	public final ResponseFormat responseFormat;

	private SecurityConfig(
			Pair2 credentials,
			CipherConfig keyProvider,
			boolean credentialsEnabled,
			boolean bodyEncryptEnabled,
			boolean fieldEncryptEnabled,
			boolean signEnabled,
			Map<String, Crypto> map,
			KeyConfig keyConfig,
			ResponseFormat responseFormat) {
		this.credentials = credentials;
		this.keyProvider = keyProvider;
		this.credentialsEnabled = credentialsEnabled;
		this.bodyEncryptEnabled = bodyEncryptEnabled;
		this.fieldEncryptEnabled = fieldEncryptEnabled;
		this.signEnabled = signEnabled;
		// A null or empty map is stored as null, so readers must null-check. The map is copied, so
		// putKey on the same builder after build does not change this map.
		this.keyMap = map == null || map.size() == 0 ? null : Collections.unmodifiableMap(new TreeMap<>(map));
		this.keyConfig = keyConfig;
		this.responseFormat = responseFormat;
	}

	public static class Builder {
		private Pair2 credentials;
		private CipherConfig keyProvider;
		private boolean credentialsEnabled;
		private boolean bodyEncryptEnabled;
		private boolean fieldEncryptEnabled;
		private boolean signEnabled;
		private Map<String, Crypto> keyMap;
		private KeyConfig keyConfig;
		private ResponseFormat responseFormat;

		public Builder setCredentials(Pair2 credentials) {
			this.credentials = credentials;
			return this;
		}

		public Builder setKeyConfig(KeyConfig keyConfig) {
			this.keyConfig = keyConfig;
			return this;
		}

		/**
		 * Creates the builder's map on first use. Putting the same key again replaces the earlier
		 * Crypto, and TreeMap rejects a null key with NullPointerException.
		 */
		public Builder putKey(String key, Crypto crypto) {
			Map<String, Crypto> keyMap = this.keyMap;
			if (null == keyMap)
				this.keyMap = keyMap = new TreeMap<>();
			keyMap.put(key, crypto);
			return this;
		}


		/**
		 * May be called more than once; each result gets its own copy of the keys put so far.
		 */
		public SecurityConfig build() {
			return new SecurityConfig(
					credentials,
					keyProvider,
					credentialsEnabled,
					bodyEncryptEnabled,
					fieldEncryptEnabled,
					signEnabled,
					keyMap,
					keyConfig, responseFormat);
		}
	}


}
