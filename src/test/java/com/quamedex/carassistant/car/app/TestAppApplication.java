/*
 * The constructor runs before Robolectric calls onCreate, so every static reset is in place before
 * any start-up code reads it. onCreate then registers the account-service bind before
 * AppApplication.onCreate can trigger it. Both steps run again for each test, since each test gets
 * a new application object.
 */
package com.quamedex.carassistant.car.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import app.account.AccountManager;
import cn.mellator.user.account.AccountManager2;
import cn.mellator.user.account.OsAccountService;
import cn.mellator.user.account.login.ServiceInitBroadcast;
import com.quamedex.bases.ad.AdManager;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.carassistant.car.auth.UserManager;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * AppApplication as a fresh process on the device starts it; tests of the start use
 * {@code @Config(application = TestAppApplication.class)}. Robolectric keeps static state across the tests of one
 * JVM, so the singletons that a process sets up once (that refuse a second init or hold an earlier test's
 * Application) are cleared before Robolectric calls onCreate. Before onCreate it does the host's part: binding the
 * account service's intent, which the account SDK does once the service-init broadcast arrives, reaches this app's
 * OsAccountService.
 */
public class TestAppApplication extends AppApplication {

  /**
   * Every reset goes through reflection by field name, so renaming one of these fields breaks only
   * here, and only at run time.
   */
  public TestAppApplication() {
    ReflectionHelpers.setStaticField(UpgradeManager.class, "instance", null);
    ReflectionHelpers.setStaticField(AdManager.class, "application", null);
    ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
    ReflectionHelpers.setStaticField(UserManager.class, "instance", null);
    ReflectionHelpers.setStaticField(ServiceInitBroadcast.class, "instance", null);
    // Clears the map in place, emptying the entries an earlier test left rather than replacing the
    // map.
    ReflectionHelpers.<Map<?, ?>>getStaticField(AccountManager2.class, "instances").clear();
  }

  @Override
  public void onCreate() {
    // Registered before onCreate binds it: creating the service runs the main looper, which would otherwise
    // deliver the SDK's pending connection before its component is known.
    Intent intent = new Intent("cn.mellator.account.service").setComponent(new ComponentName(this, OsAccountService.class));
    // The binder comes from a real OsAccountService built and created through Robolectric. A
    // bindService call with this intent therefore gets the app's own service code.
    shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
        Robolectric.buildService(OsAccountService.class, intent).create().get().onBind(intent));
    // Called last, once the bind target is known.
    super.onCreate();
  }
}
