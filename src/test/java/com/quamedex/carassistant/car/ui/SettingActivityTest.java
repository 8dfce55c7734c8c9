/*
 * Opens the settings screen from the dashboard's settings button and tests its actions against the
 * backend rule's server. opening keeps the dashboard in the main field, so a test can hand the
 * settings result back to it at the end. Some tests read files the server wrote in
 * BackendServer.DATA_DIR, such as the upgrade check and log uploads. Touches are sent as a down
 * and an up event with the main looper advanced between them, so long-press timing is checked.
 */
package com.quamedex.carassistant.car.ui;

import static com.quamedex.carassistant.car.ui.MainActivityTest.assertPage;
import static com.quamedex.carassistant.car.ui.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import app.device.DeviceId;
import app.util.PrefsUtils;
import backend.BackendRule;
import backend.BackendServer;
import com.quamedex.carassistant.car.R;
import com.quamedex.carassistant.car.app.AppApplication;
import com.quamedex.carassistant.car.dialog.ImageDialog;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TimeZone;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen as the dashboard opens it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
@LazyApplication(LazyLoad.ON)
public class SettingActivityTest {
  @Rule public BackendRule backend = new BackendRule();
  @Rule public Host host = new Host();

  /**
   * Set by opening, so main is null until a test opens settings.
   */
  private MainActivity main;

  /** The dashboard's settings button opens the settings screen. */
  private ActivityController<SettingActivity> opening() {
    // The settings intent is read from the dashboard's started-for-result activities and checked
    // to target SettingActivity before the controller is built from it.
    main = Host.dashboard();
    main.getBinding().ivSetting.performClick();
    Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
    assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(SettingActivity.class, intent);
  }

  private SettingActivity settings() {
    return opening().setup().get();
  }

  /** A finger held on the view for this long. */
  private static void press(View view, Duration hold) {
    // Both events share the down time. The up event is timed after the looper has been advanced by
    // the hold, so the view sees that long a press.
    long down = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
    shadowOf(Looper.getMainLooper()).idleFor(hold);
    view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void messageBoardShowsTheAdvertOnceItHasArrived() throws Exception {
    Host.carInfo();
    // Before the advert has arrived (it is delivered on the main thread, which has not run yet).
    ActivityController<SettingActivity> controller = opening().create();
    SettingActivity settings = controller.get();
    settings.findViewById(R.id.msgBoard).performClick();
    assertEquals(settings.getString(R.string.no_newmsg), ShadowToast.getTextOfLatestToast());

    controller.start().resume().visible();

    // The test waits on the activity's private advDrawable field, read by reflection. Only then
    // does the tap open an ImageDialog.
    Host.await(() -> ReflectionHelpers.getField(settings, "advDrawable") != null);
    settings.findViewById(R.id.msgBoard).performClick();
    assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void upgradeCheckOffersTheNewerRelease() throws Exception {
    Host.carInfo();
    SettingActivity settings = settings();
    settings.findViewById(R.id.upgrade).performClick();
    Host.await(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.textView_content) != null);
    assertEquals("Faster start-up; trip statistics fixes.",
        text(ShadowDialog.getLatestDialog().findViewById(R.id.textView_content)));
    // The version the manifest gives: on the screen, in the dialog and in the check the server got.
    assertEquals("1.2.0", text(settings.findViewById(R.id.version)));
    assertEquals("Current version: 1.2.0", text(ShadowDialog.getLatestDialog().findViewById(R.id.textView_version)));
    // The upgrade request the server saved carries flag=120, which is the version 1.2.0 without
    // its dots.
    assertTrue(Files.readString(new File(BackendServer.DATA_DIR, "upgrade-check.txt").toPath()).contains("flag=120"));
  }

  @Test
  public void agreementsAreUnderlinedAndOpenTheirPages() {
    Host.carInfo();
    SettingActivity settings = settings();
    TextView agreement = settings.findViewById(R.id.userAgreement);
    Spanned text = (Spanned) agreement.getText();
    // The first underline span must cover exactly "User agreement" and no more of the text.
    UnderlineSpan underline = text.getSpans(0, text.length(), UnderlineSpan.class)[0];
    assertEquals("User agreement", text.subSequence(text.getSpanStart(underline), text.getSpanEnd(underline)).toString());

    agreement.performClick();
    assertPage(R.string.userAgreement, "http://web.example/en_US/user_device/");
    settings.findViewById(R.id.privacyPolicy).performClick();
    assertPage(R.string.privacyPolicy, "http://web.example/en_US/privacy_device/");
  }

  @Test
  public void trackSwitchNeedsSignInTurnsOnAfterTheArticleAndOffAfterConfirming() throws Exception {
    Host.carInfo();
    SettingActivity settings = settings();
    View track = settings.findViewById(R.id.track);
    track.performClick();
    ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.cancel)).performClick();
    Host.signIn(shadowOf(settings.getApplication()).getNextStartedActivity(), "s" + System.nanoTime() + "@example.com");
    Host.await(() -> app.account.AccountManager.getInstance().isLoggedIn());

    track.performClick();
    Dialog article = ShadowDialog.getLatestDialog();
    assertEquals("http://travel.vendor.example/travel/api/article/get?business=panoramic&userId=admin&articleId=59",
        shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl());
    // Agreeing on the article dialog turns the switch on. The preference, the last TRACK_SWITCH
    // broadcast and the switch_open background all show this.
    article.findViewById(R.id.secondaryButton).performClick();
    assertTrue(PrefsUtils.getBoolean(settings, "KeyTrackSwitch", false));
    assertTrue(lastTrackSwitch(settings));
    assertEquals(R.mipmap.switch_open, shadowOf(track.getBackground()).getCreatedFromResId());

    track.performClick();
    // When the switch is on, a tap asks for confirmation with the track title before turning it
    // off.
    Dialog confirm = ShadowDialog.getLatestDialog();
    assertEquals(settings.getString(R.string.track_title), text(confirm.findViewById(R.id.title)));
    confirm.findViewById(R.id.confirm).performClick();
    assertFalse(PrefsUtils.getBoolean(settings, "KeyTrackSwitch", true));
    assertFalse(lastTrackSwitch(settings));
    assertEquals(R.mipmap.switch_close, shadowOf(track.getBackground()).getCreatedFromResId());

    // Back: the dashboard shows the track tip again.
    settings.findViewById(R.id.back).performClick();
    assertTrue(settings.isFinishing());
    // The settings result is delivered to the dashboard by hand. The track tip must then be
    // visible again.
    shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), SettingActivity.RESULT_OK, new Intent());
    assertEquals(View.VISIBLE, main.getBinding().layoutTrackTip.getVisibility());
  }

  /**
   * Returns the extra of the last TRACK_SWITCH broadcast. The get throws if none was sent.
   */
  private static boolean lastTrackSwitch(SettingActivity settings) {
    return shadowOf(settings.getApplication()).getBroadcastIntents().stream()
        .filter(i -> "com.quamedex.intent.action.TRACK_SWITCH".equals(i.getAction()))
        .reduce((a, c) -> c).get().getBooleanExtra("trackSwitch", false);
  }

  @Test
  public void warrantyOfThisHeadUnitShows() throws Exception {
    Host.carInfo();
    // A fixed unique id is stored and the DeviceId cache is cleared, so the next lookup reads this
    // id.
    PrefsUtils.putString(AppApplication.instance, "variety-forever-dataunique-id", "0123456789abcdef0123456789abcdef");
    ReflectionHelpers.setStaticField(DeviceId.class, "cachedUniqueId", null);
    // A head unit west of the zone the warranty server dates are in still shows devices.json's dates.
    TimeZone zone = TimeZone.getDefault();
    // The UTC zone is set only for this test and restored in finally.
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    try {
      SettingActivity settings = settings();
      Host.await(() -> settings.findViewById(R.id.warranty_layout).getVisibility() == View.VISIBLE
          && text(settings.findViewById(R.id.warranty_text)).contains("activated"));
      // The activation and expiry dates are expected unchanged even with the zone set to UTC.
      assertEquals("Warranty: activated (Jun 1, 2025 ~ May 31, 2099)", text(settings.findViewById(R.id.warranty_text)));
    } finally {
      TimeZone.setDefault(zone);
    }
  }

  @Test
  public void iconLongPressUploadsTheLogsAndFiveSecondPressesHideAndShowTheCompany() throws Exception {
    Host.carInfo();
    SettingActivity settings = settings();
    File uploads = new File(BackendServer.DATA_DIR, "log-uploads");
    // Files already uploaded are counted first, so the check looks for exactly one new upload.
    int before = count(uploads);
    View company = settings.findViewById(R.id.tv_company);
    View icon = settings.findViewById(R.id.icon);

    // A 1-second press on the icon uploads the logs.
    press(icon, Duration.ofSeconds(1));
    Host.await(() -> count(uploads) == before + 1);

    // A 2-second press on the company name changes nothing. A 5-second press hides it and the
    // message board. A 5-second press on the icon shows the company name again.
    press(company, Duration.ofSeconds(2));
    assertEquals(View.VISIBLE, company.getVisibility());
    press(company, Duration.ofSeconds(5));
    assertEquals(View.GONE, company.getVisibility());
    assertEquals(View.GONE, settings.findViewById(R.id.msgBoard).getVisibility());
    press(icon, Duration.ofSeconds(5));
    assertEquals(View.VISIBLE, company.getVisibility());
  }

  /**
   * A folder that does not exist counts as 0.
   */
  private static int count(File dir) {
    String[] names = dir.list();
    return names == null ? 0 : names.length;
  }
}
