/*
 * JUnit rule plus static helpers for screen tests. before() sets the real-service binding property
 * and nulls or clears static singleton fields through reflection, and after() removes the property
 * again. The helpers chain: launch builds the splash and answers its permission request, dashboard
 * builds MainActivity from the intent it returns, signIn fills the login form and polls the
 * mailbox for the code, and signedIn opens login from the avatar and waits for a user id.
 */
package com.quamedex.carassistant.car.ui;

import backend.MainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.tw.carinfoservice.CarInfoService;
import android.widget.CheckBox;
import android.widget.EditText;
import app.account.AccountManager;
import backend.Account;
import cn.mellator.user.view.LoginActivity;
import com.quamedex.user.R;
import java.io.IOException;
import java.io.UncheckedIOException;
import cn.mellator.user.account.AccountManager2;
import cn.mellator.user.account.login.ServiceInitBroadcast;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.carassistant.car.auth.UserManager;
import com.quamedex.carassistant.car.util.AdManager;
import com.quamedex.carassistant.car.util.NetworkMonitor;
import com.quamedex.carassistant.car.util.ToastUtil;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The head unit's part for the screen tests: the app's own services are bound for real (as Android binds
 * them; Robolectric's robolectric.bindRealServices, set for the test class only), the car-info service
 * stand-in answers CarService, and the app is opened from its launcher activity.
 */
public class Host extends ExternalResource {
  /**
   * System property that Robolectric checks when the app binds a service.
   */
  private static final String REAL_SERVICES = "robolectric.bindRealServices";

  /**
   * Use as a @Rule with @LazyApplication(ON), so that each test's Application is made after this: the
   * singletons the Application sets up once per process are cleared (a test sandbox is one process for many
   * tests) and the app's own services are bound for real.
   */
  @Override
  protected void before() {
    // Set before the Application is created, so binds made from its onCreate also reach the app's
    // real services.
    System.setProperty(REAL_SERVICES, "true");
    // Each reset leaves no static field holding an object built for an earlier test's Application
    // in this process.
    ReflectionHelpers.setStaticField(UpgradeManager.class, "instance", null);
    ReflectionHelpers.setStaticField(com.quamedex.bases.ad.AdManager.class, "application", null);
    ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
    ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
    ReflectionHelpers.setStaticField(ServiceInitBroadcast.class, "instance", null);
    ReflectionHelpers.setStaticField(UserManager.class, "instance", null);
    ReflectionHelpers.setStaticField(NetworkMonitor.class, "instance", null);
    // This map is emptied in place instead of set to null, so the static field still holds a
    // usable map.
    ReflectionHelpers.<Map<?, ?>>getStaticField(AccountManager2.class, "instances").clear();
    ReflectionHelpers.setStaticField(ToastUtil.class, "toast", null);
    ReflectionHelpers.setStaticField(com.quamedex.carassistant.car.util.PreferenceUtils.class, "preferences", null);
  }

  @Override
  protected void after() {
    // Removed so test classes run later in the same process get Robolectric's default binding
    // again.
    System.clearProperty(REAL_SERVICES);
  }

  static CarInfoService carInfo() {
    // Installs into the current test's Application on every call.
    return CarInfoService.install(RuntimeEnvironment.getApplication());
  }

  /** The splash as the launcher opens it, answered with these grants; returns the intent it starts. */
  static Intent launch(int... grants) {
    // Built without an intent, unlike a launch from the package launcher.
    return answer(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), grants);
  }

  /** The user answers the splash's permission request; returns the intent the countdown starts. */
  static Intent answer(WelcomeActivity welcome, int... grants) {
    // Replies to the request the splash made during setup. grants are matched by position to
    // requestedPermissions; launch() with no arguments passes an empty array, which dashboard()
    // relies on to mean every permission denied.
    ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
    welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
    // Advances one second of looper time, so the countdown ends, the splash starts the next
    // activity and finishes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(welcome.isFinishing());
    return shadowOf(welcome).getNextStartedActivity();
  }

  /** The dashboard as the splash opens it (the user denied every permission). */
  static MainActivity dashboard() {
    return Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
  }

  /** Signs in on the login screen that this intent opens, by e-mail and the code the stand-in mails. */
  static void signIn(Intent login, String email) throws Exception {
    LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    // Switches the login type first, before the e-mail field below is filled.
    screen.findViewById(R.id.change_login_type).performClick();
    ((CheckBox) screen.findViewById(R.id.account_agreement_check)).setChecked(true);
    ((EditText) screen.findViewById(R.id.email_et)).setText(email);
    // Asks for a code, then polls the mailbox until one has arrived for this address.
    screen.findViewById(R.id.verification_code_get_tv).performClick();
    await(() -> code(email) != null);
    ((EditText) screen.findViewById(R.id.verification_code_et)).setText(code(email));
    screen.findViewById(R.id.email_login).performClick();
  }

  /** The dashboard, signed in from its avatar as a new user; returns that user's id. */
  static String signedIn(MainActivity main) throws Exception {
    main.getBinding().ivAvatar.performClick();
    // An address built from nanoTime gives a new user on every call.
    signIn(shadowOf(main.getApplication()).getNextStartedActivity(), "u" + System.nanoTime() + "@example.com");
    await(() -> UserManager.getInstance().getUserId() != null);
    return UserManager.getInstance().getUserId();
  }

  /**
   * Wraps the IOException as unchecked so this can be called inside a BooleanSupplier.
   */
  private static String code(String email) {
    try {
      return Account.mailbox(email);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  static void await(BooleanSupplier condition) throws InterruptedException {
    // Delegates to MainLooper.await with 400 as its limit.
    MainLooper.await(condition, 400);
  }
}
