package com.tuya.smart.android.user.api;

/** Stand-in for the smart-home platform's sign-out callback. */
public interface ILogoutCallback {

    void onSuccess();

    void onError(String code, String error);
}
