package com.tuya.smart.android.base;

import org.greenrobot.eventbus.EventBus;

/** Stand-in for the smart-home platform's base SDK: its event bus, the one TuyaSdk.getEventBus() gives too. */
public class TuyaSmartSdk {

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }
}
