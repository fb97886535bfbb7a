/*
 * Builds the home page's room pager, HomeDevicePagerAdapter, in a bare Activity and reads back
 * what each room page shows. show() lays out every page at once, and pages are then found by their
 * room id tag. Items come from setItems, while the partner page comes from devices fetched for a
 * signed-in account through the registered login service. The @Before step initialises the SDK and
 * registers that service in the service manager for each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSON;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;
import com.tuya.smart.homepage.view.bean.Style;
import com.tuya.smart.lenovologin.service.LenovoLoginServiceImpl;
import com.tuya.smart.lenovologin_api.LenovoLoginService;
import com.tuya.smart.lenovologin_api.bean.LenovoDeviceBean.DevicesBean;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.uispecs.component.ScrollViewPager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.AccountServer;
import standin.PartnerServer;

/** The smart-home host's home page: device pages per room, and the partner device page with its update action. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends ScreenTest {

    /**
     * The Robolectric context is the application itself, which SDK init takes.
     */
    private final Application app = (Application) context;
    /**
     * A plain Activity hosts the pager; JUnit builds a new one for each test instance.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LenovoLoginService service = new LenovoLoginServiceImpl();

    @Before
    public void startHost() {
        TuyaSdk.init(app);
        AppContextHolder.getServiceManager().registerService(LenovoLoginService.class.getName(), service);
    }

    /** The pager shown as the host's home page shows it; every page is laid out. */
    private ScrollViewPager show(RoomPagerAdapter<?> pager, RoomUIBean... rooms) {
        pager.updateRooms(Arrays.asList(rooms));
        ScrollViewPager view = new ScrollViewPager(activity);
        // The offscreen limit equals the room count, so every page, not only the current one and
        // its neighbours, is created and can be found by tag.
        view.setOffscreenPageLimit(rooms.length);
        activity.setContentView(view);
        view.setAdapter(pager);
        // Idling the main looper runs the pending layout, so rows exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static List<String> texts(RecyclerView page) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            View row = page.getChildAt(i);
            // A row that is itself a TextView, like the trailing tip on the partner page, is read
            // directly; device rows hold their name in tv_dev_name.
            texts.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.tv_dev_name))).getText().toString());
        }
        return texts;
    }

    private static HomeItemUIBean item(String name, long clientSortId, long roomSortId, boolean shared, Long... rooms) {
        HomeItemUIBean item = new HomeItemUIBean();
        item.setName(name);
        item.setClientSortId(clientSortId);
        item.setRoomSortId(roomSortId);
        item.setShared(shared);
        item.setRoomBelongList(Arrays.asList(rooms));
        // Items are online by default; only the dimming test changes this.
        item.setOnline(true);
        return item;
    }

    @Test
    public void eachRoomPageShowsItsItemsInOrderAndALongPressReachesThePresenter() {
        // clientSortId is 3, 2, 1, 0 for Plug, Fan, Lamp and Heater, and every expected list below
        // follows that descending order. Plug is in rooms 5 and 6 and Lamp in 5; Fan and Heater
        // are in no room, and Heater is shared.
        HomeItemUIBean lamp = item("Lamp", 1, 2, false, 5L), plug = item("Plug", 3, 1, false, 5L, 6L);
        HomeItemUIBean fan = item("Fan", 2, 0, false), heater = item("Heater", 0, 0, true);
        AtomicReference<HomeItemUIBean> pressed = new AtomicReference<>();
        HomeDevicePagerAdapter pager = new HomeDevicePagerAdapter(activity);
        pager.setItems(List.of(lamp, plug, fan, heater), Style.TYPE_FEW);
        // An anonymous HomePresenter records which item a long press reports.
        pager.setPresenter(new HomePresenter() {
            @Override
            public void onItemLongClick(HomeItemUIBean item) {
                pressed.set(item);
            }
        });
        // Pages are tagged with their room id as a Long, hence the -1L, -2L and 5L lookups.
        ScrollViewPager view = show(pager, new RoomUIBean(-1, "All"), new RoomUIBean(-2, "Rooms"), new RoomUIBean(5, "Kitchen"));

        assertEquals(List.of("Plug", "Fan", "Lamp", "Heater"), texts(view.findViewWithTag(-1L)));
        // The -2 page leaves out Fan, the only item that is in no room and not shared.
        assertEquals(List.of("Plug", "Lamp", "Heater"), texts(view.findViewWithTag(-2L)));
        RecyclerView kitchen = view.findViewWithTag(5L);
        // The room page shows only the items whose room list holds 5.
        assertEquals(List.of("Plug", "Lamp"), texts(kitchen));
        // Child 1 is Lamp, so the presenter must get that same bean.
        kitchen.getChildAt(1).performLongClick();
        assertSame(lamp, pressed.get());

        // TYPE_MULTI on the same pager rebinds the existing page: the kitchen view found earlier
        // now uses a two-column grid and keeps its order.
        pager.setItems(List.of(lamp, plug, fan, heater), Style.TYPE_MULTI);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((GridLayoutManager) kitchen.getLayoutManager()).getSpanCount());
        assertEquals(List.of("Plug", "Lamp"), texts(kitchen));
        kitchen.getChildAt(0).performLongClick();
        assertSame(plug, pressed.get());
    }

    @Test
    public void offlineAndUpdatingDevicesAreDimmedButGroupsNever() {
        // Sort ids 4 down to 1 fix the row order as offline, updating, group, online, which is the
        // order the alphas are read in.
        HomeItemUIBean offline = item("Offline", 4, 0, false), updating = item("Updating", 3, 0, false);
        HomeItemUIBean offlineGroup = item("Group", 2, 0, false), online = item("Online", 1, 0, false);
        offline.setOnline(false);
        updating.setUpdating(true);
        offlineGroup.setOnline(false);
        offlineGroup.setGroup(true);
        HomeDevicePagerAdapter pager = new HomeDevicePagerAdapter(activity);
        pager.setItems(List.of(offline, updating, offlineGroup, online), Style.TYPE_FEW);
        RecyclerView page = show(pager, new RoomUIBean(-1, "All")).findViewWithTag(-1L);

        float[] alphas = new float[4];
        for (int i = 0; i < 4; i++) {
            alphas[i] = page.getChildAt(i).getAlpha();
        }
        // Offline and updating devices are drawn at 0.4, while the offline group keeps full alpha
        // like the online device.
        assertEquals("[0.4, 0.4, 1.0, 1.0]", Arrays.toString(alphas));
    }

    /** Signs in an account with two partner devices, the first waiting for an update, and fetches them as the host does. */
    private void signInWithPartnerDevices() throws Exception {
        // The home id is negative and changes on every call; with it, both partner devices are
        // listed on the partner page.
        AppContextHolder.getServiceManager().registerService(AbsFamilyService.class.getName(), new AbsFamilyService() {
            @Override
            public long getCurrentHomeId() {
                return -System.nanoTime();
            }
        });
        AccountServer.Account account = AccountServer.addAccount("13800138000", "abcd1234");
        // The account signs in first, and the devices are then added under its id.
        AccountService.loginByPassword(context, "13800138000", "abcd1234", AccountTypeUtil.getLoginType("13800138000"),
                false, "com.lenovo.linkapppro");
        // Status "1" is the device shown as needing an update and "0" the one shown as offline, as
        // the partner page test asserts.
        PartnerServer.addDevice(account.id, "d1", "Lamp", "aabb01020304", "1");
        PartnerServer.addDevice(account.id, "d2", "Plug", "aabb01020305", "0");
        fetchDevices(service);
    }

    @Test
    public void thePartnerPageListsTheFetchedDevicesWithTheirStatusThenTheTip() throws Exception {
        signInWithPartnerDevices();
        // -333 is the partner device page's room id.
        RecyclerView page = show(new HomeDevicePagerAdapter(activity), new RoomUIBean(-333, "Partner devices")).findViewWithTag(-333L);

        // The devices keep the order they were added in, and the tip row ends the list.
        assertEquals(List.of("Lamp", "Plug", context.getString(R.string.homepage_lenovo_device_tip)), texts(page));
        assertEquals(context.getString(R.string.homepage_lenovo_device_need_update),
                ((TextView) page.getChildAt(0).findViewById(R.id.lenovo_device_status)).getText().toString());
        assertEquals(context.getString(R.string.homepage_lenovo_device_offline),
                ((TextView) page.getChildAt(1).findViewById(R.id.lenovo_device_status)).getText().toString());
    }

    @Test
    public void aConfirmedUpdateStartsOnTheDeviceAndOpensTheUpdatePageOrShowsTheServerError() throws Exception {
        signInWithPartnerDevices();
        HomeDevicePagerAdapter pager = new HomeDevicePagerAdapter(activity);
        RecyclerView page = show(pager, new RoomUIBean(-333, "Partner devices")).findViewWithTag(-333L);

        // Clicking the offline row opens no dialog.
        page.getChildAt(1).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Tapping the status text of the row with status "1" asks for confirmation with the update
        // alert.
        page.getChildAt(0).findViewById(R.id.lenovo_device_status).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.lenovo_ota_update_alert_content), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AtomicReference<Intent> opened = new AtomicReference<>();
        // The reference keeps the first started Intent, because getNextStartedActivity consumes it
        // and the poll calls it repeatedly.
        await(() -> opened.updateAndGet(intent -> intent != null ? intent : shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened.get().getAction());
        assertEquals(context.getString(R.string.lenovo_ota_device_update_url), opened.get().getDataString());
        // A fresh fetch after the confirmed update reports the first device's status as "0".
        assertEquals("0", fetchDevices(service).get(0).getStatus());

        // a device the server no longer holds for the account
        LenovoUserCache.INSTANCE.setDeviceBean(JSON.parseArray("[{device_id:'d9',device_name:'Fan',status:'1'}]", DevicesBean.class));
        // Rebinding through setItems makes the page show the replaced cached list, with d9 as its
        // first row.
        pager.setItems(List.of(), Style.TYPE_FEW);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the update for d9 fails on the server, and the test waits for the toast
        // "error code 404".
        page.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> toast() != null);
        assertEquals("error code 404", toast());
    }
}
