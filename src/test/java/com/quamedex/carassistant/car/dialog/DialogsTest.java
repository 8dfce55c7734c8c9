/*
 * Drives a WebDialog under Robolectric with a callback that appends one marker per call to a
 * shared StringBuilder, so the order of callbacks can be checked as a single string. The dialog's
 * title and loaded URL are read through its binding, and then each button is clicked on its own
 * showing of the dialog.
 */
package com.quamedex.carassistant.car.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Built and set up once per test instance, so the dialog has a live activity window to attach
     * to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void webDialogShowsArticleAndReportsTheChosenButton() {
        // Final so the anonymous callback can append to it; it collects every call in order across
        // both clicks.
        final StringBuilder calls = new StringBuilder();
        WebDialog dialog = new WebDialog(activity, new WebDialog.ClickCallback() {
            @Override
            public void cancel() {
                calls.append("cancel;");
            }

            @Override
            public void onConfirm() {
                calls.append("confirm;");
            }
        }, "http://travel.vendor.example/article", "Track article");
        dialog.show();

        assertEquals("Track article", dialog.getBinding().titleText.getText().toString());
        assertEquals("http://travel.vendor.example/article",
                shadowOf(dialog.getBinding().webView).getLastLoadedUrl());
        // The secondary button is expected to reach onConfirm and the primary button cancel, and
        // both also dismiss the dialog.
        dialog.getBinding().secondaryButton.performClick();
        assertEquals("confirm;", calls.toString());
        assertFalse(dialog.isShowing());

        // The same dialog instance is shown again; the builder still holds "confirm;", so the
        // expected string grows to "confirm;cancel;".
        dialog.show();
        dialog.getBinding().primaryButton.performClick();
        assertEquals("confirm;cancel;", calls.toString());
        assertFalse(dialog.isShowing());
    }
}
