/*
 * Tests the smart-home host's side of the Lenovo login through LenovoLoginServiceImpl on
 * Robolectric. `startHost` initialises the platform SDK, clears its user and registers a family
 * service whose current home is this test's `homeId`. The tests cover several flows: login through
 * PsLoginActivity, the QQ web page and the transition screen; cancelled and refused logins;
 * `logout2`; portrait loading; device listing; and device commands. `nextStarted` pops activity
 * starts in the order they happened, so each test reads the intents one by one as the flow starts
 * them. Background work is waited for with `await`, and main-looper work with explicit idling.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.login.AbsLoginEventService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.lenovologin.activity.LoginTransitionActivity;
import com.tuya.smart.lenovologin.activity.ThirdLoginWebView;
import com.tuya.smart.lenovologin.service.LenovoLoginServiceImpl;
import com.tuya.smart.lenovologin_api.LenovoLoginService;
import com.tuya.smart.lenovologin_api.bean.LenovoDeviceBean.DevicesBean;
import com.tuya.smart.lenovologin_api.callback.LenovoCallBack;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.time.Duration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import standin.AccountServer;
import standin.PartnerServer;

/** The smart-home host's calls into LenovoLoginServiceImpl, against the stand-in servers and platform. */
@RunWith(RobolectricTestRunner.class)
public class LenovoLoginServiceTest extends ScreenTest {

    /**
     * The shared context is the Robolectric application, so it can be given to `shadowOf` to read
     * started activities and registered receivers.
     */
    private final Application app = (Application) context;
    private final LenovoLoginService service = new LenovoLoginServiceImpl();
    /** A home of its own for each test; the host's family service shows it. */
    private final long homeId = System.nanoTime();

    @Before
    public void startHost() throws Exception {
        TuyaSdk.init(app);
        // Each test starts with no platform user, so an online state left over from an earlier
        // test can't leak in.
        TuyaHomeSdk.getUserInstance().setUser(null);
        // The service is registered under the abstract class's name. Code that asks the service
        // manager for the family service then gets this test's home id.
        AppContextHolder.getServiceManager().registerService(AbsFamilyService.class.getName(), new AbsFamilyService() {
            @Override
            public long getCurrentHomeId() {
                return homeId;
            }
        });
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns. Repeated calls walk through the
        // starts in order and give null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void initSdkStartsTheAccountSdk() {
        service.initSdk(context);
        // initSdk must leave a UserStatusReceiver among the application's registered receivers.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof UserStatusReceiver));
    }

    @Test
    public void thirdPartyLoginSignsInToTheAccountAndThePlatform() {
        service.login(context);
        // service.login has started PsLoginActivity, and the screen is built from that very
        // intent.
        ActivityController<PsLoginActivity> login = Robolectric.buildActivity(PsLoginActivity.class, nextStarted()).setup();
        login.get().findViewById(ResourceUtil.getPrefixedResId(context, "id", "iv_login_qq")).performClick();

        Intent page = nextStarted();
        String redirect = DeviceIdentifier.getRedirectUrl(context);
        // The expected URL is assembled from the same DeviceIdentifier calls, so the test holds
        // whatever the redirect, device id and user agent are.
        assertEquals("https://passport.lenovo.com/wauthen5/phone/sdk/thirdOauth?thirdname=qq&redirect=" + redirect
                + "&deviceid=" + DeviceIdentifier.getDeviceId(context) + "&source=" + DeviceIdentifier.getUserAgent(context),
                page.getStringExtra("url"));
        ThirdLoginWebView web = Robolectric.buildActivity(ThirdLoginWebView.class, page).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        // A URL that doesn't start with the redirect is left to the WebView (false). The redirect
        // carrying appkey, accesstoken and thirdname is taken over (true) and closes the page.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://qq.example/authorize"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                redirect + "?appkey=qq-app&accesstoken=qq-token&thirdname=qq"));
        assertTrue(web.isFinishing());

        // The page's result goes back to the running login screen as a new intent, which starts
        // the sign-in with the QQ token.
        login.newIntent(nextStarted());
        // The platform sign-in runs in the background, so the test waits until the platform has a
        // user.
        await(() -> TuyaHomeSdk.getUserInstance().getUser() != null);
        // Two starts follow in order: first the intent with login=true, then the one with
        // show=true that opens the transition screen.
        Intent done = nextStarted();
        assertTrue(done.getBooleanExtra("login", false));
        Intent shown = nextStarted();
        assertTrue(shown.getBooleanExtra("show", false));
        ActivityController<LoginTransitionActivity> transition = Robolectric.buildActivity(LoginTransitionActivity.class, shown).setup();
        // The transition screen stays open until it receives the login=true intent as a new
        // intent, and only then finishes.
        assertFalse(transition.get().isFinishing());
        transition.newIntent(done);
        assertTrue(transition.get().isFinishing());
        assertTrue(service.isOnline(context));
        // The service's Lenovo id is the same account id that LenovoIdManager holds.
        assertEquals(LenovoIdManager.getAccountId(context, null, null), service.getLenovoId(context));
    }

    @Test
    public void aCancelledOrFailedLoginStoresNothingAndAPlatformRefusalResetsTheAccountLogin() {
        service.login(context);
        // Back on the login screen cancels it. Idling the main looper runs any posted follow-up,
        // after which nothing is started and no id is stored.
        Robolectric.buildActivity(PsLoginActivity.class, nextStarted()).setup().get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        assertNull(service.getLenovoId(context));

        // the account server no longer knows the sign-in: its ticket request fails (USS-0120)
        signInByPassword();
        standin.StandInServer.reset();
        service.login(context);
        // The ticket request runs on a SingleUserAuthThread. Once no such thread is alive, the
        // failed attempt is known to be over.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof SingleUserAuthThread));
        assertNull(nextStarted());
        assertNull(LenovoUserCache.prefs().getString("token", null));

        signInByPassword();
        TuyaHomeSdk.getUserInstance().refuseNextLogin("403");
        service.login(context);
        await(() -> toast() != null);
        assertEquals("The platform refused the sign-in (403)", toast());
        Intent done = nextStarted();
        // Both defaults are true, so this passes only when the intent carries show=false and
        // login=false, telling the host that no transition or login follows.
        assertFalse(done.getBooleanExtra("show", true) || done.getBooleanExtra("login", true));
        assertNull(TuyaHomeSdk.getUserInstance().getUser());
        assertFalse(service.isOnline(context));
    }

    @Test
    public void logout2SignsOutOfBothAndTellsTheHost() {
        signInByPassword();
        service.initSdk(context);
        // A platform user, a Lenovo id and a device list are seeded so that logout2 has each of
        // them to clear.
        TuyaHomeSdk.getUserInstance().setUser(new User());
        LenovoUserCache.INSTANCE.setLenovoId("10001");
        LenovoUserCache.INSTANCE.setDeviceBean(List.of(new DevicesBean()));
        AtomicReference<Context> told = new AtomicReference<>();
        // The login-event service records the context handed to onLogout. Its arrival marks the
        // host as told.
        AppContextHolder.getServiceManager().registerService(AbsLoginEventService.class.getName(), new AbsLoginEventService() {
            @Override
            public void onLogout(Context context, Bundle extras) {
                told.set(context);
            }
        });

        service.logout2(context);
        // The host is told through main-looper work, so each poll moves looper time forward by 100
        // ms until onLogout has run.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return told.get() != null;
        });
        assertFalse(service.isOnline(context));
        assertNull(TuyaHomeSdk.getUserInstance().getUser());
        assertNull(service.getLenovoId(context));
        assertTrue(service.getDevices().isEmpty());
    }

    @Test
    public void loadPhotoDeliversThePortraitTwice() {
        signInByPassword();
        // A Vector is used because its add is synchronized, and the photo callback may run off the
        // test thread.
        List<Drawable> photos = new Vector<>();
        service.loadPhoto(context, photos::add);
        await(() -> photos.size() == 2);
        for (Drawable photo : photos) {
            assertNotNull(((BitmapDrawable) photo).getBitmap());
        }
        // Loading the portrait must not end the login.
        assertTrue(service.isOnline(context));
    }

    @Test
    public void fetchDevicesLeavesOutTheDevicesOfTheCurrentHome() {
        AccountServer.Account account = signInByPassword();
        // The arguments are the owning account, device id, name, MAC without separators, and
        // status.
        PartnerServer.addDevice(account.id, "d1", "Lamp", "aabb01020304", "1");
        PartnerServer.addDevice(account.id, "d2", "Plug", "aabb01020305", "0");
        assertEquals(2, fetchDevices(service).size());

        DeviceBean inHome = new DeviceBean();
        // This MAC has colons and mixed case, yet it removes d1, whose MAC is aabb01020304. The
        // match therefore ignores case and colons.
        inHome.setMac("AA:bb:01:02:03:04");
        TuyaHomeSdk.newHomeInstance(homeId).getHomeBean().getDeviceList().add(inHome);
        List<DevicesBean> devices = fetchDevices(service);
        assertEquals(1, devices.size());
        assertEquals("d2", devices.get(0).getDevice_id());
        assertEquals("Plug", devices.get(0).getDevice_name());
        // getDevices returns the very list the last fetch delivered, not a copy.
        assertSame(devices, service.getDevices());
    }

    @Test
    public void sendDeviceCommandStartsTheUpdateOrReportsTheServerCode() {
        AccountServer.Account account = signInByPassword();
        PartnerServer.addDevice(account.id, "d1", "Lamp", "aabb01020304", "1");
        AtomicReference<String> result = new AtomicReference<>();
        service.sendDeviceCommand("d1", new LenovoCallBack<String>() {
            @Override
            public void onResult(String answer) {
                result.set(answer);
            }
        });
        await(() -> result.get() != null);
        // On success the callback gets "suc", and the device's status then reads "0" on a fresh
        // fetch.
        assertEquals("suc", result.get());
        assertEquals("0", fetchDevices(service).get(0).getStatus());

        AtomicReference<String> error = new AtomicReference<>();
        LenovoCallBack<String> errors = new LenovoCallBack<String>() {
            @Override
            public void onError(String message) {
                error.set(message);
            }
        };
        // An unknown device id makes the server answer 404, which reaches onError as "error code
        // 404".
        service.upgradeDevice("d9", errors);
        await(() -> error.get() != null);
        assertEquals("error code 404", error.get());

        // a gateway's HTML page in place of the server's JSON
        PartnerServer.setGatewayDown(true);
        error.set(null);
        service.upgradeDevice("d1", errors);
        await(() -> error.get() != null);
        // Even when the body is an HTML page rather than JSON, the HTTP status still reaches the
        // callback as the error.
        assertEquals("error code 502", error.get());
    }
}
