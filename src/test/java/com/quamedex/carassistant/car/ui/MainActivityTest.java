package com.quamedex.carassistant.car.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.view.View;
import backend.BackendRule;
import backend.BackendServer;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.Locale;
import org.robolectric.Robolectric;
import cn.mellator.user.view.LoginActivity;
import com.quamedex.carassistant.car.R;
import com.quamedex.carassistant.car.app.AppApplication;
import com.quamedex.carassistant.car.binding.BaseLayoutBinding;
import com.tw.carinfoservice.CarInfoService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.util.ReflectionHelpers;

/** The dashboard as the splash opens it, fed by the car-info service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
@LazyApplication(LazyLoad.ON)
public class MainActivityTest {
  @Rule public BackendRule backend = new BackendRule();
  @Rule public Host host = new Host();

  private static String text(android.widget.TextView view) {
    return view.getText().toString();
  }

  private static int image(android.widget.ImageView view) {
    return shadowOf(view.getDrawable()).getCreatedFromResId();
  }

  private static String blinking(MainActivity main) {
    AnimatorSet left = ReflectionHelpers.getField(main, "blinkAnimatorSetB");
    AnimatorSet right = ReflectionHelpers.getField(main, "blinkAnimatorSetC");
    return ((left.isStarted() ? "left " : "") + (right.isStarted() ? "right" : "")).trim();
  }

  @Test
  public void carReadingsShowOnTheDashboard() {
    CarInfoService car = Host.carInfo();
    // What the head unit has when the dashboard connects: these readings are available.
    car.speed(0);
    car.mileage(0, "km");
    car.outsideTemperature(0, "°C");
    car.engineTemperature(90, "°C");
    for (int tyre = 1; tyre <= 4; tyre++) {
      car.tyrePressure(tyre, 2.4f, "bar");
    }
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

    assertEquals("62", text(b.tvSpeed));
    assertEquals("45.5 L", text(b.tvFuel) + " " + text(b.tvFuelUnit));
    assertEquals("320.0 km", text(b.tvRange) + " " + text(b.tvRangeUnit));
    assertEquals("234567", text(b.tvTotalMileage));
    assertEquals("21.5", text(b.tvOutsideTemp));
    assertEquals(View.VISIBLE, b.layoutTireOne.getVisibility());
    assertEquals(AppApplication.instance.getString(R.string.tire_warning), text(b.tvTireOne));
    assertEquals(View.GONE, b.layoutTireTwo.getVisibility());
    assertEquals(R.mipmap.lock_on, image(b.ivLock));

    // Left, right and both lamps blink by their animator sets (Robolectric runs no endless animation, so
    // the started sets are checked as the signal arrives).
    car.turnSignal(2);
    assertEquals("left", blinking(main));
    car.turnSignal(1);
    assertEquals("right", blinking(main));
    car.turnSignal(3);
    assertEquals("left right", blinking(main));
    assertEquals(R.mipmap.hazard_on, image(b.ivHazard));
    car.turnSignal(0);
    assertEquals("", blinking(main));
    assertEquals(R.mipmap.hazard_off, image(b.ivHazard));
  }

  @Test
  public void tappingTheAvatarOpensTheLoginScreenAndTheSignedInUserShows() throws Exception {
    Host.carInfo();
    MainActivity main = Host.dashboard();
    BaseLayoutBinding b = main.getBinding();
    assertEquals(main.getString(R.string.not_login), text(b.tvUserName));

    b.ivAvatar.performClick();
    Intent login = shadowOf(main.getApplication()).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    String email = "ann" + System.currentTimeMillis() + "@example.com";
    Host.signIn(login, email);

    Host.await(() -> text(b.tvUserName).equals("A"));
    assertEquals(View.GONE, b.tvLoginTip.getVisibility());
  }

  /** A trip the stand-in trip service keeps for the user: points 5 minutes and about 1 km apart, at 10 m/s. */
  private static void tripOnServer(String userId, ZonedDateTime start, int points) throws IOException {
    File file = new File(BackendServer.DATA_DIR, "gps/" + userId + ".jsonl");
    file.getParentFile().mkdirs();
    StringBuilder lines = new StringBuilder();
    for (int i = 0; i < points; i++) {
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
    ZonedDateTime yesterday = LocalDate.now(ZoneId.of("Asia/Shanghai")).minusDays(1).atTime(10, 0).atZone(ZoneId.of("Asia/Shanghai"));
    tripOnServer(userId, yesterday, 3);
    tripOnServer(userId, yesterday.plusHours(2), 2);
    // The dashboard opened again fetches the signed-in user's trips.
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    BaseLayoutBinding b = main.getBinding();
    Host.await(() -> main.getViewModel().getTrackLiveData().getValue() != null);

    b.rgTripType.check(R.id.rbYesterday);
    assertEquals(View.VISIBLE, b.layoutYesterday.getVisibility());
    assertEquals("3.0 15 12.0 2.0 2 36.0", String.join(" ", text(b.tvDistance), text(b.tvDuration), text(b.tvAverageSpeed),
        text(b.tvMaxDistance), text(b.tvTripCount), text(b.tvMaxSpeed)));
    car.speed(50);
    car.speed(50);
    assertEquals("3.0", text(b.tvDistance));

    b.rgTripType.check(R.id.rbLastTrip);
    assertEquals(View.VISIBLE, b.layoutLastTrip.getVisibility());
    assertEquals("1.0 5 12.0 31.009000,121.000000", String.join(" ", text(b.tvDistance), text(b.tvDuration),
        text(b.tvAverageSpeed), text(b.tvEndAddress)));
    assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(Date.from(yesterday.plusHours(2).plusMinutes(5).toInstant()))
        + main.getString(R.string.arrive_time_suffix), text(b.tvArriveTime));

    b.rgTripType.check(R.id.rbToday);
    car.speed(3600);
    Thread.sleep(200);
    car.speed(3600);
    double distance = main.getCarService().getCarManager().getCarData().getTripDistance();
    assertTrue(distance >= 0.2);
    assertEquals(String.format("%.2f", distance), text(b.tvDistance));
  }
}
