package com.tuya.smart.lenovologin_api;

import android.content.Context;

import com.tuya.smart.lenovologin_api.bean.LenovoDeviceBean;
import com.tuya.smart.lenovologin_api.callback.LenovoCallBack;
import com.tuya.smart.lenovologin_api.callback.LenovoPhotoCallback;

import java.util.List;

/**
 * The account login service the smart-home host calls: account sign-in and sign-out joined to the
 * home platform's session, the account's portrait, and the partner devices of the account. It is
 * registered and looked up by this class's name.
 */
public abstract class LenovoLoginService {

    public abstract void initSdk(Context context);

    public abstract void login(Context context);

    public abstract void logout2(Context context);

    public abstract void loadPhoto(Context context, LenovoPhotoCallback photoCallback);

    public abstract String getLenovoId(Context context);

    public abstract boolean isOnline(Context context);

    public abstract void fetchDevices(LenovoCallBack<List<LenovoDeviceBean.DevicesBean>> callback);

    public abstract void sendDeviceCommand(String deviceId, LenovoCallBack<String> callback);

    /** The partner devices of the last fetchDevices. */
    public abstract List<LenovoDeviceBean.DevicesBean> getDevices();

    /** Starts a device's update: "suc" reaches onSuccess, any other result onError. */
    public void upgradeDevice(String deviceId, final LenovoCallBack<String> callback) {
        // The inner callback overrides onResult, so the raw answer never reaches onSuccess
        // unsorted. The "suc" test decides which side gets it.
        sendDeviceCommand(deviceId, new LenovoCallBack<String>() {
            @Override
            public void onResult(String result) {
                // A null result fails this test and goes to onError as null.
                if ("suc".equals(result)) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
            }
        });
    }
}
