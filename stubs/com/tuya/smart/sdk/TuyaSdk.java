package com.tuya.smart.sdk;

import com.tuya.smart.android.base.TuyaSmartSdk;

import org.greenrobot.eventbus.EventBus;

/** Stand-in for the smart-home platform's SDK class: the platform's event bus. */
public class TuyaSdk {

    public static EventBus getEventBus() {
        return TuyaSmartSdk.getEventBus();
    }
}
