/*
 * Decides whether a failed response should be retried with a fresh Authorization header. transform
 * reads the response body as JSON and acts only on the code "CD001005". It then throttles bursts
 * of attempts and reuses the cached token if more than five minutes of it remain. Otherwise it
 * asks the account manager for a new token and blocks until the listener answers. The token field
 * is shared: the listener writes it and transform reads it once the latch opens. A null result
 * from transform means the request is not retried.
 */
package com.quamedex.carassistant.car.auth;

import android.text.TextUtils;

import app.account.core.request.AuthListener;
import app.cache.ByteArrayPool;
import model.Codec;
import model.NetResponse;
import app.http.request.CharsetUtils;
import app.http.request.Request2;
import app.util.LogUtils;

import cn.mellator.user.account.AccountManager2;
import cn.mellator.user.bean.Token;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token 自动刷新
 */
public class TokenAuthenticator implements Codec {

    /**
     * Time of the previous attempt in epoch milliseconds; it starts at zero, so the first call
     * always sees a gap longer than 2 seconds.
     */
    private long lastAuthTime;

    /**
     * Number of back-to-back attempts, each within 2 seconds of the one before.
     */
    private int authCount = 0;

    /**
     * Result of the last refresh; null after onFailure.
     */
    private Token token;

    public TokenAuthenticator(AccountManager2 accountManager) {
        new ByteArrayPool(4096);
    }

    /**
     * Each call within 2000 ms of the previous one adds one to authCount, and a longer gap resets
     * it to 0. In a burst the first call leaves 0 and the eleventh reaches 10, so the eleventh is
     * refused and the count restarts, which allows ten more.
     */
    private boolean allowAuthenticate() {
        if (System.currentTimeMillis() - lastAuthTime <= 2000) {
            authCount += 1;
        } else {
            authCount = 0;
        }
        LogUtils.error("TokenAuthenticator", "authenticate count %s", authCount);
        lastAuthTime = System.currentTimeMillis();
        if (authCount >= 10) {
            authCount = 0;
            // 不要请求了
            return false;
        }
        return true;
    }

    private Request2 applyCachedToken(Request2 request) {
        LogUtils.debug("TokenAuthenticator", "checkTokenIsRefresh %s", token);
        if (null != token) {
            if (!TextUtils.isEmpty(token.getToken())) {
                // The expiry is given in seconds and added to the issue time in milliseconds;
                // tokenTime 1,000,000 ms and expireTime 3600 give 4,600,000 ms.
                long expireTime = token.getTokenTime() + token.getExpireTime() * 1000L;
                LogUtils.debug("TokenAuthenticator", "token expireTime %s", expireTime);
                LogUtils.debug("TokenAuthenticator", "current time %s", System.currentTimeMillis());
                // 刷新有效期 5 分钟
                final long rTime = 5 * 60 * 1000;
                // With the numbers above, the cached token is reused only while the current time
                // is below 4,300,000 ms; after that, null makes transform refresh.
                if (expireTime > (System.currentTimeMillis() + rTime)) {
                    LogUtils.debug("TokenAuthenticator", "token有效");
                    request.getOptions().addHeader("Authorization", token.getToken());
                    return request;
                }
            }
        }
        return null;
    }

    @Override
    public Request2 transform(Request2 request, NetResponse response) throws UnsupportedEncodingException {
        // The checks, the throttle state and the refresh run under the lock, so requests refused
        // at the same time wait for one refresh and then retry with its token.
        synchronized (this) {
            String charset = CharsetUtils.getCharset(response.headers, "UTF-8");
            // Decodes the body with the charset CharsetUtils picks from the response headers,
            // given "UTF-8" as the default.
            String responseString = new String(response.body, charset);
            boolean authRequired = false;
            try {
                JSONObject object = new JSONObject(responseString);
                String code = object.optString("code");
                LogUtils.debug("TokenAuthenticator", "authenticate code %s", code);
                authRequired = "CD001005".equals(code);
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not a JSON object is not treated as an auth failure, so the
                // request is not retried.
                return null;
            }
            if (!authRequired) {
                return null;
            }
            // retry way
            if(!allowAuthenticate()) {
                return null;
            }

            // A token that still has time left, including one that a refresh finished while this
            // thread waited for the lock, is applied with no new refresh.
            Request2 cachedRequest = applyCachedToken(request);
            if (null != cachedRequest) {
                return cachedRequest;
            }

            LogUtils.error("TokenAuthenticator", "开始刷新token %s", request);

            // Blocks until refreshToken's listener calls onSuccess or onFailure. If neither is ever
            // called, this never returns. An interrupted wait gives null.
            CountDownLatch latch = new CountDownLatch(1);
            refreshToken(latch);
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return null;
            }

            // Null here means onFailure ran, so the request is not retried.
            if (null != token) {
                if (!TextUtils.isEmpty(token.getToken())) {
                    request.getOptions().addHeader("Authorization", token.getToken());
                    return request;
                }
            }
            return null;
        }
    }

    /**
     * Each listener callback sets token before counting down, so transform reads the new value as
     * soon as await returns.
     */
    private void refreshToken(CountDownLatch latch) {
        UserManager.Companion.getInstance().getAccountManager().requestAuth(new AuthListener() {
            @Override
            public void onSuccess(Token t) {
                token = t;
                latch.countDown();
            }

            @Override
            public void onFailure(String error) {
                token = null;
                latch.countDown();
            }
        });
    }

}
