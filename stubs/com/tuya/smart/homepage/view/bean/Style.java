package com.tuya.smart.homepage.view.bean;

/** Stand-in for the smart-home platform's home page styles: a list of rows, or a grid of cards. */
public enum Style {
    TYPE_FEW, TYPE_MULTI
}
