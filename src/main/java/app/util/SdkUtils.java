/*
 * True when the device API level is sdk or higher.
 */
package app.util;

import android.os.Build;

public class SdkUtils {
  public static boolean isAtLeast(int sdk) {
    return Build.VERSION.SDK_INT >= sdk;
  }

}
