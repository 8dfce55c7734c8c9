/*
 * Drives the splash activity under Robolectric with the application created lazily and a Host rule
 * around each test. The first test checks the permission request made on setup and that the splash
 * waits for the user's answer rather than a timer before opening the dashboard. The second test
 * checks that leaving the splash during the countdown starts no activity.
 */
package com.quamedex.carassistant.car.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import android.content.Intent;
import com.quamedex.carassistant.car.app.AppApplication;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The splash as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
@LazyApplication(LazyLoad.ON)
public class WelcomeActivityTest {
  @Rule public Host host = new Host();

  @Test
  public void splashAsksForThePermissionsAndOpensTheDashboardAfterTheAnswer() {
    Host.carInfo();
    WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
    assertEquals(100, request.requestCode);
    // Five permissions are requested, so every answer in this file is an int[5]. A new int[5] is
    // all zeros, which is PackageManager.PERMISSION_GRANTED, so each answer grants all five.
    assertEquals(5, request.requestedPermissions.length);
    // Three seconds of main-looper time pass with no answer. The splash must still be open, so it
    // does not move on by timer alone.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertFalse(welcome.isFinishing());

    Intent next = Host.answer(welcome, new int[5]);

    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    // Building MainActivity from the returned intent and reading a view from its binding checks
    // that the dashboard can be created from exactly that intent.
    assertNotNull(Robolectric.buildActivity(MainActivity.class, next).setup().get().getBinding().tvSpeed);
  }

  @Test
  public void splashClosedDuringTheCountdownOpensNothing() {
    Host.carInfo();
    ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
    WelcomeActivity welcome = splash.get();
    // What the splash started so far: the permission request.
    assertNotNull(shadowOf(welcome).getNextStartedActivity());
    welcome.onRequestPermissionsResult(100, shadowOf(welcome).getLastRequestedPermission().requestedPermissions, new int[5]);
    // Back before the one-second countdown ends.
    welcome.onBackPressed();
    // The whole lifecycle down to destroyed runs before the looper is idled, so any pending
    // countdown callback can fire only after the activity is gone.
    splash.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    // getNextStartedActivity removes what it returns, so the earlier call emptied the queue. Null
    // here means nothing was started after the back press, even with three seconds idled.
    assertNull(shadowOf(welcome).getNextStartedActivity());
  }
}
