/*
 * Static helpers that share no state: a fingerprint of the signing certificate, screen size
 * through ScreenAdapter, QR bitmaps drawn with ZXing, e-mail checks, a locale string and gzipped
 * text through ApiSignUtil. getAppSign and createQrCode only forward to the full methods, so a
 * change in behaviour belongs in the method they call. When the signature cannot be read, the
 * method logs and returns "". When QR encoding fails, the method logs and returns null. Neither
 * throws.
 */
package app.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Patterns;

import app.util.LogUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quamedex.bases.ad.ApiSignUtil;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Device, package and text helpers of the account SDK (not app.util.DeviceUtils, the eMMC ids).
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /**
     * The SHA1 of the package's signing certificate, as getSha1Signature gives it.
     */
    public static String getAppSign(Context context, String packageName) {
        return getSha1Signature(context, packageName);
    }

    /**
     * Upper-case hex pairs joined by ':', e.g. "F1:A5:…"; "" when the package or its signature
     * cannot be read.
     */
    public static String getSha1Signature(Context context, String packageName) {
        try {
            // Only the first certificate in the legacy GET_SIGNATURES list is hashed. A package
            // with several signers gives the fingerprint of the first one.
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // SHA1 yields 20 bytes, so the result has 20 hex pairs and 19 colons: 59 characters in
            // all.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // Masking with 0xff turns a negative byte such as -1 into 255, which prints as
                // "FF" and not as a sign-extended value.
                builder.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, e, "sha1 of %s", packageName);
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        return ScreenAdapter.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenAdapter.getScreenHeight(context);
    }

    public static Bitmap createQrCode(String content, int width, int height, Bitmap logo) {
        return createQrCodeBitmap(content, width, height, logo);
    }

    /**
     * Black-on-white QR code of the given size, with the logo (if any) drawn in the middle fifth.
     * Null when the content cannot be encoded.
     */
    public static Bitmap createQrCodeBitmap(String content, int width, int height, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            // encode scales the matrix to exactly width by height, so each pixel maps to one
            // matrix cell. MARGIN 1 keeps a quiet zone one module wide instead of ZXing's default
            // of four.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Needs four bytes per pixel before the bitmap exists. For example, 400 by 400 needs
            // 640,000 bytes.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // The logo is scaled into the square from 2/5 to 3/5 of each side. With integer
                // division, a 400-pixel side gives 160 to 240, an 80-pixel box.
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(width * 2 / 5, height * 2 / 5,
                        width * 3 / 5, height * 3 / 5), null);
            }
            return bitmap;
        } catch (Exception e) {
            // This path is reached on a WriterException from encoding, or an
            // IllegalArgumentException for empty content or a non-positive size.
            LogUtils.errorWithThrowable(TAG, e, "createQrCode %s", content);
            return null;
        }
    }

    public static boolean isEmail(String email) {
        // The isEmpty check rejects null and "" before the matcher, which would throw on null.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Language and country of the current configuration, e.g. "zh_CN".
     */
    public static String getLanguage(Context context) {
        // Uses the primary locale of the configuration. An empty country leaves a trailing
        // underscore, for example "en_".
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * The text gzipped, one ISO-8859-1 char per byte, as the ad statistics upload sends it.
     */
    public static String zip(String text) throws IOException {
        return ApiSignUtil.gzipToString(text);
    }
}
