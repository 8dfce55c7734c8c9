/*
 * OkHttp interceptor that decrypts response bodies for requests tagged with a CipherConfig that
 * has a decryptor. It buffers the whole body and leaves alone bodies whose first bytes look
 * binary. It resolves the charset from Content-Type and passes the bytes to
 * SecurityHelper.decryptResponseBody. A non-null result becomes the new body; otherwise, and on an
 * unsupported charset, the original response is returned.
 */
package interceptor;

import app.security.crypto.CipherConfig;
import app.security.crypto.SecurityHelper;
import app.http.request.Marker;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.security.GeneralSecurityException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

public class DecryptInterceptor implements Interceptor {
    /**
     * Decodes at most 16 code points from the first 64 bytes without consuming the buffer; any
     * control character other than whitespace, such as a leading 0x00, marks the body as binary.
     */
    static boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16 && !prefix.exhausted(); i++) {
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            // Also happens when the 64-byte prefix cuts a multi-byte character in half.
            return false; // Truncated UTF-8 sequence.
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CipherConfig decParam = request.tag(CipherConfig.class);

        // Requests without the tag, or whose config has no decryptor, are passed through
        // untouched.
        if (decParam == null || decParam.getDecryptor() == null) {
            return chain.proceed(request);
        }

        Response response = chain.proceed(request);

        if (!HttpHeaders.hasBody(response)) {
            return response;
        }

        ResponseBody originalBody = response.body();
        if (originalBody == null) {
            return response;
        }
        final BufferedSource source = originalBody.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();

        // The copy is consumed by readByteArray below, while the original buffer still backs the
        // body if the response is returned unchanged.
        Buffer clone = buffer.clone();

        if (!isPlainText(buffer)) {
            return response;
        }

        Charset charset = null;
        MediaType contentType = originalBody.contentType();
        if (contentType != null) {
            try {
                // Uses the Content-Type charset, falling back to the platform default when it is
                // absent.
                charset = contentType.charset(Charset.defaultCharset());
            } catch (UnsupportedCharsetException e) {
                return response;
            }
        }
        if (charset == null) {
            charset = Charset.defaultCharset();
        }

        byte[] oldBytes = clone.readByteArray();
        Marker decMark = new Marker() {
        };
        byte[] newBytes;
        // Crypto failures are passed on as IOException, the only checked exception an interceptor may throw
        try {
            newBytes = SecurityHelper.decryptResponseBody(request.url().toString(), decMark, decParam, oldBytes, charset);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }

        if (newBytes != null) {
            // Only the body is replaced; it keeps the original content type, and the other
            // response fields are carried over by newBuilder.
            return response.newBuilder()
                    .body(ResponseBody.create(originalBody.contentType(), newBytes)).build();
        }

        return response;
    }
}
