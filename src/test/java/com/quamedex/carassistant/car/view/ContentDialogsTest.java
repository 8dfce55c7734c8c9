/*
 * Shows CallbackDialog with two kinds of content. One is an HTML view with a title, a WebView and
 * a reload page; the other is a confirm dialog built from an anonymous BaseConfirmDialog.
 * Robolectric's WebView loads nothing and only records URLs, so the tests call the WebViewClient
 * callbacks by hand in the order a real load would. Clicks on the dialog's views then show where
 * each button routes and whether the dialog stays open.
 */
package com.quamedex.carassistant.car.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.quamedex.carassistant.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentDialogsTest {

    /**
     * This started plain Activity owns the dialogs' windows. JUnit creates a new instance of the
     * class per test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void htmlShowViewIsTheCallbackDialogsContent() {
        CallbackDialog dialog = new CallbackDialog(activity, 2131624295,
                new HtmlShowView(activity, "Help", "http://travel.vendor.example/article"));
        dialog.show();
        // The title given to HtmlShowView appears in the dialog's title view, and its URL is
        // handed to the WebView.
        assertEquals("Help", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("http://travel.vendor.example/article",
                shadowOf((WebView) dialog.findViewById(R.id.webView)).getLastLoadedUrl());
        // The close button inside the content dismisses the whole dialog.
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheReloadPage() {
        String url = "http://travel.vendor.example/article";
        CallbackDialog dialog = new CallbackDialog(activity, 2131624295, new HtmlShowView(activity, "Help", url));
        dialog.show();
        WebView web = (WebView) dialog.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page fails; the WebView then starts and finishes the blank page loaded in its place.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageStarted(web, "about:blank", null);
        client.onPageFinished(web, "about:blank");
        // After the error and the blank page's finish, the error page is visible and the WebView
        // is INVISIBLE, which keeps its layout space.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_page).getVisibility());
        assertEquals(View.INVISIBLE, web.getVisibility());

        // Clicking the error page reloads the original URL, not the blank page, as the last loaded
        // URL shows.
        dialog.findViewById(R.id.error_page).performClick();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The reload's onPageStarted for the real URL hides the error page with GONE.
        client.onPageStarted(web, url, null);
        assertEquals(View.GONE, dialog.findViewById(R.id.error_page).getVisibility());
    }

    @Test
    public void confirmDialogShowsItsTextsAndRoutesBothButtons() {
        final StringBuilder calls = new StringBuilder();
        // This constructor takes no theme id, unlike the one used in the tests above.
        CallbackDialog dialog = new CallbackDialog(activity, new BaseConfirmDialog() {
            @Override
            public void bindContent(TextView title, TextView message, Button confirm, Button cancel) {
                title.setText(R.string.track_title);
                message.setText(R.string.close_toast_title);
            }

            @Override
            public void onConfirm() {
                calls.append("confirm;");
                // Only confirm dismisses the dialog. Cancel just records the call, so the dialog
                // is still showing after the cancel click.
                dismissDialog();
            }

            @Override
            public void onCancel() {
                calls.append("cancel;");
            }
        });
        dialog.show();
        assertEquals(activity.getString(R.string.track_title),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm).performClick();
        // Both callbacks ran once each, in click order.
        assertEquals("cancel;confirm;", calls.toString());
        assertFalse(dialog.isShowing());
    }
}
