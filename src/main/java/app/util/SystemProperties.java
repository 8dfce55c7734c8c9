/*
 * Reads an Android system property by reflection on android.os.SystemProperties, returning "" on
 * any failure.
 */
package app.util;

import android.content.Context;
import android.util.Log;

public class SystemProperties {

  public static String get(Context context, String prop) {

    String value = "";

    try {
      Class<?> props = context.getClassLoader()
          .loadClass("android.os.SystemProperties");

      value = (String) props.getMethod("get", String.class)
          .invoke(props, prop);

    } catch (IllegalArgumentException e) {
      // An argument error is logged as a warning; any other failure is ignored and "" is returned.
      android.util.Log.w("Utils", "key超过32个字符");
    } catch (Exception e) {

    }
    return value;
  }

}
