/*
 * Runs HTTP requests on a three-thread pool and backs them with a disk cache chosen by each
 * request's CachePolicy. execute wraps each request in a RequestTask and records it with its
 * Future in pendingRequests. The task calls executeRequest, which may answer from cache. Otherwise
 * it opens an HttpURLConnection, stores a 200 response through toCacheEntry when the policy asks,
 * and hands the result to deliverSuccess or deliverFailure. Both delivery paths run the callback
 * on the worker thread or post it to the main looper, and skip it once the request is canceled. A
 * 401 goes to the optional Codec interceptor, whose replacement request is executed in turn.
 */
package com.quamedex.carassistant.car.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import model.Codec;
import model.Header;
import model.NetResponse;
import app.cache.ByteArrayPool;
import app.cache.PooledByteArrayOutputStream;
import app.http.request.CachePolicy;
import app.http.request.Request2;
import app.http.request.RequestManager;
import app.http.request.RequestOptions;
import app.util.LogUtils;

import com.quamedex.carassistant.car.util.Cache;
import com.quamedex.carassistant.car.util.DiskCache;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.security.auth.login.LoginException;

/**
 * Serves as its own ThreadFactory, so pool threads get numbered names.
 */
public class NetworkManager implements RequestManager, ThreadFactory {
    /**
     * Disk-backed store keyed by cacheKey; it is written only after 200 responses and read by the
     * cache-first and network-fallback policies.
     */
    private Cache cache;

    /**
     * Puts the cache in a mine_request folder under the app cache directory and initialises it
     * before any request can read or write it.
     */
    public NetworkManager(Context context){
        File cacheDir = new File(context.getCacheDir(),"mine_request");
        this.cache = new DiskCache(cacheDir);
        this.cache.init();
    }

    private String cacheKey(Request2 request){
        String baseUrl = request.getUrl();
        Map<String, Object> params = request.getParams();
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            digest.digest(baseUrl.getBytes("UTF-8"));

            StringBuilder paramPart = new StringBuilder(baseUrl);
            if(params != null && params.size() > 0){
                Set<Map.Entry<String, Object>> entries = params.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    paramPart.append(entry.getKey());
                    paramPart.append("=");
                    paramPart.append(entry.getValue());
                }
            }
            // A body request is keyed by the body it sends as well.
            byte[] body = request.getBodyBytes();
            if (body != null) {
                digest.update(body);
            }
            // This call feeds the URL-and-params string after any body update and finishes the
            // hash, giving 16 bytes and so 32 hex characters.
            byte[] bytes = digest.digest(paramPart.toString().getBytes("UTF-8"));

            StringBuffer sb = new StringBuffer();
            // Each byte is masked to 0..255 and padded to two hex digits, e.g. 0x0A becomes "a",
            // then "0a", and is later uppercased to "0A".
            for (int i = 0; i < bytes.length; i++) {
                String str = Integer.toHexString(bytes[i] & 0xFF);
                if (str.length() == 1) {
                    sb.append("0");
                }
                sb.append(str);
            }
            return sb.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure falls back to the uppercased URL as the key.
        return baseUrl.toUpperCase();
    }
    /**
     * Returns the cached body and headers as a NetResponse, or null on a miss; this method does
     * not compare the entry's ttl with the clock.
     */
    private NetResponse readCache(Request2 request){
        Cache.Entry entry = cache.get(cacheKey(request));
        LogUtils.error("NetworkResponse","cache entry %s %s",request.getUrl(),request.getParams());
        if(entry != null){
            return new NetResponse(entry.data, entry.responseHeaders);
        }
        return null;
    }

    /**
     * Returns the response it built, or null when the code was neither 200 nor 401 or an exception
     * came before the body was read; RequestTask ignores the value.
     */
    private NetResponse executeRequest(Request2 request) {
        // On a cache hit the cached response is delivered at once, as a failure if the parser
        // throws, and both policies stop there. On a miss both policies go to the network.
        if(request.getCachePolicy() == CachePolicy.ONLY_CACHE
                ||request.getCachePolicy() == CachePolicy.READ_CACHE_FAILED_REQUEST_NETWORK){
            NetResponse read = readCache(request);
            if(read != null){
                try {
                    deliverSuccess(request,read);
                } catch (Exception e) {
                    deliverFailure(request, e);
                }
                return read;
            }
        }

        InputStream in = null;
        long requestStart = SystemClock.elapsedRealtime();
        LogUtils.error("request url = %s", request.getUrl());
        NetResponse response = null;
        try {
            URL url = new URL(request.getUrl());
            final HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            // Redirects follow the process-wide HttpURLConnection default, and the platform HTTP
            // cache is off, so only this class's DiskCache stores responses.
            connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());

            final RequestOptions options = request.getOptions();
            connection.setConnectTimeout(options.getConnectTimeout());
            connection.setReadTimeout(options.getReadTimeout());
            connection.setUseCaches(false);
            connection.setDoInput(true);

            // Headers must be added before configureConnection, because writing a POST body opens
            // the output stream and request properties can no longer be set after that.
            for (Map.Entry<String, String> e : options.getHeaders().entrySet()) {
                connection.addRequestProperty(e.getKey(), e.getValue());
            }

            configureConnection(connection, request);

            // This call sends the request and any written body, then blocks until the status line
            // arrives, within the connect and read timeouts.
            int responseCode = connection.getResponseCode();

            // Only exactly 200 counts as success; any other 2xx, such as 204, is delivered as a
            // failure by the last branch.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
                response = new NetResponse(responseCode, readStream(in, connection.getContentLength()), false, SystemClock.elapsedRealtime() - requestStart, toHeaderList(connection.getHeaderFields()));

                // ONLY_CACHE and any other policy leave the cache untouched; the three listed
                // policies overwrite the entry for this key with the fresh response.
                if (request.getCachePolicy() == CachePolicy.NETWORK_SUCCESS_WRITE_CACHE
                        || request.getCachePolicy() == CachePolicy.READ_CACHE_FAILED_REQUEST_NETWORK
                        || request.getCachePolicy() == CachePolicy.REQUEST_NETWORK_FAILED_READ_CACHE){
                    cache.put(cacheKey(request),NetworkManager.toCacheEntry(response));
                }
                // If the parser throws here, the catch below turns it into deliverFailure, which
                // under REQUEST_NETWORK_FAILED_READ_CACHE may still answer from cache.
                deliverSuccess(request, response);
            }else if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED){
                in = connection.getErrorStream();
                response = new NetResponse(responseCode, readStream(in, connection.getContentLength()), false, SystemClock.elapsedRealtime() - requestStart, toHeaderList(connection.getHeaderFields()));

                if(interceptor!=null){
                    // The interceptor sees the request and the 401 response. A non-null result is
                    // queued through execute as a new task and the original request gets no
                    // callback from this path, while null is reported as a LoginException.
                    Request2 newRequest = interceptor.transform(request,response);
                    if(newRequest != null){
                        execute(newRequest);
                    } else {
                        deliverFailure(request,new LoginException());
                    }
                }else{
                    deliverFailure(request, new IOException("connect fail : responseCode = " + responseCode));
                }
            } else {

                deliverFailure(request, new IOException("connect fail : responseCode = " + responseCode));
            }
        } catch (Exception e) {
            deliverFailure(request, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Numbers pool threads from 1 upward for their names.
     */
    private AtomicInteger threadCounter = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("NetworkRequestThread_" + threadCounter.incrementAndGet());
        LogUtils.error("create network thread, name = %s", thread.getName());
        return thread;
    }

    /**
     * Byte-array pool that readStream uses for both its read buffer and its output stream.
     */
    private final ByteArrayPool bufferPool = new ByteArrayPool(4096);

    /**
     * Sets the HTTP method from the request; only POST gets a body written, so a body on any other
     * method is not sent.
     */
    private void configureConnection(HttpURLConnection connection, Request2 request) throws IOException {
        connection.setRequestMethod(request.getMethod());
        if ("POST".equals(request.getMethod())){
            writeBody(connection, request);
        }
    }
    /**
     * Optional handler for 401 responses; when it is null, a 401 is reported as an IOException
     * carrying the code.
     */
    private Codec interceptor;

    public void setInterceptor(Codec interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Pairs a request with its pool Future, so cancel can both mark the request canceled, which
     * the delivery methods check, and interrupt the running task through future.cancel(true).
     */
    private static class PendingRequest {
        private Request2 request;

        private Future<Void> future;

        public PendingRequest(Request2 request, Future<Void> future) {
            this.request = request;
            this.future = future;
        }

        public void cancel() {
            request.cancel();
            future.cancel(true);
        }
    }

    /**
     * Requests submitted and not yet finished or canceled. Every access synchronizes on this set,
     * because workers remove entries while other threads add and cancel them.
     */
    private final Set<PendingRequest> pendingRequests = new HashSet<>();

    /**
     * Matches by identity, not equals, so only the exact Request2 object that was submitted is
     * dropped.
     */
    private void removeRequest(Request2 request) {
        synchronized (pendingRequests) {
            for (Iterator<PendingRequest> iterator = pendingRequests.iterator(); iterator.hasNext(); ) {
                PendingRequest pendingRequest = iterator.next();
                if (pendingRequest.request == request) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Posts callbacks to the UI thread when a request asks for main-thread delivery.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(Request2 request) {
        if (request == null) {
            throw new IllegalArgumentException("request is not be null.");
        }
        synchronized (pendingRequests) {
            pendingRequests.add(new PendingRequest(request, getExecutor().submit(new RequestTask(request))));
        }
    }

    /**
     * Pool task that runs one request through executeRequest and then drops it from
     * pendingRequests; its Void result is always null.
     */
    private class RequestTask implements Callable<Void> {

        private Request2 request;

        public RequestTask(Request2 request) {
            this.request = request;
        }

        @Override
        public Void call() {
            // Removal comes after execution, so the request stays cancelable while its network
            // call and delivery run.
            executeRequest(request);
            removeRequest(request);
            return null;
        }
    }

    @Override
    public void cancel(Request2.RequestFilter filter) {
        synchronized (pendingRequests) {
            for (Iterator<PendingRequest> iterator = pendingRequests.iterator(); iterator.hasNext(); ) {
                PendingRequest pendingRequest = iterator.next();
                boolean accept = filter.accept(pendingRequest.request);
                if (accept) {
                    pendingRequest.cancel();
                    iterator.remove();
                    LogUtils.debugDefaultTag("cancel request. %s", pendingRequest.request);
                }
            }
        }
    }

    @Override
    public void setOptions(RequestOptions options) {

    }

    private ThreadPoolExecutor executor;

    /**
     * Creates the pool on first use with 3 core threads, 3 max threads and an unbounded queue, so
     * at most three requests run at once and the rest wait. Core threads may time out after 60000
     * ms idle, letting the pool shrink to zero.
     */
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(3, 3, 60000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), this);
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    /**
     * Writes the body only when getBodyBytes is non-null, setting Content-Type from the request
     * and Content-Length to the byte count, e.g. 12 for a 12-byte body. Closing the stream
     * completes the upload before getResponseCode reads the reply.
     */
    private void writeBody(HttpURLConnection connection, Request2 request) throws IOException {
        byte[] body = request.getBodyBytes();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", request.getContentType());
            connection.addRequestProperty("Content-Length", String.valueOf(body.length));
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(body);
            out.close();
        }
    }

    /**
     * Flattens the connection's header map into Header pairs, one per value, so a header sent
     * twice yields two entries. The null key, which HttpURLConnection uses for the status line, is
     * skipped.
     */
    static List<Header> toHeaderList(Map<String, List<String>> responseHeaders) {
        List<Header> headers = new ArrayList<>(responseHeaders.size());
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            final String key = entry.getKey();
            if (key == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                headers.add(new Header(key, value));
            }
        }
        return headers;
    }

    /**
     * Reads the contents of the stream into a byte[].
     */
    private byte[] readStream(InputStream in, int contentLength) throws IOException {
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(bufferPool, contentLength);
        byte[] buffer = null;
        // A null stream frees the pooled objects and yields a null body.
        if (in == null) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    LogUtils.debugDefaultTag("Error occurred when closing InputStream");
                }
            }
            bufferPool.release(buffer);
            bytes.close();
            return null;
        }
        try {
            // Copies in 1024-byte chunks until read returns -1; the finally block closes the
            // stream and returns the buffers to the pool whether or not reading fails.
            buffer = bufferPool.acquire(1024);
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    LogUtils.debugDefaultTag("Error occurred when closing InputStream");
                }
            }
            bufferPool.release(buffer);
            bytes.close();
        }
    }

    /**
     * Parses on the calling worker thread before any posting, so a parser exception reaches the
     * caller and becomes a failure there; only the parsed object crosses to the main thread.
     */
    private void deliverSuccess(final Request2 request, NetResponse response) {
        final Object parsed = request.getParser().parse(request, response.body, response.headers, request.getResponseClass());
        if (request.isCallbackOnMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Cancellation is checked when the posted runnable runs, so a cancel between
                    // parsing and delivery still suppresses the callback.
                    boolean canceled = request.isCanceled();
                    if (!canceled && request.getCallback() != null) {
                        request.getCallback().onSuccess(parsed);
                    } else {
                        LogUtils.debugDefaultTag("ignore success request successCallback %s", request);
                    }
                }
            });
        } else {
            boolean canceled = request.isCanceled();
            if (!canceled && request.getCallback() != null) {
                request.getCallback().onSuccess(parsed);
            } else {
                LogUtils.errorDefaultTag("ignore success request successCallback %s", request);
            }
        }

    }

    /**
     * Reports the exception to the callback on the thread the request asks for, unless the request
     * is canceled or has no callback.
     */
    private void deliverFailure(final Request2 request, final Exception exception) {
        // A failure under REQUEST_NETWORK_FAILED_READ_CACHE becomes a success when a cached entry
        // exists and parses; one the parser throws on leaves the failure to be delivered.
        if(request.getCachePolicy() == CachePolicy.REQUEST_NETWORK_FAILED_READ_CACHE){
            NetResponse read = readCache(request);
            if(read != null){
                LogUtils.error("CacheRequestManager","缓存数据 --- %s",read);
                try {
                    deliverSuccess(request,read);
                    return;
                } catch (Exception e) {
                }
            }
        }
        if (request.isCallbackOnMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean canceled = request.isCanceled();
                    if (!canceled && request.getCallback() != null) {
                        request.getCallback().onFailure(exception);
                    } else {
                        LogUtils.errorDefaultTag("ignore failed request failCallback %s, Exception msg = %s", request, exception.getMessage());
                    }
                }
            });
        } else {
            boolean canceled = request.isCanceled();
            if (!canceled && request.getCallback() != null) {
                request.getCallback().onFailure(exception);
            } else {
                LogUtils.errorDefaultTag("ignore failed request failCallback %s, Exception msg = %s", request, exception.getMessage());
            }
        }


    }

    /**
     * Builds the RFC 1123 HTTP date format in GMT with US day and month names. A fresh instance
     * per call avoids sharing SimpleDateFormat, which is not thread-safe, between worker threads.
     */
    private static SimpleDateFormat createDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }
    /**
     * Turns response headers into a cache entry with absolute expiry times in epoch milliseconds,
     * or null when Cache-Control has no-cache or no-store. For example, max-age=60,
     * stale-while-revalidate=30 gives softTtl now+60000 and ttl now+90000, and adding
     * must-revalidate makes ttl now+60000. Without Cache-Control, Date 12:00:00 and Expires
     * 12:05:00 give now+300000 for both; with neither header, both stay 0.
     */
    private static Cache.Entry toCacheEntry(NetResponse response) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        long serverDate = 0;
        long lastModified = 0;
        long serverExpires = 0;
        long softExpire = 0;
        long finalExpire = 0;
        long maxAge = 0;
        long staleWhileRevalidate = 0;
        boolean hasCacheControl = false;
        boolean mustRevalidate = false;

        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = parseDate(headerValue);
        }

        headerValue = headers.get("Cache-Control");
        if (headerValue != null) {
            hasCacheControl = true;
            String[] tokens = headerValue.split(",");
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // 8 skips the length of "max-age="; an unparseable number leaves maxAge at
                        // 0.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception e) {
                    }
                } else if (token.startsWith("stale-while-revalidate=")) {
                    try {
                        // 23 is the length of "stale-while-revalidate=".
                        staleWhileRevalidate = Long.parseLong(token.substring(23));
                    } catch (Exception e) {
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    mustRevalidate = true;
                }
            }
        }

        headerValue = headers.get("Expires");
        if (headerValue != null) {
            serverExpires = parseDate(headerValue);
        }

        headerValue = headers.get("Last-Modified");
        if (headerValue != null) {
            lastModified = parseDate(headerValue);
        }

        serverEtag = headers.get("ETag");

        // Cache-Control takes precedence over an Expires header, even if both exist and Expires
        // is more restrictive.
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000;
            finalExpire = mustRevalidate
                    ? softExpire
                    : softExpire + staleWhileRevalidate * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
            finalExpire = softExpire;
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.body;
        entry.etag = serverEtag;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        entry.softTtl = softExpire;
        entry.ttl = finalExpire;
        entry.responseHeaders = headers;
        entry.allResponseHeaders = response.headerList;

        return entry;
    }
    /**
     * Converts an HTTP date string to epoch milliseconds, returning 0 when it does not match the
     * format, so callers treat it like an absent header.
     */
    public static long parseDate(String dateStr) {
        try {
            return createDateFormat().parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.error("Unable to parse dateStr: %s, falling back to 0", dateStr);
            return 0;
        }
    }
}
