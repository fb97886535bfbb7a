/*
 * Holds the partner server's device-list answer as plain fields with getters and setters and no
 * other logic. The nested DevicesBean extends LenovoBaseBean, so device rows can share one
 * List<LenovoBaseBean> with the TipBean row that the device-list delegates draw.
 */
package com.tuya.smart.lenovologin_api.bean;

import java.util.List;

/** The partner server's device list of an account: code 0 and the devices. */
public class LenovoDeviceBean {
    private int code;
    /**
     * Stays null until setDevices is called. getDevices hands back this same list object, not a
     * copy.
     */
    private List<DevicesBean> devices;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DevicesBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DevicesBean> devices) {
        this.devices = devices;
    }

    /** One partner device; status "1" means an update is waiting for it. */
    public static class DevicesBean extends LenovoBaseBean {
        /**
         * The field names use underscores, and so do their getters and setters.
         */
        private String device_id;
        private String device_name;
        private String device_mac;
        private String status;

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public String getDevice_mac() {
            return device_mac;
        }

        public void setDevice_mac(String device_mac) {
            this.device_mac = device_mac;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
