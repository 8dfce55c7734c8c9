/*
 * Helpers for the app's Application, package info, locale, resource strings and main-thread
 * checks. The Application is resolved by reflection when the class loads, first from AppGlobals
 * and then from ActivityThread. It is cached in a static field, looked up again by getApplication
 * while still null, and can be replaced through setApplication. Package lookups that fail return
 * defaults (-1, an empty string or an empty AppInfo) instead of throwing.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Locale;

public class AppUtils {

  /**
   * getLocaleString reads this field directly on SDK M and below, so it must be set before that
   * call; getLocale falls back to the default locale when it is null.
   */
  private static Application application;

  static {
    initApplication();
  }

  public static Application getApplication() {
    if (application == null) {
      initApplication();
      LogUtils.debug("AppUtils", "AppUtils getApplication re init = %s", application);
    }
    return application;
  }

  public static String getPackageName(Context context) {
    String pkgName = "";
    if (context != null) {
      pkgName = context.getPackageName();
    }
    return pkgName;
  }

  public static int getVersionCode(Context context) {

    // -1 is what callers get when the package lookup fails.
    int appVerCode = -1;

    try {
      appVerCode = context.getPackageManager()
          .getPackageInfo(getPackageName(context), 0).versionCode;
      LogUtils.debug("AppUtils", " appVerCode = %s", appVerCode);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return appVerCode;
  }

  private static void initApplication() {
    // Locking on the class stops concurrent first calls from running the lookup at the same time;
    // the null check inside repeats the test under the lock.
    synchronized(AppUtils.class) {
      if (application == null) {
        try {
          final Method method = Class.forName("android.app.AppGlobals")
              .getMethod("getInitialApplication");
          final Application app = (Application) method.invoke(null);
          if (app != null) {
            application = app;
            return;
          }

          // A null result is thrown into the catch, so the ActivityThread attempt still runs.
          throw new IllegalStateException("Static initialization of Applications must be on main thread.");
        } catch (final Exception e) {
          LogUtils.error("AppUtils", "Failed to get current application from AppGlobals. %s", e.getMessage());
          try {
            final Method method = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication");
            final Application app = (Application) method.invoke(null);
            // This result is stored even when null, so a later getApplication call tries again.
            application = app;
            return;
          } catch (final Exception ex) {
            LogUtils.error("AppUtils", "Failed to get current application from ActivityThread. %s", ex.getMessage());
          }
          return;
        }
      }
    }
  }

  public static void setApplication(Context context) {
    // Replaces any Application found by reflection; the context's application context must be an
    // Application, or this cast throws.
    application = (Application) context.getApplicationContext();
  }

  public static String getLocaleString() {
    String lan;
    // Above M the locale comes from getLocale and is joined as language_country, for example
    // en_US, or is empty if null; otherwise the configuration's locale field is turned into text
    // with toString.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
      final Locale locale = AppUtils.getLocale();
      lan = locale != null ? locale.getLanguage() + "_" + locale.getCountry() : "";
    } else {
      lan = application.getResources().getConfiguration().locale.toString();
    }
    return lan;
  }

  public static boolean isMainThread() {
    // True only on the thread that runs the main Looper.
    return Looper.getMainLooper() == Looper.myLooper();
  }

  public static Locale getLocale() {

    try {
      // Reads the first entry of the configuration's LocaleList through reflection; any failure,
      // including a null application, returns Locale.getDefault().
      Configuration config = application.getResources().getConfiguration();
      // 通过反射获取当前区域
      Method getLocalesMethod = Configuration.class.getDeclaredMethod("getLocales");
      //再次通过LocaleList类去获取
      getLocalesMethod.setAccessible(true);
      Object localeList = getLocalesMethod.invoke(config);
      getLocalesMethod = localeList.getClass().getDeclaredMethod("get", Integer.TYPE);
      getLocalesMethod.setAccessible(true);
      return (Locale) getLocalesMethod.invoke(localeList, 0);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return Locale.getDefault();
  }

  public static AppInfo getAppInfo(Context context) {
    // If the lookup fails, name and icon stay null, and getName then returns "".
    AppUtils.AppInfo appInfo = new AppInfo();
    try {
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      ApplicationInfo applicationInfo = packageInfo.applicationInfo;
      appInfo.icon = applicationInfo.loadIcon(packageManager);
      appInfo.name = (String) applicationInfo.loadLabel(packageManager);

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return appInfo;
  }


  /**
   * 返回当前程序版本名
   */
  public static String getVersionName(Context c) {

    // Stays empty if the lookup throws.
    String versionName = "";
    // versionName
    try {
      PackageManager pm = c.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(getPackageName(c), 0);
      versionName = pi.versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return versionName;
  }

  public static String getString(Context context, int id) {

    String s = "";
    try {
      Resources resources = context.getResources();
      s = resources.getString(id);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return s;
  }

  public static class AppInfo {

    String name;
    Drawable icon;

    public String getName() {
      return name == null ? "" : name;
    }

    public Drawable getIcon() {
      return icon;
    }

  }
}
