/*
 * Drives the upgrade flow end to end under Robolectric. A check reaches the BackendRule's server,
 * and the notifier dialog shows the release text. Clicking update downloads the package and starts
 * an install intent through the FileProvider, and a result report appears as a new file under
 * REPORTS. setUp rebuilds the request manager, the bases UpgradeManager and the FileProvider cache
 * for every test. The helpers poll the main looper until a condition holds, so each step waits for
 * the asynchronous one before it.
 */
package com.quamedex.bases.upgrade.impl.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.http.request.DefaultRequestManager;
import app.http.request.RequestOptions;
import backend.BackendRule;
import backend.MainLooper;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeRequestInfo;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.carassistant.car.R;
import com.quamedex.carassistant.car.auth.NetworkManager;
import download.Downloader;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The self-upgrade as the settings screen starts it, against the stand-in upgrade server. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

  /**
   * The server stores one file per upgrade report it receives here. Tests compare the file count
   * before and after an action to see that exactly one report arrived.
   */
  private static final File REPORTS = new File("target/backend/upgrade-results");

  @Rule public BackendRule backend = new BackendRule();

  private Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // The network stack is set up first, because the checks, downloads and reports started later
    // in each test go through DefaultRequestManager.
    DefaultRequestManager.getInstance().init(RequestOptions.createDefault(), new NetworkManager(app), false);
    // init runs once per process; each test is a fresh process here.
    ReflectionHelpers.setStaticField(UpgradeManager.class, "instance", null);
    UpgradeManager.getInstance().init(app);
    // The FileProvider keeps the roots of the first process's dirs; each test has its own dirs.
    ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
    // An activity is created and resumed before any test starts the upgrade, so a running activity
    // exists when the dialog is shown later.
    Robolectric.buildActivity(Activity.class).setup();
  }

  /**
   * Waits until the latest dialog exists and its content view is inflated, so callers can read its
   * text and press its buttons at once. Returns that dialog.
   */
  private static Dialog awaitDialog() throws InterruptedException {
    await(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.textView_content) != null);
    return ShadowDialog.getLatestDialog();
  }

  /**
   * peekNextStartedActivity is polled without consuming the intent. getNextStartedActivity then
   * takes it off the queue, so a second call would see only a later intent.
   */
  private Intent awaitInstall() throws InterruptedException {
    await(() -> shadowOf(app).peekNextStartedActivity() != null);
    return shadowOf(app).getNextStartedActivity();
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    // The limit passed is 400, twice what the request and session tests pass, because a check, a
    // download and a report may all fall inside one wait.
    MainLooper.await(condition, 400);
  }

  private static int reports() {
    // list returns null while the directory does not exist yet; that case counts as zero reports.
    String[] names = REPORTS.list();
    return names == null ? 0 : names.length;
  }

  @Test
  public void newerReleaseIsShownDownloadedInstalledAndReported() throws Exception {
    // Calls the app's own UpgradeManager, which is a different class from the bases UpgradeManager
    // reset in setUp.
    com.quamedex.carassistant.car.util.UpgradeManager.startUpgrade(true);
    Dialog dialog = awaitDialog();
    assertEquals("Faster start-up; trip statistics fixes.",
        ((TextView) dialog.findViewById(R.id.textView_content)).getText().toString());
    // Counted after the dialog shows and before the click, so the later wait sees only the report
    // caused by this update.
    int before = reports();

    dialog.findViewById(R.id.button_update).performClick();

    Intent install = awaitInstall();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    // The package is offered as a content URI under the FileProvider's upgrade root. The file name
    // is built from the package name and version 1.3.0.
    assertEquals("content://com.quamedex.carassistant.car.FileProvider/upgrade/com.quamedex.carassistant.car_1.3.0.apk",
        install.getDataString());
    // The wait needs the count to equal exactly one more. Two new reports would skip that value
    // and the wait would run out.
    await(() -> reports() == before + 1);
  }

  @Test
  public void aSessionWithoutAnInterceptorKeepsItsShownDialogDownloadingAndReporting() throws Exception {
    // Builds the session by hand with only a checker, a notifier and a download callback, and no
    // interceptor. The session is bound straight to the bases UpgradeManager.
    UpgradeCheckRequest request = new UpgradeCheckRequest.UpgradeCheckRequestBuilder().setStrategyId("CarMate-TW").build();
    UpgradeManager.getInstance().bindSession(new UpgradeSession.Builder(request.getConfigProvider()).setChecker(request)
        .setNotifier(new UpgradeDialog()).setDownloadCallback(UpgradeDownloader.getDownloadManager()).build());
    int before = reports();

    awaitDialog().findViewById(R.id.button_update).performClick();

    assertEquals(Intent.ACTION_VIEW, awaitInstall().getAction());
    await(() -> reports() == before + 1);
  }

  @Test
  public void withoutItsOwnUrlsTheCheckAndItsReportGoOverHttps() {
    // The builder gets only a strategy id, so both the check URL and the report URL come from its
    // defaults.
    UpgradeRequestInfo config = new UpgradeCheckRequest.UpgradeCheckRequestBuilder().setStrategyId("CarMate-TW").build()
        .getConfigProvider();
    assertEquals("https://gateway.example/dsps/upgradeauto/upinfo", config.getInfoUrl());
    assertEquals("https://gateway.example/dsps/upgradeauto/upresult", config.getUrl());
  }

  @Test
  public void aDownloadEndingAfterTheDialogClosedStillInstalls() throws Exception {
    com.quamedex.carassistant.car.util.UpgradeManager.startUpgrade(true);
    Dialog dialog = awaitDialog();
    dialog.findViewById(R.id.imageView_close).performClick();
    // Idling lets the dismissal from the close click run before isShowing is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());

    // The downloader reports the finished file the way CommonDownloader does, after the close.
    File apk = new File(app.getExternalCacheDir(), "com.quamedex.carassistant.car_1.3.0.apk");
    // createNewFile returns false if the file already exists. This assert therefore also ensures
    // that no earlier download left the file in the external cache dir.
    assertTrue(apk.createNewFile());
    ((Downloader.Listener) UpgradeDownloader.getDownloadManager()).onComplete(apk);

    // There is no await: the install intent is already recorded when onComplete returns, even
    // though the dialog is gone.
    assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
  }

  @Test
  public void aFailedCheckShowsTheFailureAndTellsWhy() throws Exception {
    // The info URL points at port 1 on the check host, which this test expects to fail. The dialog
    // then shows the check-failure text, and a toast names the network failure.
    UpgradeDialogHelper.createUpgradeTask(true, new UpgradeCheckRequest.UpgradeCheckRequestBuilder()
        .setStrategyId("CarMate-TW").setInfoUrl("http://gateway.example:1/dsps/upgradeauto/upinfo").build());
    Dialog dialog = awaitDialog();

    assertEquals(app.getString(R.string.upgrade_check_fail_tips),
        ((TextView) dialog.findViewById(R.id.textView_content)).getText().toString());
    assertEquals(app.getString(R.string.upgrade_net_work_request_fail), ShadowToast.getTextOfLatestToast());
  }
}
