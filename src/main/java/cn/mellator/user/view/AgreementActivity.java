/*
 * Shows a full-screen page with a title and a web view, both taken from the launching intent's
 * "title" and "url" extras. onCreate prepares the screen metrics and the window before it inflates
 * the layout. initViews then wires the web view and two close controls, and onDestroy tears the
 * web view down.
 */
package cn.mellator.user.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.common.util.ScreenAdapter;

import com.quamedex.user.R;

public class AgreementActivity extends Activity implements View.OnClickListener {

    private TextView titleView;
    private WebView webView;

    private void initViews() {
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        titleView = findViewById(R.id.agreement_title);
        // A missing or empty title keeps the layout's own text, and a missing url leaves the web
        // view blank.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        webView = findViewById(R.id.agreement_web_view);

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        // A transparent web view lets the activity's background show through the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        // Links tapped in the page are loaded into this same web view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        findViewById(R.id.agreement_back).setOnClickListener(this);
        findViewById(R.id.account_return).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the back control and the return control close the page.
        if (v.getId() == R.id.agreement_back || v.getId() == R.id.account_return) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView so that views inflated from the layout see the updated
        // screen metrics; the fullscreen flag is also set before inflation.
        ScreenAdapter.getInstance().updateScreenMetrics(this);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_agreement_activity);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the child views and destroys the web view once the page closes, so the web view
        // must not be used after this.
        webView.removeAllViews();
        webView.destroy();
    }
}
