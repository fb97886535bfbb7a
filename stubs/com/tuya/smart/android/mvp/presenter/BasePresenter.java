package com.tuya.smart.android.mvp.presenter;

/** Stand-in for the smart-home platform's presenter base class; the screen calls onDestroy when it closes. */
public class BasePresenter {

    public void onDestroy() {
    }
}
