/*
 * Base of QrLoginView and SmsLoginView: the two results every login screen must accept.
 */
package app.account.view;

import android.graphics.Bitmap;

import cn.mellator.user.bean.Token;

/**
 * A login screen: it shows the login success and the advert image.
 */
public interface LoginView {
    void onLoginSuccess(Token token);

    void showMarketingImage(Bitmap bitmap);
}
