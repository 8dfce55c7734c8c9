/*
 * Sends verification-code and email-login requests to the bound remote account service. While no
 * remote is bound, each request is dropped and its callback never fires. A RemoteException is
 * logged and not reported to the callback.
 */
package cn.mellator.user.account.login;

import android.content.Context;
import android.os.RemoteException;

import cn.mellator.user.account.AccountCache;

import app.account.RemoteAccountService;
import app.account.core.request.LoginResultCallback;
import app.account.core.request.VerificationCodeCallback;

import app.util.LogUtils;

class ServiceLoginClient extends LocalLoginClient {

    public ServiceLoginClient(Context context, AccountCache cache) {
        super(context, cache);
    }

    @Override
    public void getVerificationCode(String email, VerificationCodeCallback callback) {
        // Reads the field once, so the null check and the call use the same reference.
        RemoteAccountService remote = this.remote;
        if (remote != null) {
            try {
                remote.setAuthListener(email, callback);
            } catch (RemoteException e) {
                LogUtils.errorWithThrowable("OsLoginClientImpl", e, "getVerificationCode");
            }
        }
    }

    @Override
    public void loginWithEmail(String email, String code, LoginResultCallback callback) {
        RemoteAccountService remote = this.remote;
        if (remote != null) {
            try {
                // Sends appKey and this app's package name with the credentials.
                remote.loginWithCredentials(email, code, appKey, context.getPackageName(), callback);
            } catch (RemoteException e) {
                e.printStackTrace();
                LogUtils.errorWithThrowable("OsLoginClientImpl", e, "emailLogin");
            }
        }
    }
}
