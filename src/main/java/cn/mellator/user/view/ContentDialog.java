/*
 * An AlertDialog that hands its content view and its show and dismiss events to a
 * ContentDialogCallback. The constructor registers the dialog as its own show and dismiss
 * listener. onCreate asks the callback for the content view. onShow resizes the window before
 * passing each event on.
 */
package cn.mellator.user.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.quamedex.user.R;

public class ContentDialog extends AlertDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    public ContentDialogCallback callback;

    public ContentDialog(Context context, ContentDialogCallback callback) {
        super(context);
        this.callback = callback;
        // A Dialog keeps one listener of each kind, so a later setOnDismissListener or
        // setOnShowListener call replaces this one, and the callback then stops receiving that
        // event.
        this.setOnDismissListener(this);
        this.setOnShowListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback != null) {
            // With a null callback no content view is set, and the dialog keeps whatever
            // AlertDialog builds by default.
            setContentView(callback.createContentView(getContext(), this));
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
        if (this.getWindow() != null) {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            // Width and height come from dimension resources and are truncated to whole pixels.
            // The window's default background is then replaced with a transparent color.
            params.width = (int) this.getContext().getResources().getDimension(R.dimen.account_dialog_width);
            params.height = (int) this.getContext().getResources().getDimension(R.dimen.account_dialog_height);
            this.getWindow().setAttributes(params);
            this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        if (callback != null) {
            callback.onShow(dialog);
        }
    }

    public interface ContentDialogCallback {
        View createContentView(Context context, DialogInterface dialog);

        void onDismiss(DialogInterface dialog);

        void onShow(DialogInterface dialog);
    }

}
