/*
 * Base presenter for login screens: it binds a LoginView of type T, keeps track of the selected
 * login type, and fetches a marketing image to show on the view. The constructor takes the
 * LoginClient from the AccountManager singleton and builds an ImageLoader. Callers then attach a
 * view with setView and may call loadAdvert. They finish with onDestroy, which drops the view and
 * cancels the advert request tagged "BaseLoginModel". Subclasses supply only the starting login
 * type, and setLoginType can replace it later.
 */
package cn.mellator.user.account.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.account.AccountManager;
import app.account.view.Lifecycle;
import app.account.view.LoginView;
import app.http.request.Callback2;
import app.network.ImageDownloader;
import app.network.ImageLoader;
import app.util.LogUtils;

import com.quamedex.bases.ad.AdManager;
import com.quamedex.bases.ad.Advert;
import com.quamedex.bases.ad.AdvertisingSpace;

import java.util.List;

public abstract class BaseLoginModel<T extends LoginView> implements Lifecycle {

    protected Context context;
    protected LoginClient loginClient;
    protected T view;
    protected ImageLoader imageLoader;

    /**
     * This initializer runs during field initialization, before any subclass constructor body, so
     * getDefaultLoginType must not rely on subclass fields.
     */
    private int loginType = getDefaultLoginType();

    BaseLoginModel(Context context) {
        this.context = context;
        // The client comes from the AccountManager singleton and is not created here.
        loginClient = AccountManager.getInstance().getAccountService();
        imageLoader = new ImageLoader(new ImageDownloader(context));
    }

    public int getLoginType() {
        return loginType;
    }

    abstract int getDefaultLoginType();

    public void onCreate() {
        LogUtils.debug("BaseLoginModel", "onCreate %s", view);
    }

    /**
     * The view must be set before the advert callback arrives, because the callbacks check view
     * for null and drop the image otherwise.
     */
    public void setView(T view) {
        this.view = view;
        LogUtils.debug("BaseLoginModel", "setView %s", this.view);
    }

    @Override
    public void onDestroy() {
        // Once the view is cleared, any advert callback that arrives later skips the UI update.
        this.view = null;
        // The cancel uses the same tag that loadAdvert sets, so only this model's pending request
        // is cancelled, and nothing happens when no ad manager is configured.
        if (AccountManager.getInstance().getConfig().getAdConfig() != null) {
            AccountManager.getInstance().getConfig().getAdConfig()
                    .cancelAdRequest("BaseLoginModel");
        }
    }

    public void loadAdvert() {
        AdManager manager = AccountManager.getInstance().getConfig().getAdConfig();
        if (manager != null) {
            // The request is keyed by the configured channel, and no request is made when the
            // config has no ad manager.
            AdManager.AdRequest.AdRequestBuilder builder = new AdManager.AdRequest.AdRequestBuilder(
                    AccountManager.getInstance().getConfig().getChannel());
            builder.setCallback(new Callback2<AdvertisingSpace>() {
                @Override
                public void onSuccess(AdvertisingSpace advertisingSpace) {
                    LogUtils.debug("BaseLoginModel", "advertisingSpace = %s", advertisingSpace);
                    if (advertisingSpace != null) {
                        // Only the first default advert is used, and its content is treated as the
                        // image URL.
                        List<Advert> adverts = advertisingSpace.getDefaultAdverts();
                        LogUtils.debug("BaseLoginModel", "getAdverts %s", adverts.size());
                        if (adverts.size() > 0) {
                            String advertUrl = adverts.get(0).getContent();
                            if (view != null) {
                                if (!TextUtils.isEmpty(advertUrl)) {
                                    imageLoader.load(advertUrl,
                                            new ImageLoader.LoadCallback() {
                                                @Override
                                                public void onLoaded(Bitmap bitmap,
                                                        boolean isMemCache) {
                                                    // View is read into a local once, so an onDestroy in
                                                    // between cannot null it between the check and the
                                                    // call.
                                                    LoginView loginView = view;
                                                    if (loginView != null) {
                                                        loginView.showMarketingImage(bitmap);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Exception e) {

                                                }
                                            });
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                }
            });
            builder.setEnabled(false);
            // This tag is what lets onDestroy cancel the request.
            builder.setTag("BaseLoginModel");
            builder.load(manager);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * This replaces the default chosen at construction, and getLoginType returns it until the next
     * call.
     */
    public void setLoginType(int loginType) {
        LogUtils.debug("BaseLoginModel", "setCurrentLoginType %s", loginType);
        this.loginType = loginType;
    }

}
