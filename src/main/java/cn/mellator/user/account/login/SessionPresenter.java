package cn.mellator.user.account.login;

import android.os.Handler;
import android.os.Looper;

import app.account.AccountManager;
import app.account.core.request.LogoutListener;
import app.account.view.Lifecycle;
import app.account.view.LogoutView;

/**
 * Logs out through the shared account service and passes the result to the view on the main
 * thread.
 */
public class SessionPresenter implements Lifecycle {
    private LoginClient loginClient;
    private Handler handler = new Handler(Looper.getMainLooper());
    private LogoutView view;

    public SessionPresenter() {
        this.loginClient = AccountManager.getInstance().getAccountService();
    }

    public void logout() {
        // Results are dropped while no view is set.
        loginClient.logout(new LogoutListener() {
            @Override
            public void onSuccess() {
                handler.post(() -> {
                    if (view != null) {
                        view.showLogoutSuccess();
                    }
                });
            }

            @Override
            public void onFailure(String errCode) {
                handler.post(() -> {
                    if (view != null) {
                        view.showLogoutFailure(errCode);
                    }
                });
            }
        });
    }

    public void setView(LogoutView view) {
        this.view = view;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Later callbacks become no-ops.
        this.view = null;
    }
}
