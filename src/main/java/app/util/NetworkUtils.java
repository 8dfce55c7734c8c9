/*
 * All three methods end in NetUtils.isNetworkConnected, so they always agree. A change to the
 * check belongs in isConnected or in NetUtils.
 */
package app.util;

import android.content.Context;

import com.quamedex.carassistant.car.net.NetUtils;

/**
 * One connectivity check, NetUtils.isNetworkConnected, under the three names callers use.
 */
public class NetworkUtils {

  public static boolean isConnected(Context context) {
    return NetUtils.isNetworkConnected(context);
  }

  public static boolean isNetworkAvailable(Context context) {
    return isConnected(context);
  }

  public static boolean isNetworkConnected(Context context) {
    return isConnected(context);
  }
}
