package com.tuya.smart.commonbiz.api.family;

/** Stand-in for the smart-home app framework's family service, which the host provides: the home shown now. */
public abstract class AbsFamilyService {

    public abstract long getCurrentHomeId();
}
