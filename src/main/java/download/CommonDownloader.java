/*
 * Downloads one URL into a file on a single background worker thread, resuming from a temp file
 * named after the target plus "_bak". download submits a DownloadTask only while the shared future
 * field is null, and the task clears it when it ends so the next download can start. The task
 * sends a Range request from the temp file's current length and appends or rewrites the temp file
 * based on Accept-Ranges. It then swaps the temp file in for the target. The listener gets
 * onStart, throttled progress and completion, and on failure onPause or onError depending on the
 * paused flag.
 */
package download;

import android.text.TextUtils;

import app.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CommonDownloader implements Downloader {
    private ThreadPoolExecutor executor;
    /**
     * Non-null while a task is queued or running; download ignores new calls until the task calls
     * clearFuture.
     */
    private Future<Void> future;
    /**
     * Read by the task when an IOException or HttpException ends it, to choose onPause over
     * onError; each accepted download resets it to false.
     */
    private boolean paused;
    private Listener listener;

    private synchronized void clearFuture() {
        future = null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    @Override
    public void download(String url, File target) {
        synchronized (CommonDownloader.class) {
            // A call made while a download is pending is dropped: its url and target are ignored
            // and no listener callback fires.
            if (future == null) {
                future = getExecutor().submit(new DownloadTask(url, target));
                // Runs on the caller's thread after submission, so the worker may already be
                // running when onStart is delivered.
                if (listener != null) listener.onStart();
                paused = false;
            }
        }
    }


    /**
     * Creates the pool lazily; it is reached only from download, inside its synchronized block.
     */
    private ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // One core and one maximum thread with an unbounded queue run tasks strictly one at a
            // time; with allowCoreThreadTimeOut, the idle worker exits after the 60000 ms
            // keep-alive, and a later submit creates a new one.
            executor = new ThreadPoolExecutor(1, 1, 60 * 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable runnable) {
                            Thread thread = new Thread(runnable);
                            thread.setName("downloadWorker");
                            LogUtils.error("CommonDownloader", "create downloadWorker thread, name = %s", thread.getName());
                            return thread;
                        }
                    });

            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    private class DownloadTask implements Callable<Void> {
        private File targetFile,
                tempFile;
        private String url;
        private HttpURLConnection urlConnection;
        private long totalLength;

        public DownloadTask(String url, File target) {
            targetFile = target;
            this.url = url;
        }

        /**
         * Compares the target file, not the temp file, with the server's total: a target of 1000
         * bytes with total 1000 counts as done. A total of 0 or -1 (unknown Content-Length) never
         * does.
         */
        private boolean isComplete() {
            return targetFile.length() == totalLength && totalLength > 0;
        }

        private void prepareTempFile() {
            // For a target "a.apk" the temp file is "a.apk_bak"; its size on disk is the resume
            // offset sent in the Range header.
            tempFile = new File(String.format("%s_bak", targetFile.getAbsolutePath()));
        }

        private void finishDownload() {
            // Any existing target is removed before the temp file is renamed onto its path.
            targetFile.delete();
            tempFile.renameTo(targetFile);
            if (listener != null) listener.onComplete(targetFile);
        }

        private void configureConnection() throws ProtocolException{
                // Called after the Range header is set and before connect, because request
                // properties and method can only be changed before the connection opens.
                urlConnection.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(10 * 1000);
        }

        @Override
        public Void call() {
            try {
                prepareTempFile();
                URL fileUrl = new URL(url);
                urlConnection = (HttpURLConnection) fileUrl.openConnection();
                // A temp file of 100 bytes gives "bytes=100-", and a missing temp file gives
                // "bytes=0-".
                urlConnection.setRequestProperty("RANGE", "bytes=" + tempFile.length() + "-");

                configureConnection();

                urlConnection.connect();
                int responseCode = urlConnection.getResponseCode();
                // Any 2xx counts as success, whether 206 with a partial body or 200 with the whole
                // file; other codes become an HttpException.
                if (200 <= responseCode && responseCode < 300) {
                    String contentRange = urlConnection.getHeaderField("Content-Range");
                    // With a Content-Range header the part after the last "/" is the full size,
                    // e.g. "bytes 100-999/1000" gives 1000; a server that ignores Range sends the
                    // whole file, and its Content-Length is the full size.
                    totalLength = TextUtils.isEmpty(contentRange)
                            ? urlConnection.getContentLength()
                            : Long.parseLong(contentRange.substring(contentRange.lastIndexOf("/") + 1));
                    // If an earlier run already finished and renamed the file, nothing is read:
                    // the connection is dropped, onComplete fires and the future is cleared.
                    if (isComplete()) {
                        urlConnection.disconnect();
                        urlConnection = null;
                        if (listener != null) listener.onComplete(targetFile);
                        clearFuture();
                        return null;
                    }

                    FileOutputStream outputStream = null;
                    String acceptRanges = urlConnection.getHeaderField("Accept-Ranges");
                    // Appends only when the server advertises byte ranges; otherwise the temp file
                    // is emptied so the body is written from byte 0.
                    if (!TextUtils.isEmpty(acceptRanges) && acceptRanges.startsWith("bytes")) {
                        outputStream = new FileOutputStream(tempFile, true); // 服务器支持断点续传，追加写入
                    } else {
                        tempFile.delete(); // 不支持断点续传，重新下载
                        outputStream = new FileOutputStream(tempFile, false);
                    }

                    // Counts bytes already on disk, so a resume at 100 of 1000 bytes reports 1000
                    // once the remaining 900 arrive.
                    long currentLength = tempFile.length();
                    InputStream inputStream = urlConnection.getInputStream();
                    byte[] buffer = new byte[8192];
                    int n = 0;
                    long lastTimestamp = System.currentTimeMillis();
                    while (-1 != (n = inputStream.read(buffer))) {
                        outputStream.write(buffer, 0, n);
                        currentLength += n;

                        // Progress is reported at most about once every 50 ms, however small the
                        // reads are.
                        if (System.currentTimeMillis() - lastTimestamp > 50) {
                            if (listener != null) listener.onProgress(currentLength, totalLength);
                            lastTimestamp = System.currentTimeMillis();
                        }
                    }

                    // One final report after the loop gives the listener the exact last count,
                    // even if the throttle skipped the last chunk.
                    if (listener != null) listener.onProgress(currentLength, totalLength);

                    // The connection and output stream are closed before finishDownload, so the
                    // temp file is fully written when it is renamed.
                    urlConnection.disconnect();
                    outputStream.close();
                    urlConnection = null;

                    finishDownload();
                } else {
                    urlConnection.disconnect();
                    // HttpException is unchecked; the catch below handles it with the IOException
                    // case.
                    throw new HttpException(responseCode, urlConnection.getResponseMessage());
                }
            } catch (IOException | HttpException e) {
                e.printStackTrace();
                if (listener != null) {
                    // Decides whether the listener sees this failure as a pause or as an error.
                    if (paused) {
                        listener.onPause();
                    } else {
                        listener.onError(e);
                    }
                }
            }
            // Reached after success and after a caught failure, allowing download to accept a new
            // request.
            clearFuture();
            return null;
        }
    }
}
