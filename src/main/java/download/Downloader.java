/*
 * Starts downloading a URL to a file and reports start, progress, completion, pause and errors.
 */
package download;

import java.io.File;

public interface Downloader {
    void download(String url, File file);

    interface Listener {
        void onStart();

        void onProgress(long downloaded, long total);

        void onComplete(File file);

        void onPause();

        void onError(Throwable e);
    }
}
