/*
 * Lazily created singleton that keeps executors in a map keyed by integer. getExecutor hands out
 * the one stored under key 1, creating a cached thread pool the first time and returning the same
 * pool after that.
 */
package com.quamedex.carassistant.car.util;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built holder.
     */
    public volatile static ExecutorHolder instance;

    @SuppressLint("UseSparseArrays")
    private Map<Integer, ExecutorService> executors = new HashMap<>();

    private ExecutorHolder() {
    }

    public static ExecutorService getExecutor() {
        ExecutorService executorService = getInstance().getExecutors().get(1);
        if (executorService == null) {
            // A cached pool creates threads as tasks need them, reuses idle ones, and lets threads
            // that stay idle end.
            executorService = Executors.newCachedThreadPool();
            getInstance().getExecutors().put(1, executorService);
        }
        return executorService;
    }

    public static ExecutorHolder getInstance() {
        if (instance == null) {
            synchronized (ExecutorHolder.class) {
                if (instance == null) {
                    instance = new ExecutorHolder();
                }
            }
        }
        return instance;
    }

    public Map<Integer, ExecutorService> getExecutors() {
        return executors;
    }
}
