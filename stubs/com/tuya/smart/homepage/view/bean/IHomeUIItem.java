package com.tuya.smart.homepage.view.bean;

/** Stand-in for the smart-home platform's type of a row of the home page's device list. */
public interface IHomeUIItem {
}
