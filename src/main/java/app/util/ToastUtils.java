/*
 * Shows short toasts from a string or a resource id on the main thread. The last toast is kept in
 * a static field, so a single request can cancel it first. Calls from other threads are posted to
 * the context's main Looper.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    public static void showToast(int id) {
        // The id-only form defaults to single, while the form that takes a context and an id does
        // not.
        showToast(id, true);
    }

    public static void showToast(int id, boolean single) {
        showToast(AppUtils.getApplication(), id, single);
    }

    public static void showToast(Context c, int id) {
        showToast(c, id, false);
    }

    public static void showToast(Context c, int id, boolean single) {
        // The context is used only to resolve the string; the toast itself is shown with the
        // Application from AppUtils.
        showToast(AppUtils.getString(c, id), single);
    }

    public static void showToast(String msg) {
        showToast(msg, false);
    }

    public static void showToast(String msg, boolean single) {
        showToast(AppUtils.getApplication(), msg, single);
    }

    public static void showToast(final Context context, final String text, boolean single) {
        if (single && toast != null) {
            // The cancel runs on the calling thread, before any post.
            toast.cancel();
        }
        if (AppUtils.isMainThread()) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }

}
