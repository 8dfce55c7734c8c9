/*
 * Base for download callbacks. Subclasses start downloads and call the dispatch methods. Each
 * dispatch posts the event to the main looper and forwards it to the attached session's notifier.
 */
package com.quamedex.bases.upgrade;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * 下载回调.
 */
public abstract class UpgradeCallbackBase {
    /**
     * One main-looper handler per instance serves all dispatches, so events run in posting order.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when the session is built or the default callback is created, and cleared by
     * UpgradeSession.finish. Each runnable reads it when it runs, so events queued before finish
     * are dropped.
     */
    private UpgradeSession session;

    public UpgradeSession getSession() {
        return session;
    }

    public abstract void download(String url, File dstDir);

    protected final void dispatchProgress(final long current, final long total) {
        handler.post(new Runnable() {
            @Override public void run() {
                if (session != null) {
                    session.getNotifier().onProgress(current, total);
                }
            }
        });
    }

    protected final void dispatchStart() {
        handler.post(new Runnable() {
            @Override public void run() {
                if (session != null) {
                    session.getNotifier().onStart();
                }
            }
        });
    }

    final void attachSession(UpgradeSession session) {
        this.session = session;
    }

    protected final void dispatchPause() {
        handler.post(new Runnable() {
            @Override public void run() {
                if (session != null) {
                    session.getNotifier().onPause();
                }
            }
        });
    }

    /**
     * A finished download reaches the notifier as reportDownload, which calls onDownloaded and may
     * send a report request.
     */
    protected final void dispatchFile(final File file) {
        handler.post(new Runnable() {
            @Override public void run() {
                if (session != null) {
                    session.getNotifier().reportDownload(file);
                }
            }
        });
    }

    protected final void dispatchError(final Throwable error) {
        handler.post(new Runnable() {
            @Override public void run() {
                if (session != null) {
                    session.getNotifier().onError(error);
                }
            }
        });
    }
}
