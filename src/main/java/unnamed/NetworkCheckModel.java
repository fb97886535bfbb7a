/*
 * Backs the network-check screen. getCheckItems builds three named rows locally. The two cloud
 * requests run on TaskExecutor's worker and post their parsed result, or a failure, through
 * mainHandler, so the callbacks run on the main thread. Both requests share fetch, which builds
 * the URL from the signed-in user's mobile API domain and returns the raw response body. Any
 * exception, whether from the network or from JSON parsing, ends in onFailure.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.base.bean.NetworkCheckBean;
import com.tuya.smart.panel.base.bean.RssiExtremityBean;
import com.tuya.smart.panel.base.view.INetworkCheck;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The network check's model: the three check rows (local reachability, Wi-Fi signal, cloud API), and
 * two answers of the cloud, asked at the signed-in user's mobile API with the device id:
 * GET device/network/rssi-extremity gives the good-signal threshold ({"value":-70}), GET
 * device/network/check gives the cloud's own check rows (a JSON array of NetworkCheckBean).
 * The answers come on the main thread.
 */
public class NetworkCheckModel implements INetworkCheck.INetworkCheckModelView {

    /**
     * Applied to both connecting and reading, so one request can take up to about twice this long
     * before it fails.
     */
    private static final int TIMEOUT_MS = 5000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NetworkCheckModel(Context context) {
        this.context = context;
    }

    @Override
    public List<NetworkCheckBean> getCheckItems() {
        List<NetworkCheckBean> items = new ArrayList<>();
        // Each row gets only its name here; its result fields are left unset.
        int[] names = {R.string.ty_dndr_check_local, R.string.ty_dndr_check_signal, R.string.ty_dndr_check_cloud};
        for (int name : names) {
            NetworkCheckBean item = new NetworkCheckBean();
            item.setResultCheckName(context.getString(name));
            items.add(item);
        }
        return items;
    }

    @Override
    public void getRssiExtremity(final String devId, final INetworkCheck.GetRssiExtremityCallback callback) {
        // With no callback nobody could receive the answer, so no request is sent.
        if (callback == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RssiExtremityBean bean;
                try {
                    // A null parse result is reported as a failure, the same as a thrown
                    // exception.
                    bean = JSON.parseObject(fetch("device/network/rssi-extremity", devId), RssiExtremityBean.class);
                } catch (Exception e) {
                    bean = null;
                }
                // Copied into a final local because the posted Runnable can capture only final
                // variables.
                final RssiExtremityBean result = bean;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getCheckResult(final String devId, final INetworkCheck.CheckResultCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<NetworkCheckBean> list;
                try {
                    // The body must be a JSON array; a malformed body throws and is reported as a
                    // failure.
                    list = JSON.parseArray(fetch("device/network/check", devId), NetworkCheckBean.class);
                } catch (Exception e) {
                    list = null;
                }
                final List<NetworkCheckBean> result = list;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    private static String fetch(String path, String devId) throws IOException {
        String base = TuyaHomeSdk.getUserInstance().getUser().getDomain().getMobileApiUrl();
        // The trailing slash makes the path resolve under the base instead of replacing its last
        // segment. For example, a base ending in /api resolves the path to /device/..., while
        // /api/ gives /api/device/.... devId is URL-encoded so characters such as & stay inside
        // the parameter.
        URL url = new URL(new URL(base.endsWith("/") ? base : base + "/"), path + "?devId=" + URLEncoder.encode(devId, "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            // Any status other than 200, redirects included, throws, so the caller reports a
            // failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // body as one token. An empty body gives an empty string.
            Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            conn.disconnect();
        }
    }
}
