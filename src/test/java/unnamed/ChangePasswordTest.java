/*
 * Runs the two password-change screens under Robolectric for an account signed in on
 * AccountServer. The first screen checks the current password with the server and then starts the
 * completion screen, which sets the new password. A result code of 4 makes both screens finish.
 * Each test starts every screen itself from the intent the previous one queued.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.lenovo.lsf.lenovoid.ui.ChangePasswordCompleteActivity;
import com.lenovo.lsf.lenovoid.ui.ChangePasswordFirstActivity;
import com.lenovo.lsf.lenovoid.ui.FindPasswordActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends ScreenTest {

    private static final String PHONE = "13800138000";

    @Before
    public void signIn() {
        AccountServer.addAccount(PHONE, "abcd1234");
        assertFalse(AccountService.loginByPassword(context, PHONE, "abcd1234", 1, false, null).errFlag);
    }

    @Test
    public void changesTheSignedInAccountsPasswordAfterCheckingTheCurrentOne() {
        ChangePasswordFirstActivity first = start(ChangePasswordFirstActivity.class, firstIntent());
        submit(first, "abcd1234");
        // The current-password check goes to the server, so the test waits for the next screen to
        // be queued.
        await(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent toComplete = shadowOf(first).getNextStartedActivity();
        ChangePasswordCompleteActivity complete = start(ChangePasswordCompleteActivity.class, toComplete);
        submit(complete, "newpass99");
        await(complete::isFinishing);

        // The completion screen returns 4, and handing that to the first screen makes it finish
        // with 4 as well.
        assertEquals(4, shadowOf(complete).getResultCode());
        assertEquals(text("change_string_completed"), toast());
        shadowOf(first).receiveResult(toComplete, 4, null);
        assertTrue(first.isFinishing());
        assertEquals(4, shadowOf(first).getResultCode());
        // USS-prefixed answers mark refusals: afterwards the old password gets USS-0101 and the
        // new one gets a ticket.
        assertEquals("USS-0101", AccountServerApi.getTgtData(context, PHONE, "abcd1234", false));
        assertFalse(AccountServerApi.getTgtData(context, PHONE, "newpass99", false).startsWith("USS"));
    }

    @Test
    public void refusesAWrongEmptyMalformedOrUnchangedPassword() {
        ChangePasswordFirstActivity first = start(ChangePasswordFirstActivity.class, firstIntent());
        // Empty and malformed input is refused locally, so its toast is there at once. A wrong
        // password needs the server, so it is awaited, and no next screen is started.
        submit(first, "");
        assertEquals(text("string_password_is_empty"), toast());
        submit(first, "abcdefgh");
        assertEquals(text("string_password_pattern_is_wrong"), toast());
        submit(first, "abcd12345");
        await(() -> text("string_wrong_password").equals(toast()));
        assertNull(shadowOf(first).getNextStartedActivity());

        // The completion screen is started with a stored password that differs from the real one.
        // The server then refuses the change with error2, and the old password keeps working.
        Intent toComplete = new Intent().putExtra("changePwdAccount", PHONE).putExtra("changePwdPassword", "abcd1235");
        ChangePasswordCompleteActivity complete = start(ChangePasswordCompleteActivity.class, toComplete);
        // The check against the same password compares with the changePwdPassword extra, not with
        // the server.
        submit(complete, "abcd1235");
        assertEquals(text("string_same_password"), toast());
        submit(complete, "short");
        assertEquals(text("string_password_pattern_is_wrong"), toast());
        submit(complete, "newpass99");
        await(() -> text("lenovouser_login_error2").equals(toast()));
        assertFalse(complete.isFinishing());
        assertFalse(AccountServerApi.getTgtData(context, PHONE, "abcd1234", false).startsWith("USS"));
    }

    @Test
    public void aForgottenPasswordIsFoundForTheSameAccount() {
        ChangePasswordFirstActivity first = start(ChangePasswordFirstActivity.class, firstIntent());
        first.findViewById(id("tv_change_pwd_findPW")).performClick();
        Intent toFind = shadowOf(first).getNextStartedActivity();
        assertEquals(FindPasswordActivity.class.getName(), toFind.getComponent().getClassName());
        FindPasswordActivity find = start(FindPasswordActivity.class, toFind);
        EditText account = find.findViewById(id("et_common_input"));
        // With disable_account_change set, the find screen gets the account filled in and not
        // editable.
        assertEquals(PHONE, account.getText().toString());
        assertFalse(account.isEnabled());

        // A result of 8 from the find screen also makes the first screen finish with 4.
        shadowOf(first).receiveResult(toFind, 8, new Intent());
        assertTrue(first.isFinishing());
        assertEquals(4, shadowOf(first).getResultCode());
    }

    private static Intent firstIntent() {
        return new Intent().putExtra("disable_account_change", true).putExtra("current_account", PHONE);
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass points the given intent at the screen, so an intent taken from a started
        // activity can be reused as it is.
        return Robolectric.buildActivity(screen, intent.setClass(context, screen)).setup().get();
    }

    private int id(String name) {
        return ResourceUtil.getPrefixedResId(context, "id", name);
    }

    /**
     * Every screen here uses the same input and button ids.
     */
    private void submit(Activity screen, String password) {
        ((EditText) screen.findViewById(id("et_common_input"))).setText(password);
        screen.findViewById(id("bt_common_button")).performClick();
    }
}
