package com.tuya.smart.homepage.view.bean;

/** Stand-in for the smart-home platform's type of a device or group shown on the home page. */
public interface IDevUIBean {
}
