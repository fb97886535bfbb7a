package com.tuya.smart.android.network;

import okhttp3.OkHttpClient;

/** Stand-in for the smart-home platform's network module: its one shared HTTP client. */
public class TuyaSmartNetWork {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }
}
