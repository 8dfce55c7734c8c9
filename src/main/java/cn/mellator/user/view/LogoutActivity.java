/*
 * Full-screen activity that confirms logout. A button click either closes it or calls
 * requestLogout, which checks the network and throttles before asking SessionPresenter to log out.
 * The presenter reports back through the LogoutView methods, and success shows a countdown dialog
 * whose dismissal finishes the activity. Which content block is shown depends on region.
 */
package cn.mellator.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.common.util.RegionUtil;
import app.common.util.ScreenAdapter;
import app.util.LogUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import cn.mellator.user.account.login.SessionPresenter;

import com.quamedex.user.R;

import app.account.view.LogoutView;

public class LogoutActivity extends Activity implements View.OnClickListener, LogoutView {
    private static final String TAG = "LogoutActivity";

    public static void start(Context context) {
        Intent intent = new Intent(context, LogoutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private SessionPresenter logoutController;
    private ContentDialog resultDialog;
    /**
     * Starts at 0, so the first logout request always passes the throttle.
     */
    private long lastLogoutTime;

    /**
     * Requests are ignored for 3000 ms after an accepted one. With an accepted press at 10 000 ms,
     * a press at 12 000 ms does nothing and one at 13 000 ms goes through. Math.abs means a clock
     * set back by 3000 ms or more also passes.
     */
    private void requestLogout() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(getString(R.string.account_net_error));
            return;
        }
        long cur = System.currentTimeMillis();
        if (Math.abs(cur - lastLogoutTime) >= 3000) {
            ToastUtils.showToast(getString(R.string.account_logout_ing));
            lastLogoutTime = System.currentTimeMillis();
            logoutController.logout();
        }
    }

    @Override
    public void showLogoutFailure(String msg) {
        // The presenter's message is appended directly to the failure text.
        ToastUtils.showToast(getString(R.string.account_logout_failure) + msg);
    }

    @Override
    public void showLogoutSuccess() {
        // Kept in a field so onDestroy can dismiss it if the activity is destroyed first.
        resultDialog = new ContentDialog(this,
                new LoginSuccessView(this, getString(R.string.account_logout_success)) {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        super.onDismiss(dialog);
                        finish();
                    }
                });
        resultDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_back || id == R.id.account_logout_think_btn) {
            finish();
        } else if (id == R.id.account_logout_btn) {
            requestLogout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Metrics are updated before setContentView, as in LoginActivity, so inflated views scale
        // against the current screen.
        ScreenAdapter.getInstance().updateScreenMetrics(this);
        logoutController = new SessionPresenter();
        logoutController.setView(this);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.account_activity_logout);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        // Closes the dialog so its window does not outlive the activity.
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
    }

    private void initViews() {
        findViewById(R.id.account_back).setOnClickListener(this);
        findViewById(R.id.account_logout_btn).setOnClickListener(this);
        findViewById(R.id.account_logout_think_btn).setOnClickListener(this);
        LinearLayout overseaContent = findViewById(R.id.overseas_logout_content);
        LinearLayout mainlandContent = findViewById(R.id.mainland_logout_content);
        if (RegionUtil.isOverseas(this)) {
            ViewUtils.show(overseaContent);
            ViewUtils.hide(mainlandContent);
        } else {
            ViewUtils.show(mainlandContent);
            ViewUtils.hide(overseaContent);
        }
    }
}
