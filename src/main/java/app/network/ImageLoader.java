/*
 * Puts an in-memory LRU cache, keyed by URL, in front of ImageDownloader. On a cache hit, load
 * posts the answer to the main looper. On a miss, it wraps the caller's callback so that a
 * downloaded bitmap is cached before being passed on with isMemCache false. A null bitmap is
 * passed on but not cached, so the next load downloads it again.
 */
package app.network;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

/**
 * Loads images by URL through the ImageDownloader and keeps them in memory. Callbacks come on the
 * main thread; isMemCache tells that the image came from memory.
 */
public class ImageLoader {
    private final ImageDownloader downloader;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The budget is a sixteenth of the heap limit in bytes; for example, a 256 MB limit gives 16
     * MB. sizeOf counts bytes too, so the two units agree.
     */
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    public ImageLoader(ImageDownloader downloader) {
        this.downloader = downloader;
    }

    public void load(final String url, final LoadCallback callback) {
        final Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            // Posted instead of called directly, so even a cache hit reaches the callback later,
            // on the main thread.
            mainHandler.post(() -> callback.onLoaded(cached, true));
            return;
        }
        downloader.download(url, new LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap, boolean isMemCache) {
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                }
                callback.onLoaded(bitmap, false);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    public interface LoadCallback {
        void onLoaded(Bitmap bitmap, boolean isMemCache);

        void onFailure(Exception e);
    }
}
