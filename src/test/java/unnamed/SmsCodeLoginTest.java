/*
 * Drives SMS-code login under Robolectric: from showLogin through the login and common screens to
 * the code screen, then the countdown, the captcha-gated resend, the voice code and the error
 * cases. sendCode clicks for a code and waits for both the server record and the countdown. logIn
 * types a code and clicks after the one-second guard. answerCaptcha types the right or a wrong
 * image code into the CaptchaManager dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginPhoneCodeActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class SmsCodeLoginTest extends ScreenTest {

    private static final String PHONE = "13800138000";


    @Test
    public void smsCodeLoginFromTheLoginScreenReachesTheAuthenListener() throws Exception {
        String[] heard = new String[2];
        // showLogin starts the login screen from the application, so its intent is taken from the
        // application's shadow.
        LenovoIdManager.showLogin(context, "rid.example", (ok, st) -> {
            heard[0] = String.valueOf(ok);
            heard[1] = st;
        }, false, null);
        PsLoginActivity login = Robolectric.buildActivity(PsLoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(id("et_login_or_psw_edit"))).setText(PHONE);
        login.findViewById(id("bt_login_next_or_login")).performClick();
        Intent toCommon = shadowOf(login).getNextStartedActivity();
        PsLoginCommonActivity common = Robolectric.buildActivity(PsLoginCommonActivity.class, toCommon).setup().get();
        common.findViewById(id("tv_login_phonecode")).performClick();
        Intent toCode = shadowOf(common).getNextStartedActivity();
        PsLoginPhoneCodeActivity screen = codeScreen(toCode);
        // A result with ret false must pass through the common screen as a failure.
        shadowOf(common).receiveResult(toCode, Activity.RESULT_OK, new Intent().putExtra("ret", false));
        assertFalse(shadowOf(common).getResultIntent().getBooleanExtra("ret", true));

        logIn(screen, sendCode(screen));
        // The real results are handed up the chain, innermost first; the login screen then calls
        // the listener.
        shadowOf(common).receiveResult(toCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(login).receiveResult(toCommon, shadowOf(common).getResultCode(), shadowOf(common).getResultIntent());
        assertEquals("true", heard[0]);
        assertTrue(heard[1].startsWith("ST-"));
        // After login the SDK holds the account's server id as its user id.
        assertEquals(AccountServer.account(PHONE).id, NormalSingleUserAuthHelper.getUserId(context));
    }

    @Test
    public void whenTheCountdownEndsAResendBehindTheImageCaptchaAndTheVoiceCodeAreOffered() throws Exception {
        // The number carries a +86 prefix, yet sendCode finds the code under the bare number.
        PsLoginPhoneCodeActivity screen = codeScreen(new Intent().putExtra("current_account", "+86" + PHONE));
        sendCode(screen);
        TextView getCode = screen.findViewById(id("tv_login_phonecode"));
        // Advancing the looper clock sixty seconds ends the countdown and restores the resend
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(text("common_msg_recode"), getCode.getText().toString());
        Thread.sleep(1000); // the screen drops a click within a second of the last one
        getCode.performClick();
        CaptchaManager helper = PsLoginPhoneCodeActivity.getVoiceHelper(screen);
        // The wrong answer first shows the helper's error; the right one sends the code and starts
        // a new countdown.
        answerCaptcha(helper, false);
        await(() -> text("lenovouser_register_error5").equals(helper.errorText.getText().toString()));
        answerCaptcha(helper, true);
        await(() -> !getCode.isEnabled());

        TextView voice = screen.findViewById(id("tv_voice_code"));
        assertEquals(View.INVISIBLE, voice.getVisibility());
        // The voice link appears only after the next countdown ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, voice.getVisibility());
        Spanned link = (Spanned) voice.getText();
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(voice);
        answerCaptcha(helper, true);
        await(() -> text("string_voice_code_subtitle").equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(id("tv_dialog_subtitle"))).getText().toString()));
        assertEquals(View.INVISIBLE, voice.getVisibility());
    }

    @Test
    public void aMalformedPhoneAShortCodeAndAWrongCodeShowTheScreensErrors() throws Exception {
        // Too short a number fails locally and shows a dialog.
        PsLoginPhoneCodeActivity screen = codeScreen(new Intent().putExtra("current_account", "+861380"));
        screen.findViewById(id("tv_login_phonecode")).performClick();
        assertEquals(text("error_phone_detail"), dialogMessage());

        screen = codeScreen(new Intent().putExtra("current_account", "+86" + PHONE));
        String code = sendCode(screen);
        // Dropping one digit fails the local format check.
        logIn(screen, code.substring(1));
        assertEquals(text("error_smscode_format"), toast());
        // A code of the same length that cannot be the real one.
        logIn(screen, code.equals("000000") ? "111111" : "000000");
        await(() -> text("string_wrong_captcha").equals(toast()));
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(id("et_password"))).setText("");
        assertFalse(screen.findViewById(id("b_login")).isEnabled());
    }

    private PsLoginPhoneCodeActivity codeScreen(Intent intent) {
        return Robolectric.buildActivity(PsLoginPhoneCodeActivity.class, intent).setup().get();
    }

    private String sendCode(PsLoginPhoneCodeActivity screen) {
        View getCode = screen.findViewById(id("tv_login_phonecode"));
        getCode.performClick();
        // sent, and the screen has heard so: its countdown runs
        await(() -> AccountServer.lastCode(PHONE) != null && !getCode.isEnabled());
        return AccountServer.lastCode(PHONE);
    }

    private void logIn(PsLoginPhoneCodeActivity screen, String code) throws InterruptedException {
        ((EditText) screen.findViewById(id("et_password"))).setText(code);
        // Waits out the one-second guard before the click.
        Thread.sleep(1000);
        screen.findViewById(id("b_login")).performClick();
        // toast() may still return an earlier toast, so callers that need the server's reply wait
        // again for its text.
        await(() -> screen.isFinishing() || toast() != null);
    }

    /** Types the image captcha the server drew (or a wrong one) into the helper's dialog and confirms. */
    private void answerCaptcha(CaptchaManager helper, boolean right) throws InterruptedException {
        // Waits until the helper has no captchaTask pending and the server holds the code for its
        // captchaId.
        await(() -> helper.captchaTask == null && AccountServer.captchaCode(helper.captchaId) != null);
        helper.captchaEdit.setText(right ? AccountServer.captchaCode(helper.captchaId) : "abcde");
        Thread.sleep(1000); // the dialog, too, drops a click within a second of the last one
        ShadowDialog.getLatestDialog().findViewById(id("tv_confirm")).performClick();
    }

    private int id(String name) {
        // The same id lookup that RegistrationTest uses.
        return ResourceUtil.getPrefixedResId(context, "id", name);
    }
}
