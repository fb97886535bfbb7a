/*
 * Connects the ID SDK, reached through LenovoIdManager, with TuyaHomeSdk. On a successful
 * showLogin result, login stores the token and user id in LenovoUserCache, then signs into the
 * home SDK through thirdPartyLogin while LoginTransitionActivity is shown. logout2 logs out of the
 * ID SDK first; once that reports completion and the status is no longer ONLINE, it logs out of
 * the home SDK and resets local state. Fetching devices and sending a device command both post to
 * partner endpoints over the shared OkHttp client, with the ID token and user id as headers.
 * Fetched devices are filtered against the current home and cached, and mainHandler moves most
 * results onto the main thread.
 */
package com.tuya.smart.lenovologin.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnInitFinishListener;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.lenovo.lsf.lenovoid.OnPhotoCallBackListener;
import com.lenovo.lsf.lenovoid.OnThirdLoginListener;
import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.login.AbsLoginEventService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.lenovologin.activity.LoginTransitionActivity;
import com.tuya.smart.lenovologin.activity.ThirdLoginWebView;
import com.tuya.smart.lenovologin_api.LenovoLoginService;
import com.tuya.smart.lenovologin_api.bean.LenovoDeviceBean;
import com.tuya.smart.lenovologin_api.bean.LenovoOTABean;
import com.tuya.smart.lenovologin_api.callback.LenovoCallBack;
import com.tuya.smart.lenovologin_api.callback.LenovoPhotoCallback;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.LoginStatus;
import unnamed.LenovoIdManager;
import unnamed.UkiInfo;
import unnamed.AppContextHolder;
import unnamed.Logger;
import unnamed.LenovoUserCache;
import unnamed.DeviceIdentifier;
import unnamed.CacheCleaner;
import unnamed.ToastUtils;
import unnamed.LocalDataReset;
import unnamed.LenovoSdkInitializer;

public class LenovoLoginServiceImpl extends LenovoLoginService {
    private final String logTag = "LenovoLoginServiceImpl";



    @Override
    public void initSdk(Context context) {
        // The context argument is not used. The SDK is initialised with the application context,
        // the package string every LenovoIdManager call here uses, and no finish listener.
        LenovoIdManager.init(AppContextHolder.getApplication().getApplicationContext(), "com.lenovo.linkapppro", (OnInitFinishListener) null);

    }

    /**
     * Runs after the home SDK logout in logout2, whether that logout succeeded or failed, so local
     * state is reset either way. The steps run in this order and end with the logout event.
     */
    private void resetSessionState(Context context) {
        LocalDataReset.reset();
        LenovoSdkInitializer.init(TuyaSdk.getApplication());
        CacheCleaner.clear();
        notifyLoginEvent(context);
    }

    private void notifyLoginEvent(Context context) {
        // The service is looked up by class name and may be absent, in which case no logout event
        // is sent. onLogout gets a null second argument.
        AbsLoginEventService loginEventService = (AbsLoginEventService) AppContextHolder.getServiceManager().getService(AbsLoginEventService.class.getName());
        if (loginEventService != null) {
            loginEventService.onLogout(context, null);
        }
    }

    @Override
    public void logout2(final Context context) {
        Log.e("xxxxxxx","yyyyyy"+ LenovoUserCache.INSTANCE.getLenovoId());
        // The listener is registered before LenovoIdManager.logout is called, so the completion
        // callback is in place when logout finishes.
        LenovoIdManager.setLogoutFinishListener(new OnLogoutFinishListener() {
            @Override
            public void onLogoutFinish() {

                // Runs on the main thread 500 ms after logout completes. If the status is ONLINE
                // again by then, the home SDK session and local state are left as they are.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (LenovoIdManager.getLoginStatus(AppContextHolder.getApplication().getApplicationContext())== LoginStatus.ONLINE) return;



                        TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
                            @Override
                            public void onSuccess() {
                                L.w("LenovoIDApi", "lenovo_login_out_suc");
                                resetSessionState(AppContextHolder.getApplication().getApplicationContext());

                            }

                            @Override
                            public void onError(String code, String error) {
                                L.w("LenovoIDApi", "lenovo_login_out_fail " + code + "  " + error);
                                resetSessionState(AppContextHolder.getApplication().getApplicationContext());
                            }
                        });

                    }
                },500);
            }
        });
        // The third-login listener passed here does nothing.
        LenovoIdManager.logout(context,"com.lenovo.linkapppro",new OnThirdLoginListener(){

            @Override
            public void onThirdLogin(String s) {

            }
        });

    }

    /**
     * Shared by every loadPhoto call. Both responses below deliver to every callback the list
     * holds when the posted Runnable runs.
     */
    private final List<LenovoPhotoCallback> photoCallbacks = new ArrayList<>();

    @Override
    public void loadPhoto(final Context context, LenovoPhotoCallback photoCallback) {
        // Keeps at most two entries. With two stored, the next call clears both and keeps only the
        // new callback.
        if (photoCallbacks.size() >= 2){
           photoCallbacks.clear();
        }

        photoCallbacks.add(photoCallback);

        // Two independent requests are made, so each registered callback can get onPhoto twice, in
        // whichever order the replies arrive. One call carries the UkiInfo bitmap wrapped in a
        // BitmapDrawable, the other the drawable from requestPhoto.
        LenovoIdManager.requestUkiInfo(context, new OnUkiInfoListener() {
            @Override
            public void onUkiInfo(final UkiInfo ukiInfo) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        for (int i = 0; i < photoCallbacks.size(); i++) {

                            photoCallbacks.get(i).onPhoto(new BitmapDrawable(context.getResources(), ukiInfo.getBitmap()));
                        }
                    }
                });
            }
        }, "com.lenovo.linkapppro");
        LenovoIdManager.requestPhoto(context, new OnPhotoCallBackListener() {

            @Override
            public void onPhotoCallBack(final Drawable drawable) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {



                        for (int i = 0; i < photoCallbacks.size(); i++) {

                            photoCallbacks.get(i).onPhoto(drawable);
                        }
                    }
                });
            }
        }, "com.lenovo.linkapppro");

    }

    @Override
    public String getLenovoId(Context context) {
        // Reads the id stored by login from LenovoUserCache rather than querying the SDK.
        Logger.e("LenovoLoginServiceImpl",LenovoUserCache.INSTANCE.getLenovoId());
        return LenovoUserCache.INSTANCE.getLenovoId();
    }

    @Override
    public boolean isOnline(Context context) {
        return LenovoIdManager.getLoginStatus(context) == LoginStatus.ONLINE;
    }

    @Override
    public void login(final Context context) {
        Log.e(logTag, "start login");
        // showLogin also receives false and thirdLoginListener; that listener opens
        // openThirdLoginPage with the name it is given.
        LenovoIdManager.showLogin(AppContextHolder.getApplication().getApplicationContext(), "com.lenovo.linkapppro", new OnAuthenListener() {
            @Override
            public void onAuthenResult(boolean success, String token) {
                Log.e(logTag, "start login token received");
                // A failed authentication (USS-C0001 is a cancel) ends the flow with nothing stored,
                // so no token, id or home SDK login is kept for it; token then holds the error code.
                if (!success) {
                    return;
                }
                LenovoUserCache.INSTANCE.setToken(token);
                // The user id is fetched with the just-received token and stored before
                // thirdPartyLogin runs, so getLenovoId returns it from then on.
                String uid = LenovoIdManager.getUserInfo(context, token, "com.lenovo.linkapppro").getUserId();
                Log.e(logTag, "start Login uid:" + uid);
                LenovoUserCache.INSTANCE.setLenovoId(uid);
                thirdPartyLogin(context, token);

            }
        }, false, thirdLoginListener);
    }


    @Override
    public void fetchDevices(final LenovoCallBack<List<LenovoDeviceBean.DevicesBean>> callback) {
        // Both steps run inside the Runnable handed to runRequestTask. refreshToken is called
        // before requestDevices reads the token with getToken.
        new Business().runRequestTask(new Runnable() {

            @Override
            public void run() {
                Log.e(logTag, Thread.currentThread().getName());
                LenovoIdManager.refreshToken(AppContextHolder.getApplication().getApplicationContext(), "com.lenovo.linkapppro", true);

                requestDevices(AppContextHolder.getApplication().getApplicationContext(), callback);

            }
        });

    }

    private void requestDevices(final Context context, final LenovoCallBack<List<LenovoDeviceBean.DevicesBean>> callback) {
        // If the token or the user id is empty, no request is sent and the callback is never
        // called.
        String token = LenovoIdManager.getToken(context, "com.lenovo.linkapppro");
        String lenovo_id = LenovoIdManager.getUserInfo(context, token, "com.lenovo.linkapppro").getUserId();
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(lenovo_id)) {

            Request request = new Request.Builder()
                    .url("https://partner-api.example/v2.0/partner/tuya/get/devices")
                    .header("lenovo_id", lenovo_id)
                    .header("token", token)
                    .post(new FormBody.Builder().build())
                    .build();
            TuyaSmartNetWork.getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure gives the callback an empty list on the main thread and
                    // leaves the cache untouched.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(new ArrayList<LenovoDeviceBean.DevicesBean>());

                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {

                        String data = response.body().string();

                        LenovoDeviceBean deviceBean = null;
                        try {
                            deviceBean = JSON.parseObject(data, LenovoDeviceBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final List<LenovoDeviceBean.DevicesBean> list = new ArrayList<>();

                        // A null parse result, a nonzero code or a null device list each post the
                        // empty list and return before the cache is updated.
                        if (deviceBean == null) {

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(list);
                                }
                            });
                            return;
                        }

                        if (deviceBean.getCode() != 0) {


                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(list);
                                }
                            });
                            return;

                        }

                        if (deviceBean.getDevices() == null) {

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(list);
                                }
                            });
                            return;
                        }

                        // The home id comes from AbsFamilyService. If reading that home's device
                        // list throws, homeDevices stays empty and every fetched device is kept.
                        long homeId = ((AbsFamilyService) AppContextHolder.findService(AbsFamilyService.class.getName())).getCurrentHomeId();
                        List<DeviceBean> homeDevices = new ArrayList<>();

                        try {
                            homeDevices = TuyaHomeSdk.newHomeInstance(homeId).getHomeBean().getDeviceList();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        // With no home devices, all fetched devices are passed on unfiltered, null
                        // entries included.
                        if (homeDevices.size() == 0) {
                            list.addAll(deviceBean.getDevices());


                        } else {
                            // keep only the Lenovo devices whose MAC matches no device of the current home
                            for (LenovoDeviceBean.DevicesBean remoteDevice : deviceBean.getDevices()) {
                                if (remoteDevice == null) {
                                    continue;
                                }
                                boolean inHome = false;
                                for (DeviceBean bean : homeDevices) {
                                    if (bean != null && bean.getMac() != null) {
                                        // Home MACs are compared with colons stripped and case
                                        // ignored. For example, "AA:BB:CC:DD:EE:FF" becomes
                                        // "AABBCCDDEEFF", which matches a device_mac of
                                        // "aabbccddeeff", so that device is left out.
                                        String mac = bean.getMac().replace(":", "");
                                        if (mac.equalsIgnoreCase(remoteDevice.getDevice_mac())) {
                                            inHome = true;
                                            break;
                                        }
                                    }
                                }
                                if (!inHome) {
                                    list.add(remoteDevice);
                                }
                            }
                        }


                        // Only this path writes the cache, and setDeviceBean runs before the
                        // callback.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LenovoUserCache.INSTANCE.setDeviceBean(list);
                                callback.onResult(list);
                            }
                        });


                    } catch (Exception e) {
                        // An exception here is logged and, as on a network failure, gives an empty list.
                        L.e(logTag, "exception:" + e.getMessage());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(new ArrayList<LenovoDeviceBean.DevicesBean>());
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * Passed to showLogin in login.
     */
    private OnThirdLoginListener thirdLoginListener = new OnThirdLoginListener() {
        @Override
        public void onThirdLogin(String thirdName) {
            openThirdLoginPage(thirdName);
        }
    };

    /**
     * Used by logout2 and requestDevices to run results on the main thread; sendDeviceCommand does
     * not use it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void sendDeviceCommand(String deviceId, final LenovoCallBack<String> callback) {
        Context context = AppContextHolder.getApplication().getApplicationContext();
        // Unlike requestDevices, this method sends the request without checking the token and user
        // id for emptiness and without calling refreshToken first.
        String token = LenovoIdManager.getToken(context, "com.lenovo.linkapppro");
        String lenovo_id = LenovoIdManager.getUserInfo(context, token, "com.lenovo.linkapppro").getUserId();

        // The device id and the fixed class and action values travel as headers; the body is an
        // empty form.
        Request request = new Request.Builder()
                .url("https://partner-api.example/v2.0/partner/tuya/devices/op")
                .header("lenovo_id", lenovo_id)
                .header("token", token)
                .header("device_id", deviceId)
                .header("class_id", "0x0003")
                .header("action_id", "0x1000000a")
                .post(new FormBody.Builder().build())
                .build();
        // Nothing here posts to mainHandler, so both callbacks run on OkHttp's callback thread,
        // not the main thread.
        TuyaSmartNetWork.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The "" concatenation turns a null message into the string "null".
                callback.onResult(e.getMessage() + "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();

                // As in requestDevices, an empty reply or a parse failure leaves otaBean null.
                LenovoOTABean otaBean = null;
                try {
                    otaBean = JSON.parseObject(data, LenovoOTABean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A code of 0 is reported as "suc"; any other code is reported as "error code "
                // followed by the number, and a reply without one by its HTTP status.
                if (otaBean == null) {
                    callback.onResult("error code " + response.code());
                } else if (otaBean.getCode() == 0) {
                    callback.onResult("suc");

                } else {
                    callback.onResult("error code " + otaBean.getCode());
                }

            }
        });

    }

    @Override
    public List<LenovoDeviceBean.DevicesBean> getDevices() {
        // Makes no request; the list comes straight from LenovoUserCache.
        return LenovoUserCache.INSTANCE.getDevices();

    }

    private void thirdPartyLogin(final Context context, String token) {
        // Shows the transition screen before the home SDK login starts; each outcome callback
        // below starts it again to report the result.
        startLoginTransition(context,true,false);

        // The account id serves as the home SDK user id. An empty value, or one starting with
        // "USS-C" like the USS-C0001 error code seen in login, falls back to the device
        // identifier.
        String uid = LenovoIdManager.getAccountId(context, null, null);
        if (TextUtils.isEmpty(uid) || uid.startsWith("USS-C")) {
            uid = DeviceIdentifier.getDeviceId(context);
        }


        Logger.e(logTag, uid);

        TuyaHomeSdk.getUserInstance().thirdLogin(uid, token, "lv", new ILoginCallback() {
            @Override
            public void onSuccess(User user) {

                startLoginTransition(context,false,true);

            }

            @Override
            public void onError(String code, String error) {
                startLoginTransition(context,false,false);
                ToastUtils.show(context, error);
                // A failed home SDK login closes the transition with login false, shows the error
                // text, and calls resetLogin on the ID SDK.
                LenovoIdManager.resetLogin(context);
            }
        });
    }

    private void openThirdLoginPage(String thirdName) {
        // thirdName comes from the third-login callback; the device id, redirect and source values
        // all come from DeviceIdentifier.
        String deviceId = DeviceIdentifier.getDeviceId(AppContextHolder.getApplication().getApplicationContext());
        String url = "https://passport.lenovo.com/wauthen5/phone/sdk/thirdOauth?thirdname=" + thirdName + "&redirect=" + DeviceIdentifier.getRedirectUrl(AppContextHolder.getApplication().getApplicationContext()) + "&deviceid=" + deviceId + "&source=" + DeviceIdentifier.getUserAgent(AppContextHolder.getApplication().getApplicationContext());
        Intent innerIntent = new Intent(AppContextHolder.getApplication().getApplicationContext(), ThirdLoginWebView.class);
        innerIntent.putExtra("url", url);
        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // the web view from it.
        innerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getApplication().getApplicationContext().startActivity(innerIntent);
    }



    /**
     * The two booleans reach LoginTransitionActivity as the extras "show" and "login".
     * thirdPartyLogin passes (true, false) before its login, then (false, true) on success or
     * (false, false) on failure.
     */
    public void startLoginTransition(Context context, boolean show, boolean login) {
        Intent intent = new Intent(context, LoginTransitionActivity.class);
        intent.putExtra("show",show);
        intent.putExtra("login",login);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an Activity from a non-Activity context
        // such as the application context. From an Activity, the screen joins that Activity's
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
