/*
 * Builds an event with code 1, the given key and a boolean or string value, then posts it on the
 * event bus returned by TuyaSmartSdk.getEventBus(). postEvent also accepts any ready-made object
 * and posts it unchanged.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.base.TuyaSmartSdk;

import unnamed.BooleanEvent;
import unnamed.StringEvent;

public class EventPoster {

    public static void postBoolEvent(String event, boolean success) {
        BooleanEvent eventObj = new BooleanEvent();
        eventObj.setCode(1);
        eventObj.setKey(event);
        eventObj.setValue(success);
        postEvent(eventObj);
    }

    /**
     * Same as the boolean version, but for a string value.
     */
    public static void postStringEvent(String event, String value) {
        StringEvent eventObj = new StringEvent();
        eventObj.setCode(1);
        eventObj.setKey(event);
        eventObj.setValue(value);
        postEvent(eventObj);
    }

    public static void postEvent(Object obj) {
        TuyaSmartSdk.getEventBus().post(obj);
    }

}
