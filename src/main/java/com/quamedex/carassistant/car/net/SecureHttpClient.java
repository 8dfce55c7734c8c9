/*
 * Builds one lazily created OkHttpClient with TLS settings from SslUtils, token, signing, decrypt
 * and logging interceptors, and offers postEncrypted on it. postEncrypted adds the car origin,
 * language and token headers. It then builds a RequestConfig with app credentials, RSA and AES
 * ciphers and an RSA signature verifier, switches on credentials, body encryption and field
 * encryption, and attaches it through SecurityHelper. A 200 response body is parsed into
 * BaseResult<T> and split by result code, as in HttpClient.get.
 */
package com.quamedex.carassistant.car.net;

import com.quamedex.carassistant.car.auth.UserManager;
import com.google.gson.Gson;

import app.account.AccountManager;
import app.crypto.AesCipher;
import app.crypto.RsaCipher;
import app.crypto.RsaSignatureVerifier;
import app.crypto.SimplePair;
import app.security.crypto.CipherConfig;
import app.security.crypto.SecurityHelper;
import interceptor.DecryptInterceptor;
import interceptor.SignInterceptor;
import app.http.request.RequestConfig;
import app.util.LogUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class SecureHttpClient {
    /**
     * Set by the constructor and published through the double-checked lock in getClient.
     */
    private static volatile OkHttpClient client;

    /**
     * Checked TLS setup exceptions are rethrown unchecked, so a failure surfaces from the first
     * getClient call.
     */
    private SecureHttpClient() {
        OkHttpClient.Builder builder = null;
        try {
            builder = new OkHttpClient.Builder()
                    .sslSocketFactory(SslUtils.getSslContext().getSocketFactory(), SslUtils.trustManager)
                    .hostnameVerifier(SslUtils.getHostnameVerifier());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        }

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(message -> LogUtils.debug("okhttp3", "okhttp3       " + message));
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Application interceptors run in the order they are added, so SignInterceptor sees the
        // request after TokenInterceptor has handled it.
        builder.addInterceptor(new TokenInterceptor());
        builder.addInterceptor(new SignInterceptor());
        builder.addNetworkInterceptor(new DecryptInterceptor());
        // Added after DecryptInterceptor, the logger sits nearer the network, so it logs a
        // response as received, before DecryptInterceptor handles it.
        builder.addNetworkInterceptor(logInterceptor);

        builder.readTimeout(100, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.connectionPool(new ConnectionPool(32, 5, TimeUnit.MINUTES));
        client = builder.build();
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (SslUtils.class) {
                if (client == null) {
                    new SecureHttpClient();
                }
            }
        }
        return client;
    }

    public static <T> void postEncrypted(String url, Map<String, Object> content, EncryptedCallback<T> callback) {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage() + "_" + locale.getCountry();

        OkHttpClient client = SecureHttpClient.getClient();
        MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObject = new JSONObject(content);
        String jsonData = jsonObject.toString();
        RequestBody body = RequestBody.create(jsonMediaType, jsonData);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("Origin-Flag", "car")
                .addHeader("Content-Type", "application/json")
                .addHeader("D-L-F", lang);
        // Stays empty when not logged in; otherwise it holds the AccountManager token.
        String token = "";
        if (!UserManager.Companion.getInstance().getAccountManager().isLoggedIn()) {
        } else {
            token = AccountManager.getInstance().getToken().getToken();
        }
        builder.addHeader("D-T-F", token);

        // A new config, with new cipher and verifier objects, is built on every call.
        RequestConfig.Builder rBuilder = RequestConfig.Builder.newBuilder();
        SimplePair credentialsProvider = new SimplePair("YOUR_APP_ID", "YOUR_APP_SECRET");
        rBuilder.setCredentials(credentialsProvider);

        RsaCipher.Builder rsaBuilder = new RsaCipher.Builder();
        rsaBuilder.setKeyString("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnVgmTAU6gKAENMxVltNm5lOB91AjbD8VM5u9YeugUuGXQK1lSgkixP0GMvDeUr+Sul20+6L/m7Y3/gEmTfIxCd/EJR7v56SSQl2iBW/UtGAKKKC4KGw4FDtI9YbUMeHGpzfupx4dIUUkiZ8lOEiub/UfEuPep5ysjxE5fV4HLowIDAQAB", true);
        rsaBuilder.setTransformation("RSA/ECB/PKCS1Padding");
        RsaCipher rsaCipher = rsaBuilder.build();

        AesCipher aesCipher = new AesCipher("Dev", "YOUR_AES_KEY", "YOUR_AES_IV");

        RsaSignatureVerifier rsaVerifier = new RsaSignatureVerifier("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnVgmTAU6gKAENMxVltNm5lOB91AjbD8VM5u9YeugUuGXQK1lSgkixP0GMvDeUr+Sul20+6L/m7Y3/gEmTfIxCd/EJR7v56SSQl2iBW/UtGAKKKC4KGw4FDtI9YbUMeHGpzfupx4dIUUkiZ8lOEiub/UfEuPep5ysjxE5fV4HLowIDAQAB", "RSA/ECB/PKCS1Padding");
        CipherConfig cipherConfig = new CipherConfig(rsaCipher, aesCipher, rsaVerifier);
        rBuilder.setCipherConfig(cipherConfig);
        rBuilder.setCredentialsEnabled(true);
        rBuilder.setBodyEncryptEnabled(true);
        rBuilder.setFieldEncryptEnabled(true);
        // Must come before build, because a built OkHttp Request does not change when its builder
        // does.
        SecurityHelper.attachRequestOptions(builder, rBuilder.build());

        Request request = builder.post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.debug("yzmyzm", "onFailure: " + e.toString());
                if (null != callback) {
                    callback.onError(e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (null != callback) {
                    int code = response.code();
                    // The body is read before the status check, so error responses are logged too;
                    // string() also closes the body.
                    String body = response.body().string();
                    LogUtils.debug("yzm", "onResponse: " + body);
                    // Only 200 is parsed; any other status reaches onError as the number.
                    if (code == 200) {
                        // If parsing or a callback throws, onError gets the exception text.
                        try {
                            BaseResult<T> result = new Gson().fromJson(body, callback.getType());
                            // A body without a code makes getCode() null, and the exception goes
                            // to onError through the catch.
                            if (result.getCode().equals("0")) {
                                callback.onSuccess(result);
                            } else {
                                callback.onBusinessError(result);
                            }
                        } catch (Exception e) {
                            callback.onError(e.toString());
                        }
                    } else {
                        callback.onError(String.valueOf(code));
                    }
                }
            }
        });
    }


    /**
     * Its methods run on an OkHttp worker thread, and getType goes straight to Gson as the Type of
     * the whole BaseResult<T>.
     */
    public interface EncryptedCallback<T> {
        Type getType();

        void onSuccess(BaseResult<T> result);

        void onError(String error);

        void onBusinessError(BaseResult<T> result);
    }

}
