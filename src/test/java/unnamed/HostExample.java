package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.login.AbsLoginEventService;
import com.tuya.smart.homepage.view.bean.RoomUIBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.lenovologin.service.LenovoLoginServiceImpl;
import com.tuya.smart.lenovologin_api.LenovoLoginService;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.ScrollViewPager;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.AccountServer;
import standin.PartnerServer;

/**
 * The start: plays the smart-home host app under Robolectric against the stand-in servers (started
 * and the app signed as installed, by ScreenTest). It
 * registers the host's services (a home holding one device, the login event service) and
 * LenovoLoginServiceImpl, calls initSdk and login and prints the login screen that opens; then it
 * signs an account in, fetches its partner devices and prints the partner device page once. Run it
 * with the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample extends ScreenTest {

    /**
     * The same id is the current home reported by the family service and the home the device below
     * is added to. If they differ, fetchDevices leaves out nothing.
     */
    private static final long HOME_ID = 1;

    @Test
    public void run() {
        final Application app = (Application) context;
        TuyaSdk.init(app);
        // The phone and password here must match the loginByPassword call further down.
        AccountServer.Account account = AccountServer.addAccount("13800138000", "abcd1234");
        PartnerServer.addDevice(account.id, "d1", "Desk lamp", "aabb01020304", "1");
        PartnerServer.addDevice(account.id, "d2", "Plug", "aabb01020305", "0");
        PartnerServer.addDevice(account.id, "d3", "Speaker", "aabb01020306", "1");
        DeviceBean inHome = new DeviceBean();
        // The partner server holds Speaker as "aabb01020306". Written in upper case with colons,
        // it still matches, so Speaker counts as in the home and the partner page shows only Desk
        // lamp and Plug.
        inHome.setMac("AA:BB:01:02:03:06");
        TuyaHomeSdk.newHomeInstance(HOME_ID).getHomeBean().getDeviceList().add(inHome);

        // fetchDevices asks this service which home's devices to leave out, so it is registered
        // before fetchDevices runs.
        AppContextHolder.getServiceManager().registerService(AbsFamilyService.class.getName(), new AbsFamilyService() {
            @Override
            public long getCurrentHomeId() {
                return HOME_ID;
            }
        });
        AppContextHolder.getServiceManager().registerService(AbsLoginEventService.class.getName(), new AbsLoginEventService() {
            @Override
            public void onLogout(Context context, Bundle extras) {
                System.out.println("host: signed out");
            }
        });
        LenovoLoginService service = new LenovoLoginServiceImpl();
        AppContextHolder.getServiceManager().registerService(LenovoLoginService.class.getName(), service);

        // initSdk runs before login. It registers the account SDK's UserStatusReceiver.
        service.initSdk(app);
        service.login(app);
        // login only records the Intent it starts, so the login screen is built here from that
        // recorded Intent.
        Activity login = Robolectric.buildActivity(PsLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        System.out.println("opened " + login.getClass().getSimpleName() + ":");
        print(login.getWindow().getDecorView());

        // This signs in by password directly, not through the screen just printed.
        AccountService.loginByPassword(app, "13800138000", "abcd1234", AccountTypeUtil.getLoginType("13800138000"),
                false, "com.lenovo.linkapppro");
        fetchDevices(service);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HomeDevicePagerAdapter pager = new HomeDevicePagerAdapter(home);
        pager.updateRooms(Collections.singletonList(new RoomUIBean(-333, "Partner devices")));
        ScrollViewPager view = new ScrollViewPager(home);
        home.setContentView(view);
        view.setAdapter(pager);
        // Idling the main looper lets the pager create its page before it is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("partner device page (devices of the account that are not in the home):");
        print(view);
    }

    /** Prints the text, else the hint, of each shown text view. */
    private static void print(View view) {
        // A hidden view is skipped with all its children, so only what a user would see gets
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint. A view with neither is left out.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
