package com.tuya.smart.sdk.api;

/** Stand-in for the smart-home platform's handle on one device. */
public interface ITuyaDevice {

    /** Asks the device for its Wi-Fi signal; the answer comes to the listener. */
    void requestWifiSignal(WifiSignalListener listener);
}
