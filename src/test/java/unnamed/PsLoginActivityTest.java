/*
 * Drives the login screens the way a calling app and a user would. `showLogin` calls
 * LenovoIdManager.showLogin and builds the PsLoginActivity it starts. `passwordScreen` types a
 * phone number and builds the password screen it opens. Results are handed back with
 * receiveResult, and the callback's outcome is read from `authen`. Each click first sleeps a
 * second, because the screens drop repeat clicks that come too quickly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class PsLoginActivityTest extends ScreenTest {

    private static final String RID = "com.lenovo.linkapppro";
    /**
     * Holds the callback's result: [0] is the ok flag as text, and [1] is the message, which is an
     * ST on success and an error code on failure.
     */
    private final String[] authen = new String[2];

    /** Plays the calling app: showLogin, and the login screen it opens. */
    private PsLoginActivity showLogin() {
        LenovoIdManager.showLogin(context, RID, (ok, msg) -> {
            authen[0] = String.valueOf(ok);
            authen[1] = msg;
        }, false, null);
        Intent start = shadowOf((Application) context).getNextStartedActivity();
        // The started login screen carries the caller's rid as an extra.
        assertEquals(RID, start.getStringExtra("rid"));
        return Robolectric.buildActivity(PsLoginActivity.class, start).setup().get();
    }

    private void type(Activity screen, String id, String text) {
        ((TextView) screen.findViewById(ResourceUtil.getPrefixedResId(context, "id", id))).setText(text);
    }

    /** Clicks as a user does, a second after the last click (the screens drop quicker repeats). */
    private void click(Activity screen, String id) throws InterruptedException {
        Thread.sleep(1000);
        screen.findViewById(ResourceUtil.getPrefixedResId(context, "id", id)).performClick();
    }

    /** Types the phone number on the first screen and opens the password screen. */
    private PsLoginCommonActivity passwordScreen(PsLoginActivity login, String phone) throws InterruptedException {
        type(login, "et_login_or_psw_edit", phone);
        click(login, "bt_login_next_or_login");
        // The phone screen starts the password screen for a result, with type "phone".
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("phone", next.getStringExtra("type"));
        return Robolectric.buildActivity(PsLoginCommonActivity.class, next).setup().get();
    }

    @Test
    public void showLoginSignsInWithPhoneAndPassword() throws InterruptedException {
        AccountServer.Account account = AccountServer.addAccount("13800138000", "abcd1234");
        PsLoginActivity login = showLogin();
        PsLoginCommonActivity common = passwordScreen(login, "13800138000");
        type(common, "et_password", "abcd1234");
        click(common, "b_login");
        await(common::isFinishing);
        // The password screen's result is handed back to the first screen as Android would. That
        // hand-back runs the callback and finishes the first screen.
        shadowOf(login).receiveResult(common.getIntent(), shadowOf(common).getResultCode(),
                shadowOf(common).getResultIntent());
        assertEquals("true", authen[0]);
        // On success the callback message is an ST that resolves to the new account.
        assertEquals(account.id, LenovoIdManager.getUserInfo(context, authen[1], RID).getUserId());
        // The signed-in phone number is also stored as the first user id.
        assertEquals("13800138000", NormalSingleUserAuthHelper.getFirstUserId(context));
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusesAnEmptyPhoneOrPasswordAndAWrongPasswordAndCancelsOnBack() throws InterruptedException {
        AccountServer.addAccount("13800138000", "abcd1234");
        PsLoginActivity login = showLogin();
        // Next with an empty phone shows the error_phone_detail dialog, and no password screen
        // opens.
        click(login, "bt_login_next_or_login");
        assertEquals(text("error_phone_detail"), dialogMessage());

        PsLoginCommonActivity common = passwordScreen(login, "13800138000");
        // An empty password is caught on the screen with a toast, before any request is made.
        click(common, "b_login");
        assertEquals(text("error_uname_psw"), toast());
        type(common, "et_password", "abcd12345");
        click(common, "b_login");
        // A wrong password is refused by the server, and the toast comes asynchronously. The
        // password screen stays open.
        await(() -> text("lenovouser_login_error2").equals(toast()));
        assertFalse(common.isFinishing());

        // Back on the first screen cancels the login: the callback gets false and USS-C0001.
        login.onBackPressed();
        assertEquals("false", authen[0]);
        assertEquals("USS-C0001", authen[1]);
    }

    @Test
    public void mailOnlyLoginRunsOnTheFirstScreen() throws InterruptedException {
        AccountServer.Account account = AccountServer.addAccount("ann@example.com", "abcd1234");
        AccountConfig config = ConfigLoader.loadConfig(context);
        // The flag is changed in place on the object loadConfig returns. The finally block puts it
        // back even if the login fails.
        config.loginCooPhone = false;
        try {
            PsLoginActivity login = showLogin();
            // With phone login off, the first screen takes the mail address and password itself
            // and logs in without a second screen.
            type(login, "et_countrycity", "ann@example.com");
            type(login, "et_login_or_psw_edit", "abcd1234");
            click(login, "bt_login_next_or_login");
            await(login::isFinishing);
        } finally {
            config.loginCooPhone = true;
        }
        assertEquals("true", authen[0]);
        assertEquals(account.id, LenovoIdManager.getUserInfo(context, authen[1], RID).getUserId());
    }
}
