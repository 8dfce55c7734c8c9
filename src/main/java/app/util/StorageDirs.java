/*
 * Takes no context argument because it uses the application from AppUtils.
 */
package app.util;

import app.common.util.FileUtil;

public class StorageDirs {

  /**
   * The storage root of FileUtil: external storage when it is there, else the app's files dir.
   */
  public static String getRootDir() {
    return FileUtil.getStorageRoot(AppUtils.getApplication());
  }
}
