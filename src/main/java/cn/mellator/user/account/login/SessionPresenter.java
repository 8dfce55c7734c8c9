package cn.mellator.user.account.login;

import android.os.Handler;
import android.os.Looper;

import app.account.AccountManager;
import app.account.view.BasePresenter;
import app.account.view.SessionView;
import app.account.callback.LogoutCallback;

/**
 * Registers a listener on the shared account service and passes results to the view on the main
 * thread.
 */
public class SessionPresenter implements BasePresenter {
    private LoginClient configModel;
    private Handler handler = new Handler(Looper.getMainLooper());
    private SessionView view;

    public SessionPresenter() {
        this.configModel = AccountManager.getInstance().getAccountService();
    }

    public void fetchConfig() {
        // Each call adds another listener. Results are dropped while no view is set.
        configModel.addLoginListener(new LogoutCallback.Listener() {
            @Override
            public void onSuccess() {
                handler.post(() -> {
                    if (view != null) {
                        view.onConfigFetched();
                    }
                });
            }

            @Override
            public void onFailure(String errCode) {
                handler.post(() -> {
                    if (view != null) {
                        view.showError(errCode);
                    }
                });
            }
        });
    }

    public void setView(SessionView view) {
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
        // Later callbacks become no-ops. This does not remove the listener added in fetchConfig.
        this.view = null;
    }
}
