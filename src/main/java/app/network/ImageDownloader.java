/*
 * Each download builds a new ImageRequest with zero maximum width and height, CENTER_INSIDE and
 * ARGB_8888, and passes the callback to it unchanged. Nothing is cached here.
 */
package app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Downloads an image at its natural size through ImageRequest.
 */
public class ImageDownloader {

    /**
     * The download runs on RequestExecutor, which needs no context.
     */
    public ImageDownloader(Context context) {
    }

    public void download(String url, ImageLoader.LoadCallback callback) {
        new ImageRequest(url, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888).load(callback);
    }
}
