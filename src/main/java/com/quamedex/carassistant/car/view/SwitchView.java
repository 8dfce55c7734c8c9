/*
 * A two-state switch drawn from an inflated layout, in which a thumb view moves between the left
 * and right edges of its parent and both views get state drawables. The starting state comes from
 * the init_status attribute. Every touch-down flips the state and reports it to the listener,
 * while setSwitchStatus sets the state without reporting it. currentStatus holds 0 for off and 1
 * for on.
 */
package com.quamedex.carassistant.car.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.quamedex.carassistant.car.R;

public class SwitchView extends RelativeLayout {

    private OnSwitchListener switchListener;

    private RelativeLayout switchBackground;

    private View switchThumb;

    /**
     * Read from init_status; only 0 and 1 change the shown state.
     */
    private int initialStatus;

    /**
     * 0 is off and 1 is on; showOff and showOn are the only writers, and the value is 0 until one
     * of them runs.
     */
    private int currentStatus;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.widget_switch_view, this);

        bindViews();

        // Runs after bindViews, because applying the initial status needs the background and thumb
        // views.
        readAttributes(context, attrs);
    }

    private void bindViews() {
        switchBackground = findViewById(R.id.background);
        switchThumb = findViewById(R.id.thumb);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // With no attributes, as from the one-argument constructor, the default 1 applies and the
        // switch starts on.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        //init status default 1; 0 is off, 1 is on.
        initialStatus = arr.getInt(R.styleable.SwitchButton_init_status, 1);
        // check the initial status
        applyInitialStatus();
        arr.recycle();
    }

    private void applyInitialStatus() {
        // check the initial status
        if (initialStatus == 0) {
            showOff();
        } else if (initialStatus == 1) {
            showOn();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Flips on every press, before any move, release or cancel.
                toggle();
                break;
        }

        return super.onTouchEvent(event);
    }

    private void toggle() {
        // Example: currentStatus 1 shows off and reports false; 0 shows on and reports true.
        boolean newStatus = false;
        if (currentStatus == 1) {
            showOff();
        } else if (currentStatus == 0) {
            showOn();
            newStatus = true;
        }

        if (null != switchListener) {
            switchListener.onSwitch(newStatus);
        }
    }

    /**
     * Shows the switch in its off state
     */
    private void showOff() {
        switchBackground.setBackgroundResource(R.drawable.on_bg);
        switchThumb.setBackgroundResource(R.drawable.off_thumb);
        alignThumb(switchThumb, ALIGN_PARENT_LEFT);
        currentStatus = 0;
    }

    private void showOn() {
        switchBackground.setBackgroundResource(R.drawable.off_bg);
        switchThumb.setBackgroundResource(R.drawable.on_thumb);
        alignThumb(switchThumb, ALIGN_PARENT_RIGHT);
        currentStatus = 1;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    private void alignThumb(View view, int verb) {
        android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();

        // Removes the rule for the opposite edge first, which removeRule allows only from API 17,
        // then adds the wanted rule; setLayoutParams makes the change reach layout.
        if (verb == ALIGN_PARENT_LEFT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        } else if (verb == ALIGN_PARENT_RIGHT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        }

        params.addRule(verb);
        view.setLayoutParams(params);
    }

    public void setOnSwitchListener(OnSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Does not call the listener.
     */
    public void setSwitchStatus(boolean on) {
        if (on) {
            showOn();
        } else {
            showOff();
        }
    }

    public interface OnSwitchListener {
        void onSwitch(boolean on);
    }
}
