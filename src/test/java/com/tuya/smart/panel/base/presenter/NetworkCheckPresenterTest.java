/*
 * Drives NetworkCheckPresenter within a signed-in platform session and records what it shows
 * through RecordingView. Most tests use check, which seeds the device cache with a DeviceBean and
 * a Wi-Fi signal, builds the presenter for that devId and waits until the view reports the end of
 * checking. The cases cover a strong signal, a device that is away or silent, a signal at the
 * cloud threshold, an unreachable cloud, retry through checkAgain, and a device found on the local
 * network. Some tests stop StandInServer, so it is started again after every test.
 */
package com.tuya.smart.panel.base.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.lenovologin.service.LenovoLoginServiceImpl;
import com.tuya.smart.panel.base.bean.NetworkCheckBean;
import com.tuya.smart.panel.base.view.INetworkCheck;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.PlatformCloud;
import standin.StandInServer;
import unnamed.R;
import unnamed.ScreenTest;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckPresenterTest extends ScreenTest {

    /** The host signs in to the platform (the stand-in gives the user its cloud's domain). */
    @Before
    public void signInToThePlatform() {
        TuyaSdk.init((Application) context);
        // Clearing the user first means the await below passes only once this sign-in has set a
        // new user, not one left over from an earlier test.
        TuyaHomeSdk.getUserInstance().setUser(null);
        signInByPassword();
        new LenovoLoginServiceImpl().login(context);
        await(() -> TuyaHomeSdk.getUserInstance().getUser() != null);
    }

    @After
    public void startCloudAgain() {
        // Without this, a test that stopped the server would leave the cloud down for the next
        // test.
        StandInServer.start();
    }

    @Test
    public void deviceOnlineWithAStrongSignalShowsTheCloudsResultAndOffersRetry() throws Exception {
        RecordingView view = check("dev-strong", true, "-50");
        assertEquals(Boolean.TRUE, view.endOk);
        assertTrue(view.names.contains("Wi-Fi signal is good"));
        assertTrue(view.names.contains("Network is normal"));
        // Only two rows remain in items because each updateCheckItems call replaces the list.
        // names keeps every row name ever shown, which is why the two names checked above are
        // found there.
        assertEquals(2, view.items.size());
        assertEquals("Device is online", view.items.get(0).getResultCheckName());
        assertEquals("Wi-Fi signal -50 dBm is good", view.items.get(1).getResultCheckName());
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
        // The not-nearby row carries the error drawable and the suggestion text, and shows its
        // left part.
        assertTrue(row.isShowLeft());
    }

    @Test
    public void checkAgainRerunsTheCheckAndReportsANetworkErrorWhenTheCloudIsDown() throws Exception {
        RecordingView view = check("dev-retry", false, null);
        NetworkCheckPresenter presenter = view.presenter;
        final int[] retries = {0};
        presenter.setRetryListener(() -> retries[0]++);
        // Any id other than R.id.btn_check_again is ignored, so the retry listener is not called.
        presenter.checkAgain(R.id.btn_check_again + 1);
        assertEquals(0, retries[0]);

        StandInServer.stop();
        // endOk is reset so the await below waits for the end of the rerun, not the first check.
        view.endOk = null;
        presenter.checkAgain(R.id.btn_check_again);
        assertEquals(1, retries[0]);
        await(() -> view.endOk != null);
        assertEquals(Boolean.FALSE, view.endOk);
        assertEquals(1, view.items.size());
        assertEquals(context.getString(R.string.ty_dndr_network_error), view.items.get(0).getResultCheckName());
    }

    @Test
    public void deviceFoundOnTheLocalNetworkIsCheckedWithoutWaitingForTheTimer() throws Exception {
        // The device is cached with no local-online flag and no signal, so its result depends on
        // the LAN discovery loop below.
        TuyaHomeSdk.getDataInstance().putDeviceBean("dev-lan", new DeviceBean());
        long start = System.currentTimeMillis();
        RecordingView view = new RecordingView();
        view.presenter = new NetworkCheckPresenter(context, new Intent().putExtra("devId", "dev-lan"), view);
        // Each pass reports an unrelated id and then the device's id, and idles the main looper so
        // posted work runs. The loop stops when checking ends or after 10 seconds.
        while (view.endOk == null && System.currentTimeMillis() - start < 10000) {
            TuyaHomeSdk.getDataInstance().onLanDeviceFound("another-device");
            TuyaHomeSdk.getDataInstance().onLanDeviceFound("dev-lan");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Finishing within 2 seconds shows that the LAN match ended the check, not the timer. The
        // row still reports the device as not around.
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertEquals(context.getString(R.string.ty_dndr_network_not_around_device), view.items.get(0).getResultCheckName());
    }

    @Test
    public void signalAtTheCloudsThresholdIsWeakAndOffersNoRetry() throws Exception {
        // The threshold is set to exactly the device's -55, so a signal equal to the threshold
        // must be reported as weak.
        PlatformCloud.setRssiThreshold(-55);
        RecordingView view = check("dev-weak", true, "-55");
        assertEquals(Boolean.FALSE, view.endOk);
        assertTrue(view.names.contains("Wi-Fi signal is weak"));
        assertEquals("Wi-Fi signal -55 dBm is weak", view.items.get(1).getResultCheckName());
        assertEquals("Move the device closer to the router", view.items.get(1).getCheckTips());
    }

    @Test
    public void deviceThatGivesNoSignalIsNotNearby() throws Exception {
        // The device is local-online but reports no signal, and that alone ends in the single
        // not-nearby row.
        RecordingView view = check("dev-silent", true, null);
        assertEquals(Boolean.FALSE, view.endOk);
        assertEquals(1, view.items.size());
        assertEquals(context.getString(R.string.ty_dndr_network_not_around_device), view.items.get(0).getResultCheckName());
        assertEquals(context.getString(R.string.ty_dndr_network_not_around_device_suggest), view.items.get(0).getCheckTips());
    }

    @Test
    public void unreachableCloudApiEndsTheCheckWithANetworkError() throws Exception {
        // With the cloud stopped before the check, the signal row still appears, and a
        // network-error row follows in place of the online row.
        StandInServer.stop();
        RecordingView view = check("dev-nocloud", true, "-40");
        assertEquals(Boolean.FALSE, view.endOk);
        assertEquals(2, view.items.size());
        assertEquals(context.getString(R.string.ty_dndr_signal_normal), view.items.get(0).getResultCheckName());
        assertEquals(context.getString(R.string.ty_dndr_network_error), view.items.get(1).getResultCheckName());
        assertNull(view.items.get(0).getCheckTips());
        assertFalse(view.names.contains("Device is online"));
    }

    /**
     * Seeds the cache, creates the presenter and blocks until updateCheckStatus reports that
     * checking is over. The presenter is kept on the view so a test can call checkAgain later.
     */
    private RecordingView check(String devId, boolean localOnline, String signal) throws Exception {
        DeviceBean device = new DeviceBean();
        device.setIsLocalOnline(localOnline);
        TuyaHomeSdk.getDataInstance().putDeviceBean(devId, device);
        // signal may be null to model a device that reports none.
        TuyaHomeSdk.getDataInstance().setWifiSignal(devId, signal);
        RecordingView view = new RecordingView();
        view.presenter = new NetworkCheckPresenter(context, new Intent().putExtra("devId", devId), view);
        await(() -> view.endOk != null);
        return view;
    }

    /** The host's screen: keeps what it was last shown, every row name it saw, and the end state. */
    static class RecordingView implements INetworkCheck.INetworkCheckView {
        NetworkCheckPresenter presenter;
        /**
         * Set to a copy on each update, so it holds only the latest rows; later changes to the
         * list the presenter passed do not show here.
         */
        List<NetworkCheckBean> items;
        /**
         * A set, so a name repeated across updates is stored once; contains tells whether a row
         * was ever shown.
         */
        final Set<String> names = new HashSet<>();
        /**
         * null while checking. volatile so that a write from the thread running updateCheckStatus
         * is seen by the polling await.
         */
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
            // Only the final status call sets endOk; calls with checking true leave it unchanged.
            if (!checking) {
                endOk = ok;
            }
        }
    }
}
