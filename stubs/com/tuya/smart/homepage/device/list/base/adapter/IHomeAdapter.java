package com.tuya.smart.homepage.device.list.base.adapter;

import com.tuya.smart.android.mvp.presenter.BasePresenter;

import java.util.List;

/** Stand-in for the smart-home platform's contract of a home page device list. */
public interface IHomeAdapter<T> {

    void setHomeItems(List<T> items);

    void setPresenter(BasePresenter presenter);

    void releaseDelegates();
}
