/*
 * Dialog content that shows a message and a countdown, and dismisses the dialog when the countdown
 * ends. ContentDialog calls createContentView to build it and onShow to start the countdown.
 * CountdownHandler then ticks once a second, and onDismiss, however it is reached, stops the
 * ticks. Subclasses override onDismiss to act when the dialog closes, calling super first.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.LogUtils;

import com.quamedex.user.R;

import java.lang.ref.WeakReference;

public class LoginSuccessView extends FrameLayout implements ContentDialog.ContentDialogCallback {
    private static final String TAG = "LoginSuccessView";

    private int countdown = 3;
    private TextView countdownText;
    private Handler handler = new CountdownHandler(this);
    private String message;
    private DialogInterface dialog;

    public LoginSuccessView(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public View createContentView(Context context, DialogInterface dialog) {
        this.dialog = dialog;
        // Inflates into this layout with attachToRoot true, so the returned view is this and the
        // child lookups go through it.
        View v = LayoutInflater.from(context).inflate(R.layout.account_dialog_login_status, this, true);
        countdownText = v.findViewById(R.id.account_success_countdown);
        TextView title = v.findViewById(R.id.account_success_title);
        v.findViewById(R.id.account_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginSuccessView.this.dialog.dismiss();
            }
        });
        title.setText(message);
        countdownText.setText("（" + countdown + "）");
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtils.debug(TAG, "onDismiss");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Clearing the handler drops every pending tick, so the countdown cannot fire after
            // the dialog is gone.
            handler = null;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // With countdown 3 the ticks fall at about 1 s, 2 s and 3 s and show 2, 1 and 0; the third
        // tick dismisses the dialog.
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    //static Handler
    static class CountdownHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the view alive.
         */
        private final WeakReference<LoginSuccessView> viewRef;

        public CountdownHandler(LoginSuccessView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Handling is done here, after the superclass dispatch, rather than in handleMessage;
            // messages whose view has been collected are ignored.
            super.dispatchMessage(msg);
            LoginSuccessView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case 100:
                    view.countdown--;
                    view.countdownText.setText("（" + view.countdown + "）");
                    if (view.countdown <= 0) {
                        view.dialog.dismiss();
                    } else {
                        sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
            }
        }
    }
}
