/*
 * Base for login screens that pair a RelativeLayout with a model of type O. Subclasses inflate
 * their views, create the model and redraw on demand. The base forwards lifecycle calls to the
 * model and stores the login type in it. It also shows a success dialog that finishes the host
 * activity, and builds the agreement text with two tappable links.
 */
package cn.mellator.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.LogUtils;

import cn.mellator.user.account.login.BaseLoginModel;
import cn.mellator.user.bean.Token;

import com.quamedex.user.R;

import app.account.view.Lifecycle;
import app.account.view.LoginView;

abstract class BaseLoginView<T extends LoginView, O extends BaseLoginModel<T>> extends RelativeLayout implements LoginView, Lifecycle {
    private static final String TAG = "BaseLoginView";

    public BaseLoginView(Context context) {
        this(context, null);
    }

    public BaseLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews and then initModel run inside this constructor, before any subclass field
     * initializers, so subclass fields set in them must not have initializers or they would be
     * overwritten.
     */
    public BaseLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initModel();
    }

    abstract void initModel();

    abstract void initViews();

    abstract O getModel();

    abstract String getPrivacyProxyUrl();

    abstract String getUserAgreementProxyUrl();

    abstract void refreshView();

    /**
     * The type is stored in the model first, so refreshView reads the new value through
     * getCurrentLoginType.
     */
    protected void switchLoginType(int type) {
        setCurrentLoginType(type);
        refreshView();
    }

    protected int getCurrentLoginType() {
        return getModel().getLoginType();
    }

    @Override
    public void onDestroy() {
        getModel().onDestroy();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onLoginSuccess(final Token token) {
        // The dialog closes either when its countdown ends or through the close button; either way
        // onDismiss finishes the host when it is an Activity.
        new ContentDialog(getContext(),
                new LoginSuccessView(getContext(), getContext().getString(R.string.account_login_success)) {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        super.onDismiss(dialog);
                        Context context = getContext();
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                }
        ).show();
    }

    @Override
    public void onPause() {
        getModel().onPause();
    }

    @Override
    public void onResume() {
        getModel().onResume();
    }

    protected void setCurrentLoginType(int type) {
        getModel().setLoginType(type);
    }

    /**
     * The string marks each link with @ before it and # after it, user agreement first and privacy
     * second. Spans are placed on the marked text, markers included, and then the four markers are
     * deleted one by one. Each deletion finds its index in a plain copy that loses the same
     * character, which keeps the builder and the copy aligned, while the builder shrinks the spans
     * along with the text. Example "a@bc#d@ef#": spans [1,5) and [6,10) end as "bc" at [1,3) and
     * "ef" at [4,6) in "abcdef".
     */
    protected void setPrivacyView(final TextView view) {
        String content = getContext().getString(R.string.account_agreement);
        final SpannableStringBuilder ssb = new SpannableStringBuilder(
                getContext().getString(R.string.account_agreement)
        );
        int agreementStart = content.indexOf("@");
        int agreementEnd = content.indexOf("#");
        //用户协议
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUtils.debug(TAG, "onClick service");
                Intent intent = new Intent(getContext(), AgreementActivity.class);
                intent.putExtra("url", getUserAgreementProxyUrl());
                intent.putExtra("title", getContext().getString(R.string.account_agreement_service));
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1E84E4"));
                //设置超链接不显示下划线
                ds.setUnderlineText(false);
            }

        }, agreementStart, agreementEnd + 1, 0);
        int privacyStart = content.lastIndexOf("@");
        int privacyEnd = content.lastIndexOf("#");
        //隐私协议
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUtils.debug(TAG, "onClick privacy");
                Intent intent = new Intent(getContext(), AgreementActivity.class);
                intent.putExtra("url", getPrivacyProxyUrl());
                intent.putExtra("title", getContext().getString(R.string.account_agreement_privacy));
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1E84E4"));
                //设置超链接不显示下划线
                ds.setUnderlineText(false);
            }
        }, privacyStart, privacyEnd + 1, 0);
        ssb.delete(agreementStart, agreementStart + 1);
        content = content.replaceFirst("@", "");
        int agreementEndRemove = content.indexOf("#");
        ssb.delete(agreementEndRemove, agreementEndRemove + 1);
        content = content.replaceFirst("#", "");
        //@
        int privacyStartRemove = content.lastIndexOf("@");
        ssb.delete(privacyStartRemove, privacyStartRemove + 1);
        content = content.replace("@", "");
        //#
        int privacyEndRemove = content.lastIndexOf("#");
        ssb.replace(privacyEndRemove, privacyEndRemove + 1, "");
        content = content.replace("#", "");

        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(ssb, TextView.BufferType.SPANNABLE);
    }
}
