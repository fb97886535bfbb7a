package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.enums.DeviceActiveEnum;

/** Stand-in for the smart-home platform's listener of devices found on the local network. */
public interface ITuyaSearchDeviceListener {

    void onDeviceFind(String devId, DeviceActiveEnum deviceActiveEnum);
}
