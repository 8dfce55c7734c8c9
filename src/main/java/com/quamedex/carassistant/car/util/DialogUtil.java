/*
 * Builds and shows two dialogs through CallbackDialog, each filling a BaseConfirmDialog's two text
 * views and two buttons. The confirm dialog keeps both buttons, and its cancel button starts login
 * through UserManager before closing. The notice dialog hides the confirm button, so its one
 * visible button only closes it. Both turn off closing on an outside touch.
 */
package com.quamedex.carassistant.car.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamedex.carassistant.car.R;
import com.quamedex.carassistant.car.auth.UserManager;
import com.quamedex.carassistant.car.view.BaseConfirmDialog;
import com.quamedex.carassistant.car.view.CallbackDialog;

public class DialogUtil {

    public static void showConfirmDialog(final Context context) {
        AlertDialog dialog = new CallbackDialog(context, new BaseConfirmDialog() {

            @Override
            public void bindContent(TextView message, TextView message2, Button confirmBtn, Button cancelBtn) {
                message.setText(R.string.userUpdate);
                // setTextSize with a plain number reads it as sp.
                message.setTextSize(30);
                message.setGravity(Gravity.CENTER_HORIZONTAL);
                // Assumes message sits inside a RelativeLayout; layout params of any other type
                // make this cast throw.
                RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) message.getLayoutParams();
                // The top margin of 50 is scaled through AutoFitUtils against the screen height,
                // whereas the padding below stays in raw pixels.
                mParams.topMargin = AutoFitUtils.scaleHeight(context, 50);
                message.setLayoutParams(mParams);
                message2.setPadding(0, 8, 0, 0);
                message2.setText(R.string.confirm_dialog_content);
                message2.setGravity(Gravity.CENTER_HORIZONTAL);
                message2.setTextSize(30);
                confirmBtn.setText(R.string.dialog_ok);
                // The cancel slot is relabelled and tinted as the login action, which matches what
                // onCancel does.
                cancelBtn.setText(R.string.login);
                cancelBtn.setTextColor(Color.parseColor("#748FFF"));
            }

            @Override
            public void onConfirm() {
                dismissDialog();
            }

            @Override
            public void onCancel() {
                // Starts login through the account manager, then closes the dialog.
                UserManager.getInstance().getAccountManager().login();
                dismissDialog();
            }

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                super.onDismiss(dialogInterface);
            }
        });
        // Outside touches are ignored, so the user has to choose one of the buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showNoticeDialog(final Context context) {
        AlertDialog dialog = new CallbackDialog(context, new BaseConfirmDialog() {

            @Override
            public void bindContent(TextView message, TextView message2, Button confirmBtn, Button cancelBtn) {
                message.setText(R.string.userUpdate);
                message2.setPadding(15, 40, 15, 0);
                message2.setText(R.string.loginRequest);
                message2.setTextSize(18);
                // GONE rather than INVISIBLE, so the hidden button takes no space and cancelBtn is
                // the only action.
                confirmBtn.setVisibility(View.GONE);
                cancelBtn.setText(R.string.logindialog_ok);
            }

            @Override
            public void onConfirm() {
                dismissDialog();
            }

            // Both buttons only close this dialog.
            @Override
            public void onCancel() {
                dismissDialog();
            }

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                super.onDismiss(dialogInterface);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
