package com.tuya.smart.lenovologin_api.bean;

/** The partner server's answer to a device command: code 0 means it was accepted. */
public class LenovoOTABean {
    /**
     * Reads 0 when never set, which looks the same as accepted.
     */
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
