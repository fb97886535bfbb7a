package com.tuya.smart.panel.base.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import com.tuya.smart.android.user.bean.Domain;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.base.bean.NetworkCheckBean;
import com.tuya.smart.panel.base.view.INetworkCheck;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckPresenterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer cloud;
    private volatile String threshold = "{\"value\":-70}";

    /** The cloud API host on this machine: its port takes the probes, its two paths answer the model. */
    @Before
    public void startCloud() throws Exception {
        cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cloud.createContext("/device/network/rssi-extremity", exchange -> reply(exchange, threshold));
        cloud.createContext("/device/network/check",
                exchange -> reply(exchange, "[{\"resultCheckName\":\"Device online in the cloud\",\"finishedCheck\":true}]"));
        cloud.start();
        signIn("http://127.0.0.1:" + cloud.getAddress().getPort());
    }

    @After
    public void stopCloud() {
        cloud.stop(0);
    }

    @Test
    public void deviceOnlineWithAStrongSignalShowsTheCloudsResultAndOffersRetry() throws Exception {
        RecordingView view = check("dev-strong", true, "-50");
        assertEquals(Boolean.TRUE, view.endOk);
        assertTrue(view.names.contains("Wi-Fi signal is good"));
        assertTrue(view.names.contains("Network is normal"));
        assertEquals(1, view.items.size());
        assertEquals("Device online in the cloud", view.items.get(0).getResultCheckName());
    }

    @Test
    public void deviceNotNearbyLeavesOnlyTheReachabilityRow() throws Exception {
        RecordingView view = check("dev-away", false, null);
        assertEquals(Boolean.FALSE, view.endOk);
        assertEquals(1, view.items.size());
        NetworkCheckBean row = view.items.get(0);
        assertEquals(context.getString(R.string.ty_dndr_network_not_around_device), row.getResultCheckName());
        assertEquals(context.getString(R.string.ty_dndr_network_not_around_device_suggest), row.getCheckTips());
        assertEquals(R.drawable.panel_error, row.getResId());
        assertTrue(row.isShowLeft());
    }

    @Test
    public void checkAgainRerunsTheCheckAndReportsANetworkErrorWhenTheCloudIsDown() throws Exception {
        RecordingView view = check("dev-retry", false, null);
        NetworkCheckPresenter presenter = view.presenter;
        final int[] retries = {0};
        presenter.setRetryListener(() -> retries[0]++);
        presenter.checkAgain(R.id.btn_check_again + 1);
        assertEquals(0, retries[0]);

        cloud.stop(0);
        view.endOk = null;
        presenter.checkAgain(R.id.btn_check_again);
        assertEquals(1, retries[0]);
        await(view, 10000);
        assertEquals(Boolean.FALSE, view.endOk);
        assertEquals(1, view.items.size());
        assertEquals(context.getString(R.string.ty_dndr_network_error), view.items.get(0).getResultCheckName());
    }

    @Test
    public void deviceFoundOnTheLocalNetworkIsCheckedWithoutWaitingForTheTimer() throws Exception {
        TuyaHomeSdk.getDataInstance().putDeviceBean("dev-lan", new DeviceBean());
        long start = System.currentTimeMillis();
        RecordingView view = new RecordingView();
        view.presenter = new NetworkCheckPresenter(context, new Intent().putExtra("devId", "dev-lan"), view);
        while (view.endOk == null && System.currentTimeMillis() - start < 10000) {
            TuyaHomeSdk.getDataInstance().onLanDeviceFound("another-device");
            TuyaHomeSdk.getDataInstance().onLanDeviceFound("dev-lan");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertEquals(context.getString(R.string.ty_dndr_network_not_around_device), view.items.get(0).getResultCheckName());
    }

    @Test
    public void signalAtTheCloudsThresholdIsWeakAndOffersNoRetry() throws Exception {
        threshold = "{\"value\":-55}";
        RecordingView view = check("dev-weak", true, "-55");
        assertEquals(Boolean.FALSE, view.endOk);
        assertTrue(view.names.contains("Wi-Fi signal is weak"));
        assertEquals("Device online in the cloud", view.items.get(0).getResultCheckName());
    }

    @Test
    public void deviceThatGivesNoSignalIsNotNearby() throws Exception {
        RecordingView view = check("dev-silent", true, null);
        assertEquals(Boolean.FALSE, view.endOk);
        assertEquals(1, view.items.size());
        assertEquals(context.getString(R.string.ty_dndr_network_not_around_device), view.items.get(0).getResultCheckName());
        assertEquals(context.getString(R.string.ty_dndr_network_not_around_device_suggest), view.items.get(0).getCheckTips());
    }

    @Test
    public void unreachableCloudApiEndsTheCheckWithANetworkError() throws Exception {
        cloud.stop(0);
        RecordingView view = check("dev-nocloud", true, "-40");
        assertEquals(Boolean.FALSE, view.endOk);
        assertEquals(2, view.items.size());
        assertEquals(context.getString(R.string.ty_dndr_signal_normal), view.items.get(0).getResultCheckName());
        assertEquals(context.getString(R.string.ty_dndr_network_error), view.items.get(1).getResultCheckName());
        assertNull(view.items.get(0).getCheckTips());
        assertFalse(view.names.contains("Device online in the cloud"));
    }

    private RecordingView check(String devId, boolean localOnline, String signal) throws Exception {
        DeviceBean device = new DeviceBean();
        device.setIsLocalOnline(localOnline);
        TuyaHomeSdk.getDataInstance().putDeviceBean(devId, device);
        TuyaHomeSdk.getDataInstance().setWifiSignal(devId, signal);
        RecordingView view = new RecordingView();
        view.presenter = new NetworkCheckPresenter(context, new Intent().putExtra("devId", devId), view);
        await(view, 15000);
        return view;
    }

    private static void await(RecordingView view, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (view.endOk == null) {
            assertTrue("the check did not end", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void signIn(String mobileApiUrl) {
        Domain domain = new Domain();
        domain.setMobileApiUrl(mobileApiUrl);
        User user = new User();
        user.setDomain(domain);
        TuyaHomeSdk.getUserInstance().setUser(user);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The host's screen: keeps what it was last shown, every row name it saw, and the end state. */
    static class RecordingView implements INetworkCheck.INetworkCheckView {
        NetworkCheckPresenter presenter;
        List<NetworkCheckBean> items;
        final Set<String> names = new HashSet<>();
        volatile Boolean endOk;

        @Override
        public void updateCheckItems(List<NetworkCheckBean> items, boolean resultReady) {
            this.items = new ArrayList<>(items);
            for (NetworkCheckBean item : items) {
                names.add(item.getResultCheckName());
            }
        }

        @Override
        public void updateCheckStatus(boolean checking, boolean ok) {
            if (!checking) {
                endOk = ok;
            }
        }
    }
}
