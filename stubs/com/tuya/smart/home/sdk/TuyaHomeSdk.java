package com.tuya.smart.home.sdk;

import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaSearchDeviceListener;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the smart-home platform's SDK entry: the signed-in user, the device cache with its
 * local-network discovery, and handles on devices. The host (or a test) plays the platform's side:
 * it signs the user in, fills the cache, and reports what the devices send.
 */
public class TuyaHomeSdk {
    private static final UserInstance USER = new UserInstance();
    private static final DataInstance DATA = new DataInstance();

    public static UserInstance getUserInstance() {
        return USER;
    }

    public static DataInstance getDataInstance() {
        return DATA;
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

        /** The signed-in user, or null. */
        public User getUser() {
            return user;
        }

        /** What a sign-in stores. */
        public void setUser(User user) {
            this.user = user;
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
