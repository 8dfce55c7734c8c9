/*
 * Drives the dashboard activity under Robolectric and checks what it shows. Each test first sets
 * up the car-info service through Host, then opens the dashboard, sets further readings, location
 * fixes, network states or clicks, and asserts on the views in its binding. The signed-in tests
 * log in through the login screen's intent and then wait for views that the server data fills. The
 * text, image, blinking and assertPage helpers are static so SettingActivityTest and TestModeTest
 * can reuse them. Trips are written as lines into the backend's data directory before the
 * dashboard is opened again.
 */
package com.quamedex.carassistant.car.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorSet;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import app.account.AccountManager;
import app.util.PrefsUtils;
import backend.BackendRule;
import com.quamedex.carassistant.car.util.PreferenceUtils;
import backend.BackendServer;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import cn.mellator.user.view.AgreementActivity;
import cn.mellator.user.view.LoginActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import com.quamedex.carassistant.car.R;
import com.quamedex.carassistant.car.app.AppApplication;
import com.quamedex.carassistant.car.binding.BaseLayoutBinding;
import com.quamedex.carassistant.car.util.NetworkMonitor;
import com.quamedex.carassistant.car.net.SecureHttpClient;
import com.quamedex.carassistant.car.service.CarService;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.OkHttpClient;
import okio.Buffer;
import org.robolectric.android.controller.ActivityController;
import com.tw.carinfoservice.CarInfoService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The dashboard as the splash opens it, fed by the car-info service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
@LazyApplication(LazyLoad.ON)
public class MainActivityTest {
  /**
   * The backend rule and the Host rule are declared without an order, so neither test may rely on
   * which one JUnit applies first.
   */
  @Rule public BackendRule backend = new BackendRule();
  @Rule public Host host = new Host();

  /**
   * Reads a view's text as a String so that a CharSequence or Spanned compares equal to a literal.
   */
  static String text(TextView view) {
    return view.getText().toString();
  }

  /**
   * Gives the resource id the ImageView's drawable was inflated from, so icons can be compared
   * with R.mipmap ids; this needs a drawable that was loaded from a resource.
   */
  static int image(android.widget.ImageView view) {
    return shadowOf(view.getDrawable()).getCreatedFromResId();
  }

  /**
   * Reads the activity's two private animator sets by reflection and returns "left", "right",
   * "left right" or "" for neither; the trim removes the trailing space left when only the left
   * set runs.
   */
  static String blinking(MainActivity main) {
    AnimatorSet left = ReflectionHelpers.getField(main, "leftBlinkAnimatorSet");
    AnimatorSet right = ReflectionHelpers.getField(main, "rightBlinkAnimatorSet");
    return ((left.isStarted() ? "left " : "") + (right.isStarted() ? "right" : "")).trim();
  }

  @Test
  public void carReadingsShowOnTheDashboard() throws Exception {
    CarInfoService car = Host.carInfo();
    // What the head unit has when the dashboard connects: these readings are available.
    car.speed(0);
    car.rpm(0);
    car.mileage(0, "km");
    car.outsideTemperature(0, "°C");
    car.engineTemperature(90, "°C");
    for (int tyre = 1; tyre <= 4; tyre++) {
      car.tyrePressure(tyre, 2.4f, "bar");
    }
    // After this, every car call is expected to show on the binding synchronously, because the
    // assertions run with no idling in between.
    MainActivity main = Host.dashboard();
    BaseLayoutBinding b = main.getBinding();

    car.speed(62);
    car.fuel(45.5f, "L");
    car.range(320, "km");
    car.mileage(1234567, "km");
    car.outsideTemperature(21.5f, null);
    car.tyreState(1, 1, 0);
    car.tyreState(2, 0, 0);
    car.locked(true);

    // The outside temperature was sent with a null unit and still shows as "21.5".
    assertEquals("62", text(b.tvSpeed));
    // The fuel value shows as "45.5" with "L" in a separate unit view. The range of 320 shows as
    // "320.0", so the range is formatted as a float.
    assertEquals("45.5 L", text(b.tvFuel) + " " + text(b.tvFuelUnit));
    assertEquals("320.0 km", text(b.tvRange) + " " + text(b.tvRangeUnit));
    // For 1234567 km the expected text is "234567", so the display keeps the last six digits.
    assertEquals("234567", text(b.tvTotalMileage));
    assertEquals("21.5", text(b.tvOutsideTemp));
    // Tyre 1 was sent state (1, 0) and shows the warning row. Tyre 2 was sent (0, 0) and its row
    // is hidden.
    assertEquals(View.VISIBLE, b.layoutTireOne.getVisibility());
    assertEquals(AppApplication.instance.getString(R.string.tire_warning), text(b.tvTireOne));
    assertEquals(View.GONE, b.layoutTireTwo.getVisibility());
    assertEquals(R.mipmap.lock_on, image(b.ivLock));
    car.rpm(2500);
    assertEquals("2500", text(b.tvRpm));
    // The Today tab: the car's driving time, and today's distance over it as the average speed.
    car.drivingTime(1200);
    // 1200 seconds of driving time shows as "20", so the duration is in minutes.
    assertEquals("20", text(b.tvDuration));
    // The sleep lets real time pass between the speed of 62 and the next reading, so some trip
    // distance builds up. The distance is then read back from the car data rather than predicted,
    // because it depends on that elapsed time.
    Thread.sleep(200);
    car.speed(3600);
    double distance = main.getCarService().getCarManager().getCarData().getTripDistance();
    // Worked out in the dashboard's own order (× 60 × 60 can round differently from × 3600 at a half).
    assertEquals(String.format("%.2f", distance / 1200 * 60.0 * 60.0), text(b.tvAverageSpeed));

    // Left, right and both lamps blink by their animator sets (Robolectric runs no endless animation, so
    // the started sets are checked as the signal arrives).
    car.turnSignal(2);
    // Turn signal codes as the assertions use them: 2 is left, 1 is right, 3 is both with the
    // hazard icon on, and 0 is off.
    assertEquals("left", blinking(main));
    car.turnSignal(1);
    assertEquals("right", blinking(main));
    car.turnSignal(3);
    assertEquals("left right", blinking(main));
    assertEquals(R.mipmap.hazard_on, image(b.ivHazard));
    car.turnSignal(0);
    assertEquals("", blinking(main));
    assertEquals(R.mipmap.hazard_off, image(b.ivHazard));
    // The manual lamp controls work in test mode only.
    b.btnLeftTurn.performClick();
    assertEquals("", blinking(main));

    // An open-doors reading shows the open panel and switches its toggle icon to the open image.
    car.doorsOpen(true);
    assertEquals(View.VISIBLE, b.layoutOpenPanel.getVisibility());
    assertEquals(R.mipmap.panel_open, image(b.ivOpenSwitch));
  }

  @Test
  public void aClosedDashboardLetsGoOfTheCarService() {
    CarInfoService car = Host.carInfo();
    car.speed(0);
    // The controller is kept so the test can drive the activity through pause, stop and destroy.
    // The launch intent comes from Host.
    ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class, Host.launch()).setup();
    MainActivity main = dashboard.get();
    // The service reference is taken before destroy, because afterwards its listener field is the
    // thing under test.
    CarService service = main.getCarService();
    car.speed(62);
    assertEquals("62", text(main.getBinding().tvSpeed));

    dashboard.pause().stop().destroy();
    // After destroy the service holds no data listener, and the activity's private
    // carServiceConnection, read by reflection, is among the unbound connections.
    assertNull(service.getDataListener());
    assertTrue(shadowOf(main.getApplication()).getUnboundServiceConnections()
        .contains(ReflectionHelpers.getField(main, "carServiceConnection")));
  }

  @Test
  public void tappingTheAvatarOpensTheLoginScreenAndTheSignedInUserShows() throws Exception {
    Host.carInfo();
    MainActivity main = Host.dashboard();
    BaseLayoutBinding b = main.getBinding();
    assertEquals(main.getString(R.string.not_login), text(b.tvUserName));
    // The test waits until the signed-out avatar bitmap is loaded and keeps that exact object. The
    // last wait then compares by identity to see that the signed-in picture replaced it.
    Host.await(() -> b.ivAvatar.getDrawable() instanceof BitmapDrawable);
    Drawable signedOut = b.ivAvatar.getDrawable();

    b.ivAvatar.performClick();
    // The avatar tap starts the login activity through the application. Its intent is both checked
    // here and later passed to Host.signIn.
    Intent login = shadowOf(main.getApplication()).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    // The user agreement in the login screen's consent line opens as a page.
    LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    // The login screen's marketing slot shows the advert of its ad space.
    Host.await(() -> ((android.widget.ImageView) screen.findViewById(R.id.account_marketing_content)).getDrawable() != null);
    // The login screen is created from that same intent, and its consent text is read as a Spanned
    // so its link spans can be reached.
    Spanned consent = (Spanned) ((TextView) screen.findViewById(R.id.account_agreement_agree)).getText();
    // The first clickable span is clicked directly with a null view. This starts
    // AgreementActivity, which is then built from the next started intent.
    consent.getSpans(0, consent.length(), ClickableSpan.class)[0].onClick(null);
    AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class,
        shadowOf(main.getApplication()).getNextStartedActivity()).setup().get();
    assertEquals(main.getString(R.string.account_agreement_service), text(agreement.findViewById(R.id.agreement_title)));
    assertEquals("http://web.vendor.example/en_US/user_device",
        shadowOf((WebView) agreement.findViewById(R.id.agreement_web_view)).getLastLoadedUrl());
    // The timestamp makes the address different on every run.
    String email = "ann" + System.currentTimeMillis() + "@example.com";
    Host.signIn(login, email);

    // The wait ends only when the name view shows "A". The tip that asks the user to log in must
    // then be gone.
    Host.await(() -> text(b.tvUserName).equals("A"));
    assertEquals(View.GONE, b.tvLoginTip.getVisibility());
    // Signed in, the dashboard fetches the user's trips (the trip service refused them signed out).
    Host.await(() -> main.getViewModel().getTrackLiveData().getValue() != null);
    // The user's picture from the stand-in account server, loaded in place of the signed-out avatar.
    Host.await(() -> b.ivAvatar.getDrawable() instanceof BitmapDrawable && b.ivAvatar.getDrawable() != signedOut);
  }

  /** A trip the stand-in trip service keeps for the user: points 5 minutes and about 1 km apart, at 10 m/s. */
  private static void tripOnServer(String userId, ZonedDateTime start, int points) throws IOException {
    // Each user's trip points go in one file of JSON lines. The file is opened to append, so a
    // second call adds to the trips already there.
    File file = new File(BackendServer.DATA_DIR, "gps/" + userId + ".jsonl");
    file.getParentFile().mkdirs();
    StringBuilder lines = new StringBuilder();
    for (int i = 0; i < points; i++) {
      // Latitude steps by 0.009° and time by 300 s per point. With Locale.US the dot decimal holds
      // under any default locale, and %n ends each line.
      lines.append(String.format(Locale.US, "{\"uid\":\"%s\",\"timestamp\":%d,\"latitude\":%.3f,\"longitude\":121.0,\"speed\":10}%n",
          userId, start.toEpochSecond() + i * 300, 31.0 + i * 0.009));
    }
    Files.writeString(file.toPath(), lines, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
  }

  @Test
  public void tripTabsShowTheServersTripsAndTodaysLiveDistance() throws Exception {
    CarInfoService car = Host.carInfo();
    car.speed(0);
    String userId = Host.signedIn(Host.dashboard());
    // 10:00 yesterday in the Asia/Shanghai zone. Both trips are placed in the same day, in that
    // zone.
    ZonedDateTime yesterday = LocalDate.now(ZoneId.of("Asia/Shanghai")).minusDays(1).atTime(10, 0).atZone(ZoneId.of("Asia/Shanghai"));
    // The first trip has 3 points, which is 2 km over 10 minutes. The second starts two hours
    // later with 2 points, which is 1 km over 5 minutes.
    tripOnServer(userId, yesterday, 3);
    tripOnServer(userId, yesterday.plusHours(2), 2);
    // The dashboard opened again fetches the signed-in user's trips.
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    BaseLayoutBinding b = main.getBinding();
    Host.await(() -> main.getViewModel().getTrackLiveData().getValue() != null);

    b.rgTripType.check(R.id.rbYesterday);
    assertEquals(View.VISIBLE, b.layoutYesterday.getVisibility());
    // Yesterday totals from those trips: 3 km, 15 min, and 3 / 0.25 h = 12.0 km/h average. The
    // longest trip is 2 km, there are 2 trips, and the top speed is 10 m/s × 3.6 = 36.0 km/h.
    assertEquals("3.0 15 12.0 2.0 2 36.0", String.join(" ", text(b.tvDistance), text(b.tvDuration), text(b.tvAverageSpeed),
        text(b.tvMaxDistance), text(b.tvTripCount), text(b.tvMaxSpeed)));
    // Live speed readings while the yesterday tab is shown must not change its server distance.
    car.speed(50);
    car.speed(50);
    assertEquals("3.0", text(b.tvDistance));

    b.rgTripType.check(R.id.rbLastTrip);
    assertEquals(View.VISIBLE, b.layoutLastTrip.getVisibility());
    // The last trip is the 2-point one: 1 km in 5 minutes at 12 km/h. It ends at its second point,
    // shown with six decimals as "latitude,longitude".
    assertEquals("1.0 5 12.0 31.009000,121.000000", String.join(" ", text(b.tvDistance), text(b.tvDuration),
        text(b.tvAverageSpeed), text(b.tvEndAddress)));
    // The arrival time is the last trip's start plus 2 h 5 min, formatted in the JVM's default
    // zone with a suffix string.
    assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(Date.from(yesterday.plusHours(2).plusMinutes(5).toInstant()))
        + main.getString(R.string.arrive_time_suffix), text(b.tvArriveTime));

    b.rgTripType.check(R.id.rbToday);
    // 3600 km/h is 1 km/s, so at least 200 ms between the two readings gives at least 0.2 km of
    // today's distance.
    car.speed(3600);
    Thread.sleep(200);
    car.speed(3600);
    double distance = main.getCarService().getCarManager().getCarData().getTripDistance();
    assertTrue(distance >= 0.2);
    assertEquals(String.format("%.2f", distance), text(b.tvDistance));
  }

  @Test
  public void gpsSpeedShowsWhenTheCarHasNoSpeedAndTheWeatherOfTheLastFixAppears() throws Exception {
    Host.carInfo();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    // A first fix is placed before the dashboard opens, so one is already there when it starts.
    shadowOf(locations).simulateLocation(fix(0));
    BaseLayoutBinding b = Host.dashboard().getBinding();

    // 20 m/s is shown as 72 km/h. No car speed was set, so the GPS speed is used. Idling the main
    // looper delivers the location callback.
    shadowOf(locations).simulateLocation(fix(20));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("72", text(b.tvSpeed));
    // One second passes before the next fix, so it is not dropped as too close to the last.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // 0.5 m/s, which is 1.8 km/h, is expected to show as "0".
    shadowOf(locations).simulateLocation(fix(0.5f));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("0", text(b.tvSpeed));
    // The weather for the last fix arrives asynchronously and is shown as "23°C" in the status
    // view.
    Host.await(() -> text(b.tvStatus).equals("23°C"));
  }

  @Test
  public void theWeatherQueryWritesThePositionWithDotsWhereTheLocaleUsesCommas() throws Exception {
    Host.carInfo();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(0));
    List<String> queries = new CopyOnWriteArrayList<>();
    OkHttpClient.Builder client = SecureHttpClient.getClient().newBuilder();
    // The interceptor is added at index 0, so it runs first and copies each request body before
    // the request goes on. If a request had no body, the writeTo call would throw.
    client.interceptors().add(0, chain -> {
      Buffer body = new Buffer();
      chain.request().body().writeTo(body);
      queries.add(body.readUtf8());
      return chain.proceed(chain.request());
    });
    // The static client field is swapped for one with the interceptor. The finally block sets it
    // back to null, so later tests get a fresh client.
    ReflectionHelpers.setStaticField(SecureHttpClient.class, "client", client.build());
    Locale locale = Locale.getDefault();
    // The German locale writes decimals with commas. This shows whether the weather query formats
    // the position independently of the locale.
    Locale.setDefault(Locale.GERMANY);
    try {
      Host.dashboard();
      Host.await(() -> !queries.isEmpty());
    } finally {
      Locale.setDefault(locale);
      ReflectionHelpers.setStaticField(SecureHttpClient.class, "client", null);
    }
    // The expected query gives longitude before latitude, each with three decimals and a dot. On
    // failure the assertion message is the whole body.
    assertTrue(queries.get(0), queries.get(0).contains("\"keyword\":\"121.500,31.200\""));
  }

  /**
   * Every fix is at 31.2, 121.5 with its wall time and elapsed-realtime set to now, so the
   * location manager treats it as current.
   */
  private static Location fix(float metresPerSecond) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(31.2);
    location.setLongitude(121.5);
    location.setSpeed(metresPerSecond);
    location.setTime(System.currentTimeMillis());
    location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
    return location;
  }

  @Test
  public void openingTheTrackAsksToSignInThenForTheAgreementThenTurnsItOn() throws Exception {
    Host.carInfo();
    MainActivity main = Host.dashboard();
    BaseLayoutBinding b = main.getBinding();
    // While signed out, the track button shows a dialog whose cancel button, labelled "login",
    // starts the login screen.
    b.btnOpenTrack.performClick();
    Dialog signIn = ShadowDialog.getLatestDialog();
    Button login = signIn.findViewById(R.id.cancel);
    assertEquals(main.getString(R.string.login), login.getText().toString());
    login.performClick();
    Host.signIn(shadowOf(main.getApplication()).getNextStartedActivity(), "t" + System.nanoTime() + "@example.com");
    Host.await(() -> AccountManager.getInstance().isLoggedIn());

    b.btnOpenTrack.performClick();
    // Once signed in but without the agreement box checked, the tap only shows a toast, and the
    // switch preference stays false.
    assertEquals(main.getString(R.string.track_agreement_unchecked), text((TextView) ShadowToast.getLatestToast().getView()));
    assertFalse(PrefsUtils.getBoolean(main, "KeyTrackSwitch", false));

    b.cbTrackAgreement.setChecked(true);
    b.btnOpenTrack.performClick();
    // Of all TRACK_SWITCH broadcasts the reduce keeps the last, so the assertion concerns the
    // broadcast from this tap.
    Intent sent = shadowOf(main.getApplication()).getBroadcastIntents().stream()
        .filter(i -> "com.quamedex.intent.action.TRACK_SWITCH".equals(i.getAction())).reduce((a, c) -> c).get();
    assertTrue(sent.getBooleanExtra("trackSwitch", false));
    assertTrue(PrefsUtils.getBoolean(main, "KeyTrackSwitch", false));
    assertEquals(View.GONE, b.layoutTrackTip.getVisibility());
    // After the switch turns on, the latest dialog's cancel button reads logindialog_ok, not
    // login.
    assertEquals(main.getString(R.string.logindialog_ok),
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.cancel)).getText().toString());
  }

  @Test
  public void helpAndTrackAgreementOpenAsPages() {
    Host.carInfo();
    BaseLayoutBinding b = Host.dashboard().getBinding();
    b.btnHelp.performClick();
    assertPage(R.string.help_title,
        "http://travel.vendor.example/travel/api/article/get?business=panoramic&userId=admin&articleId=59");
    b.tvTrackAgreement.performClick();
    assertPage(R.string.track_agreement_title, "http://web.example/en_US/track_device/");
  }

  /**
   * Checks that the newest dialog is showing with the given title and that its WebView last loaded
   * the given URL.
   */
  static void assertPage(int title, String url) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals(dialog.getContext().getString(title), text((TextView) dialog.findViewById(R.id.title)));
    assertEquals(url, shadowOf((WebView) dialog.findViewById(R.id.webView)).getLastLoadedUrl());
  }

  /** The head unit's networks (wifi, mobile) go down or up, and Android says so. */
  private static void network(MainActivity main, boolean up) {
    // The wifi and mobile entries are both set to the same state, so no other network stays
    // connected.
    ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
    for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
      shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
          up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, 0, up, up ? State.CONNECTED : State.DISCONNECTED));
    }
    // The connectivity broadcast is what tells the app of the change. Idling the main looper lets
    // the receivers run before the caller asserts.
    main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void aListenerLeavingInItsNetworkCallbackLeavesTheNextOneNotified() {
    Host.carInfo();
    MainActivity main = Host.dashboard();
    List<Boolean> heard = new ArrayList<>();
    // This listener removes itself from inside its own callback. The list must still deliver the
    // change to the listener after it.
    NetworkMonitor.getInstance().addListener(new NetworkMonitor.NetworkListener() {
      @Override
      public void onNetworkChanged(boolean isNetworkConnected) {
        NetworkMonitor.getInstance().removeListener(this);
      }
    });
    NetworkMonitor.getInstance().addListener(heard::add);
    network(main, false);

    // The second listener hears the single change exactly once.
    assertEquals(Arrays.asList(false), heard);
  }

  @Test
  public void aSignedInUserOfflineSeesTheOfflinePanel() throws Exception {
    Host.carInfo();
    MainActivity main = Host.dashboard();
    BaseLayoutBinding b = main.getBinding();
    // When signed out, going offline leaves the online layout showing and the offline panel
    // hidden.
    network(main, false);
    assertEquals(View.VISIBLE, b.layoutOnline.getVisibility());
    assertEquals(View.GONE, b.layoutOffline.getVisibility());

    network(main, true);
    Host.signedIn(main);
    // Online, the dashboard keeps the time; three days on, the offline panel counts from it.
    android.content.SharedPreferences config = main.getSharedPreferences("config", Context.MODE_PRIVATE);
    // The time of the last online day is stored in milliseconds in the "config" preferences. The
    // test checks that it was written within the last minute.
    long online = config.getLong("lastOnlineDay", 0);
    assertTrue(System.currentTimeMillis() - online < 60_000);
    // Moving it back 3 × 86,400,000 ms makes the offline panel count "3" days once the network
    // drops.
    config.edit().putLong("lastOnlineDay", online - 3 * 86_400_000L).commit();
    network(main, false);
    assertEquals(View.GONE, b.layoutOnline.getVisibility());
    assertEquals(View.VISIBLE, b.layoutOffline.getVisibility());
    assertEquals(R.mipmap.ic_offline, image(b.ivOnlineState));
    assertEquals("3", text(b.tvOfflineDays));
    // The kilobytes shown are read back from the TrackByte preference. The test only checks a 10
    // to 50 range, then that the text matches that value.
    int kilobytes = PreferenceUtils.getInt(main, "TrackByte", 0);
    assertTrue(kilobytes >= 10 && kilobytes <= 50);
    assertEquals(main.getString(R.string.not_online_byte, kilobytes + "KB"), text(b.tvOfflineData));

    network(main, true);
    assertEquals(View.VISIBLE, b.layoutOnline.getVisibility());
    assertEquals(R.mipmap.ic_online, image(b.ivOnlineState));
    // Back online, tapping the online layout opens a dialog.
    b.layoutOnline.performClick();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }
}
