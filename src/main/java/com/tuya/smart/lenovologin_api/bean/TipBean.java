package com.tuya.smart.lenovologin_api.bean;

/** The tip row that closes the partner device list. */
public class TipBean extends LenovoBaseBean {
}
