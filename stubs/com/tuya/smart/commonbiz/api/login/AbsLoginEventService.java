package com.tuya.smart.commonbiz.api.login;

import android.content.Context;
import android.os.Bundle;

/** Stand-in for the smart-home app framework's login event service, which the host provides: told of a sign-out. */
public abstract class AbsLoginEventService {

    public abstract void onLogout(Context context, Bundle extras);
}
