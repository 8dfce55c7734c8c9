/*
 * isTopwayEnabled reads the system property on every call, with no caching. isEnabled is a
 * constant false.
 */
package app.toggle;

import android.text.TextUtils;

public class ToggleHelper {

  /**
   * True on a TopWay head unit, whose system sets ro.tw.version.
   */
  public static boolean isTopwayEnabled() {
    return !TextUtils.isEmpty(SystemPropertyUtils.getProperty("ro.tw.version", ""));
  }

  /**
   * Whether the mainland login offers the app QR code besides WeChat's. Off: the app hands in no
   * toggle that turns it on.
   */
  public static boolean isEnabled() {
    return false;
  }
}
