/*
 * Stand-in for the partner device server (partner-api.example): it holds devices per account and
 * answers get/devices and devices/op for a token (ST or TGT) that the account stand-in issued to the
 * account named in the lenovo_id header. A test can put a failing gateway in front of it.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class PartnerServer {
    static final String PATH = "v2.0/partner/tuya/";
    /** The command devices/op knows: class 0x0003, action 0x1000000a starts a device's update. */
    private static final String UPDATE_CLASS = "0x0003", UPDATE_ACTION = "0x1000000a";

    /** Account id to its devices, each as the JSON the client reads. */
    private static final Map<String, JSONArray> devices = new HashMap<>();

    private static boolean gatewayDown;

    private PartnerServer() {
    }

    /** While down, every partner path answers as a failing gateway does: 502 with an HTML page. */
    public static synchronized void setGatewayDown(boolean down) {
        gatewayDown = down;
    }

    /** Gives an account a device; status "1" means an update is waiting for it. */
    public static synchronized void addDevice(String accountId, String deviceId, String name, String mac,
            String status) {
        devices.computeIfAbsent(accountId, id -> new JSONArray()).add(new JSONObject().fluentPut("device_id", deviceId)
                .fluentPut("device_name", name).fluentPut("device_mac", mac).fluentPut("status", status));
    }

    static synchronized void reset() {
        devices.clear();
        gatewayDown = false;
    }

    static synchronized StandInServer.Reply answer(String path, Headers headers) {
        if (gatewayDown) {
            return new StandInServer.Reply(502, "text/html; charset=UTF-8",
                    "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String accountId = AccountServer.holderOf(headers.getFirst("token"));
        if (accountId == null || !accountId.equals(headers.getFirst("lenovo_id"))) {
            return StandInServer.Reply.json(401, new JSONObject().fluentPut("code", 401));
        }
        JSONArray own = devices.computeIfAbsent(accountId, id -> new JSONArray());
        if (path.equals(PATH + "get/devices")) {
            return StandInServer.Reply.json(200, new JSONObject().fluentPut("code", 0).fluentPut("devices", own));
        }
        if (!path.equals(PATH + "devices/op")) {
            return StandInServer.Reply.json(404, new JSONObject().fluentPut("code", 404));
        }
        for (Object held : own) {
            JSONObject device = (JSONObject) held;
            if (device.getString("device_id").equals(headers.getFirst("device_id"))) {
                if (!UPDATE_CLASS.equals(headers.getFirst("class_id"))
                        || !UPDATE_ACTION.equals(headers.getFirst("action_id"))) {
                    return StandInServer.Reply.json(400, new JSONObject().fluentPut("code", 400));
                }
                device.put("status", "0");
                System.out.println("[stand-in partner server] update started on " + device.getString("device_id"));
                return StandInServer.Reply.json(200, new JSONObject().fluentPut("code", 0));
            }
        }
        return StandInServer.Reply.json(404, new JSONObject().fluentPut("code", 404));
    }
}
