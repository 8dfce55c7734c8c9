/*
 * Builds the body of a confirm dialog for CallbackDialog. createView inflates the confirm layout,
 * keeps the dialog handle, passes the title, message and both buttons to the bindContent hook, and
 * sends button clicks to the abstract onConfirm or onCancel. onShow, which the host dialog fires
 * after createView, restyles the body and its parent, and dismissDialog closes the dialog that
 * createView stored.
 */
package com.quamedex.carassistant.car.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quamedex.carassistant.car.R;
import com.quamedex.carassistant.car.util.ResUtil;

public abstract class BaseConfirmDialog implements CallbackDialog.DialogCallback, View.OnClickListener{

    /**
     * Receives the dismiss events that onDismiss forwards; nothing happens on dismiss while it is
     * null.
     */
    private DialogInterface.OnDismissListener dismissListener;

    private DialogInterface dialog;

    /**
     * Holds the body view, not the inflated root; onShow reads it, so createView must have run
     * first.
     */
    private View rootView;

    @Override
    public View createView(Context context, DialogInterface dialog) {
        this.dialog = dialog;
        final View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_layout_confirm_head, null, false);
        View view = contentView.findViewById(R.id.body);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        android.widget.Button confirmBtn = view.findViewById(R.id.confirm);
        confirmBtn.setOnClickListener(this);
        android.widget.Button cancelBtn = view.findViewById(R.id.cancel);
        rootView = view;
        bindContent(rootView.findViewById(R.id.title),
                rootView.findViewById(R.id.message),
                confirmBtn, cancelBtn);
        // Runs after bindContent, so this color overrides any set there.
        cancelBtn.setTextColor(Color.WHITE);
        return contentView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                onConfirm();
                break;
            case R.id.cancel:
                onCancel();
                break;
            default:break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Hands the body's parent to ResUtil.clearBackground before the body gets its own
        // background from ResUtil.createBackground.
        ResUtil.clearBackground((ViewGroup) rootView.getParent());
        rootView.setBackground(ResUtil.createBackground(R.color.color_white, 6));
    }

    /**
     * Empty by default; a subclass fills the title, message and button labels here, once per
     * createView call.
     */
    public void bindContent(android.widget.TextView title, android.widget.TextView message,
            android.widget.Button confirm, android.widget.Button cancel) {}

    /**
     * Does nothing until createView has stored the dialog.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public abstract void onConfirm();
    public abstract void onCancel();
}
