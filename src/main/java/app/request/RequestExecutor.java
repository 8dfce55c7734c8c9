/*
 * Runs Request2 calls asynchronously for the whole process through one lazily created singleton.
 * execute submits a CallTask to a pool of at most three threads. performRequest opens an
 * HttpURLConnection with config's timeouts and headers plus the request's own headers, writes a
 * JSON body for POST, and reads the body of a 200 or 401 reply. A 200 goes through the request's
 * parser to onSuccess. A 401 goes to the optional TokenAuthenticator, and any request it returns
 * is resubmitted. Other outcomes become onFailure.
 */
package app.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.cache.ByteArrayPool;
import app.cache.PooledByteArrayOutputStream;
import app.http.request.RequestOptions;
import model.Header;
import model.NetResponse;
import app.network.TokenAuthenticator;
import app.util.LogUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.security.auth.login.LoginException;

public class RequestExecutor implements ThreadFactory {

    /**
     * Built on first use by getExecutor.
     */
    private ThreadPoolExecutor executor;
    private AtomicInteger threadCounter = new AtomicInteger();
    private TokenAuthenticator authenticator;
    private final ByteArrayPool bufferPool = new ByteArrayPool(4096);
    /**
     * Bound to the main looper so posted callbacks run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Defaults applied to every connection; the constructor sets its timeouts and the Origin-Flag
     * header.
     */
    private RequestOptions config = RequestOptions.createDefault();

    /**
     * Core and maximum size are both 3 with an unbounded queue, so extra requests wait instead of
     * spawning threads. allowCoreThreadTimeOut lets idle threads exit after 60000 ms.
     */
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(3, 3, 60000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), this);
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        // The atomic counter gives names ending in 1, 2 and so on. Threads recreated after an idle
        // timeout get fresh numbers.
        t.setName("UserNetworkRequestThread_" + threadCounter.incrementAndGet());
        LogUtils.error("create network thread, name = %s", t.getName());
        return t;
    }

    private RequestExecutor() {
        // Connect and read timeouts are 5000 ms each, and the Origin-Flag header goes on every
        // request.
        config.setReadTimeout(5000);
        config.setConnectTimeout(5000);
        config.setRetryCount(5000);
        config.putHeader("Origin-Flag", "car");
    }

    public static RequestExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization creates exactly one instance.
         */
        private static RequestExecutor INSTANCE = new RequestExecutor();
    }

    /**
     * Without an authenticator, a 401 is reported as an IOException failure.
     */
    public void setAuthenticator(TokenAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    public final void execute(Request2 request) {
        // The returned Future is dropped. performRequest catches Exception itself and reports it
        // through the request's callback.
        getExecutor().submit(new CallTask(request));
    }

    private class CallTask implements Callable<Void> {

        private Request2 request;

        public CallTask(Request2 request) {
            this.request = request;
        }

        @Override
        public Void call() {
            performRequest(request);
            return null;
        }
    }

    /**
     * Parsing happens here on the worker thread, and only the callback is posted. Cancellation is
     * checked at delivery time, after parsing. Because this runs inside performRequest's try, an
     * exception from the parser, or from an inline onSuccess, is turned into an onFailure call.
     */
    private void deliverSuccess(final Request2 request, final NetResponse response) {
        final Object result = request.getParser().parse(request, response.body, response.headers, null);

        if (request.isShouldCache()) {
            // shouldCache only picks the thread: true posts to the main looper, and false calls
            // back on this worker thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled() && request.getCallback() != null) {
                        request.getCallback().onSuccess(result);
                    } else {
                        LogUtils.debugDefaultTag("ignore success request successCallback %s", request);
                    }
                }
            });
        } else {
            if (!request.isCanceled() && request.getCallback() != null) {
                request.getCallback().onSuccess(result);
            } else {
                LogUtils.errorDefaultTag("ignore success request successCallback %s", request);
            }
        }
    }

    /**
     * Follows the same threading and cancel rules as deliverSuccess.
     */
    private void deliverFailure(final Request2 request, final Exception e) {
        if (request.isShouldCache()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled() && request.getCallback() != null) {
                        request.getCallback().onFailure(e);
                    } else {
                        LogUtils.errorDefaultTag("ignore failed request failCallback %s, Exception msg = %s", request, e.getMessage());
                    }
                }
            });
        } else {
            if (!request.isCanceled() && request.getCallback() != null) {
                request.getCallback().onFailure(e);
            } else {
                LogUtils.errorDefaultTag("ignore failed request failCallback %s, Exception msg = %s", request, e.getMessage());
            }
        }
    }

    private NetResponse performRequest(Request2 request) {
        InputStream inputStream = null;
        NetResponse response = null;
        try {
            long requestStartMs = SystemClock.elapsedRealtime();
            LogUtils.error("request url = %s", request.getUrl());
            URL url = new URL(request.getUrl());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
            RequestOptions headers = request.getHeaders();
            connection.setConnectTimeout(config.getConnectTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // Request headers are added before the defaults. addRequestProperty appends rather
            // than replaces, so a key present in both is sent with both values.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
                    connection.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry<String, String> entry : config.getHeaders().entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            // Method and body must be set before getResponseCode, which connects and sends the
            // request; after that the connection no longer accepts them.
            applyMethod(connection, request);
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // HttpURLConnection's getInputStream throws for 4xx codes, so the 401 body is read
                // from the error stream. The authenticator needs that body to find the error code.
                inputStream = connection.getErrorStream();
            } else {
                // Any other code fails at once with no body read.
                deliverFailure(request, new IOException("connect fail : responseCode = " + responseCode));
                return null;
            }
            response = new NetResponse(responseCode, readStream(inputStream, connection.getContentLength())
                    , false, SystemClock.elapsedRealtime() - requestStartMs, toHeaders(connection.getHeaderFields()));
            if (responseCode == HttpURLConnection.HTTP_OK) {
                deliverSuccess(request, response);
                return response;
            }
            if (authenticator != null) {
                // A non-null retry is this same request with its auth header set, submitted as a
                // new task. This attempt then delivers nothing, and the outcome comes from the
                // retried task.
                Request2 retry = authenticator.authenticate(request, response);
                if (retry != null) {
                    execute(retry);
                } else {
                    // Retries refused by the authenticator, including those stopped by its burst
                    // limit or a failed refresh, surface as LoginException.
                    deliverFailure(request, new LoginException("connect fail : responseCode = " + responseCode));
                }
                return response;
            }
            deliverFailure(request, new IOException("connect fail : responseCode = " + responseCode));
        } catch (Exception e) {
            deliverFailure(request, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Skips the null key HttpURLConnection uses for the status line and emits one Header per
     * value, so a repeated header such as Set-Cookie yields several entries.
     */
    static List<Header> toHeaders(Map<String, List<String>> map) {
        List<Header> result = new ArrayList<>(map.size());
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            if (entry.getKey() != null) {
                for (String str : entry.getValue()) {
                    result.add(new Header(entry.getKey(), str));
                }
            }
        }
        return result;
    }

    /**
     * Reads the whole stream through a pooled 1024-byte buffer and returns null for a null stream.
     * The finally block closes the stream and releases both pooled objects.
     */
    private byte[] readStream(InputStream inputStream, int contentLength) throws IOException {
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(bufferPool, contentLength);
        byte[] buffer = null;
        try {
            if (inputStream == null) {
                return null;
            }
            buffer = bufferPool.acquire(1024);
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            if (inputStream != null) {

                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.debugDefaultTag("Error occurred when closing InputStream");
                }
            }
            bufferPool.release(buffer);
            bytes.close();
        }
    }

    /**
     * Reached only for POST. With no body nothing is written and an empty POST goes out.
     * Content-Length is the UTF-8 byte count, and the output stream is closed before the caller
     * reads the response code.
     */
    private void writeBody(HttpURLConnection connection, Request2 request) throws IOException {
        byte[] body = request.getBodyBytes();
        if (body != null) {

            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.addRequestProperty("Content-Length", String.valueOf(body.length));

            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(body);
            out.close();
        }
    }

    /**
     * setRequestMethod throws ProtocolException for a method HttpURLConnection does not support,
     * and performRequest turns that into onFailure.
     */
    private void applyMethod(HttpURLConnection connection, Request2 request) throws IOException {
        connection.setRequestMethod(request.getMethod());
        if ("POST".equals(request.getMethod())) {
            writeBody(connection, request);
        }
    }
}
