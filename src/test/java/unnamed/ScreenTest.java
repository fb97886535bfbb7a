package unnamed;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import com.tuya.smart.lenovologin_api.LenovoLoginService;
import com.tuya.smart.lenovologin_api.bean.LenovoDeviceBean.DevicesBean;
import com.tuya.smart.lenovologin_api.callback.LenovoCallBack;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.AccountServer;
import standin.StandInServer;

/**
 * Base of the tests that drive the SDK's screens against the stand-in servers: starts them with
 * empty state, waits for background work, and reads what the screen showed.
 */
public abstract class ScreenTest {

    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServers() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // each test is a fresh start of the app: its SDK session is new
        Field session = SessionManager.class.getDeclaredField("instance");
        session.setAccessible(true);
        // With the static instance cleared, the next access builds a fresh session.
        session.set(null, null);
        // FileProvider keeps the folders of the first test's app in a static cache: each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The provider is re-created so its folders resolve against this test's app.
        Robolectric.buildContentProvider(FileProvider.class).create(context.getPackageManager()
                .resolveContentProvider(context.getPackageName() + ".lenovoid.fileprovider", 0));
    }

    /** Signs the app as an installed build is (service ticket requests send the signature's hash). */
    @Before
    public void signApp() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // The keystore path comes from the standin.keystore system property, and a missing
        // property fails every test.
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            store.load(in, "standin".toCharArray());
        }
        // This replaces the package's signatures in the shadow package manager.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[] {new Signature(store.getCertificate("standin").getEncoded())};
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    protected static void await(BooleanSupplier condition) {
        // The deadline is 15 seconds. Background threads run in real time, so each pass idles the
        // main looper, checks, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked only after an idle, so posted work has run first.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Adds an account to the stand-in and signs the SDK in with its password, as the login screen does. */
    protected AccountServer.Account signInByPassword() {
        AccountServer.Account account = AccountServer.addAccount("13800138000", "abcd1234");
        // A false errFlag means the sign-in succeeded.
        assertFalse(AccountService.loginByPassword(context, "13800138000", "abcd1234",
                AccountTypeUtil.getLoginType("13800138000"), false, "com.lenovo.linkapppro").errFlag);
        return account;
    }

    /** Fetches the account's partner devices as the host does and waits for them. */
    protected static List<DevicesBean> fetchDevices(LenovoLoginService service) {
        // The callback may run on another thread, and the atomic reference makes its value visible
        // here.
        AtomicReference<List<DevicesBean>> got = new AtomicReference<>();
        service.fetchDevices(new LenovoCallBack<List<DevicesBean>>() {
            @Override
            public void onResult(List<DevicesBean> devices) {
                got.set(devices);
            }
        });
        // If the callback delivers null, this waits until the timeout.
        await(() -> got.get() != null);
        return got.get();
    }

    /** The SDK string with the given short name (its resources carry the com_lenovo_lsf_ prefix). */
    protected String text(String shortName) {
        return context.getString(ResourceUtil.getPrefixedResId(context, "string", shortName));
    }

    /** The text of the last toast, or null. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /** The message of the last DialogUtil dialog that is showing, or null. */
    protected String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so a stale message cannot satisfy an await.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView tip = dialog.findViewById(ResourceUtil.getPrefixedResId(context, "id", "lenovodialog_tip"));
        // A dialog without the tip view gives null.
        return tip == null ? null : tip.getText().toString();
    }
}
