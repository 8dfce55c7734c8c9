/*
 * Settings screen. Clicks on back, upgrade, user agreement, privacy policy, message board and the
 * track switch all go to one onClick. An advert request supplies the drawable shown by the message
 * board, and observed warranty info shows or hides a warranty status line. The track switch state
 * lives in preferences under KeyTrackSwitch, and each change is also broadcast as TRACK_SWITCH
 * with a boolean extra. Screen matching is applied on create, resume and when the track dialog
 * opens. It is undone, together with cancelling the view model's scope, only once the activity is
 * finishing.
 */
package com.quamedex.carassistant.car.ui;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamedex.bases.ad.AdvertisingSpace;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.carassistant.car.R;
import com.quamedex.carassistant.car.app.AppApplication;
import com.quamedex.carassistant.car.app.AppConfig;
import com.quamedex.carassistant.car.dialog.ImageDialog;
import com.quamedex.carassistant.car.dialog.WebDialog;
import com.quamedex.carassistant.car.util.AdManager;
import com.quamedex.carassistant.car.util.AutoFitUtils;
import com.quamedex.carassistant.car.util.DialogUtil;
import com.quamedex.carassistant.car.util.DisplayUtils;
import com.quamedex.carassistant.car.util.HideCompanyUtil;
import com.quamedex.carassistant.car.util.PackageUtils;
import com.quamedex.carassistant.car.util.ResUtil;
import com.quamedex.carassistant.car.util.ScreenMatcher;
import com.quamedex.carassistant.car.util.TextUtil;
import com.quamedex.carassistant.car.util.ToastUtil;
import com.quamedex.carassistant.car.model.WarrantyInfo;
import com.quamedex.carassistant.car.model.WarrantyInfoModel;
import com.quamedex.carassistant.car.model.WarrantyStateKt;
import com.quamedex.carassistant.car.view.BaseConfirmDialog;
import com.quamedex.carassistant.car.view.CallbackDialog;
import com.quamedex.carassistant.car.view.HtmlShowView;
import com.tencent.mars.xlog.LogUploadImpl;
import com.tencent.mars.xlog.XLogUtils;

import app.account.AccountManager;
import app.http.request.Callback2;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.PrefsUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private UpgradeSession upgradeSession;
    /**
     * Read by the message-board click. The advert request is asynchronous, so a click before it
     * succeeds shows the no-message toast.
     */
    private Drawable advDrawable;

    /**
     * Called only from onPause while finishing, so a paused but living screen keeps its matched
     * metrics.
     */
    private void cancelMatchScreen() {
        LogUtils.debug("BaseActivity", "cancelMatchScreen");
        ScreenMatcher.Companion.cancelMatchScreen(this);
    }

    private void matchScreen() {
        ScreenMatcher.Companion.matchScreen(this);
    }

    private void loadAdv() {
        AdManager.getInstance().requestAd("CMC001", new Callback2<AdvertisingSpace>() {
            @Override
            public void onSuccess(AdvertisingSpace advertisingSpace) {
                // Only the first advert's drawable is kept. With no space (the ad library reports a
                // failure as null), no adverts or a null drawable, advDrawable stays null and the
                // message board shows a "no new message" toast.
                if (advertisingSpace != null && advertisingSpace.getAdverts().size() > 0 && advertisingSpace.getAdverts().get(0).getDrawable() != null) {
                    advDrawable = advertisingSpace.getAdverts().get(0).getDrawable();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failure only logs, so advDrawable keeps whatever value it had.
                LogUtils.debug("SettingActivity", "getAdv() onError: " + e.toString());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Matching runs before setContentView, so the layout is inflated after it is applied.
        matchScreen();
        setContentView(R.layout.activity_setting);
        //请求广告接口
        loadAdv();


        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.upgrade).setOnClickListener(this);
        findViewById(R.id.userAgreement).setOnClickListener(this);
        findViewById(R.id.privacyPolicy).setOnClickListener(this);
        findViewById(R.id.msgBoard).setOnClickListener(this);
        findViewById(R.id.track).setOnClickListener(this);
        TextView userAgreementTv = findViewById(R.id.userAgreement);
        TextView privacyPolicyTv = findViewById(R.id.privacyPolicy);
        // Underlines the text between the title brackets. The start is one past 《 and the end is
        // the index of 》. For "阅读《协议》" that gives start 3 and end 5. If the brackets are missing,
        // the values are 0 and -1.
        TextUtil.underlineText(userAgreementTv, userAgreementTv.getText().toString().indexOf("《") + 1, userAgreementTv.getText().toString().indexOf("》"));
        TextUtil.underlineText(privacyPolicyTv, privacyPolicyTv.getText().toString().indexOf("《") + 1, privacyPolicyTv.getText().toString().indexOf("》"));
        ImageView icon = findViewById(R.id.icon);
        icon.setImageDrawable(PackageUtils.getAppIcon(AppApplication.instance, getPackageName()));
        TextView appTitleTv = findViewById(R.id.app_title);
        appTitleTv.setText(PackageUtils.getAppLabel(AppApplication.instance, getPackageName()));
        ((TextView) findViewById(R.id.version)).setText(PackageUtils.getVersionName(AppApplication.instance));
        // A long press on the app icon uploads the xlog files from the external storage path.
        // Returning true consumes the press, so no click follows.
        icon.setOnLongClickListener(view -> {
                new LogUploadImpl().upload(XLogUtils.Companion.getXLOG_EXTERNAL_STORAGE_PATH());
                return true;
            }
        );
        //恢复轨迹开关状态
        boolean trackSwitch = PrefsUtils.getBoolean(this, "KeyTrackSwitch", false);
        // The switch image is only restored from preferences here. It is not re-read on resume.
        if (trackSwitch){
            findViewById(R.id.track).setBackgroundResource(R.mipmap.switch_open);
        }else{
            findViewById(R.id.track).setBackgroundResource(R.mipmap.switch_close);
        }

        int rotation = DisplayUtils.getRotation(this);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Landscape always gets a translucent status bar. Portrait gets one only when the rotation
        // from DisplayUtils is 90 or less, so 180 or 270 leaves it opaque.
        if (metric.widthPixels > metric.heightPixels) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            if (rotation <= 90) {
                //透明状态栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        findViewById(R.id.version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Bound to this activity's lifecycle, so updateStatus runs only while the screen is
        // active. Each fetch result re-renders the warranty line.
        viewModel.getWarrantyInfo().observe(this, new Observer<WarrantyInfo>() {
            @Override
            public void onChanged(WarrantyInfo warrantyInfo) {
                updateStatus(warrantyInfo);
            }
        });
        viewModel.fetchWarrantyInfo();
        HideCompanyUtil.bindHideCompanyViews(this, findViewById(2131231077), findViewById(R.id.msgBoard));
        HideCompanyUtil.setHideCompany(findViewById(R.id.icon), false);
        HideCompanyUtil.setHideCompany(findViewById(2131231077), true);
        // Set here, as finish hands the result over before onDestroy runs.
        setResult(RESULT_OK, new Intent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases an upgrade session if one is held, then clears the field so it is not unbound
        // twice.
        if (upgradeSession != null) {
            UpgradeManager.getInstance().unbindSession(upgradeSession);
            upgradeSession = null;
        }
    }

    /**
     * Confirms turning tracking off. The preference, the broadcast and the switch image change
     * only on confirm, while cancel just dismisses.
     */
    private void showTrackDialog() {
        matchScreen();
        CallbackDialog warnDialog = new CallbackDialog(this,new BaseConfirmDialog(){
            @Override
            public void bindContent(TextView titleTv, TextView msgBox, Button left, Button right) {
                titleTv.setText(R.string.track_title);
                titleTv.setTextSize(30);
                titleTv.setGravity(Gravity.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
                // The top margin is 50 scaled by AutoFitUtils to the screen height.
                layoutParams.topMargin = AutoFitUtils.scaleHeight(SettingActivity.this, 50);
                titleTv.setLayoutParams(layoutParams);
                // The padding is in raw pixels, unlike the scaled margin above.
                msgBox.setPadding(0,8,0,0);
                msgBox.setText(R.string.close_toast_title);
                msgBox.setGravity(Gravity.CENTER_HORIZONTAL);
                msgBox.setTextSize(30);
                left.setText(R.string.sub);
                right.setText(R.string.setting_close);
                right.setTextColor(Color.parseColor("#748FFF"));
            }

            @Override
            public void onCancel() {
                dismissDialog();
            }

            @Override
            public void onConfirm() {
                // The preference is written before the broadcast, so a receiver that reads
                // KeyTrackSwitch already sees false.
                PrefsUtils.putBoolean(SettingActivity.this,"KeyTrackSwitch",false);
                Intent cancelTrack = new Intent();
                cancelTrack.setAction("com.quamedex.intent.action.TRACK_SWITCH");
                cancelTrack.putExtra("trackSwitch",false);
                SettingActivity.this.sendBroadcast(cancelTrack);
                SettingActivity.this.findViewById(R.id.track).setBackgroundResource(R.mipmap.switch_close);
                dismissDialog();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
            }
        });

        // Outside touches cannot dismiss the dialog. Only its buttons close it.
        warnDialog.setCanceledOnTouchOutside(false);
        warnDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.upgrade:
                // Any held session is unbound before a new upgrade check starts. The upgrade
                // itself is handled by the app's own UpgradeManager utility, not the library one.
                if (upgradeSession != null)
                    UpgradeManager.getInstance().unbindSession(upgradeSession);
                com.quamedex.carassistant.car.util.UpgradeManager.startUpgrade(true);
                break;
            case R.id.userAgreement:
                // The page URL is webHost, then the language code, a slash and the user-device
                // prefix.
                CallbackDialog agreementDialog = new CallbackDialog(this, 2131624295, new HtmlShowView(AppApplication.instance, ResUtil.getString(R.string.userAgreement), AppConfig.webHost + AppConfig.getLanguage() + "/" + AppConfig.userDevicePrefix));
                agreementDialog.show();
                break;
            case R.id.privacyPolicy:
                CallbackDialog privacyDialog = new CallbackDialog(this, 2131624295, new HtmlShowView(AppApplication.instance, ResUtil.getString(R.string.privacyPolicy), AppConfig.webHost + AppConfig.getLanguage() + "/" + AppConfig.privacyDevicePrefix));
                privacyDialog.show();
                break;
            case R.id.msgBoard:
                // With no advert loaded, a toast is shown for 2000 ms instead of the dialog.
                if (advDrawable != null) {
                    ImageDialog dialog = new ImageDialog(this, advDrawable);
                    dialog.show();
                } else {
                    ToastUtil.showToast(getResources().getText(R.string.no_newmsg), 2000);
                }
                break;
            case R.id.track:
                // Without a login, a confirm dialog appears and the switch and preference stay
                // unchanged.
                if (! AccountManager.getInstance().isLoggedIn()) {
                    DialogUtil.showConfirmDialog(this);
                    break;
                }
                // An on switch goes to the turn-off dialog. An off switch shows the track terms
                // page, and it turns on only when that page is confirmed.
                if (PrefsUtils.getBoolean(this,"KeyTrackSwitch",false)){
                    showTrackDialog();
                }else {
                    // The locale string must equal zh_CN exactly to get the first URL. Every other
                    // locale gets the second.
                    String url = AppUtils.getLocaleString().equals("zh_CN") ?
                            "http://travel-cn.vendor.example/travel/api/article/get?business=cartravel&userId=admin&articleId=57"
                            :
                            "http://travel.vendor.example/travel/api/article/get?business=panoramic&userId=admin&articleId=59";
                    WebDialog webDialog = new WebDialog(this, new WebDialog.ClickCallback() {
                        @Override
                        public void onConfirm() {
                            Intent openTrack = new Intent();
                            openTrack.setAction("com.quamedex.intent.action.TRACK_SWITCH");
                            openTrack.putExtra("trackSwitch",true);
                            sendBroadcast(openTrack);
                            findViewById(R.id.track).setBackgroundResource(R.mipmap.switch_open);
                            // Unlike the turn-off path, the broadcast goes out before the
                            // preference is written.
                            PrefsUtils.putBoolean(SettingActivity.this,"KeyTrackSwitch",true);
                            DialogUtil.showNoticeDialog(SettingActivity.this);
                        }

                        // Cancel does nothing, so the switch stays off.
                        @Override
                        public void cancel() {

                        }
                    },url,"666");
                    webDialog.show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The work runs only when the screen is really closing, not on every pause. onResume
        // re-applies matching after a plain pause.
        if (isFinishing()) {
            viewModel.cancelScope();
            cancelMatchScreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        matchScreen();
    }

    /**
     * Only info whose sales mode is true shows the line. Null info or any other value hides the
     * whole layout. The status code comes from WarrantyStateKt, not from warrantyInfo.
     */
    private void updateStatus(WarrantyInfo warrantyInfo) {
        View root = findViewById(R.id.warranty_layout);
        if (warrantyInfo != null && warrantyInfo.getSalesModeIsOpen() == Boolean.TRUE) {
            root.setVisibility(View.VISIBLE);
            TextView warrantyTextView = findViewById(R.id.warranty_text);
            int status = WarrantyStateKt.getActivateStatus();
            String statusText;
            // Codes 0 to 3 map to strings. Only expired and activated add the date range. Any
            // other code prints the raw number, for example 5 gives "5 (start ~ end)".
            switch (status) {
                case 0:
                    statusText = getString(R.string.warranty_status_inactivated);
                    break;
                case 1:
                    statusText = getString(R.string.warranty_status_activating);
                    break;
                case 2:
                    statusText = String.format("%s %s", getString(R.string.warranty_status_expired), formatDateRange());
                    break;
                case 3:
                    statusText = String.format("%s %s", getString(R.string.warranty_status_activated), formatDateRange());
                    break;
                default:
                    statusText = String.format("%s %s", status, formatDateRange());
                    break;
            }

            // %1s and %2s are width specifiers, not positions, so the keyword and the status are
            // placed in order, separated by a colon.
            statusText = String.format("%1s: %2s", getString(R.string.warranty_status_keyword), statusText);
            warrantyTextView.setText(statusText);
        } else {
            root.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the device locale's default date style. A missing date is printed as the text null, so
     * a missing end date gives "(start ~ null)".
     */
    private String formatDateRange() {
        DateFormat dateFormat = DateFormat.getDateInstance();
        // The dates were parsed at midnight in Asia/Shanghai (WarrantyStateKt), so they are shown there.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Date startDate = WarrantyStateKt.getActivateStartTime();
        String startText = null;
        if (startDate != null) {
            startText = dateFormat.format(startDate);
        }
        Date endDate = WarrantyStateKt.getActivateEndTime();
        String endText = null;
        if (endDate != null) {
            endText = dateFormat.format(endDate);
        }

        return String.format("(%s ~ %s)", startText, endText);

    }

    /**
     * Created with the instance, so it already exists when onCreate runs, although it is declared
     * last.
     */
    private final WarrantyInfoModel viewModel = new WarrantyInfoModel();
}
