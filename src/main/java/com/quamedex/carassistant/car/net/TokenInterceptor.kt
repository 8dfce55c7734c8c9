/*
 * OkHttp interceptor that, on an HTTP 401 whose body code is CD001005, asks the account library
 * for a new token and retries the request once with it. The request thread waits up to five
 * seconds on a fresh lock while TokenRefreshCallback stores the outcome in the token field. If no
 * token is held afterwards, or any step throws, the original 401 response is returned; other
 * responses pass through unchanged.
 */
package com.quamedex.carassistant.car.net

import app.account.AccountManager
import app.account.core.request.AuthListener
import cn.mellator.user.bean.Token
import app.util.LogUtils
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

class TokenInterceptor : Interceptor {
    private val tag = "TokenInterceptor"
    /**
     * Written only by TokenRefreshCallback: the refreshed token on success, null on failure.
     */
    private var token: Token? = null

    private fun setToken(t: Token?) {
        this.token = t
    }

    override fun intercept(chain: Interceptor.Chain?): Response? {
        val request = chain?.request()
        val response = chain?.proceed(request)
        val code: Int? = response?.code()
        LogUtils.debug(tag, "intercept %s", code)
        LogUtils.debug(tag, "intercept %s", request.toString() + "  code :" + code)
        if (code == 401) {
            try {
                // peekBody buffers a copy of the whole body without consuming it, so the returned
                // 401 response can still be read by the caller.
                val jsonObject = JSONObject(response!!.peekBody(Long.MAX_VALUE).string())
                val authCode = jsonObject.optString("code")
                LogUtils.debug(tag, "authenticate code %s", authCode)
                if (authCode == "CD001005") {
                    // One refresh and retry at a time on this client, so a refresh failing at the
                    // same time cannot clear the token another request has just obtained.
                    synchronized(this) {
                        // A new lock per refresh, so a callback only wakes the request that
                        // registered it.
                        val lock = Object()
                        synchronized(lock) {
                            AccountManager.get().requestAuth(TokenRefreshCallback(lock, this))
                            // Wait up to 5 s for the callback to deliver a refreshed token
                            try {
                                LogUtils.debug(tag, "wait 5s -- %s", lock)
                                // wait releases the lock's monitor, letting the callback enter it,
                                // and returns on notify or after 5000 ms.
                                lock.wait((5 * 1000).toLong())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        LogUtils.debug(tag, "notify -- %s", lock)
                        // After onFailure the token is null, and the original 401 response is
                        // returned.
                        if (token != null && token?.token != null) {
                            // header replaces any existing Authorization value; the retried
                            // response becomes the result instead of the 401.
                            val newRequest = chain!!.request().newBuilder()
                                .header("Authorization", token?.token).build()
                            return chain.proceed(newRequest)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return response
    }

    /**
     * Both outcomes update the interceptor's token and wake the waiter while holding the lock
     * intercept waits on.
     */
    class TokenRefreshCallback(private val lock: Object, private val interceptor: TokenInterceptor) :
        AuthListener() {
        override fun onSuccess(token: Token?) {
            synchronized(lock) {
                interceptor.setToken(token)
                lock.notify()
            }
        }

        override fun onFailure(errorMessage: String?) {
            synchronized(lock) {
                interceptor.setToken(null)
                lock.notify()
            }
        }
    }
}
