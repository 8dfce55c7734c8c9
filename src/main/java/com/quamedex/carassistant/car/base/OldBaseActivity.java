/*
 * Base activity that applies ScreenMatcher screen adaptation on create and resume, and cancels it
 * at pause only when the activity is finishing. onCreate fixes the order: adaptation, window
 * setup, the subclass layout, initData and then initViews. A touch down outside the focused
 * EditText hides the soft keyboard. The public binding, if set, is released and cleared on
 * destroy.
 */
package com.quamedex.carassistant.car.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.util.LogUtils;

import com.quamedex.carassistant.car.util.DisplayUtils;
import com.quamedex.carassistant.car.util.ScreenMatcher;

public abstract class OldBaseActivity<T extends AsyncLoaderBase, E extends Object> extends AppCompatActivity {

    public T binding;

    private void cancelScreenMatch() {
        LogUtils.debug("BaseActivity", "cancelMatchScreen");
        ScreenMatcher.Companion.cancelMatchScreen(this);
    }

    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen applies only on KitKat and later, and only when the subclass overrides
        // isFullScreen to return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. The event is always passed on to super afterwards, so the
        // views still receive the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                hideKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void applyScreenAdaptation() {
        ScreenMatcher.Companion.matchScreen(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyScreenAdaptation();
        // Window setup must come before setContentView, because requestWindowFeature cannot be
        // called once content has been added.
        setupWindow();
        setContentView(getLayoutId());
        initData();
        initViews();
        int screenHeight = DisplayUtils.getScreenHeight(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // In landscape, for example 1920x1080, the status bar is made translucent. In portrait
        // this happens only when DisplayUtils reports a height of 90 or less.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (screenHeight <= 90) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after release means a second destroy pass does nothing.
        if (binding != null) {
            binding.release();
            binding = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adaptation is cancelled only when finishing. Pausing for another screen keeps it, and
        // onResume applies it again in any case.
        if (isFinishing()) {
            cancelScreenMatch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyScreenAdaptation();
    }

    /**
     * Returns true only when an EditText has focus and the touch falls outside its window bounds.
     * The inequalities are strict, so a touch exactly on an edge counts as outside.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int height = v.getHeight();
            int width = v.getWidth();
            int right = left + width;
            int bottom = top + height;
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            }
            return true;
        }
        return false;
    }

    //子类必须实现
    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    //子类选择实现
    public boolean isFullScreen() {
        // The default keeps the status bar. Override to return true for fullscreen on KitKat and
        // later.
        return false;
    }

}
