package com.tuya.smart.android.user.bean;

/** Stand-in for the smart-home platform's cloud domain of a user: the URL of its mobile API. */
public class Domain {
    private String mobileApiUrl;

    public String getMobileApiUrl() {
        return mobileApiUrl;
    }

    public void setMobileApiUrl(String mobileApiUrl) {
        this.mobileApiUrl = mobileApiUrl;
    }
}
