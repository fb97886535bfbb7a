package com.tuya.smart.sdk.api;

/** Stand-in for the smart-home platform's answer to a device's Wi-Fi signal request. */
public interface WifiSignalListener {

    /** The signal in dBm, as decimal text such as "-55". */
    void onSignalValueFind(String signal);

    void onError(String errorCode, String errorMsg);
}
