/*
 * OkHttp interceptor that signs and encrypts outgoing requests tagged with a RequestConfig. A
 * TokenSigner resolved from the config adds three signature headers. Unless the request also
 * carries a Request2 tag, a resolved CipherConfig is used to encrypt any body. The CipherConfig is
 * then attached as a tag on the rebuilt request, the same tag DecryptInterceptor looks up.
 * Requests that need neither step are forwarded as the same object.
 */
package interceptor;

import app.security.crypto.CipherConfig;
import app.security.crypto.SecurityHelper;
import app.security.crypto.TokenSigner;
import app.http.request.Request2;
import app.http.request.RequestConfig;
import app.util.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class SignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = null;
        RequestConfig requestConfig = request.tag(RequestConfig.class);

            if (requestConfig != null) {
                TokenSigner signer = SecurityHelper.resolveCredentials(requestConfig);

                if (signer != null) {
                    LogUtils.debug("NetRequest", "gatewaySignAuth:" + signer.getAppId());

                    builder = request.newBuilder();
                    // The nonce, signature and timestamp header values all come from the same
                    // signer.
                    builder.addHeader("D-A-F", signer.encodeNonce())
                            .addHeader("D-S-F", signer.buildSignature()).addHeader("D-TS-F", signer.encodeTimestamp());
                }

                // Requests tagged with Request2 are sent without body encryption
                if (request.tag(Request2.class) == null) {
                    // Looks up the same tag as requestConfig.
                    CipherConfig encParam = SecurityHelper.resolveKeyProvider(request.tag(RequestConfig.class));

                    if (encParam != null) {
                        RequestBody body = request.body();

                        if (body != null) {
                            // Creates the builder here when signing did not, so encryption can
                            // happen without signing.
                            if (builder == null) {
                                builder = request.newBuilder();
                            }

                            MediaType contentType = body.contentType();
                            // Null when there is no Content-Type or it has no charset parameter;
                            // it is passed on as is.
                            Charset charset = contentType != null ? contentType.charset() : null;
                            Buffer buffer = new Buffer();

                            // The whole plaintext body is written into memory to get the bytes for
                            // encryption.
                            body.writeTo(buffer);
                            byte[] oldBytes = buffer.readByteArray();
                            byte[] newBytes = SecurityHelper.encryptBodyWith(request.url().toString(), encParam, oldBytes, charset);
                            RequestBody newBody = RequestBody.create(body.contentType(), newBytes);

                            // Keeps the HTTP method but swaps in the encrypted body under the
                            // original content type.
                            builder.method(request.method(), newBody);
                            builder.tag(CipherConfig.class, encParam);
                            buffer.close();
                        }
                    }
                }

            }
        return chain.proceed(builder != null ? builder.build() : request);
    }
}
