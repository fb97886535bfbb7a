package com.tuya.smart.homepage.device.list.base.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

/** Stand-in for the smart-home platform's contract of a device list shown as a grid. */
public interface IMultiStyleAdapter {

    GridLayoutManager.SpanSizeLookup getSpanSizeLookup();
}
