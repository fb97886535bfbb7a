/*
 * Walks the password-reset flow across FindPasswordActivity, IncludeAreaCodeActivity,
 * FindPasswordConfirmActivity and FindPasswordFinalActivity against AccountServer. Each screen is
 * built from the Intent that the previous one started, and results are handed back up the chain by
 * hand with receiveResult, from the last screen to the first. The last code sent and the
 * image-captcha answer are read straight from AccountServer. AccountServerApi.getTgtData then
 * checks which password the account accepts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;
import com.lenovo.lsf.lenovoid.ui.FindPasswordActivity;
import com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity;
import com.lenovo.lsf.lenovoid.ui.FindPasswordFinalActivity;
import com.lenovo.lsf.lenovoid.ui.IncludeAreaCodeActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest extends ScreenTest {

    /**
     * "1380" below is the malformed counterpart of this number.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void resetsThePasswordByCodeAndTheAccountLogsInWithTheNewOneOnly() {
        AccountServer.addAccount(PHONE, "abcd1234");
        // appPackageName is checked again on the Intent that reaches the final screen, so it has
        // to travel through every step.
        FindPasswordActivity find = start(FindPasswordActivity.class,
                new Intent().putExtra("current_account", PHONE).putExtra("rid", "lenovoid_example.lenovo.com")
                        .putExtra("appPackageName", context.getPackageName()));
        find.findViewById(id("bt_common_button")).performClick();
        Intent toArea = shadowOf(find).getNextStartedActivity();
        IncludeAreaCodeActivity area = start(IncludeAreaCodeActivity.class, toArea);
        area.findViewById(id("bt_common")).performClick();
        // The area screen's next Intent appears only later, so the test polls for it.
        await(() -> shadowOf(area).peekNextStartedActivity() != null);
        Intent toConfirm = shadowOf(area).getNextStartedActivity();
        FindPasswordConfirmActivity confirm = start(FindPasswordConfirmActivity.class, toConfirm);
        // Typing the code sent to PHONE is enough to move on; no button is pressed.
        type(confirm, AccountServer.lastCode(PHONE));
        Intent toFinal = shadowOf(confirm).getNextStartedActivity();
        assertEquals(context.getPackageName(), toFinal.getStringExtra("appPackageName"));
        FindPasswordFinalActivity last = start(FindPasswordFinalActivity.class, toFinal);
        type(last, "newpass99");
        last.findViewById(id("bt_common_button")).performClick();
        await(last::isFinishing);

        // The final screen ends with result code 3 and an Intent holding the user name and an "st"
        // value.
        assertEquals(3, shadowOf(last).getResultCode());
        Intent data = shadowOf(last).getResultIntent();
        assertEquals(PHONE, data.getStringExtra("UserName"));
        assertNotNull(data.getStringExtra("st"));
        // Each screen passes on its own result code with the same data: confirm gets 3, area gets
        // confirm's code, and the first screen ends with 8 and the unchanged Intent.
        shadowOf(confirm).receiveResult(toFinal, 3, data);
        shadowOf(area).receiveResult(toConfirm, shadowOf(confirm).getResultCode(), data);
        shadowOf(find).receiveResult(toArea, shadowOf(area).getResultCode(), data);
        assertTrue(find.isFinishing());
        assertEquals(8, shadowOf(find).getResultCode());
        assertEquals(data, shadowOf(find).getResultIntent());
        // After the reset the old password gets "USS-0101" back, while the new one gets a value
        // not starting with "USS".
        assertEquals("USS-0101", AccountServerApi.getTgtData(context, PHONE, "abcd1234", false));
        assertFalse(AccountServerApi.getTgtData(context, PHONE, "newpass99", false).startsWith("USS"));
    }

    @Test
    public void refusesAMalformedOrUnknownAccount() {
        // The four-digit account is refused at once, with a toast and no next screen.
        FindPasswordActivity find = start(FindPasswordActivity.class, new Intent().putExtra("current_account", "1380"));
        find.findViewById(id("bt_common_button")).performClick();
        assertEquals(text("lenovouser_login_error7"), toast());
        assertNull(shadowOf(find).getNextStartedActivity());

        IncludeAreaCodeActivity area = start(IncludeAreaCodeActivity.class,
                new Intent().putExtra("current_account", PHONE).putExtra("fromFindPwd", true));
        area.findViewById(id("bt_common")).performClick();
        // The toast appears only after the check completes, so the test waits for it.
        await(() -> text("string_no_account").equals(toast()));
        assertNull(shadowOf(area).getNextStartedActivity());
    }

    @Test
    public void aWrongCodeComesBackToTheCodeScreenAndAMalformedPasswordIsRefused() {
        AccountServer.addAccount(PHONE, "abcd1234");
        FindPasswordConfirmActivity confirm = start(FindPasswordConfirmActivity.class,
                new Intent().putExtra("current_account", PHONE));
        // The confirm screen does not check the code itself, so a wrong "000000" still leads to
        // the final screen.
        type(confirm, "000000");
        Intent toFinal = shadowOf(confirm).getNextStartedActivity();
        FindPasswordFinalActivity malformed = start(FindPasswordFinalActivity.class, toFinal);
        type(malformed, "short");
        malformed.findViewById(id("bt_common_button")).performClick();
        // The malformed password is refused with a dialog.
        assertEquals(text("error_pwd_format"), dialogMessage());

        // A fresh final screen is built from the same Intent, so the refused attempt leaves no
        // state behind.
        FindPasswordFinalActivity last = start(FindPasswordFinalActivity.class, toFinal);
        type(last, "newpass99");
        last.findViewById(id("bt_common_button")).performClick();
        await(last::isFinishing);
        // The wrong code only surfaces now: the screen ends with result code 140 instead of 3.
        assertEquals(140, shadowOf(last).getResultCode());
        shadowOf(confirm).receiveResult(toFinal, 140, shadowOf(last).getResultIntent());
        // Back on the code screen, 140 shows a wrong-code toast, and the typed new password stays
        // in confirm.password.
        assertEquals(text("string_wrong_captcha"), toast());
        assertEquals("newpass99", confirm.password);
        // The old password still works, judged as in the first test, so the failed reset changed
        // nothing.
        assertFalse(AccountServerApi.getTgtData(context, PHONE, "abcd1234", false).startsWith("USS"));
    }

    @Test
    public void sendsTheCodeAgainBehindAnImageCaptchaOrByVoice() {
        AccountServer.addAccount(PHONE, "abcd1234");
        // A code is sent first, with 0 expected back, so that the resent code can be told apart
        // from it.
        assertEquals(0, AccountServerApi.getVerifyCode(context, PHONE, 2, "+86", null, null, null));
        String first = AccountServer.lastCode(PHONE);
        Intent toConfirm = new Intent().putExtra("current_account", PHONE);
        FindPasswordConfirmActivity resend = start(FindPasswordConfirmActivity.class, toConfirm);
        // The resend is pressed only after 61 seconds of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        resend.findViewById(id("tv_resend")).performClick();
        // Resending asks for an image captcha, which solveCaptcha answers with the server's own
        // answer.
        solveCaptcha(resend.helper);
        await(() -> !first.equals(AccountServer.lastCode(PHONE)));

        String sms = AccountServer.lastCode(PHONE);
        FindPasswordConfirmActivity voice = start(FindPasswordConfirmActivity.class, toConfirm);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView link = voice.findViewById(id("tv_voice_code"));
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        solveCaptcha(voice.helper);
        // The voice path ends in a dialog whose subtitle is string_voice_code_subtitle, and the
        // test waits for it.
        await(() -> text("string_voice_code_subtitle").equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(id("tv_dialog_subtitle"))).getText().toString()));
        // The voice request issued yet another code, different from the resent SMS one.
        assertNotEquals(sms, AccountServer.lastCode(PHONE));
        type(voice, AccountServer.lastCode(PHONE));
        // The typed voice code is passed on as the "captcha" extra.
        assertEquals(AccountServer.lastCode(PHONE), shadowOf(voice).getNextStartedActivity().getStringExtra("captcha"));
    }

    private void solveCaptcha(CaptchaManager helper) {
        // Both the captcha id and its stored answer exist only after the request, so both are
        // polled for.
        await(() -> helper.captchaId != null && AccountServer.captchaCode(helper.captchaId) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id("et_image_code"))).setText(AccountServer.captchaCode(helper.captchaId));
        dialog.findViewById(id("tv_confirm")).performClick();
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass gives each Intent an explicit target, which a bare new Intent() lacks. It sets
        // the component on the passed Intent itself, so a reused toConfirm stays aimed at the same
        // screen.
        return Robolectric.buildActivity(screen, intent.setClass(context, screen)).setup().get();
    }

    private int id(String name) {
        return ResourceUtil.getPrefixedResId(context, "id", name);
    }

    /**
     * The code and the new password are both typed into a field with the same id, et_common_input.
     */
    private void type(Activity screen, String text) {
        ((EditText) screen.findViewById(id("et_common_input"))).setText(text);
    }
}
