package com.tuya.smart.android.user.bean;

/** Stand-in for the smart-home platform's signed-in user: the cloud domain it was signed in to. */
public class User {
    private Domain domain;

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }
}
