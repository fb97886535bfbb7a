/*
 * Walks the third-party account binding screens end to end against AccountServer under
 * Robolectric. Every test starts from a third-party sign-in that leaves a half account. The tests
 * then bind it to an existing account, register a new phone or mail account and bind that, or
 * check the input rules and the server's refusals. Each screen is started from the intent the
 * previous one started, and results are handed back with receiveResult, because Robolectric does
 * not chain activities on its own. Clicks are spaced a second apart because the screens drop
 * faster clicks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import com.lenovo.lsf.lenovoid.ui.AccountBindingActivity;
import com.lenovo.lsf.lenovoid.ui.AccountBindingRegistActivity;
import com.lenovo.lsf.lenovoid.ui.AccountBindingRegistFinalActivity;
import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.PreAccountBindingActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AccountBindingTest extends ScreenTest {
    private static final String RID = "lenovoid_example.lenovo.com";
    private static final String PHONE = "13900139000";

    /**
     * User id of the half account, read after sign-in and compared with the extras the screens
     * pass on.
     */
    private String half;

    /** Every test starts from a third-party sign-in. */
    @Before
    public void signInByThirdParty() {
        // A third-party sign-in hands the login screen an access token; it signs in a half account.
        LoginResult[] result = new LoginResult[1];
        // The listener receives the login result; the one-element array lets the lambda write it.
        PsLoginActivity.setStInfoListener(r -> result[0] = r);
        start(PsLoginActivity.class, new Intent().putExtra("accesstoken", "qq-token").putExtra("appkey", "qq-appkey")
                .putExtra("thirdname", "qqsns").putExtra("rid", RID).putExtra("userid", "openid-1"));
        await(() -> result[0] != null);
        assertTrue(result[0].isSuccess());
        // After the third-party sign-in, the half account is the first stored user.
        half = NormalSingleUserAuthHelper.getFirstUserId(context);
    }

    /** The extras the account screen's UserExtraInfoTask puts for the half account. */
    private Intent forHalf() {
        // Lets a test start a binding screen directly, without going through AccountInfoActivity.
        return new Intent().putExtra("rid", RID).putExtra("thirdPartyName", "qqsns").putExtra("halfName", half)
                .putExtra("appkey", "qq-appkey");
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start and resume, so its views exist and the
        // tasks started in onCreate are running when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static TextView view(Activity screen, String id) {
        // Ids are resolved by name at run time through ResourceUtil.getPrefixedResId.
        return screen.findViewById(ResourceUtil.getPrefixedResId(screen, "id", id));
    }

    private static void type(Activity screen, String id, String text) {
        view(screen, id).setText(text);
    }

    /** Waits as a user does between clicks: the screens drop a click within a second of the last one. */
    private static void pause() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of cutting the wait short.
            throw new AssertionError(e);
        }
    }

    private static void click(View view) {
        pause();
        view.performClick();
    }

    private static void click(Activity screen, String id) {
        click(view(screen, id));
    }

    /** The next screen the given one started, once its task has started it. */
    private static Intent next(Activity screen) {
        // peek waits for an intent to be queued; get then removes it, so each call consumes
        // exactly one started intent.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Answers the captcha dialog that is showing with the text of the image it loaded. */
    private static void solveCaptcha(CaptchaManager captcha) {
        // Waits until the image has loaded and AccountServer knows the code for this captcha id,
        // then types the code and presses tv_confirm on the newest dialog.
        await(() -> captcha.captchaTask == null && AccountServer.captchaCode(captcha.captchaId) != null);
        captcha.captchaEdit.setText(AccountServer.captchaCode(captcha.captchaId));
        click(ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getPrefixedResId(captcha.context, "id", "tv_confirm")));
    }

    @Test
    public void bindsTheThirdPartySignInToAnExistingAccountAndSignsIn() {
        AccountServer.addAccount("13800138000", "abcd1234");
        // For a half account, the account screen starts the pre-binding screen with halfName set.
        Intent preIntent = next(start(AccountInfoActivity.class, new Intent()));
        assertEquals(half, preIntent.getStringExtra("halfName"));

        PreAccountBindingActivity pre = start(PreAccountBindingActivity.class, preIntent);
        // In this flow, pressing tv_resend is what starts the binding screen.
        click(pre, "tv_resend");
        Intent bindIntent = next(pre);
        AccountBindingActivity bind = start(AccountBindingActivity.class, bindIntent);
        type(bind, "account_binging_edit_account", "13800138000");
        type(bind, "account_binging_edit_password", "abcd1234");
        click(bind, "account_binding_ok");
        await(bind::isFinishing);

        Intent result = shadowOf(bind).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertNotNull(result.getStringExtra("st"));
        // The existing account now carries the third-party name and has replaced the half account
        // as the first user.
        assertEquals("qqsns", AccountServer.account("13800138000").thirdPartyName);
        assertEquals("13800138000", NormalSingleUserAuthHelper.getFirstUserId(context));
        // Handing the binding result back makes the pre-binding screen finish too.
        shadowOf(pre).receiveResult(bindIntent, Activity.RESULT_OK, result);
        assertTrue(pre.isFinishing());
    }

    @Test
    public void bindingChecksTheInputAndShowsTheServersRefusal() {
        AccountServer.addAccount("13800138000", "abcd1234");
        // An account already bound to another third party, used for the last refusal.
        AccountServer.addAccount("13700137000", "abcd1234").thirdPartyName = "weixin";
        AccountBindingActivity bind = start(AccountBindingActivity.class, forHalf());
        // The local checks are asserted at once, without await, in this order: empty account,
        // empty password, short password and bad account.
        click(bind, "account_binding_ok");
        assertEquals(text("lenovouser_login_error5"), toast());
        type(bind, "account_binging_edit_account", "13800138000");
        click(bind, "account_binding_ok");
        assertEquals(text("lenovouser_login_error4"), toast());
        type(bind, "account_binging_edit_password", "abcd");
        click(bind, "account_binding_ok");
        assertEquals(text("lenovouser_register_error3"), toast());
        type(bind, "account_binging_edit_account", "12ab");
        click(bind, "account_binding_ok");
        assertEquals(text("lenovouser_login_error7"), toast());

        // Server refusals arrive after a task, so each one is awaited: unknown account, wrong
        // password, then an account bound elsewhere.
        type(bind, "account_binging_edit_account", "13600136000");
        type(bind, "account_binging_edit_password", "abcd12345");
        click(bind, "account_binding_ok");
        await(() -> text("thirdbind_unregisted").equals(toast()));
        type(bind, "account_binging_edit_account", "13800138000");
        click(bind, "account_binding_ok");
        // The password is still "abcd12345", so the registered account is refused for a wrong
        // password.
        await(() -> text("lenovouser_login_error2").equals(toast()));
        type(bind, "account_binging_edit_account", "13700137000");
        type(bind, "account_binging_edit_password", "abcd1234");
        click(bind, "account_binding_ok");
        await(() -> text("account_has_binding_antheor").equals(toast()));
        // None of the refusals closes the screen.
        assertFalse(bind.isFinishing());
    }

    @Test
    public void preBindingChecksTheAccountAndCanChangeTheSignedInAccount() {
        AccountServer.addAccount("13800138000", "abcd1234");
        PreAccountBindingActivity pre = start(PreAccountBindingActivity.class, forHalf());
        type(pre, "et_common_input", "12ab");
        click(pre, "bt_common_button");
        assertEquals(text("lenovouser_login_error7"), toast());
        type(pre, "et_common_input", "13800138000");
        click(pre, "bt_common_button");
        // A registered account gets thirdbind_registed, and the screen stays open.
        await(() -> text("thirdbind_registed").equals(toast()));

        // tv_change_account signs out the half account and opens the login screen with the same
        // rid.
        click(pre, "tv_change_account");
        Intent login = next(pre);
        assertEquals(PsLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(RID, login.getStringExtra("rid"));
        assertTrue(pre.isFinishing());
        assertNull(NormalSingleUserAuthHelper.getFirstUserId(context));
    }

    @Test
    public void registersANewPhoneAccountWithTheSmsCodeAndBindsIt() {
        PreAccountBindingActivity pre = start(PreAccountBindingActivity.class, forHalf());
        // An unregistered phone moves on to the register screen.
        type(pre, "et_common_input", PHONE);
        click(pre, "bt_common_button");
        AccountBindingRegistActivity regist = start(AccountBindingRegistActivity.class, next(pre));
        click(regist, "tv_resend");
        // The resend view turning disabled marks the code as sent; its text is then read from
        // AccountServer.
        await(() -> !view(regist, "tv_resend").isEnabled());
        // Typing the code is enough to move on; no click is needed.
        type(regist, "et_common_input", AccountServer.lastCode(PHONE));
        Intent finalIntent = next(regist);
        AccountBindingRegistFinalActivity last = start(AccountBindingRegistFinalActivity.class, finalIntent);
        type(last, "et_common_input", "abcd1234");
        click(last, "bt_common_button");
        await(last::isFinishing);

        Intent result = shadowOf(last).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(last).getResultCode());
        assertNotNull(result.getStringExtra("st"));
        assertEquals("qqsns", AccountServer.account(PHONE).thirdPartyName);
        assertEquals(PHONE, NormalSingleUserAuthHelper.getFirstUserId(context));
        // The register screen passes an OK result on and finishes.
        shadowOf(regist).receiveResult(finalIntent, Activity.RESULT_OK, result);
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        assertTrue(regist.isFinishing());
    }

    @Test
    public void theFinalStepChecksThePasswordAndAWrongCodeReturnsToTheCodeStep() {
        AccountBindingRegistActivity regist = start(AccountBindingRegistActivity.class,
                forHalf().putExtra("current_account", PHONE));
        // No code was sent, yet the code step moves on; the wrong code is caught only at the final
        // step.
        type(regist, "et_common_input", "000000");
        Intent finalIntent = next(regist);
        AccountBindingRegistFinalActivity last = start(AccountBindingRegistFinalActivity.class, finalIntent);
        type(last, "et_common_input", "abcd");
        click(last, "bt_common_button");
        assertEquals(text("string_password_pattern_is_wrong"), toast());
        type(last, "et_common_input", "abcd1234");
        click(last, "bt_common_button");
        await(last::isFinishing);

        // The final step ends with result 140, which the code step turns into
        // string_wrong_captcha.
        assertEquals(140, shadowOf(last).getResultCode());
        shadowOf(regist).receiveResult(finalIntent, 140, shadowOf(last).getResultIntent());
        assertEquals(text("string_wrong_captcha"), toast());
        type(regist, "et_common_input", "111111");
        // The password typed at the final step is kept, so the next final-step intent carries it
        // as pwd.
        assertEquals("abcd1234", next(regist).getStringExtra("pwd"));
        assertNull(AccountServer.account(PHONE));
    }

    @Test
    public void aSecondCodeWithinTheMinuteAndTheVoiceCodeNeedTheImageCaptcha() {
        AccountBindingRegistActivity regist = start(AccountBindingRegistActivity.class,
                forHalf().putExtra("current_account", PHONE));
        // The manager whose dialog solveCaptcha answers for both the resend and the voice code.
        CaptchaManager captcha = AccountBindingRegistActivity.getSmsHelper(regist);
        click(regist, "tv_resend");
        await(() -> !view(regist, "tv_resend").isEnabled());
        // Runs out the 60-second countdown; a second send within the minute then asks for an image
        // captcha.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        click(regist, "tv_resend");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        solveCaptcha(captcha);
        await(() -> !view(regist, "tv_resend").isEnabled());
        // Solving the captcha sends the code and closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TextView voice = view(regist, "tv_voice_code");
        // The voice-code entry is a LinkSpan inside tv_voice_code's text, so it is clicked through
        // the span.
        Spanned link = (Spanned) voice.getText();
        // The span is clicked directly rather than through click, so the one-second wait is done
        // here.
        pause();
        link.getSpans(0, link.length(), LinkSpan.class)[0].onClick(voice);
        solveCaptcha(captcha);
        await(() -> !view(regist, "tv_resend").isEnabled());
        // After a voice code is sent, its notice appears in the dialog's subtitle.
        TextView notice = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getPrefixedResId(context, "id", "tv_dialog_subtitle"));
        assertEquals(text("string_voice_code_subtitle"), notice.getText().toString());
    }

    @Test
    public void registersANewMailAccountWithAPasswordAndBindsIt() {
        PreAccountBindingActivity pre = start(PreAccountBindingActivity.class, forHalf());
        // A mail address skips the SMS code: the register screen asks only for a password and
        // finishes with the result itself.
        type(pre, "et_common_input", "new@example.com");
        click(pre, "bt_common_button");
        AccountBindingRegistActivity regist = start(AccountBindingRegistActivity.class, next(pre));
        // The same password rule as at the phone's final step applies here.
        type(regist, "et_common_input", "abcd");
        click(regist, "bt_common_button");
        assertEquals(text("string_password_pattern_is_wrong"), toast());
        type(regist, "et_common_input", "abcd1234");
        click(regist, "bt_common_button");
        await(regist::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        assertNotNull(shadowOf(regist).getResultIntent().getStringExtra("st"));
        assertEquals("qqsns", AccountServer.account("new@example.com").thirdPartyName);
        assertEquals("new@example.com", NormalSingleUserAuthHelper.getFirstUserId(context));
    }
}
