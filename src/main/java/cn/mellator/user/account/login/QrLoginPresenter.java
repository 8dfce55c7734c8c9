/*
 * Drives a QR-code login: login(int) asks loginClient for a QR image and ticket, stores the ticket
 * and hands the image to the view. Polling then asks for the login result with that ticket every 3
 * s until a login succeeds. Polling does not start by itself once the code is ready; it starts
 * through startPolling or onResume, and only while a ticket is held. Every view update is posted
 * to the main-looper pollHandler. onPause and onDestroy cancel the polls, and onDestroy also drops
 * the ticket.
 */
package cn.mellator.user.account.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

import app.account.core.request.LoginResultListener;
import app.account.core.request.QrCodeListener;
import app.account.view.QrLoginView;

import app.util.NetworkUtils;

/**
 * 二维码登录
 */
public class QrLoginPresenter extends BaseLoginModel<QrLoginView> {

    /**
     * Message code for one poll; posted runnables carry what 0, so they never trigger a request.
     */
    private static final int DOING_TICKET = 100;

    /**
     * Null before a QR code arrives, after a failed fetch and after onDestroy.
     */
    private String ticket;
    /**
     * Runs on the main looper. Each poll asks for the login result with the current ticket and
     * queues the next poll 3 s later, until a login succeeds or stopPolling, onPause or onDestroy
     * removes it.
     */
    private Handler pollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == DOING_TICKET) {
                loginClient.getLoginResult(ticket, tokenCallback);
                // The next poll is queued before this one answers, so polls continue every 3 s
                // whatever the result, until the message is removed.
                sendEmptyMessageDelayed(DOING_TICKET, 3000);
            }
        }
    };

    public QrLoginPresenter(Context context) {
        super(context);
    }

    public void startPolling() {
        if (ticket == null) {
            return;
        }
        // Removing first keeps repeated calls, such as two resumes, from running two poll chains
        // at once.
        pollHandler.removeMessages(DOING_TICKET);
        pollHandler.sendEmptyMessageDelayed(DOING_TICKET, 3000);
    }

    public void stopPolling() {
        pollHandler.removeMessages(DOING_TICKET);
    }

    @Override
    int getDefaultLoginType() {
        return 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null drops pending polls and posted view updates together.
        pollHandler.removeCallbacksAndMessages(null);
        ticket = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        pollHandler.removeMessages(DOING_TICKET);
        loginClient.getLoginTrackTask().onLoginPageFinish();
    }

    @Override
    public void onResume() {
        super.onResume();
        startPolling();
        // A login type of 0 is reported as page 1 and any other type as page 2.
        loginClient.getLoginTrackTask().onLoginPage(getLoginType() == 0 ? 1 : 2);
    }

    private LoginResultListener tokenCallback = new LoginResultListener() {
        @Override
        public void onUserInfo(UserBean userBean) {
        }

        @Override
        public void onLoginSuccess(Token token) {
            // Stops future polls; a request already sent can still call back.
            pollHandler.removeMessages(DOING_TICKET);
            loginClient.getLoginTrackTask().onLoginSuccess(getLoginType() == 0 ? 1 : 2);
            QrLoginPresenter.this.pollHandler.post(() -> {
                if (view != null) {
                    view.onLoginSuccess(token);
                }
            });
            loginClient.getUserInfo(null);
        }

        @Override
        public void onLoginFailure(String msg) {
            // A failed poll does not stop polling; the view gets the message from each failed
            // poll.
            QrLoginPresenter.this.pollHandler.post(() -> {
                if (view != null) {
                    view.onLoginPollResult(msg);
                }
            });
        }

        @Override
        public void onUserInfoFailure(String msg) {
        }
    };

    /**
     * 获取二维码数据
     */
    public void login(int loginType) {
        setLoginType(loginType);
        if (view != null) {
            view.showLoading();
        }
        // With no network the view gets "-1" after showLoading, and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (view != null) {
                view.onLoginFailed("-1");
            }
            return;
        }
        loginClient.getLoginQrCode(getLoginType(), new QrCodeListener() {
            @Override
            public void onSuccess(String qrCode, String ticket, int countDown) {
                pollHandler.post(() -> {
                    if (view != null) {
                        // The ticket is stored only if a view is still attached when this runnable
                        // runs.
                        QrLoginPresenter.this.ticket = ticket;
                        view.onQrCodeReady(getLoginType(), qrCode);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // Cleared on the callback's own thread, before the post, so a later startPolling
                // does nothing.
                QrLoginPresenter.this.ticket = null;
                pollHandler.post(() -> {
                    if (view != null) {
                        view.onLoginFailed(msg);
                    }
                });
            }
        });
    }
}
