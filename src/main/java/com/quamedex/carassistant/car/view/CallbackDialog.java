/*
 * An AlertDialog that hands its content and its show and dismiss events to a DialogCallback.
 * onCreate asks the callback for the content view, and the dialog registers itself as its own show
 * and dismiss listener so it can forward both events.
 */
package com.quamedex.carassistant.car.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public class CallbackDialog extends AlertDialog implements
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    public DialogCallback callback;

    public CallbackDialog(Context context, DialogCallback callback) {
        // Theme id 0 lets AlertDialog pick its default theme.
        this(context, 0, callback);
    }

    public CallbackDialog(Context context, int themeResId, DialogCallback callback) {
        super(context, themeResId);
        this.callback = callback;
        // A later setOnDismissListener or setOnShowListener call on this dialog would replace
        // these and stop the forwarding.
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback != null) {
            // With a null callback no content view is set.
            setContentView(callback.createView(getContext(), this));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.onDismiss(dialog);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (callback != null) {
            callback.onShow(dialog);
        }
    }

    public interface DialogCallback {

        View createView(Context context,DialogInterface dialog);

        void onShow(DialogInterface dialog);

        void onDismiss(DialogInterface dialog);
    }
}
