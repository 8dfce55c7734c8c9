/*
 * Recovers requests rejected with an authentication error by attaching a current token, refreshing
 * it with a blocking HTTP call when needed. RequestExecutor calls authenticate on its worker
 * threads. Under one lock, authenticate checks that the body carries code "CD001005" and limits
 * bursts through shouldRetry. It reuses the cached token if that token has over five minutes left,
 * and otherwise calls refreshToken with the account's stored token. A refreshed token is kept here
 * and written back to AccountManager2. The header is "D-T-F" when tokenType is 1, else
 * "Authorization".
 */
package app.network;

import android.text.TextUtils;

import app.account.sdk.api.ApiUrls;
import app.cache.ByteArrayPool;
import app.cache.PooledByteArrayOutputStream;
import app.http.request.CharsetUtils;
import model.NetResponse;
import app.request.Request2;
import app.util.LogUtils;
import cn.mellator.user.account.AccountManager2;
import cn.mellator.user.bean.Token;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenAuthenticator {
    /**
     * Guards token, retryCount and lastAttemptTime. Only authenticate takes it, and the private
     * helpers are called solely from inside it.
     */
    private final Object lock = new Object();
    private AccountManager2 account;

    /**
     * Cached token from the last refresh; null until a refresh succeeds, and set back to null when
     * one fails.
     */
    private Token token;
    private int retryCount = 0;
    /**
     * Wall-clock time of the previous shouldRetry call; its starting value of 0 makes the first
     * call reset the counter.
     */
    private long lastAttemptTime;
    private int tokenType;
    private final ByteArrayPool bufferPool = new ByteArrayPool(4096);


    public TokenAuthenticator(AccountManager2 manager, int type) {
        account = manager;
        tokenType = type;
    }

    /**
     * Counts calls that come within 2000 ms of the previous one. After a pause the counter returns
     * to 0, so one call plus nine quick follow-ups pass. The eleventh call in the burst returns
     * false and restarts the count.
     */
    private boolean shouldRetry() {
        if (System.currentTimeMillis() - lastAttemptTime > 2000) {
            retryCount = 0;
        } else {
            retryCount++;
        }
        LogUtils.error("TokenAuthenticator", "authenticate count %s", retryCount);
        lastAttemptTime = System.currentTimeMillis();
        if (retryCount >= 10) {
            retryCount = 0;
            return false;
        }
        return true;
    }

    private Request2 attachTokenIfValid(Request2 request) {
        LogUtils.debug("TokenAuthenticator", "checkTokenIsRefresh %s", token);
        if (token != null && !TextUtils.isEmpty(token.getToken())) {
            // expireTime is in seconds and tokenTime in milliseconds. The token must outlive now
            // by more than 300000 ms, so with expires_in 3600 it is reused only during the first
            // 55 minutes after tokenTime.
            long expireTime = token.getTokenTime() + token.getExpireTime() * 1000L;
            LogUtils.debug("TokenAuthenticator", "token expireTime %s", expireTime);
            LogUtils.debug("TokenAuthenticator", "current time %s", System.currentTimeMillis());
            if (expireTime > System.currentTimeMillis() + 5 * 60 * 1000) {
                // token时间有效
                LogUtils.debug("TokenAuthenticator", "token有效");
                // The header is put on the caller's request object, which is returned as the
                // retry, so a non-null result from authenticate is always that same object.
                request.getHeaders().putHeader((tokenType == 1) ? "D-T-F" : "Authorization", token.getToken());
                return request;
            }
        }
        return null;
    }

    /**
     * The body is decoded with the charset CharsetUtils picks from the response headers, with
     * "UTF-8" given as the default. Any other code, or a body that is not a JSON object, ends the
     * attempt with null before the retry counter is touched.
     */
    public Request2 authenticate(Request2 request, NetResponse response) throws UnsupportedEncodingException {
        synchronized (lock) {
            String rawData = new String(response.body, CharsetUtils.getCharset(response.headers, "UTF-8"));
            try {
                JSONObject jsonObject = new JSONObject(rawData);
                String code = jsonObject.optString("code");
                LogUtils.debug("TokenAuthenticator", "authenticate code %s", code);
                if (!"CD001005".equals(code)) {
                    return null;
                }
            } catch (JSONException e) {
                LogUtils.errorWithThrowable("TokenAuthenticator", e, "authenticate");
                return null;
            }
            // The burst check runs before any token use, so even a still-valid cached token is
            // withheld once the limit is hit.
            if (!shouldRetry()) {
                return null;
            }
            Request2 attach = attachTokenIfValid(request);
            if (attach != null) {
                return attach;
            }
            LogUtils.error("TokenAuthenticator", "开始刷新token %s", request);
            // The refresh starts from the account's stored token rather than the cached field. It
            // blocks this worker thread for up to the 8000 ms timeouts while holding the lock, so
            // concurrent authenticate calls wait and then find the new token in
            // attachTokenIfValid.
            refreshToken(account.getToken());
            // refreshToken leaves token null on every failure path, so this check covers non-200
            // replies, non-"0" codes, a missing data object and exceptions.
            if (token == null || TextUtils.isEmpty(token.getToken())) {
                return null;
            }

            request.getHeaders().putHeader((tokenType == 1) ? "D-T-F" : "Authorization", token.getToken());
            return request;
        }
    }

    /**
     * Sends the refresh token as a query parameter on REFRESH_TOKEN_URL and the current access
     * token in the auth header. Only HTTP 200 with code "0" and a data object builds a new Token
     * stamped with the current time. Every other outcome falls through and clears the cached
     * token.
     */
    private void refreshToken(Token token) {
        StringBuilder sb = new StringBuilder(ApiUrls.REFRESH_TOKEN_URL).append("refreshToken=").append(token.getRefreshToken());
        try {
            URL url = new URL(sb.toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.addRequestProperty("Origin-Flag", "car");
            connection.addRequestProperty((tokenType == 1) ? "D-T-F" : "Authorization", token.getToken());
            connection.setRequestMethod("GET");
            int responseCode = connection.getResponseCode();
            LogUtils.debug("TokenAuthenticator", "refreshToken responseCode %s", responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                byte[] bytes = readStream(inputStream, connection.getContentLength());
                String rawData = new String(bytes, Charset.forName("UTF-8"));
                LogUtils.debug("TokenAuthenticator", "refresh token success");
                JSONObject jsonObject = new JSONObject(rawData);
                String code = jsonObject.optString("code");
                if ("0".equals(code)) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        int expireTime = dataObject.optInt("expires_in");
                        String refreshToken = dataObject.optString("refresh_token");
                        String tokenStr = dataObject.optString("token");
                        this.token = new Token().setTokenTime(System.currentTimeMillis())
                                .setToken(tokenStr).setExpireTime(expireTime)
                                .setRefreshToken(refreshToken);
                        account.setToken(this.token);
                        LogUtils.debug("TokenAuthenticator", "拿到新的token");
                        return;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("TokenAuthenticator", e, "refreshToken");
        }
        this.token = null;
    }

    /**
     * Copies the stream through a pooled 1024-byte buffer into a pooled output stream sized by the
     * Content-Length hint, and returns null for a null stream. The finally block closes the stream
     * and releases the buffer and output stream whether reading succeeds or throws.
     */
    private byte[] readStream(InputStream inputStream, int contentLength) throws IOException {
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(bufferPool, contentLength);
        byte[] buffer = null;
        try {
            if (inputStream == null) {
                return null;
            }
            buffer = bufferPool.acquire(1024);
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            if (inputStream != null) {

                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.debugDefaultTag("Error occurred when closing InputStream");
                }
            }
            bufferPool.release(buffer);
            bytes.close();
        }
    }
}
