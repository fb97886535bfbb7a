package com.tuya.smart.sdk.bean;

/** Stand-in for the smart-home platform's cached record of a device. */
public class DeviceBean {
    private boolean isLocalOnline;
    private String mac;

    /** Whether the device answers on the local network. */
    public boolean getIsLocalOnline() {
        return isLocalOnline;
    }

    public void setIsLocalOnline(boolean isLocalOnline) {
        this.isLocalOnline = isLocalOnline;
    }

    /** The device's MAC address, e.g. "AA:bb:01:02:03:04". */
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
