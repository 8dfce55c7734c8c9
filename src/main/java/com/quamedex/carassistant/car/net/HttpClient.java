/*
 * Holds one lazily built OkHttpClient and offers asynchronous GET, JSON POST and multipart upload
 * helpers on it. Each helper gets the client through getClient, adds a D-L-F language tag and a
 * D-T-F token header, and enqueues the call, so its callbacks run on OkHttp worker threads rather
 * than the caller's. get parses 200 responses with Gson into BaseResult and splits them by result
 * code. post hands back the raw JSON object, and upload passes the caller's Callback straight to
 * OkHttp.
 */
package com.quamedex.carassistant.car.net;

import android.content.Context;
import android.os.RecoverySystem;

import app.account.AccountManager;
import interceptor.DecryptInterceptor;
import app.util.LogUtils;

import com.quamedex.carassistant.car.auth.UserManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    /**
     * Set by the constructor and read by getClient; volatile so the double-checked lock hands
     * other threads a fully built client.
     */
    private static volatile OkHttpClient client;

    /**
     * Called only from getClient; the built client goes into the static field, and the instance
     * itself is discarded.
     */
    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(message -> LogUtils.debug("okhttp3", "okhttp3       " + message));
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The application interceptor runs once per call, while the network interceptor sees each
        // request that actually goes to the server.
        builder.addInterceptor(new TokenInterceptor());
        builder.addNetworkInterceptor(new DecryptInterceptor());

        builder.readTimeout(100, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        // Keeps up to 32 idle connections, each dropped after 5 idle minutes.
        builder.connectionPool(new ConnectionPool(32, 5, TimeUnit.MINUTES));
        client = builder.build();
    }

    /**
     * The outer check keeps the common path free of locking, and the inner check stops two threads
     * that both saw null from building two clients.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (SslUtils.class) {
                if (client == null) {
                    new HttpClient();
                }
            }
        }
        return client;
    }

    public static <T> void get(String url, final GetCallback<T> callback) {
        OkHttpClient client = HttpClient.getClient();
        Locale locale = Locale.getDefault();
        // An English US locale gives "en_US"; a locale with no country gives "en_".
        String lang = locale.getLanguage() + "_" + locale.getCountry();
        Request.Builder builder = new Request.Builder()
                .addHeader("Origin-Flag", "car")
                .addHeader("Content-Type", "application/json")
                .addHeader("D-L-F", lang);
        // Stays empty when the user is not logged in, so the D-T-F header is always present.
        String token = "";
        if (!UserManager.Companion.getInstance().getAccountManager().isLoggedIn()) {
        } else {
            // The login check uses UserManager's account manager, but the token string is read
            // from the AccountManager singleton.
            token = AccountManager.getInstance().getToken().getToken();
        }
        builder.addHeader("D-T-F", token);

        Request request = builder.url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (null != callback) {
                    callback.onError(e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (null != callback) {
                    int code = response.code();
                    // Only 200 is parsed; any other status, other 2xx codes included, reaches
                    // onError as the bare number, such as "404".
                    if (code == 200) {
                        String body = response.body().string();
                        // callback.getType() must describe BaseResult<T> for Gson to fill the
                        // result. If parsing or a callback throws, onError gets the exception text.
                        try {
                            BaseResult<T> result = new Gson().fromJson(body, callback.getType());
                            // A body without a code makes getCode() null, and the resulting
                            // exception goes to onError through the catch.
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
     * Serialises the map with org.json into a JSON body and posts it with the mobile-app origin
     * flag.
     */
    public static void post(String url, Map content, PostCallback callback) {

        OkHttpClient client = HttpClient.getClient();
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage() + "_" + locale.getCountry();
        MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObject = new JSONObject(content);
        String jsonData = jsonObject.toString();
        RequestBody body = RequestBody.create(jsonMediaType, jsonData);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("Origin-Flag", "mobile-app")
                .addHeader("Content-Type", "application/json")
                .addHeader("D-L-F", lang);
        String token = "";
        // D-T-F is sent empty here, whether or not the user is logged in.
        builder.addHeader("D-T-F", token);
        Request request = builder.post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (null != callback) {
                    try {
                        // Any HTTP status reaches onSuccess if the body parses as a JSON object; a
                        // body that does not parse goes to onFailure.
                        callback.onSuccess(new JSONObject(response.body().string()));
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        callback.onFailure(e);
                    }
                } else {
                    // With no callback, the response is closed so its connection can go back to
                    // the pool.
                    response.close();
                }
            }
        });
    }

    /**
     * Builds a multipart form with the file, if any, under fileKey and each parameter as a text
     * part. ProgressRequestBody wraps the form so progressListener gets percentages on the main
     * thread, and the context becomes the request tag.
     */
    public static void upload(Context context, String fileKey, String url, Map<String, String> param, File file, Callback callback,
                              RecoverySystem.ProgressListener progressListener) {
        OkHttpClient client = HttpClient.getClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (null != file) {
            //创建RequestBody
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            builder.addFormDataPart(fileKey, file.getName(), body);
        }
        //追加参数
        if (null != param) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                // String.valueOf turns a null key or value into the text "null" instead of
                // failing.
                builder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }

        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .addHeader("Origin-Flag", "car");
        String token = "";
        if (!UserManager.Companion.getInstance().getAccountManager().isLoggedIn()) {
        } else {
            token = AccountManager.getInstance().getToken().getToken();
        }
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage() + "_" + locale.getCountry();
        requestBuilder.addHeader("D-T-F", token).addHeader("D-L-F", lang);
        Request request = requestBuilder.post(new ProgressRequestBody(builder.build(), progressListener)).tag(context).build();
        //创建Call
        Call call = client.newCall(request);
        //加入队列 异步操作
        call.enqueue(callback);
    }

    /**
     * Every method runs on an OkHttp worker thread, and onBusinessError gets the fully parsed
     * result with its non-"0" code.
     */
    public interface GetCallback<T> {
        Type getType();

        void onSuccess(BaseResult<T> result);

        void onError(String error);

        void onBusinessError(BaseResult<T> result);
    }

    /**
     * onFailure receives either the network IOException or the exception from reading or parsing
     * the body.
     */
    public interface PostCallback {
        void onSuccess(JSONObject result);

        void onFailure(Throwable error);
    }

}
