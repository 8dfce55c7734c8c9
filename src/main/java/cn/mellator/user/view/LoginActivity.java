/*
 * Full-screen activity that hosts the login view, picked by region. The two start methods set a
 * static loginType, which tells the view which login type to show; -1 leaves the choice to the
 * region. Lifecycle calls are forwarded to the view, which passes them on to its model.
 */
package cn.mellator.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.common.util.RegionUtil;
import app.common.util.ScreenAdapter;
import app.util.LogUtils;

import com.quamedex.user.R;

import app.account.view.Lifecycle;

public class LoginActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called from a context that is not an activity.
     */
    public static void start(Context context) {
        loginType = 1;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startAlternate(Context context) {
        loginType = 2;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private Lifecycle loginView;
    /**
     * Static, so it keeps its value after the activity closes: once set by start, startAlternate
     * or a region default, later launches reuse it until a start method changes it.
     */
    private static int loginType = -1;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.account_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // Runs before setContentView, so the metrics are current when the layout's views are
        // inflated.
        ScreenAdapter.getInstance().updateScreenMetrics(this);
        setContentView(R.layout.account_activity_login);
        initLoginView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.error(TAG, "onDestroy");
        loginView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
        loginView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        loginView.onResume();
    }

    private void initLoginView() {
        FrameLayout loginContentLayout = findViewById(R.id.login_view_container);
        boolean isOverseas = RegionUtil.isOverseas(this);
        int target = isOverseas ? 2 : 1;
        BaseLoginView loginView = isOverseas ?
                new OverseasLoginView(this) : new MainlandLoginView(this);
        // Region default: overseas gives 2, otherwise 1.
        if (loginType < 0) {
            loginType = target;
        }
        loginView.switchLoginType(loginType);
        this.loginView = loginView;
        loginContentLayout.addView(loginView);
        findViewById(R.id.account_back).setOnClickListener(this);
    }
}
