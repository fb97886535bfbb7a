package com.tuya.smart.lenovologin_api.callback;

import android.graphics.drawable.Drawable;

/** Gets the signed-in account's portrait. */
public interface LenovoPhotoCallback {

    void onPhoto(Drawable drawable);
}
