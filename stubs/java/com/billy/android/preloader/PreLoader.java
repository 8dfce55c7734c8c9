/*
 * Stand-in for com.billy.android.preloader.PreLoader (com.billy.android:pre-loader, not served
 * here). The app only hands it the executor that preloading tasks run on; it keeps it.
 */
package com.billy.android.preloader;

import java.util.concurrent.ExecutorService;

public class PreLoader {
  private static volatile ExecutorService defaultThreadPoolExecutor;

  public static void setDefaultThreadPoolExecutor(ExecutorService executor) {
    defaultThreadPoolExecutor = executor;
  }
}
