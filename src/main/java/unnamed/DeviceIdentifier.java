/*
 * Gathers device and app identity strings: serial, IMEI, subscriber id, locale, user-agent text
 * and a redirect address. getDeviceId and getUuid read the first line of a device.cfg file in
 * another installed package's data folder. They split that line at "=" into a device-id part and a
 * uuid part, and cache what they find in volatile static fields. When the file is absent or
 * unreadable, getDeviceId falls back to a label naming which hardware id exists. getUuid falls
 * back to the hardware id itself, then to a value kept in system settings, or to a fresh random
 * one.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceIdentifier {

    /**
     * Null means unset: getUserAgent then builds a default on each call instead of returning this.
     */
    private static String userAgent = null;
    private static volatile String cachedDeviceId;
    private static volatile String cachedUuid;

    public DeviceIdentifier() {
    }

    /**
     * Returns Build.SERIAL with line breaks removed, or null when the API level is 8 or lower, the
     * value is blank after trimming, or reading it throws.
     */
    public static String getSerial() {
        String serial;
        if (Build.VERSION.SDK_INT > 8) {
            try {
                serial = android.os.Build.SERIAL;
                if (serial == null || serial.trim().length() <= 0)
                    return null;
                else
                    return serial.replaceAll("\n", "");
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Tries three sources in turn and keeps the first non-empty one: slot 0 from SimInfoProvider,
     * then the reflective per-slot call below, then TelephonyManager.getDeviceId. If the provider
     * or the telephony service lookup throws, it returns null at once.
     */
    public static String getImei(Context context) {
        String imei;
        TelephonyManager telephonyManager;
        try {
            imei = SimInfoProvider.getInstance(context).getDeviceIdBySlot(0);
            telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            return null;
        }
        if (TextUtils.isEmpty(imei)) {
            // dual-SIM devices may only expose the id through this hidden method
            try {
                if (ResourceUtil.hasDeclaredMethod(telephonyManager.getClass(), "getDeviceIdGemini")) {
                    Method method = telephonyManager.getClass().getMethod("getDeviceIdGemini", new Class[]{int.class});
                    imei = (String) method.invoke(telephonyManager, new Object[]{0});
                }
            } catch (Exception e) {
            }
        }
        try {
            if (TextUtils.isEmpty(imei)) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            imei = null;
        }
        return imei;
    }

    /**
     * Returns the cached value once set. Otherwise the first line of device.cfg, cut at the first
     * "=", gives the id, so "abc=xyz" yields "abc". A missing file, or any failure while reading
     * it, stores getDeviceType's label instead. An empty file leaves the cache null, so the next
     * call reads again.
     */
    public synchronized static String getDeviceId(Context context) {
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }
        BufferedReader reader = null;
        try {
            String fileName = context.getPackageManager()
                    .getApplicationInfo("com.lenovo.lsf.user",
                            PackageManager.GET_META_DATA).dataDir;
            fileName = fileName + "/files/device.cfg";
            File deviceCfg = new File(fileName);
            if (!deviceCfg.exists()) {
                cachedDeviceId = getDeviceType(context);
                return cachedDeviceId;
            }
            reader = new BufferedReader(new FileReader(deviceCfg));
            String temp = reader.readLine();
            if (temp != null)
                cachedDeviceId = temp.split("=")[0];
            return cachedDeviceId;
        } catch (Exception localException) {
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception localException2) {
            }
        }
        cachedDeviceId = getDeviceType(context);
        return cachedDeviceId;
    }

    /**
     * Returns the name of the best available hardware id, not the id itself: "imei" if getImei
     * gives one, "sn" for a serial other than "unknown", and otherwise "mac" without checking that
     * a MAC exists.
     */
    private static String getDeviceType(Context context) {
        String androidId = getImei(context);
        if (androidId != null) {
            return "imei";
        }
        androidId = getSerial();
        if ((androidId != null) && (!(androidId.equalsIgnoreCase("unknown")))) {
            return "sn";
        }
        return "mac";

    }

    /**
     * Uses the same order as getDeviceType but returns the value itself. The Wi-Fi MAC comes last,
     * and the result is null only when there is no connection info.
     */
    private static String getFallbackId(Context context) {
        String imei = getImei(context);
        if (imei != null) {
            return imei;
        }
        String serial = getSerial();
        if ((serial != null) && (!(serial.equalsIgnoreCase("unknown")))) {
            return serial;
        }
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = wifiManager.getConnectionInfo();
        if (wifi != null) {
            return wifi.getMacAddress();
        }
        return null;
    }

    /**
     * Takes the part after the first "=" on device.cfg's first line, so "abc=xyz" gives "xyz". A
     * line without "=" throws an out-of-bounds exception, and the catch then uses getFallbackId.
     */
    public synchronized static String getUuid(Context context) {
        if (cachedUuid != null) {
            return cachedUuid;
        }
        BufferedReader reader = null;
        try {
            String fileName = context.getPackageManager()
                    .getApplicationInfo("com.lenovo.lsf.user",
                            PackageManager.GET_META_DATA).dataDir;
            fileName = fileName + "/files/device.cfg";
            File deviceCfg = new File(fileName);
            if (!deviceCfg.exists()) {
                cachedUuid = getFallbackId(context);
            } else {
                reader = new BufferedReader(new FileReader(deviceCfg));
                String temp = reader.readLine();
                if (temp != null)
                    cachedUuid = temp.split("=")[1];
            }
        } catch (Exception localException) {
            cachedUuid = getFallbackId(context);
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception localException2) {

            }
        }
        // Last resort when neither source gave text: reuse a value saved in system settings, or
        // make a 32-hex-digit random UUID and try to save it there so later processes read the
        // same one. A failed write still returns the new value.
        if (TextUtils.isEmpty(cachedUuid)) {
            try {
                cachedUuid = Settings.System.getString(
                        context.getContentResolver(), "com.lenovo.lsf.uuid");
            } catch (Exception e) {
            }
            if (cachedUuid == null) {
                cachedUuid = UUID.randomUUID().toString().replace("-", "");
                try {
                    Settings.System.putString(context.getContentResolver(),
                            "com.lenovo.lsf.uuid", cachedUuid);
                } catch (Exception e) {
                }
            }
        }

        return cachedUuid;
    }

    /**
     * Appending an empty string turns a null subscriber id into the text "null", so null comes
     * back only when the lookup throws.
     */
    public static String getSubscriberId2(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String subscriberId = telephonyManager.getSubscriberId();
            return subscriberId + "";
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Until setUserAgent stores a value, this builds "android:<package>-<versionName>" on each
     * call without caching it, with "unknown" as the version when the package lookup fails.
     */
    public static String getUserAgent(Context context) {
        if (userAgent == null) {
            String packageName = context.getPackageName();
            String version = "unknown";
            try {
                version = context.getPackageManager().getPackageInfo(
                        packageName, 0).versionName;
            } catch (Exception e) {
            }
            return "android:" + packageName + "-" + version;
        }
        return userAgent;
    }

    public static void setUserAgent(String ua) {
        userAgent = ua;
    }

    /** The address the third-party sign-in page goes on to with its result. */
    public static String getRedirectUrl(Context context) {
        return context.getString(ResourceUtil.getPrefixedResId(context, "string", "third_login_redirect_url"));
    }

    /**
     * Joins the locale parts with dashes. A script adds "#": "zh_CN_#Hans" becomes "zh-CN-#Hans",
     * and the substring ending one before "#" gives "zh-CN".
     */
    public static String getLocale(Context context) {
        String locale = context.getResources().getConfiguration().locale
                .toString().replace('_', '-');
        if (locale.contains("#")) {
            return locale.substring(0, locale.indexOf("#") - 1);
        }
        return locale;
    }
}
