package com.tuya.smart.sdk;

import android.app.Application;

import com.tuya.smart.android.base.TuyaSmartSdk;

import org.greenrobot.eventbus.EventBus;

/** Stand-in for the smart-home platform's SDK class: the application the host started it with, and the platform's event bus. */
public class TuyaSdk {
    private static volatile Application application;

    /** The host starts the platform with its application. */
    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static EventBus getEventBus() {
        return TuyaSmartSdk.getEventBus();
    }
}
