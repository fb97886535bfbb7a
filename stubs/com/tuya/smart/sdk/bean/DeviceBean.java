package com.tuya.smart.sdk.bean;

/** Stand-in for the smart-home platform's cached record of a device. */
public class DeviceBean {
    private boolean isLocalOnline;

    /** Whether the device answers on the local network. */
    public boolean getIsLocalOnline() {
        return isLocalOnline;
    }

    public void setIsLocalOnline(boolean isLocalOnline) {
        this.isLocalOnline = isLocalOnline;
    }
}
