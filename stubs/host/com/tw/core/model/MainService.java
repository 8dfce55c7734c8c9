package com.tw.core.model;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;

/**
 * Stand-in for the head unit's com.tw.core service (com.tw.core/.model.MainService), which the
 * account services tell of token changes through a Messenger: message what 1002 (mainland) or 1003
 * (overseas), with the token as the parcelable "data" of a Bundle, and the same what with no token
 * for a logout. It records the messages it gets; install() makes Robolectric bind it.
 */
public class MainService {

    /** The what of each message received and its token, null for a logout. */
    public final List<Object[]> messages = new ArrayList<>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            Parcelable token = message.obj instanceof Bundle ? ((Bundle) message.obj).getParcelable("data") : null;
            messages.add(new Object[] {message.what, token});
        }
    });

    /**
     * Makes Robolectric hand this service to bindService calls for com.tw.core's MainService.
     */
    public static MainService install(Context context) {
        MainService service = new MainService();
        ComponentName name = new ComponentName("com.tw.core", "com.tw.core.model.MainService");
        Shadows.shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(name), name, service.messenger.getBinder());
        return service;
    }
}
