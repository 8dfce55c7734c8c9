/*
 * Sends text GET requests by building a Request2 with the caller's callback and executing it at
 * once. cancel later drops every request in DefaultRequestManager whose tag equals the given name.
 * The Callback interface adds nothing to Callback2.
 */
package com.quamedex.carassistant.car.net;

import app.http.request.Callback2;
import app.http.request.DefaultRequestManager;
import app.http.request.Request2;

/**
 * GET requests through the app's request stack (DefaultRequestManager); the answer comes as text.
 */
public class ApiClient {

    public interface Callback<T> extends Callback2<T> {
    }

    public static void get(String url, Callback<String> callback) {
        new Request2.Builder().setMethod("GET").setUrl(url).setCallback(callback).build().execute();
    }

    /**
     * Cancels the requests tagged with this name.
     */
    public static void cancel(String name) {
        // name.equals puts the given name first, so a request with no tag just fails to match.
        DefaultRequestManager.getInstance().cancel(request -> name.equals(request.getTag()));
    }
}
