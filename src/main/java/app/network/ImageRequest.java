/*
 * Downloads an image with a GET through the shared RequestExecutor and decodes it on a worker
 * thread into a Bitmap sized for the requested width, height and scale type. The inner
 * ImageDecoder is the request's parser. It reads the image bounds, asks computeTargetSize for each
 * side, decodes with a power-of-two inSampleSize from computeSampleSize, and then scales down
 * whatever size is still too large. A width or height of 0 leaves that side unconstrained. When
 * both are 0 the image is decoded at full size with the configured Bitmap.Config.
 */
package app.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.http.request.Callback2;
import app.request.Request2;
import app.request.RequestExecutor;
import app.request.ResponseParser;
import app.util.LogUtils;

import java.util.Map;

public class ImageRequest {

    /**
     * Requested decode bounds, read by ImageDecoder when the response arrives; 0 leaves that side
     * free.
     */
    private final int height;
    private final int width;
    private final String url;
    private final Bitmap.Config config;
    private ImageView.ScaleType scaleType;

    public ImageRequest(String url, int width, int height, ImageView.ScaleType scaleType, Bitmap.Config config) {
        this.url = url;
        this.config = config;
        this.scaleType = scaleType;
        this.width = width;
        this.height = height;
    }

    /**
     * Computes one side of the decode size; it is called once per side with the arguments swapped.
     * widthOrHeight and otherSide are the requested sizes, where 0 means unconstrained.
     * actualSide and actualOtherSide are the image's own sizes in the same orientation.
     */
    private static int computeTargetSize(int widthOrHeight, int otherSide, int actualSide, int actualOtherSide, ImageView.ScaleType type) {
        if (widthOrHeight == 0 && otherSide == 0) {
            return actualSide;
        }

        // FIT_XY stretches, so each side is taken on its own and the image's aspect ratio is
        // ignored.
        if (type == ImageView.ScaleType.FIT_XY) {
            if (widthOrHeight == 0) {
                return actualSide;
            } else {
                return widthOrHeight;
            }
        }

        // With one side unconstrained, the free side follows the image's aspect ratio. Example: a
        // 200x0 request for an 800x400 image gives width 200 from the next branch and height 400 *
        // (200 / 800) = 100.
        if (widthOrHeight == 0) {
            double ratio = (double) otherSide / actualOtherSide;
            return (int) (actualSide * ratio);
        } else if (otherSide == 0) {
            return widthOrHeight;

        } else {
            double ratio = (double) actualOtherSide / (double) actualSide;
            // Aspect ratio of the actual image.
            if (type == ImageView.ScaleType.CENTER_CROP) {
                if (widthOrHeight * ratio < otherSide) {
                    return (int) (otherSide / ratio);
                }
            } else {
                if (widthOrHeight * ratio > otherSide) {
                    return (int) (otherSide / ratio);
                }
            }
            return widthOrHeight;
        }
    }

    /**
     * Callbacks arrive on the main thread because the request keeps the default shouldCache of
     * true, which RequestExecutor uses to post delivery through its main-looper Handler. The
     * result can be null when BitmapFactory cannot decode the bytes.
     */
    public void load(ImageLoader.LoadCallback callback) {
        ImageDecoder imageDecoder = new ImageDecoder();
        Request2 request = new Request2.Builder().setMethod("GET")
                .setUrl(url).setParser(imageDecoder)
                .setCallback(new Callback2<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap result) {
                        LogUtils.debug("ImageRequest", "onSuccess %s", result);
                        if (callback != null) {
                            callback.onLoaded(result, false);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                }).build();
        RequestExecutor.getInstance().execute(request);
    }

    /**
     * Returns the largest power of two not above the smaller of the two shrink ratios, so the
     * sampled bitmap stays roughly at least target size on both sides. Example: 800x400 to 300x100
     * gives ratios 2.67 and 4, minimum 2.67, result 2 (decodes about 400x200). 800x400 to 200x100
     * gives 4.
     */
    static int computeSampleSize(int width, int height,
                                 int targetWidth, int targetHeight) {

        double sampleSize = Math.min(width / ((double) targetWidth), height / ((double) targetHeight));

        int result = 1;

        while (result * 2.f <= sampleSize) {
            result *= 2.f;
        }

        return result;
    }

    /**
     * Runs on the executor's worker thread, because RequestExecutor calls the parser before it
     * posts the callback.
     */
    private class ImageDecoder implements ResponseParser<Bitmap> {

        @Override
        public Bitmap parse(Request2 request, byte[] rawData, Map<String, String> header, Class<?> clazz) {
            Bitmap bitmap;
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            if (width == 0 && height == 0) {
                decodeOptions.inPreferredConfig = config;
                bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length, decodeOptions);
            } else {
                // If we have to resize this image, first get the natural bounds.
                decodeOptions.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
                // allocates no pixels.
                BitmapFactory.decodeByteArray(rawData, 0, rawData.length, decodeOptions);
                int actualWidth = decodeOptions.outWidth;
                int actualHeight = decodeOptions.outHeight;

                // Then compute the dimensions we would ideally like to decode to.
                int desiredWidth = computeTargetSize(width, height,
                        actualWidth, actualHeight, scaleType);
                // The arguments are swapped so the same helper computes the height, with height as
                // the primary side.
                int desiredHeight = computeTargetSize(height, width,
                        actualHeight, actualWidth, scaleType);

                // Decode to the nearest power of two scaling factor.
                decodeOptions.inJustDecodeBounds = false;
                // Sampling only divides by powers of two, so the decoded bitmap can still exceed
                // the desired size; the step below trims it.
                decodeOptions.inSampleSize =
                        computeSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
                Bitmap tempBitmap =
                        BitmapFactory.decodeByteArray(rawData, 0, rawData.length, decodeOptions);

                // If necessary, scale down to the maximal acceptable size.
                if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth ||
                        tempBitmap.getHeight() > desiredHeight)) {
                    // createScaledBitmap sets both sides exactly. The sampled intermediate is
                    // recycled because only the scaled copy is returned.
                    bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
                    tempBitmap.recycle();
                } else {
                    bitmap = tempBitmap;
                }
            }
            return bitmap;
        }
    }

}
