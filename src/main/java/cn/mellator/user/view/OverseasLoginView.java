/*
 * A login screen with two modes. In mode 2 a QR code is shown while the presenter polls for its
 * result; in mode 3 the user enters an email address and a verification code. Clicks and checkbox
 * changes run local checks, then call a lazily created SmsLoginPresenter, which reports back
 * through the SmsLoginView callbacks. The agreement checkbox blocks both email actions while it is
 * unchecked, and in QR mode it starts and stops polling. setLoginType swaps the visible views and
 * tells the presenter to restart or stop the QR login.
 */
package cn.mellator.user.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellator.user.account.login.SmsLoginPresenter;

import com.quamedex.user.R;

import app.account.view.SmsLoginView;
import app.common.util.DeviceUtils;

import app.util.LogUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

public class OverseasLoginView extends BaseLoginView<SmsLoginView, SmsLoginPresenter> implements SmsLoginView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Set only from showMarketingImage; a null bitmap leaves the current image in place.
     */
    private ImageView marketingImage;
    private TextView switchLoginTypeText;
    private TextView loginTitle;
    private TextView loginDesc;
    private ImageView qrCodeImage;
    // 同意协议提示
    private TextView readAgreementTip;
    private CheckBox agreementCheckBox;
    // 二维码错误内容
    private TextView qrErrorText;
    private RelativeLayout emailLayout;
    /**
     * Null until the first getModel call, so code in this class reaches the presenter through
     * getModel rather than this field.
     */
    private SmsLoginPresenter loginModel;
    // 验证码
    private TextView verificationCodeButton;
    // 邮箱
    private EditText emailInput;
    // 验证码
    private EditText verificationCodeInput;
    // 邮箱登录同意提示
    private TextView emailAgreementTip;
    private RelativeLayout qrCodeLayout;
    /**
     * Tapping it restarts QR login. It is shown on a QR error, on lost network during polling, or
     * when the QR bitmap cannot be built, and showLoading hides it.
     */
    private LinearLayout refreshQrLayout;
    private ImageView qrLogoImage;

    /**
     * Spinner for the QR area: showLoading shows it, and showQrCode or onQrCodeError hides it.
     */
    private ProgressBar progressBar;

    public OverseasLoginView(Context context) {
        super(context);
    }

    public OverseasLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverseasLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void initViews() {
        // Inflates the layout into this view itself, so every findViewById below only works after
        // this line.
        inflate(getContext(), R.layout.account_overseas_login_view, this);
        marketingImage = findViewById(R.id.account_marketing_content);
        switchLoginTypeText = findViewById(R.id.change_login_type);
        switchLoginTypeText.setOnClickListener(this);

        loginTitle = findViewById(R.id.account_login_title);
        loginDesc = findViewById(R.id.account_login_desc);
        qrCodeImage = findViewById(R.id.account_login_qr_code);
        agreementCheckBox = findViewById(R.id.account_agreement_check);
        agreementCheckBox.setOnCheckedChangeListener(this);
        readAgreementTip = findViewById(R.id.account_read_first);
        qrErrorText = findViewById(R.id.account_load_qr_core_error);

        emailLayout = findViewById(R.id.account_email_rl);
        verificationCodeButton = findViewById(R.id.verification_code_get_tv);
        verificationCodeButton.setOnClickListener(this);
        emailInput = findViewById(R.id.email_et);
        verificationCodeInput = findViewById(R.id.verification_code_et);
        findViewById(R.id.email_login).setOnClickListener(this);
        emailAgreementTip = findViewById(R.id.email_read_agreement_first_tv);
        qrCodeLayout = findViewById(R.id.account_qr_code_rl);
        refreshQrLayout = findViewById(R.id.account_refresh_qr_code_ll);
        qrLogoImage = findViewById(R.id.ar_code_logo);

        progressBar = findViewById(R.id.pb);

        refreshQrLayout.setOnClickListener(this);
        TextView privacyView = findViewById(R.id.account_agreement_agree);
        setPrivacyView(privacyView);
    }

    @Override
    void initModel() {
        // Attaching the view before loadAdvert gives the presenter a target for any callback that
        // loading the advert triggers.
        getModel().setView(this);
        getModel().loadAdvert();
    }

    @Override
    void refreshView() {
        setLoginType(getCurrentLoginType());
    }

    @Override
    SmsLoginPresenter getModel() {
        if (loginModel == null) {
            loginModel = new SmsLoginPresenter(getContext());
        }
        return loginModel;
    }

    private void getVerificationCode() {
        // The checks run in order: agreement, empty email, email format. The first failure shows
        // its toast and no code is requested.
        if (!agreementCheckBox.isChecked()) {
            ToastUtils.showToast(getContext().getString(R.string.account_read_agreement_first));
            return;
        }
        String email = emailInput.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(getContext().getString(R.string.account_please_input_email));
            return;
        }
        if (!DeviceUtils.isEmail(email)) {
            ToastUtils.showToast(getContext().getString(R.string.account_please_input_correct_email));
            return;
        }
        getModel().sendVerificationCode(email);
    }

    // 2: QR code login, 3: email login
    private void toggleLoginType() {
        // Any current type other than 2 switches to QR mode, so an unrecognized type falls back to
        // 2.
        if (getCurrentLoginType() == 2) {
            setLoginType(3);
        } else {
            setLoginType(2);
        }
    }

    private void submitEmailLogin() {
        // Checks the agreement, then a non-empty email, then a non-empty code. The email format
        // check is only done in getVerificationCode.
        if (!agreementCheckBox.isChecked()) {
            ToastUtils.showToast(getContext().getString(R.string.account_read_agreement_first));
            return;
        }
        String email = emailInput.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(getContext().getString(R.string.account_please_input_email));
            return;
        }
        String validationCode = verificationCodeInput.getText().toString();
        if (TextUtils.isEmpty(validationCode)) {
            ToastUtils.showToast(getContext().getString(R.string.account_please_input_verification_code));
            return;
        }
        getModel().loginWithEmail(email, validationCode);
    }

    private void refreshQrCode() {
        // Restarting the presenter requests a new QR code. The refresh tap and the CD008034 poll
        // result both come here.
        getModel().restart();
    }

    private void setLoginType(int loginType) {
        // Values other than 2 and 3 change nothing. Email mode clears both inputs and resets the
        // send button to its enabled default label, so an earlier countdown text is discarded.
        if (loginType == 2) {
            ViewUtils.show(qrCodeLayout, loginDesc);
            ViewUtils.hide(emailLayout);
            loginTitle.setText(getContext().getString(R.string.account_car_mate_login));
            switchLoginTypeText.setText(getContext().getString(R.string.account_email_login));
            // The tip is resynced here because onCheckedChanged only updates the tip of the mode
            // that is active when the box changes.
            readAgreementTip.setVisibility(agreementCheckBox.isChecked() ? View.INVISIBLE : View.VISIBLE);
            getModel().restart();
        } else if (loginType == 3) {
            ViewUtils.show(emailLayout);
            // The refresh layout is hidden as well, so a QR error prompt left over from QR mode
            // does not show in email mode.
            ViewUtils.hide(qrCodeLayout, loginDesc, refreshQrLayout);
            emailInput.setText("");
            verificationCodeInput.setText("");
            verificationCodeButton.setText(getContext().getString(R.string.account_send));
            verificationCodeButton.setEnabled(true);
            loginTitle.setText(getContext().getString(R.string.account_email_login));
            switchLoginTypeText.setText(getContext().getString(R.string.account_car_mate_login));
            emailAgreementTip.setVisibility(agreementCheckBox.isChecked() ? View.INVISIBLE : View.VISIBLE);
            getModel().stopLogin();
        }
    }

    @Override
    public void onQrCodeError(String failResCode) {
        // Hides the spinner and offers a refresh. Code CD007015 gets the not-authorized text; any
        // other code, including null, gets the network-error text.
        progressBar.setVisibility(GONE);
        refreshQrLayout.setVisibility(VISIBLE);
        if ("CD007015".equals(failResCode)) {
            qrErrorText.setText(getContext().getString(R.string.account_not_auth));
        } else {
            qrErrorText.setText(getContext().getString(R.string.account_net_error));
        }
    }

    @Override
    public void onLoginPollResult(String resultCode) {
        LogUtils.debug("OverseasLoginView", "onLoginPollResult %s", resultCode);
        // Connectivity is checked before the code. Without a network, polling stops and the
        // refresh prompt appears, whatever resultCode says.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            LogUtils.error("OverseasLoginView", "无网络");
            refreshQrLayout.setVisibility(View.VISIBLE);
            getModel().stopPolling();
            qrErrorText.setText(getContext().getString(R.string.account_net_error));
            return;
        }
        // CD008034 stops polling and asks for a fresh QR code, and CD001014 shows the wrong-code
        // toast. Any other value, for example E1, toasts the email-failure text, a space and E1.
        if ("CD008034".equals(resultCode)) {
            getModel().stopPolling();
            refreshQrCode();
        } else if ("CD001014".equals(resultCode)) {
            ToastUtils.showToast(getContext().getString(R.string.account_please_input_correct_verification_code));
        } else {
            ToastUtils.showToast(getContext().getString(R.string.account_email_login_failure) + " " + resultCode);
        }
    }

    @Override
    public void onGetVerificationCodeFailure(String resultCode) {
        LogUtils.error("OverseasLoginView", "get email verification code failure %s", resultCode);
        // CD003005, CD003003 and CD001004 each map to their own message. Any other code shows the
        // generic failure text joined to it with a hyphen, so code 500 gives the text followed by
        // -500.
        if ("CD003005".equals(resultCode)) {
            ToastUtils.showToast(getContext().getString(R.string.account_get_verification_code_upper_limit));
            return;
        }
        if ("CD003003".equals(resultCode)) {
            ToastUtils.showToast(getContext().getString(R.string.account_can_not_send_verification_code_frequently));
            return;
        }
        if ("CD001004".equals(resultCode)) {
            ToastUtils.showToast(getContext().getString(R.string.account_please_input_correct_email));
            return;
        }
        ToastUtils.showToast(getContext().getString(R.string.account_get_verification_code_failure) + "-" + resultCode);
    }

    @Override
    public void showMarketingImage(Bitmap bitmap) {
        if (bitmap != null) {
            marketingImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void showLoading() {
        // Hides the QR image, its logo and the refresh prompt while the spinner is visible.
        progressBar.setVisibility(VISIBLE);
        qrCodeImage.setVisibility(GONE);
        qrLogoImage.setVisibility(GONE);
        refreshQrLayout.setVisibility(GONE);
    }

    @Override
    public void showMessage(String msg) {
        // Toasts are shown on the main thread. From any other thread the toast is posted through
        // the Activity, and if the context is not an Activity the message is not shown.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtils.showToast(msg);
        } else {
            Context context = getContext();
            if (context instanceof Activity){
                ((Activity) context).runOnUiThread(() -> ToastUtils.showToast(msg));
            }
        }
    }

    @Override
    public void onGetVerificationCodeSuccess() {
        ToastUtils.showToast(getContext().getString(R.string.account_get_verification_code_success));
        // 60秒倒计时
        getModel().startCountdown(60);
    }

    @Override
    public void onLoginStart() {

    }

    @Override
    public void onLoginEnd() {

    }

    @Override
    public void showQrCode(int type, String originData) {
        // Renders originData into a square bitmap whose sides both use login_qrcode_width. If the
        // renderer returns null, the spinner is hidden and the refresh prompt is shown instead of
        // a code.
        Bitmap bitmap = DeviceUtils.createQrCodeBitmap(originData, (int) getResources().getDimension(R.dimen.login_qrcode_width), (int) getResources().getDimension(R.dimen.login_qrcode_width), null);
        if (bitmap != null) {
            ViewUtils.gone(progressBar);
            ViewUtils.show(qrLogoImage, qrCodeImage);
            qrCodeImage.setImageBitmap(bitmap);
            // Polling resumes only with the agreement checked; checking it later resumes it
            // from onCheckedChanged.
            if (agreementCheckBox.isChecked()) {
                getModel().resumePolling();
            }
        } else {
            ViewUtils.gone(progressBar);
            ViewUtils.show(refreshQrLayout);
        }
    }

    @Override
    public void setVerificationCodeButton(boolean enabled, int countdownTime) {
        // When enabled the button shows the send label; when disabled it shows the remaining
        // seconds, so 42 becomes "42s".
        verificationCodeButton.setEnabled(enabled);
        if (enabled) {
            verificationCodeButton.setText(getContext().getString(R.string.account_send));
        } else {
            verificationCodeButton.setText(countdownTime + "s");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // In QR mode the box also gates the presenter: checking resumes polling, unchecking
        // stops polling. In any other mode only the tip changes.
        if (getCurrentLoginType() == 3) {
            emailAgreementTip.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
        } else if (getCurrentLoginType() == 2) {
            readAgreementTip.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
            if (isChecked) {
                getModel().resumePolling();
            } else {
                getModel().stopPolling();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id among the four click listeners registered in initViews; any other
        // id is ignored.
        if (v.getId() == R.id.verification_code_get_tv) {
            getVerificationCode();
        } else if (v.getId() == R.id.email_login) {
            submitEmailLogin();
        } else if (v.getId() == R.id.change_login_type) {
            toggleLoginType();
        }  else if (v.getId() == R.id.account_refresh_qr_code_ll) {
            refreshQrCode();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down inside this view hides the soft keyboard of the focused child. The event
        // is still passed to super, so children receive the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = findFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    String getPrivacyProxyUrl() {
        // Only the exact language string zh_CN selects the Chinese page. Every other value,
        // including other Chinese variants, gets the English one.
        String language = DeviceUtils.getLanguage(getContext());
        if ("zh_CN".equals(language)) {
            return "http://web.vendor.example/zh-CN/privacy_device";
        } else {
            return "http://web.vendor.example/en_US/privacy_device";
        }
    }

    @Override
    String getUserAgreementProxyUrl() {
        // Uses the same language rule as getPrivacyProxyUrl.
        String language = DeviceUtils.getLanguage(getContext());
        if ("zh_CN".equals(language)) {
            return "http://web.vendor.example/zh_CN/user_device";
        } else {
            return "http://web.vendor.example/en_US/user_device";
        }
    }
}
