/*
 * Boots the whole app under Robolectric in a landscape 1024x600 configuration with native graphics
 * and a lazily created Application, so the Host rule runs before the Application exists. It starts
 * the backend and broker, grants permissions, builds the services the Application queued, and
 * opens the launcher activity. It then advances time until the splash starts MainActivity, feeds
 * car readings and a GPS fix, prints the visible texts and saves a PNG of the window. Readings are
 * fed both before and after the dashboard exists, so it gets values both at start and as changes.
 */
package com.quamedex.carassistant.car.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import backend.BackendServer;
import backend.MosquittoRule;
import com.quamedex.carassistant.car.app.AppApplication;
import com.quamedex.carassistant.car.model.LocationService;
import com.quamedex.carassistant.car.service.CarService;
import com.tw.carinfoservice.CarInfoService;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The start command (README): runs the app under Robolectric, which stands in for the head unit. It does the
 * host's part only: starts the stand-ins (backend server, MQTT broker, car-info service), creates the services
 * the application starts, opens the launcher activity named in the manifest, lets its countdown open the
 * dashboard, feeds the car-info service a few readings and a GPS fix, and prints what the dashboard shows
 * (screenshot in target/dashboard.png). Not a test: surefire runs it only when named with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class, qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
public class AppLauncher {

  @Rule public MosquittoRule broker = new MosquittoRule();
  /**
   * Host clears process-wide singletons and turns on real service binding before the lazily
   * created Application is made.
   */
  @Rule public Host host = new Host();

  @Test
  public void start() throws Exception {
    BackendServer.ensureStarted();
    CarInfoService carInfo = Host.carInfo();
    Application app = RuntimeEnvironment.getApplication();
    // Granted up front, so permission checks in the services and activities pass without any user
    // answer.
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE);

    // The host creates the services that the application started.
    for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
      // A started intent without a component gets an empty name and matches neither branch. Only
      // CarService and LocationService are built, and the loop drains the queue until it returns
      // null.
      String name = started.getComponent() == null ? "" : started.getComponent().getClassName();
      if (name.equals(CarService.class.getName())) {
        // startCommand(0, 1) delivers onStartCommand with start id 1 right after create.
        Robolectric.buildService(CarService.class, started).create().startCommand(0, 1);
      } else if (name.equals(LocationService.class.getName())) {
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
      }
    }

    // The head unit has readings before the app asks for them, and reports them as they change.
    feed(carInfo);
    // Resolved from the launcher entry in the manifest and printed; it is then built as
    // WelcomeActivity.
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    System.out.println("launcher: " + launcher.getComponent().getClassName());
    Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    // Lets the splash countdown run for two seconds, so it starts the next activity.
    idle(2000);
    Intent next = shadowOf(welcome).getNextStartedActivity();
    System.out.println("splash opened: " + next.getComponent().getClassName());
    // visible() attaches the window, so views are laid out and given a size before the screenshot.
    Activity dashboard = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
    idle(500);

    feed(carInfo);
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(31.2304);
    fix.setLongitude(121.4737);
    fix.setSpeed(20f);
    fix.setTime(System.currentTimeMillis());
    shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
        .simulateLocation(fix);
    idle(3000);

    View root = dashboard.getWindow().getDecorView();
    System.out.println("dashboard shows:");
    print(root, "");
    // Both sizes are clamped to at least 1 because createBitmap rejects zero dimensions, which a
    // root that was never laid out would have.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File("target/dashboard.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality value of 100 has no effect on the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot: " + png.getAbsolutePath());
  }

  private static void feed(CarInfoService carInfo) {
    // The driving time first: the Today tab's average speed is worked out from it as each speed arrives.
    carInfo.drivingTime(1500);
    carInfo.speed(72);
    carInfo.rpm(2200);
    carInfo.fuel(42.5f, "L");
    carInfo.range(380, "km");
    carInfo.mileage(12345, "km");
    carInfo.outsideTemperature(21.5f, "°C");
    carInfo.engineTemperature(90, "°C");
    // Gives the same pressure and state to each of the four tyres, numbered 1 to 4.
    for (int tyre = 1; tyre <= 4; tyre++) {
      carInfo.tyrePressure(tyre, 2.4f, "bar");
      carInfo.tyreState(tyre, 0, 0);
    }
    carInfo.turnSignal(1);
    carInfo.locked(true);
  }

  /**
   * Advances in 100 ms steps, sleeping real time for background threads and moving the main
   * looper's clock by the same amount. For example, 2000 ms takes 20 steps, and a value that is
   * not a multiple of 100 rounds up to the next step.
   */
  private static void idle(long millis) throws InterruptedException {
    for (long waited = 0; waited < millis; waited += 100) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
  }

  /**
   * Walks the view tree depth-first and prints each shown TextView with non-empty text, keyed by
   * its resource entry name.
   */
  private static void print(View view, String indent) {
    if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
      String id;
      try {
        // getResourceEntryName throws a RuntimeException for a view without an id resource, which
        // is printed as "(text)" instead.
        id = view.getResources().getResourceEntryName(view.getId());
      } catch (RuntimeException e) {
        id = "(text)";
      }
      System.out.println("  " + id + ": " + ((TextView) view).getText());
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i), indent);
      }
    }
  }
}
