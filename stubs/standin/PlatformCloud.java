/*
 * Stand-in for the smart-home platform's cloud (mobile-api.platform.example), the two answers the
 * device network check asks: device/network/rssi-extremity (the good-signal threshold it holds) and
 * device/network/check (the cloud's own check rows, made from the device's state in the platform's
 * device cache: whether it is online and the Wi-Fi signal it last reported). A devId the platform
 * does not know gets the cloud's error answer.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Map;

public final class PlatformCloud {
    static final String PATH = "device/network/";
    private static final int DEFAULT_THRESHOLD = -70;

    private static volatile int rssiThreshold = DEFAULT_THRESHOLD;

    private PlatformCloud() {
    }

    /** The Wi-Fi signal (dBm) a reading must exceed to be good. */
    public static void setRssiThreshold(int threshold) {
        rssiThreshold = threshold;
    }

    static void reset() {
        rssiThreshold = DEFAULT_THRESHOLD;
    }

    static StandInServer.Reply answer(String path, Map<String, String> params) {
        String devId = params.get("devId");
        DeviceBean device = devId == null ? null : TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (device == null) {
            return StandInServer.Reply.json(404, new JSONObject().fluentPut("code", "DEVICE_NOT_FOUND"));
        }
        if (path.equals(PATH + "rssi-extremity")) {
            return StandInServer.Reply.json(200, new JSONObject().fluentPut("value", rssiThreshold));
        }
        if (!path.equals(PATH + "check")) {
            return StandInServer.Reply.json(404, new JSONObject().fluentPut("code", "PATH_NOT_FOUND"));
        }
        JSONArray rows = new JSONArray();
        rows.add(row(device.getIsLocalOnline() ? "Device is online" : "Device is offline", null));
        String[] signal = new String[1];
        TuyaHomeSdk.newDeviceInstance(devId).requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String value) {
                signal[0] = value;
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
            }
        });
        if (signal[0] == null) {
            rows.add(row("Device reported no Wi-Fi signal", "Move the device closer to the router"));
        } else if (Integer.parseInt(signal[0]) > rssiThreshold) {
            rows.add(row("Wi-Fi signal " + signal[0] + " dBm is good", null));
        } else {
            rows.add(row("Wi-Fi signal " + signal[0] + " dBm is weak", "Move the device closer to the router"));
        }
        return StandInServer.Reply.json(200, rows);
    }

    private static JSONObject row(String name, String tips) {
        return new JSONObject().fluentPut("resultCheckName", name).fluentPut("checkTips", tips)
                .fluentPut("finishedCheck", true).fluentPut("showLeft", true);
    }
}
