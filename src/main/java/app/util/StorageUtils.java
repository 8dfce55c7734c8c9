/*
 * Two independent checks: whether external storage is mounted for reading and writing, and whether
 * WRITE_EXTERNAL_STORAGE is granted. Neither implies the other.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

public class StorageUtils {

  /**
   * True while external storage is mounted for reading and writing.
   */
  public static boolean isStorageReady() {
    // MEDIA_MOUNTED_READ_ONLY and every other state count as not ready.
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  public static boolean hasStoragePermission(Context context) {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED;
  }
}
