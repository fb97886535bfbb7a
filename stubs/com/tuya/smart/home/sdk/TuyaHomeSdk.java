package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.bean.Domain;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaSearchDeviceListener;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the smart-home platform's SDK entry: the signed-in user, the homes and their devices,
 * the device cache with its local-network discovery, and handles on devices. The host (or a test)
 * plays the platform's side: it fills the homes and the cache, and reports what the devices send.
 * A partner sign-in (thirdLogin) is accepted when the partner's account server takes its ticket (a
 * test can make the platform refuse the next one); the user it signs in belongs to the platform
 * cloud's domain.
 */
public class TuyaHomeSdk {
    private static final UserInstance USER = new UserInstance();
    private static final DataInstance DATA = new DataInstance();
    private static final Map<Long, HomeInstance> HOMES = new ConcurrentHashMap<>();
    /** Where the platform's cloud checks a partner ticket (the account server's ticket check). */
    private static final String PARTNER_TICKET_CHECK = "https://uss.account.example/verifyst/1.2/getuserinfo";
    /** The platform cloud's mobile API that a sign-in gives the user (standin.PlatformCloud answers it). */
    private static final String MOBILE_API_URL = "https://mobile-api.platform.example";

    public static UserInstance getUserInstance() {
        return USER;
    }

    public static DataInstance getDataInstance() {
        return DATA;
    }

    public static HomeInstance newHomeInstance(long homeId) {
        return HOMES.computeIfAbsent(homeId, id -> new HomeInstance());
    }

    /** A handle on the device; its signal request is answered with what the device last reported. */
    public static ITuyaDevice newDeviceInstance(final String devId) {
        return new ITuyaDevice() {
            @Override
            public void requestWifiSignal(WifiSignalListener listener) {
                String signal = DATA.wifiSignals.get(devId);
                if (signal != null) {
                    listener.onSignalValueFind(signal);
                }
            }
        };
    }

    public static class UserInstance {
        private volatile User user;
        private volatile String refusal;

        /** The signed-in user, or null. */
        public User getUser() {
            return user;
        }

        /** What a sign-in stores. */
        public void setUser(User user) {
            this.user = user;
        }

        /** The platform refuses the next partner sign-in with this code, whatever its ticket. */
        public void refuseNextLogin(String code) {
            refusal = code;
        }

        /** Signs in with a partner account's ticket; the answer comes on the main thread. */
        public void thirdLogin(String uid, final String token, String type, final ILoginCallback callback) {
            final String refused = refusal;
            if (refused != null) {
                refusal = null;
                new Handler(Looper.getMainLooper()).post(() -> callback.onError(refused, "The platform refused the sign-in (" + refused + ")"));
                return;
            }
            new Business().runRequestTask(() -> {
                String code;
                Request request = new Request.Builder().url(PARTNER_TICKET_CHECK)
                        .post(new FormBody.Builder().add("lpsust", String.valueOf(token)).build()).build();
                try (Response response = TuyaSmartNetWork.getOkHttpClient().newCall(request).execute()) {
                    code = response.isSuccessful() ? null : String.valueOf(response.code());
                } catch (IOException e) {
                    code = "-1";
                }
                final String failure = code;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (failure != null) {
                        callback.onError(failure, "The account ticket was not accepted (" + failure + ")");
                        return;
                    }
                    Domain domain = new Domain();
                    domain.setMobileApiUrl(MOBILE_API_URL);
                    user = new User();
                    user.setDomain(domain);
                    callback.onSuccess(user);
                });
            });
        }

        /** Signs the user out; the answer comes on the main thread. */
        public void logout(final ILogoutCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (user == null) {
                    callback.onError("-1", "Not signed in");
                    return;
                }
                user = null;
                callback.onSuccess();
            });
        }
    }

    public static class HomeInstance {
        private final HomeData data = new HomeData();

        public HomeData getHomeBean() {
            return data;
        }
    }

    /** A home's data; the host adds the devices the home holds to the live list. */
    public static class HomeData {
        private final List<DeviceBean> devices = new CopyOnWriteArrayList<>();

        public List<DeviceBean> getDeviceList() {
            return devices;
        }
    }

    public static class DataInstance {
        private final Map<String, DeviceBean> devices = new ConcurrentHashMap<>();
        private final Map<String, String> wifiSignals = new ConcurrentHashMap<>();
        private final List<ITuyaSearchDeviceListener> lanListeners = new CopyOnWriteArrayList<>();

        public DeviceBean getDeviceBean(String devId) {
            return devices.get(devId);
        }

        /** Puts a device in the cache, as the platform does when it loads the home from the cloud. */
        public void putDeviceBean(String devId, DeviceBean bean) {
            devices.put(devId, bean);
        }

        /** Records the Wi-Fi signal the device reports; without one the device leaves a request unanswered. */
        public void setWifiSignal(String devId, String signal) {
            if (signal == null) {
                wifiSignals.remove(devId);
            } else {
                wifiSignals.put(devId, signal);
            }
        }

        public void discoveredLanDevice(ITuyaSearchDeviceListener listener) {
            lanListeners.add(listener);
        }

        public void unRegisterDiscoveredLanDeviceListener(ITuyaSearchDeviceListener listener) {
            lanListeners.remove(listener);
        }

        /** A device announced itself on the local network: every discovery listener hears of it. */
        public void onLanDeviceFound(String devId) {
            for (ITuyaSearchDeviceListener listener : lanListeners) {
                listener.onDeviceFind(devId, null);
            }
        }
    }
}
