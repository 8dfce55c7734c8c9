/*
 * Builds MD5-based request signatures and offers two small I/O helpers. signRequest hashes a key
 * followed by key=value pairs into uppercase hex. buildSignature hashes concatenated key-value
 * pairs plus an app key into lowercase hex through md5Hex, and addSignature stores that result as
 * "sig". gzipToString compresses a string, and closeQuietly closes a stream, reporting failure as
 * false.
 */
package com.quamedex.bases.ad;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public class ApiSignUtil {

    public static String signRequest(String key, Map<String, Object> parameters) {
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            digest.digest(key.getBytes("UTF-8"));

            // The hashed text is the key followed by each pair with no separators: key "K" with
            // a=1, b=2 becomes "Ka=1b=2". Pairs follow the map's iteration order, so both sides
            // must iterate alike.
            StringBuilder app = new StringBuilder(key);
            if (parameters != null && parameters.size() > 0) {
                Set<Map.Entry<String, Object>> set = parameters.entrySet();
                for (Map.Entry<String, Object> entry : set) {
                    app.append(entry.getKey());
                    app.append("=");
                    app.append(entry.getValue());
                }
            }

            byte[] data = digest.digest(app.toString().getBytes("UTF-8"));
            StringBuilder buf = new StringBuilder();
            for (byte aData : data) {
                // Each byte becomes two hex digits, with a zero pad: 0x0A gives "a", padded to
                // "0a".
                String str = Integer.toHexString(aData & 0xff);
                if (str.length() == 1) {
                    buf.append("0");
                }
                buf.append(str);
            }
            return buf.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the caller gets the key uppercased instead of a digest.
            return key.toUpperCase();
        }
    }

    public static String md5Hex(String original) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes differently
            // across charsets. The signum of 1 makes the digest read as non-negative.
            BigInteger info = new BigInteger(1, digest.digest(original.getBytes()));
            String result = info.toString(16);
            // BigInteger drops leading zero digits; they are put back up to the digest's 32.
            return String.format("%32s", result).replace(' ', '0');
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        // Empty string is returned only if MD5 is unavailable.
        return "";
    }

    public static String buildSignature(Map<String, Object> params, String appKey) {
        StringBuilder buffer = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Excluding "sig" means a map that already carries an old signature gets the same
            // result, so signing can be repeated.
            if (entry.getKey().equals("appid") || entry.getKey().equals("sig")) {
                continue;
            }
            // Key and value are joined with nothing between them, then the app key is appended:
            // t=5 with app key "S" hashes "t5S".
            buffer.append(entry.getKey()).append(entry.getValue());
        }
        buffer.append(appKey);
        return md5Hex(buffer.toString());
    }

    public static void addSignature(Map<String, Object> params, String appKey) {
        String signature = buildSignature(params, appKey);
        // params must be mutable, since it receives the "sig" entry.
        params.put("sig", signature);
    }

    public static String gzipToString(String input) throws IOException {
        if (input == null || input.length() == 0) {
            return input;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(input.getBytes());
        // close() writes the gzip trailer; reading out before this point would give an incomplete
        // stream.
        gzip.close();

        // ISO-8859-1 maps each byte 0 to 255 to exactly one char, so the compressed bytes survive
        // as a string.
        return out.toString("ISO-8859-1");
    }

    /**
     * A safe {@code close()} for streams that doesn't throw.
     *
     * @param c the closeable
     * @return false if closing failed
     */
    public static boolean closeQuietly(Closeable c) {
        if (c == null) {
            // Null counts as success, since there is nothing to close.
            return true;
        }
        try {
            c.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
