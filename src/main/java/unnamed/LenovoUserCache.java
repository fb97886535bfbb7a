package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuya.smart.lenovologin_api.bean.LenovoDeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account as the smart-home module knows it: its id and ticket, kept on the device
 * until LocalDataReset wipes them, and the partner devices last fetched, kept in memory.
 */
public enum LenovoUserCache {
    INSTANCE;

    /**
     * Volatile, so a list set on one thread is seen by readers on others. The whole list is
     * swapped, not copied.
     */
    private volatile List<LenovoDeviceBean.DevicesBean> devices = new ArrayList<>();

    /**
     * A private file of the application context, the file that LocalDataReset clears.
     */
    static SharedPreferences prefs() {
        return AppContextHolder.getApplication().getSharedPreferences("lenovo_user_cache", Context.MODE_PRIVATE);
    }

    public String getLenovoId() {
        // Null until an id is stored, or after a reset.
        return prefs().getString("lenovo_id", null);
    }

    public void setLenovoId(String lenovoId) {
        // apply writes in the background. A read on the same instance sees the new value at once.
        prefs().edit().putString("lenovo_id", lenovoId).apply();
    }

    public void setToken(String token) {
        prefs().edit().putString("token", token).apply();
    }

    public List<LenovoDeviceBean.DevicesBean> getDevices() {
        return devices;
    }

    public void setDeviceBean(List<LenovoDeviceBean.DevicesBean> devices) {
        this.devices = devices;
    }
}
