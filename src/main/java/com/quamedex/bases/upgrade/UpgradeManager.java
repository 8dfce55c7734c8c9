/*
 * Process-wide holder of the application contexts and of the activity in the foreground, which
 * serves as dialog host and installer starter. init must run once before use. It records the host
 * and resources applications and registers lifecycle callbacks that keep the activity field
 * current. bindSession and unbindSession start and stop a session's check.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 对外提供获取当前Activity、app的接口.
 */
public class UpgradeManager {
    private static volatile UpgradeManager instance;
    private Application app;
    private Application resourcesApp;
    private volatile Activity activity;

    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    private void registerLifecycle() {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The latest resumed activity wins; pausing does not clear it.
                UpgradeManager.this.activity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the tracked activity clears the field. Example: A resumes, B resumes, B is
                // destroyed, and the field stays null until A resumes again.
                if (UpgradeManager.this.activity == activity) {
                    UpgradeManager.this.activity = null;
                }
            }
        });
    }

    public void bindSession(UpgradeSession session) {
        session.attachChecker();
    }

    public void unbindSession(UpgradeSession session) {
        session.detachChecker();
    }

    public Application getResourcesApplication() {
        return resourcesApp;
    }

    public Application getApplication() {
        return app;
    }

    public void init(Context context) {
        init(context, context);
    }

    public void init(Context hostContext, Context resourcesContext) {
        // Checked before the arguments, so a second init throws IllegalStateException even with
        // valid contexts.
        if (app != null) {
            throw new IllegalStateException("Initialize only once!");
        }
        if (hostContext == null) {
            throw new IllegalArgumentException("hostContext can not be null!");
        }
        if (resourcesContext == null) {
            throw new IllegalArgumentException("resourcesContext can not be null!");
        }
        // Both casts expect getApplicationContext to return an Application; otherwise a
        // ClassCastException occurs before lifecycle tracking is set up.
        this.app = (Application) hostContext.getApplicationContext();
        this.resourcesApp = (Application) resourcesContext.getApplicationContext();
        registerLifecycle();
    }

    public Activity getCurrentActivity() {
        return activity;
    }
}
