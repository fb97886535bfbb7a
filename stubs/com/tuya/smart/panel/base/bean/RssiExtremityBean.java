package com.tuya.smart.panel.base.bean;

/** Stand-in for the smart-home platform's panel bean: the Wi-Fi signal (dBm) a reading must exceed to be good. */
public class RssiExtremityBean {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
