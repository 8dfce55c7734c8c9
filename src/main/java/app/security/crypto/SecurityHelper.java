/*
 * Combines a per-request RequestConfig with the global SecurityConfig to encrypt outgoing bodies
 * and to verify and decrypt responses. resolveKeyProvider builds a CipherConfig and
 * resolveCredentials a TokenSigner, and both re-read the global config from the SecurityManager
 * singleton on each call. encryptRequestBody resolves a CipherConfig and passes it to
 * encryptBodyWith, which wraps the ciphertext in a JSON object. decryptResponseBody runs the
 * verifier, then decrypts either the whole body or one field of a JSON envelope, and returns an
 * error envelope from buildErrorResponse when a check fails.
 */
package app.security.crypto;

import android.text.TextUtils;

import app.security.SecurityManager;
import app.crypto.Crypto;
import app.crypto.SignatureVerifier;
import app.http.request.Marker;
import app.http.request.RequestConfig;
import app.util.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class SecurityHelper {


	/**
	 * Stored under the RequestConfig.class key, so it can be read back from the built Request. A
	 * null tag is skipped, which leaves any tag already set in place.
	 */
	public static void attachRequestOptions(Request.Builder requestBuilder, RequestConfig tag) {
		if (tag != null)
			requestBuilder.tag(RequestConfig.class, tag);
	}

	/**
	 * Each part (request encryption, response decryption, signature check) is on when its force
	 * flag is set and off when its disable flag is set. Otherwise it follows the global config. A
	 * per-request cipherConfig wins over the global keyProvider.
	 */
	public static CipherConfig resolveKeyProvider(RequestConfig options) {
		// Read fresh on each call, so a later change to Settings.cryptoConfig affects later
		// requests. When it is null, no global default turns anything on.
		final SecurityConfig config = SecurityManager.getInstance().settings.cryptoConfig;

		boolean encryptOn = false, encryptSet = false;
		if (options != null) {
			encryptOn = options.isBodyEncryptEnabled();
			encryptSet = options.isBodyEncryptSet();
		}

		// bodyEncryptEnabled forces encryption even with no global config; bodyEncryptSet disables it
		// only when bodyEncryptEnabled is unset.
		final boolean encBody = encryptOn ? true : (encryptSet || config == null || !config.bodyEncryptEnabled) ? false : true;
		Crypto requestBodyEncryptor = null;
		if (encBody) {
			if (options != null
					&& options.cipherConfig != null)
				requestBodyEncryptor = options.cipherConfig.getEncryptor();

			// The global keyProvider is consulted only when the request's cipherConfig gave no
			// encryptor.
			if (requestBodyEncryptor == null && config != null) {
				if (options != null && options.statusInfo != null) {
					options.statusInfo.buildCipher();
				}
				if (requestBodyEncryptor == null && config.keyProvider != null) {
					requestBodyEncryptor = config.keyProvider.getEncryptor();
				}
			}
		}

		boolean decryptOn = false, decryptSet = false;
		if (options != null) {
			decryptOn = options.isFieldEncryptEnabled();
			decryptSet = options.isFieldEncryptSet();
		}

		// Follows the same three-way rule as encBody, using the field-encrypt flags and
		// fieldEncryptEnabled.
		final boolean decBody = decryptOn ? true : (decryptSet || config == null || !config.fieldEncryptEnabled) ? false : true;
		Crypto responseDataDecryptor = null;
		// -1 means no mode is chosen yet. It stays -1 unless a cipherConfig or the global
		// keyProvider supplies one.
		int dataDecMode = -1;
		if (decBody) {
			if (options != null
					&& options.cipherConfig != null) {
				responseDataDecryptor = options.cipherConfig.getDecryptor();
				// The cipherConfig's mode is kept even when its decryptor is null, so a global
				// decryptor below runs with that mode.
				dataDecMode = options.cipherConfig.getMode();
			}

			if (responseDataDecryptor == null) {
				if (options != null && options.statusInfo != null) {
					if (dataDecMode == -1) {
						options.statusInfo.buildCipherWithMode();
					} else if (config != null) {
						options.statusInfo.buildCipher();
					}
				}


				if (responseDataDecryptor == null && config != null && null != config.keyProvider) {
					responseDataDecryptor = config.keyProvider.getDecryptor();
					// A mode already taken from the request's cipherConfig is not replaced by the
					// global one.
					if (dataDecMode == -1)
						dataDecMode = config.keyProvider.getMode();
				}
			}
		}

		boolean verifyOn = false, verifySet = false;
		if (options != null) {
			verifyOn = options.isSignEnabled();
			verifySet = options.isSignSet();
		}

		// Follows the same rule once more, for the verifier, using the sign flags and signEnabled.
		final boolean signingEnabled = verifyOn ? true : (verifySet || config == null || !config.signEnabled) ? false : true;
		SignatureVerifier verifier = null;
		if (signingEnabled) {
			if (options != null
					&& options.cipherConfig != null)
				verifier = options.cipherConfig.getVerifier();

			if (verifier == null && config != null) {
				if (options != null && options.statusInfo != null) {
					options.statusInfo.buildCipher();
				}

				if (verifier == null && config.keyProvider != null) {
					verifier = config.keyProvider.getVerifier();
				}
			}
		}

		// A verifier alone yields no CipherConfig; there must be an encryptor, or a decryptor with
		// a known mode. Example: encryptor null, decryptor set and mode -1 returns null.
		if (requestBodyEncryptor == null && (responseDataDecryptor == null || dataDecMode == -1))
			return null;
		// Only the request's responseFormat is stored here. decryptResponseBody falls back to the
		// global one when it is null.
		return new CipherConfig(
				requestBodyEncryptor,
				dataDecMode,
				responseDataDecryptor,
				verifier,
				options != null ? options.responseFormat : null);
	}

	/**
	 * credentialsEnabled forces credentials; credentialsSet or a missing or disabled global config
	 * skips them. Each half comes from the request's credentials first.
	 */
	public static TokenSigner resolveCredentials(RequestConfig options) {
		final SecurityConfig cfg = SecurityManager.getInstance().settings.cryptoConfig;
		// Example: options null with a global credentialsEnabled of false returns null at once.
		// Options with credentialsEnabled true go on even when cfg is null.
		if ((options == null || !options.isCredentialsEnabled())
				&& ((options != null && options.isCredentialsSet()) || cfg == null || !cfg.credentialsEnabled))
			return null;

		String appId = null
				, appSecret = null;

		if (options != null && options.credentials != null) {
			appId = options.credentials.getFirst();
			appSecret = options.credentials.getSecond();
		}

		// Each empty half is filled separately, so a request may supply only the appId and take
		// the appSecret from the global pair. TextUtils.isEmpty treats null and "" alike.
		if (cfg != null && cfg.credentials != null) {
			if (TextUtils.isEmpty(appId)) {
				appId = cfg.credentials.getFirst();
			}
			if (TextUtils.isEmpty(appSecret)) {
				appSecret = cfg.credentials.getSecond();
			}
		}

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
			// the secret itself is never written to the log
			LogUtils.error("SecurityHelper", "appId=" + appId + ", appSecret=" + (TextUtils.isEmpty(appSecret) ? appSecret : "***") + " 为空。");
			return null;
		}
		return new TokenSigner(appId, appSecret);
	}


	public static byte[] encryptRequestBody(String name,
											RequestConfig requestConfig,
											byte[] body,
											Charset charset) {

		// A null body stays null, and no config is resolved for it.
		if (body == null)
			return null;

		return encryptBodyWith(name, resolveKeyProvider(requestConfig), body, charset);
	}


	public static byte[] encryptBodyWith(String name, CipherConfig cipherConfig, byte[] body, Charset charset) {
		// A null cipherConfig, or an encryptText result of null, leaves the original body
		// unchanged.
		if (cipherConfig != null) {
			Crypto encryptor = cipherConfig.getEncryptor();
			if (encryptor != null) {

				String json = new String(body);
				final String logTag = "SecurityHelper";
				LogUtils.debug(logTag, encryptor + " encryptPostRequestBody body=" + json);
				json = encryptor.encryptText(body);
				if (json != null) {
					try {
						if (charset == null)
							charset = Charset.defaultCharset();

						// The placeholder is replaced after toString, so the ciphertext goes
						// between the quotes of the data value without JSON escaping.
						json = new JSONObject()
								.put("data", "*_*#\u2014##decrypt##\u2014#_#")
								.toString()
								.replace("*_*#\u2014##decrypt##\u2014#_#", json);
						body = json.getBytes(charset);
						LogUtils.debug(logTag, encryptor + " encryptPostRequestBody encrypt body=" + new String(body));
					} catch (JSONException e) {
						// Wrapped in an unchecked exception, so callers need not declare
						// JSONException.
						throw new RuntimeException(e);
					}
				}
			} else {
				LogUtils.error("SecurityHelper", name + " 没有找到Body加密算法！！！");
			}
		}

		return body;
	}

	public static byte[] decryptResponseBody(String logTag, Marker request, CipherConfig cipherConfig, byte[] responseBody, Charset charset) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		//无应答Body
		if (responseBody == null)
			return null;

		if (cipherConfig == null) {
			LogUtils.error("SecurityHelper", logTag + " 没有找到解密ResponseBody data算法！");
			return null;
		}
		// Starts as verified; only a verifier can clear it.
		final VerificationResult vrf = new VerificationResult();
		final SignatureVerifier verifier = cipherConfig.getVerifier();
		String verifyType = null;
		byte[] verifyData = null;

		//校验Body
		if (verifier instanceof BodyDecryptor) {
			// A non-null result ends processing and is returned as is. A null result continues
			// below and keeps any failure recorded in vrf.
			verifyData = ((BodyDecryptor) verifier).decryptBody(request, responseBody, vrf);
			verifyType = "body";
		}

		if (verifyData != null) {
			return verifyData;
		}

		// The request's format wins, then the global one. Any key still null then gets its
		// default: code, 0 or data.
		ResponseFormat responseFormat = cipherConfig.getResponseFormat();
		if (responseFormat == null) {
			final SecurityConfig cfg = SecurityManager.getInstance().settings.cryptoConfig;
			if (cfg != null)
				responseFormat = cfg.responseFormat;
		}


		String codeKey = null, okValue = null, resultKey = null;
		if (responseFormat != null) {
			codeKey = responseFormat.codeKey;
			okValue = responseFormat.successCode;
			resultKey = responseFormat.dataKey;
		}
		if (resultKey == null)
			resultKey = "data";
		if (okValue == null)
			okValue = "0";
		if (codeKey == null)
			codeKey = "code";
		//校验失败直接返回错误
		if (!vrf.getVerified()) {
			// Only decryptBody can have cleared vrf by this point, so verifyType here is body.
			return buildErrorResponse(logTag, responseBody, charset, codeKey, resultKey, verifyType);
		}

		final Crypto decryptor = cipherConfig.getDecryptor();
		// Without a decryptor nothing is returned, even for a verified body.
		if (decryptor == null) {
			return null;
		}

		// Mode 1 treats the body as a JSON envelope and decrypts one field, mode 0 decrypts the
		// whole body, and any other mode returns null.
		if (cipherConfig.getMode() == 1) {
			try {
				JSONObject json = new JSONObject(new String(responseBody, charset));
				// Example with the defaults: {"code":"0","data":"<cipher>"} passes. A different
				// code or an empty data field skips decryption, and the method returns null.
				if (okValue.equals(json.optString(codeKey))) {
					String data = json.optString(resultKey);
					if (!TextUtils.isEmpty(data)) {
						byte[] decData = null;
						boolean defaultData = false;
						//自带解密
						if (verifier instanceof JsonDecryptor) {
							byte[] input;
							//独立加密
							if (((JsonDecryptor) verifier).isEncrypted()) {
								// The field is decrypted before verification. defaultData marks
								// that decryption as done, so it is not repeated even if it gave
								// null.
								input = decryptor.decryptText(data);
								decData = input;
								defaultData = true;
							} else {
								input = data.getBytes();
							}
							//校验
							byte[] bin = ((JsonDecryptor) verifier).decryptJsonData(json, request, input, vrf);
							if (bin != null)
								return bin;

							verifyType = "data";
						} else {
							//默认校验器
							if (verifier != null && !(verifier instanceof BodyDecryptor)) {
								// This check needs a non-empty signature field in the same JSON. A
								// BodyDecryptor is passed over because it already checked the
								// body.
								String signature = json.optString("signature");
								verifyType = "default";
								vrf.setVerified(!TextUtils.isEmpty(signature) && verifier.verify(data, signature));
							}
						}

						if (!vrf.getVerified()) {
							return buildErrorResponse(logTag, responseBody, charset, codeKey, resultKey, verifyType);
						}

						// Example: a plain verifier passed, so decData is still null and
						// defaultData is false, and the field is decrypted now.
						if (decData == null && !defaultData) {
							decData = decryptor.decryptText(data);
						}

						if (decData != null) {
							// The placeholder, quotes included, is swapped for the decrypted text,
							// so the plaintext becomes the raw JSON value of the field. Decrypted
							// {"a":1} gives "data":{"a":1} rather than a string.
							data = "*_*#\u2014##decrypt##\u2014#_#";
							json.put(resultKey, data);
							data = json.toString()
									.replace("\"*_*#\u2014##decrypt##\u2014#_#\"", new String(decData, charset));
							// Encoded with the platform default charset, not the charset argument.
							return data.getBytes();
						}
					}
				}
			} catch (JSONException e) {
				// A body that is not valid JSON is logged and yields null.
				LogUtils.errorWithThrowable("SecurityHelper", e, logTag + " decrypt data error!");
			}
		} else if (cipherConfig.getMode() == 0) {
			return decryptor.decrypt(responseBody);
		}
		return null;
	}

	/**
	 * Builds a failure envelope with code 20001, the untouched response spliced in unquoted under
	 * _data, and verifyType. org.json drops the verifyType key when it is null. If building fails,
	 * a fixed JSON string with the same code and a null data field is returned.
	 */
	private static byte[] buildErrorResponse(String logTag, byte[] responseBody, Charset charset, String codeKey, String resultKey, String verifyType) {
		try {
			return new JSONObject()
					.put(codeKey, "20001")
					.put("_data", "*_*#\u2014##decrypt##\u2014#_#")
					.put("verifyType", verifyType)
					.toString()
					.replace("\"*_*#\u2014##decrypt##\u2014#_#\"", new String(responseBody, charset))
					.getBytes(charset);
		} catch (Exception e) {
			LogUtils.errorWithThrowable("SecurityHelper", e, logTag + "decrypt illegal data error!");
			return ("{\"" + codeKey + "\":\"20001\",\"msg\":\"Data signature verification failed.\",\"" + resultKey + "\":null}").getBytes();
		}
	}


}
