/*
 * Keeps one shared AccountManager wrapper per process and relays the account library's login-state
 * events to registered UserListener objects. init configures the account library and, when it
 * reports success, attaches the private LoginListener stub and calls refreshUser, which caches the
 * user id parsed from the current token and announces a user change. The stub's callbacks keep
 * userId in step with login and logout and forward tokens and user data. Every event is delivered
 * directly when the caller is already on the main looper and otherwise posted to mainHandler, so
 * listeners run on the main thread.
 */
package com.quamedex.carassistant.car.auth

import android.app.Application
import android.os.Handler
import android.os.Looper
import app.account.AccountManager
import app.account.LoginListener
import cn.mellator.user.account.AccountConfig
import cn.mellator.user.bean.Token
import cn.mellator.user.bean.UserBean
import com.quamedex.carassistant.car.app.AppConfig
import com.quamedex.carassistant.car.util.TestConfig
import com.quamedex.carassistant.car.jwt.TokenCodec
import app.util.LogUtils
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class UserManager private constructor() {
    /**
     * Copy-on-write, so each dispatch loop iterates a snapshot and a listener may add or remove
     * listeners from inside its callback without disturbing the loop.
     */
    val listeners = CopyOnWriteArrayList<UserListener>()
    /**
     * Bound to the main looper; events raised on any other thread are reposted through it.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val accountManager: AccountManager = AccountManager.get()

    fun getAuthClient() = accountManager
    /**
     * Set from the parsed token on login and in refreshUser, and cleared on logout; an empty token
     * leaves the previous value in place.
     */
    var userId: String? = null
        private set

    /**
     * Null is ignored; the list accepts duplicates, so adding the same listener twice makes it
     * receive each event twice.
     */
    fun addUserListener(listener: UserListener?) {
        LogUtils.debug(TAG, "addUserListener %s", listener)
        if (listener != null) listeners.add(listener)
    }

    /**
     * Removes only the first matching entry.
     */
    fun removeUserListener(listener: UserListener?) {
        LogUtils.debug(TAG, "removeUserListener %s", listener)
        if (listener != null) listeners.remove(listener)
    }

    /**
     * The state listener is attached only inside the success callback, so no login events reach
     * listeners before initialisation succeeds; a failure is only logged.
     */
    fun init(app: Application) {
        val configBuilder = AccountConfig.ConfigBuilder()
        configBuilder.setDomainName("${AppConfig.overseasHost}/carmatecar/api")
        configBuilder.setOsDomainName("${AppConfig.overseasHost}/carmatecar/api")
        configBuilder.addFixedProperty("LOG")
        configBuilder.setAdConfig(AdConfigHolder.getAdConfig())
        configBuilder.setMode(1)
        configBuilder.setChannel("OVZHTX001")
        val config = configBuilder.build()
        val appKey = if (TestConfig.apiTestEnabled) "TEST_APP_KEY_PLACEHOLDER" else "APP_KEY_PLACEHOLDER"
        accountManager.init(app, appKey, config, object : AccountManager.AuthCallback {
            override fun onSuccess() {
                LogUtils.debug(TAG, "account init success")
                setInitialized(true)
                accountManager.setStateListener(callback)
                // Runs on whichever thread the account library uses for this callback; refreshUser
                // handles the switch to the main thread itself.
                refreshUser()
            }

            override fun onFailure(code: String, message: String) {
                LogUtils.error(TAG, "account init error %s %s", code, message)
            }
        })
    }

    fun setInitialized(b: Boolean) {}

    private val callback: LoginListener.Stub = object : LoginListener.Stub() {
        override fun onLoginSuccess(token: Token) {
            LogUtils.debug(TAG, "onLoginSuccess")
            if (!token.token.isNullOrEmpty()) {
                userId = TokenCodec(token.token).parseUserId().toString()
            }
            @Suppress("KotlinConstantConditions")
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onLoginSuccess(token)
                    }
                }
            } else {
                for (listener in listeners) {
                    listener.onLoginSuccess(token)
                }
            }
        }

        // Unlike onLoginSuccess, a refreshed token does not update userId.
        override fun onTokenRefresh(token: Token) {
            LogUtils.debug(TAG, "onTokenRefresh")
            @Suppress("KotlinConstantConditions")
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onTokenRefreshed(token)
                    }
                }
            } else {
                for (listener in listeners) {
                    listener.onTokenRefreshed(token)
                }
            }
        }

        override fun onLogout() {
            LogUtils.debug(TAG, "onLoginOut")
            userId = null
            @Suppress("KotlinConstantConditions")
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onLogout()
                    }
                }
            } else {
                for (listener in listeners) {
                    listener.onLogout()
                }
            }
        }

        override fun onError(code: String, message: String) {
            LogUtils.debug(TAG, "onError %s %s", code, message)
        }

        override fun onUserJson(userJs: String) {
            LogUtils.debug(TAG, "onGetUserJson %s", userJs)
            // Malformed JSON or a failed conversion leaves userBean null, in which case no
            // listener is called.
            var userBean: UserBean? = null
            try {
                userBean = UserBean.json2Bean(JSONObject(userJs))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (userBean != null) {
                @Suppress("KotlinConstantConditions")
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    // Copied into a val because the captured var cannot be smart-cast to non-null
                    // inside the posted lambda.
                    val finalUserBean = userBean
                    mainHandler.post {
                        for (listener in listeners) {
                            listener.onUserLoaded(finalUserBean)
                        }
                    }
                } else {
                    for (listener in listeners) {
                        listener.onUserLoaded(userBean)
                    }
                }
            }
        }

        override fun onUser(user: UserBean) {
            LogUtils.debug(TAG, "onGetUser %s", user)
            @Suppress("KotlinConstantConditions")
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post {
                    for (listener in listeners) {
                        listener.onUserLoaded(user)
                    }
                }
            } else {
                for (listener in listeners) {
                    listener.onUserLoaded(user)
                }
            }
        }
    }

    private fun refreshUser() {
        val token = AccountManager.get().token
        if (token != null && !token.token.isNullOrEmpty()) {
            userId = TokenCodec(token.token).parseUserId().toString()
        }
        @Suppress("KotlinConstantConditions")
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post {
                for (listener in listeners) {
                    listener.onUserChanged()
                }
            }
        } else {
            for (listener in listeners) {
                listener.onUserChanged()
            }
        }
    }

    companion object {
        private const val TAG = "UserManager"
        /**
         * Not volatile; it is only reached through the synchronized getInstance.
         */
        private var instance: UserManager? = null

        private fun getOrCreateInstance(): UserManager? {
            if (instance == null) {
                instance = UserManager()
            }
            return instance
        }

        /**
         * Synchronized on the companion, so concurrent first calls still create a single instance.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(): UserManager {
            // Cannot fail, because getOrCreateInstance assigns instance before returning it.
            return getOrCreateInstance()!!
        }
    }
}
