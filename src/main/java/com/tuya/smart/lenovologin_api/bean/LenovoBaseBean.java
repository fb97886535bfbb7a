package com.tuya.smart.lenovologin_api.bean;

/** A row of the partner device list: a device or the closing tip. */
public class LenovoBaseBean {
}
