/*
 * Callbacks through which UserManager reports user changes, loaded profiles, login, token refresh
 * and logout.
 */
package com.quamedex.carassistant.car.auth

import cn.mellator.user.bean.Token
import cn.mellator.user.bean.UserBean

interface UserListener {
    fun onUserChanged()
    fun onUserLoaded(userBean: UserBean)
    fun onLoginSuccess(token: Token)
    fun onTokenRefreshed(token: Token)
    fun onLogout()
}
