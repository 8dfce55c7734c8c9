/*
 * Runs a login screen with two modes. Type 2 shows a QR code and polls its ticket every 3 s; type
 * 3 logs in by email code and counts down before a code can be resent. One main-looper handler
 * carries both polls and 1 s countdown ticks, along with the posted view updates. restart moves to
 * QR mode and fetches a new code, and stopLogin moves to code mode and stops polling. Polling
 * restarts through resumePolling only while a ticket is held. Most results reach the view only if
 * the mode still matches, so a late answer for the other mode is dropped.
 */
package cn.mellator.user.account.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

import com.quamedex.user.R;

import app.account.core.request.LoginResultListener;
import app.account.core.request.QrCodeListener;
import app.account.core.request.VerificationCodeListener;
import app.account.view.SmsLoginView;

import app.util.LogUtils;
import app.util.NetworkUtils;

public class SmsLoginPresenter extends BaseLoginModel<SmsLoginView> {

    private static final int DOING_TICKET = 100;
    private static final int COUNTING_DOWN = 101;

    private String ticket;
    /**
     * Seconds left before a code can be resent; 0 when no countdown is running.
     */
    private int countDown;
    // 防快速重复点击
    private long lastLoginTime;
    /**
     * Time of the last code request; requests within 5 s of it are refused.
     */
    private long lastCodeTime;

    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == DOING_TICKET) {
                loginClient.getLoginResult(ticket, loginCallback);
                sendEmptyMessageDelayed(DOING_TICKET, 3000);
            } else if (msg.what == COUNTING_DOWN) {
                tick();
            }
        }

        // Example: startCountdown(60) shows 59 one second later, then 58 and so on. The tick that
        // reaches 0 enables the button and queues no more ticks. The button changes only in mode
        // 3.
        private void tick() {
            countDown--;
            LogUtils.debug("OsLoginModel", "count down %s", countDown);
            if (countDown <= 0) {
                if (view != null && getLoginType() == 3) {
                    view.setVerificationCodeButton(true, 0);
                }
                return;
            }
            if (view != null && getLoginType() == 3) {
                view.setVerificationCodeButton(false, countDown);
            }
            timerHandler.sendEmptyMessageDelayed(COUNTING_DOWN, 1000);
        }
    };

    public SmsLoginPresenter(Context context) {
        super(context);
    }

    public void stopPolling() {
        timerHandler.removeMessages(DOING_TICKET);
    }

    private void requestQrCode() {
        if (view != null) {
            view.showLoading();
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (view != null) {
                view.onQrCodeError("-1");
            }
            return;
        }
        loginClient.getLoginQrCode(getLoginType(), new QrCodeListener() {
            @Override
            public void onSuccess(String qrCode, String ticket, int countDown) {
                timerHandler.post(() -> {
                    // If the mode changed before the answer arrived, the ticket and the image are
                    // both discarded.
                    if (view != null && getLoginType() == 2) {
                        SmsLoginPresenter.this.ticket = ticket;
                        view.showQrCode(getLoginType(), qrCode);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // Cleared at once, whatever the mode, so resumePolling cannot poll an old ticket.
                SmsLoginPresenter.this.ticket = null;
                timerHandler.post(() -> {
                    if (view != null && getLoginType() == 2) {
                        view.onQrCodeError(msg);
                    }
                });
            }
        });
    }

    /**
     * 手机验证码模式转变为二维码模式
     */
    public void restart() {
        // Goes back to QR mode. It cancels any running countdown and resets it to 0 before asking
        // for a new code. Polling starts later, through resumePolling.
        if (view != null) {
            view.onLoginEnd();
        }
        setLoginType(2);
        // The countdown stops before the request, so no tick changes the button while in QR mode.
        timerHandler.removeMessages(COUNTING_DOWN);
        countDown = 0;
        requestQrCode();
    }

    /**
     * 切换为验证码模式并停止二维码轮询
     */
    public void stopLogin() {
        // Clearing the ticket keeps resumePolling from restarting the QR polls while in code
        // mode.
        this.ticket = null;
        setLoginType(3);
        timerHandler.removeMessages(DOING_TICKET);
    }

    /**
     * 重新启动轮询
     */
    public void resumePolling() {
        if (ticket == null) {
            return;
        }
        // Removing first keeps two poll chains from running at once.
        timerHandler.removeMessages(DOING_TICKET);
        timerHandler.sendEmptyMessageDelayed(DOING_TICKET, 3000);
    }

    @Override
    int getDefaultLoginType() {
        return 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops polls, ticks, posted view updates and the pending 5 s onLoginEnd.
        timerHandler.removeCallbacksAndMessages(null);
        this.ticket = null;
        this.countDown = 0;
    }

    @Override
    public void onPause() {
        // Only polling stops; a running countdown keeps ticking while paused.
        timerHandler.removeMessages(DOING_TICKET);
    }

    @Override
    public void onResume() {
        if (getLoginType() == 2) {
            resumePolling();
        } else {
            getLoginType();
        }
    }

    /**
     * With second at 1 or less, the first tick reaches 0 and enables the button again.
     */
    public void startCountdown(int second) {
        this.countDown = second;
        timerHandler.removeMessages(COUNTING_DOWN);
        timerHandler.sendEmptyMessageDelayed(COUNTING_DOWN, 1000);
    }

    private LoginResultListener loginCallback = new LoginResultListener() {
        @Override
        public void onUserInfo(UserBean userBean) {
        }

        @Override
        public void onLoginSuccess(Token token) {
            timerHandler.removeMessages(DOING_TICKET);
            // A login success also ends the countdown.
            timerHandler.removeMessages(COUNTING_DOWN);
            timerHandler.post(() -> {
                if (view != null) {
                    view.onLoginEnd();
                    view.onLoginSuccess(token);
                }
            });
            loginClient.getUserInfo(null);
        }

        @Override
        public void onLoginFailure(String msg) {
            timerHandler.post(() -> {
                // Failures show only in code mode, so failed QR polls stay silent.
                if (view != null && getLoginType() == 3) {
                    view.onLoginEnd();
                    view.onLoginPollResult(msg);
                }
            });
        }

        @Override
        public void onUserInfoFailure(String msg) {
        }
    };

    public void loginWithEmail(String email, String verificationCode) {
        // Example: taps at t and t+2000 ms, so the second tap only shows the in-progress message;
        // a tap at t+3001 ms goes through.
        if ((Math.abs(System.currentTimeMillis() - lastLoginTime) <= 3000)) {
            if (view != null) {
                view.showMessage(context.getString(R.string.account_login_ing));
            }
            return;
        }
        lastLoginTime = System.currentTimeMillis();
        if (view != null) {
            view.onLoginStart();
            view.showMessage(context.getString(R.string.account_login_ing));
        }
        loginClient.loginWithEmail(email, verificationCode, loginCallback);
        // Ends the view's login state after 5 s even if no answer has arrived.
        timerHandler.postDelayed(() -> {
            if (view != null) {
                view.onLoginEnd();
            }
        }, 5000);
    }

    public void sendVerificationCode(String email) {
        if ((Math.abs(System.currentTimeMillis() - lastCodeTime) <= 5000)) {
            if (view != null) {
                view.showMessage(context.getString(R.string.account_get_verification_code_ing));
            }
            return;
        }
        lastCodeTime = System.currentTimeMillis();
        // These callbacks update the view directly instead of posting through timerHandler, and
        // only in mode 3.
        loginClient.getVerificationCode(email, new VerificationCodeListener() {

            @Override
            public void onSuccess() {
                LogUtils.debug("OsLoginModel", "onSuccess");
                if (view != null && getLoginType() == 3) {
                    view.onGetVerificationCodeSuccess();
                }
            }

            @Override
            public void onError(String errCode) {
                if (view != null && getLoginType() == 3) {
                    view.onGetVerificationCodeFailure(errCode);
                }
            }
        });
    }
}
