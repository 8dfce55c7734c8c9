/*
 * Default download callback. It lazily builds a CommonDownloader and receives its events. Each
 * event goes to the session's notifier through the base class's main-thread dispatch, and directly
 * to an optional extra listener.
 */
package com.quamedex.bases.upgrade;

import download.CommonDownloader;
import download.Downloader;

import java.io.File;

public class DefaultUpgradeListener extends UpgradeCallbackBase implements Downloader.Listener {
  private Downloader downloader;
  private Downloader.Listener listener;

  /**
   * Synchronized so concurrent download calls share one downloader, which gets this object as its
   * listener before first use.
   */
  private synchronized Downloader ensureDownloader() {
    if (downloader == null) {
      downloader = new CommonDownloader();
      ((CommonDownloader) downloader).setListener(this);
    }
    return downloader;
  }

  @Override public void download(String url, File dstDir) {
    ensureDownloader().download(url, dstDir);
  }

  @Override public void onPause() {
    dispatchPause();
    if (listener != null) {
      listener.onPause();
    }
  }

  @Override public void onStart() {
    dispatchStart();
    if (listener != null) {
      listener.onStart();
    }
  }

  /**
   * The extra listener runs on the downloader's reporting thread, while the notifier call is
   * posted to the main thread.
   */
  @Override public void onProgress(long current, long total) {
    dispatchProgress(current, total);
    if (listener != null) {
      listener.onProgress(current, total);
    }
  }

  @Override public void onComplete(File file) {
    dispatchFile(file);
    if (listener != null) {
      listener.onComplete(file);
    }
  }

  @Override public void onError(Throwable error) {
    dispatchError(error);
    if (listener != null) {
      listener.onError(error);
    }
  }

  public void setListener(Downloader.Listener listener) {
    this.listener = listener;
  }
}
