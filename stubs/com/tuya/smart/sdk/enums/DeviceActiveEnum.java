package com.tuya.smart.sdk.enums;

/** Stand-in for the smart-home platform's activation state of a found device; the code names no state. */
public enum DeviceActiveEnum {
}
