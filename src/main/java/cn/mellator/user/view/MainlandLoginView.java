/*
 * QR-code login screen. refreshView and clicks call requestQrCode, which asks QrLoginPresenter to
 * log in with the current type; the presenter answers through showLoading, onQrCodeReady,
 * onLoginFailed and onLoginPollResult. Polling for the scan result runs only while the agreement
 * box is checked. It starts when a code is shown or the box is ticked, and stops when the box is
 * cleared, the network is lost or a poll result triggers a fresh request. ToggleHelper can lock
 * the screen to type 0.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.util.DeviceUtils;
import app.toggle.ToggleHelper;
import app.util.LogUtils;
import app.util.NetworkUtils;
import app.util.ViewUtils;

import cn.mellator.user.account.login.QrLoginPresenter;

import com.quamedex.user.R;

import app.account.view.QrLoginView;

public class MainlandLoginView extends BaseLoginView<QrLoginView, QrLoginPresenter>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, QrLoginView {
    private static final String TAG = "MlLoginView";

    /**
     * Has no initializer, so the instance that getModel creates during the superclass constructor
     * is not reset afterwards; the view fields below rely on the same rule.
     */
    private QrLoginPresenter model;
    private TextView readFirstText;
    private CheckBox agreementCheck;
    private TextView loginTypeSwitch;
    private TextView loginTitle;
    private TextView loginDesc;
    private ImageView qrCodeImage;
    private ImageView logoImage;
    private ImageView marketingImage;
    private ProgressBar progressBar;
    private LinearLayout refreshQrLayout;
    private TextView qrErrorText;

    public MainlandLoginView(Context context) {
        super(context);
    }

    public MainlandLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainlandLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        qrCodeImage.setVisibility(View.GONE);
        logoImage.setVisibility(View.GONE);
        refreshQrLayout.setVisibility(View.GONE);
    }

    /**
     * Types 0 and 1 build a square bitmap at the login_qrcode_width dimension and each pick their
     * own logo. Any other type leaves the bitmap null and shows the refresh layout instead.
     */
    @Override
    public void onQrCodeReady(int type, String qrCodeInfo) {
        progressBar.setVisibility(View.GONE);
        LogUtils.debug(TAG, "onGetQrCode %s", qrCodeInfo);
        Bitmap bitmap = null;
        if (type == 0) {
            bitmap = DeviceUtils.createQrCode(qrCodeInfo,
                    (int) getResources().getDimension(R.dimen.login_qrcode_width),
                    (int) getResources().getDimension(R.dimen.login_qrcode_width),
                    null);
            logoImage.setImageDrawable(getResources().getDrawable(R.drawable.account_wechat_logo));
        } else if (type == 1) {
            bitmap = DeviceUtils.createQrCode(qrCodeInfo,
                    (int) getResources().getDimension(R.dimen.login_qrcode_width),
                    (int) getResources().getDimension(R.dimen.login_qrcode_width),
                    null);
            logoImage.setImageDrawable(getResources().getDrawable(R.drawable.account_quamedex_logo));
        }
        if (bitmap != null) {
            qrCodeImage.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.VISIBLE);
            qrCodeImage.setImageBitmap(bitmap);
            // Polling waits for agreement; if the box is unchecked, onCheckedChanged starts
            // polling once the user ticks it.
            if (agreementCheck.isChecked()) {
                getModel().startPolling();
            }
        } else {
            progressBar.setVisibility(View.GONE);
            refreshQrLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * The refresh layout doubles as the error display. Code CD007015 selects the account_not_auth
     * string, and any other code, null included, selects the network-error string.
     */
    @Override
    public void onLoginFailed(String code) {
        progressBar.setVisibility(View.GONE);
        refreshQrLayout.setVisibility(VISIBLE);
        if ("CD007015".equals(code)) {
            qrErrorText.setText(getContext().getString(R.string.account_not_auth));
        } else {
            qrErrorText.setText(getContext().getString(R.string.account_net_error));
        }
    }

    @Override
    public void onLoginPollResult(String code) {
        LogUtils.debug(TAG, "onLoginPollResult %s", code);
        // The network is checked on every poll result before the code is looked at, so a lost
        // connection stops polling and shows the refresh layout whatever the code.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            LogUtils.error(TAG, "无网络");
            refreshQrLayout.setVisibility(VISIBLE);
            getModel().stopPolling();
            qrErrorText.setText(getContext().getString(R.string.account_net_error));
        } else {
            // For this code polling stops before a new code is requested; other codes are ignored
            // here.
            if ("CD008034".equals(code)) {
                getModel().stopPolling();
                requestQrCode();
            }
        }
    }

    @Override
    public void showMarketingImage(Bitmap bitmap) {
        if (bitmap != null) {
            marketingImage.setImageBitmap(bitmap);
        }
    }

    @Override
    String getPrivacyProxyUrl() {
        return "http://h5.web.example/h5/protocol/user_usePrivacy.html";
    }

    @Override
    String getUserAgreementProxyUrl() {
        return "http://h5.web.example/h5/protocol/useragreement.html";
    }

    /**
     * getModel creates the presenter lazily because this runs inside the superclass constructor;
     * the view is attached before onCreate and loadAdvert run.
     */
    @Override
    void initModel() {
        getModel().setView(this);
        getModel().onCreate();
        getModel().loadAdvert();
    }

    /**
     * Runs before initModel, so every view field is set before the presenter is given this view.
     */
    @Override
    void initViews() {
        RelativeLayout.inflate(getContext(), R.layout.account_mainland_login_view, this);
        loginTypeSwitch = findViewById(R.id.change_login_type);
        loginTitle = findViewById(R.id.account_login_title);
        loginDesc = findViewById(R.id.account_login_desc);
        qrCodeImage = findViewById(R.id.account_login_qr_code);
        agreementCheck = findViewById(R.id.account_agreement_check);
        readFirstText = findViewById(R.id.account_read_first);
        refreshQrLayout = findViewById(R.id.account_refresh_qr_code_ll);
        qrErrorText = findViewById(R.id.account_load_qr_core_error);
        setPrivacyView(findViewById(R.id.account_agreement_agree));
        marketingImage = findViewById(R.id.account_marketing_content);
        progressBar = findViewById(R.id.pb);
        logoImage = findViewById(R.id.ar_code_logo);
        agreementCheck.setOnCheckedChangeListener(this);
        loginTypeSwitch.setOnClickListener(this);
        refreshQrLayout.setOnClickListener(this);
        // Matches the hint to the box's initial state; afterwards onCheckedChanged keeps the two
        // in step.
        readFirstText.setVisibility(agreementCheck.isChecked() ? GONE : VISIBLE);
    }

    @Override
    QrLoginPresenter getModel() {
        if (model == null) {
            model = new QrLoginPresenter(getContext());
        }
        return model;
    }

    /**
     * Called from switchLoginType after the type is stored. setLoginType re-applies the type,
     * which may force it to 0, and then a new QR code is requested.
     */
    @Override
    void refreshView() {
        setLoginType(getCurrentLoginType());
        requestQrCode();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        readFirstText.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        if (!isChecked) {
            getModel().stopPolling();
        } else {
            getModel().startPolling();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.change_login_type) {
            // Flips between 0 and 1, and any other current value becomes 0; setLoginType may still
            // force 0 when the toggle is off.
            setLoginType(getCurrentLoginType() == 0 ? 1 : 0);
            requestQrCode();
        } else if (id == R.id.account_refresh_qr_code_ll) {
            requestQrCode();
        }
    }

    private void requestQrCode() {
        getModel().login(getCurrentLoginType());
    }

    private void setLoginType(int type) {
        // With the toggle off, the type is forced to 0 and the switch is hidden with
        // ViewUtils.invisible; otherwise the given type is stored and the switch is shown.
        if (!ToggleHelper.isEnabled()) {
            setCurrentLoginType(0);
            ViewUtils.invisible(loginTypeSwitch);
        } else {
            setCurrentLoginType(type);
            ViewUtils.show(loginTypeSwitch);
        }
        // Type 0 gets the first title and description, and any other value gets the second; the
        // switch label always names the type it would switch to.
        if (getCurrentLoginType() == 0) {
            loginTitle.setText(getContext().getString(R.string.account_wechat_login));
            loginTypeSwitch.setText(getContext().getString(R.string.account_app_login));
            loginDesc.setText(getContext().getString(R.string.account_wechat_login_desc));
        } else {
            loginTitle.setText(getContext().getString(R.string.account_app_login));
            loginTypeSwitch.setText(getContext().getString(R.string.account_wechat_login));
            loginDesc.setText(getContext().getString(R.string.account_app_login_desc));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
