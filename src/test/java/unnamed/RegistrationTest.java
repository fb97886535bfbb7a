/*
 * Drives the registration, activation and agreement screens under Robolectric against
 * AccountServer and StandInServer. Each flow sets field text and clicks views. It then builds the
 * next screen by hand from the intent the previous one queued, and hands each result back up the
 * chain with receiveResult, because every screen is built on its own. The helpers start screens,
 * find views by their prefixed ids, wait out the one-second tap guard and fire clickable spans.
 * Codes and captchas are read straight from AccountServer so the test can type them in.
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
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity;
import com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity;
import com.lenovo.lsf.lenovoid.ui.EmailRegistedDoneActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.RegistByEmailActivity;
import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivity;
import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivitySecondStep;
import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivityThirdStep;
import com.lenovo.lsf.lenovoid.ui.ServiceProtocolActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.AccountServer;
import standin.StandInServer;

/** Registration by phone and by e-mail, activation, and the service protocol pages. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends ScreenTest {

    /**
     * Eleven digits, which ResourceUtil.isValidPhone accepts; AccountServer.lastCode looks up the
     * codes sent to it by this string.
     */
    private static final String PHONE = "13800138000";
    /**
     * The new e-mail account; it is free on the server unless a test adds it first with
     * addAccount.
     */
    private static final String MAIL = "new@example.com";

    /** Starts the screen with an intent of the test's, or checks that the code's intent names it. */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // An intent the test builds itself has no component, so it is aimed at the screen. An
        // intent taken from getNextStartedActivity already names its target and is left alone.
        if (intent.getComponent() == null) {
            intent.setClass(context, screen);
        }
        // For a captured intent this checks that the code launched the expected screen; for one
        // built above it holds by construction.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so its views exist and take
        // clicks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Ids are found through getPrefixedResId, which ResourceUtilTest shows returns the plain id
     * name. The generic findViewById casts the view to TextView, which buttons and edit texts both
     * satisfy.
     */
    private TextView view(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getPrefixedResId(context, "id", id));
    }

    /** Waits out the screens' one-second guard against rapid taps. */
    private static void pause() {
        // A real sleep rather than a looper advance, since the guard this waits out is not driven
        // by the looper here.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // Rethrown unchecked so that callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /**
     * The pause comes first so the click is not dropped as a repeat of a click made less than a
     * second earlier.
     */
    private static void tap(TextView view) {
        pause();
        view.performClick();
    }

    private static Intent next(Activity activity) {
        // The screen queues its next activity only after a background request posts back to the
        // main looper, which await keeps idling. peek leaves the intent queued, so the next line
        // can take it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * index picks one ClickableSpan as getSpans returns it; an index past the spans present
     * throws. The span's onClick is called directly, with no touch event.
     */
    private static void tapLink(TextView text, int index) {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[index].onClick(text);
    }

    @Test
    public void registersByPhoneThroughTheThreeStepsAndReturnsTheTicket() {
        // A one-element array, so the lambda can store into it.
        LoginResult[] delivered = new LoginResult[1];
        // The listener is static on PsLoginActivity, so the test clears it again once the result
        // has arrived.
        PsLoginActivity.setStInfoListener(result -> delivered[0] = result);
        // The rid extra names the realm the final ticket is issued for.
        PsLoginActivity login = start(PsLoginActivity.class, new Intent().putExtra("rid", "realm.example"));
        view(login, "tv_login_register").performClick();
        // The register link starts the first step at once, so no await is needed.
        Intent toFirst = shadowOf(login).getNextStartedActivity();
        RegistByPhoneActivity first = start(RegistByPhoneActivity.class, toFirst);
        view(first, "et_login_or_psw_edit").setText(PHONE);
        view(first, "bt_login_next_or_login").performClick();
        // The first step checks the number with the server before it moves on, hence the wait.
        Intent toSecond = next(first);
        assertEquals(PHONE, toSecond.getStringExtra("current_account"));

        RegistByPhoneActivitySecondStep second = start(RegistByPhoneActivitySecondStep.class, toSecond);
        // On the second step this button asks the server to send a code to the number.
        view(second, "b_login").performClick();
        await(() -> AccountServer.lastCode(PHONE) != null);
        view(second, "et_password").setText(AccountServer.lastCode(PHONE));

        // No click follows the typed code: entering it starts the third step straight away, so the
        // intent is read without waiting.
        Intent toThird = shadowOf(second).getNextStartedActivity();
        RegistByPhoneActivityThirdStep third = start(RegistByPhoneActivityThirdStep.class, toThird);
        // Letters plus digits, the mix that isValidPassword accepts.
        view(third, "et_common_input").setText("abcd1234");
        view(third, "bt_common_button").performClick();
        // The third step registers and signs in through background calls, then finishes.
        await(third::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(third).getResultCode());
        Intent result = shadowOf(third).getResultIntent();
        assertTrue(result.getBooleanExtra("ret", false));
        // logged in with the new account: a service ticket for the caller's realm
        assertTrue(result.getStringExtra("st").startsWith("ST-"));
        // Results go back innermost first: each parent receives the result intent of the screen it
        // started. Once the login screen has its result, it passes a LoginResult to the static
        // listener.
        shadowOf(second).receiveResult(toThird, Activity.RESULT_OK, result);
        shadowOf(first).receiveResult(toSecond, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        shadowOf(login).receiveResult(toFirst, Activity.RESULT_OK, shadowOf(first).getResultIntent());
        PsLoginActivity.setStInfoListener(null);
        assertEquals(result.getStringExtra("st"), delivered[0].getSt());
        // A fresh password login gives TGT data of four colon-separated fields, so the server
        // stored the account with the typed password.
        assertEquals(4, AccountServerApi.getTgtData(context, PHONE, "abcd1234", false).split(":").length);
    }

    @Test
    public void phoneRegistrationRefusesAMalformedNumberAnExistingAccountAWeakPasswordAndAWrongCode() {
        // Takes the second number, so the first step's server check fails with "already used".
        AccountServer.addAccount("13900139000", "abcd1234");
        RegistByPhoneActivity first = start(RegistByPhoneActivity.class, new Intent());
        // Four digits fail the local phone check; the dialog shows without any wait.
        view(first, "et_login_or_psw_edit").setText("0123");
        view(first, "bt_login_next_or_login").performClick();
        assertEquals(text("error_phone_detail"), dialogMessage());
        view(first, "et_login_or_psw_edit").setText("13900139000");
        // tap, not performClick, because the previous click was under a second ago.
        tap(view(first, "bt_login_next_or_login"));
        await(() -> text("regist_used").equals(toast()));
        // The refused number starts no second step.
        assertNull(shadowOf(first).getNextStartedActivity());

        RegistByPhoneActivitySecondStep second = start(RegistByPhoneActivitySecondStep.class,
                new Intent().putExtra("current_account", PHONE));
        // no reply from the server: the network error, not the code entry
        StandInServer.stop();
        view(second, "b_login").performClick();
        await(() -> text("lenovouser_login_networkfailure").equals(dialogMessage()));
        // With no reply, the screen never reaches the state where this view is shown.
        assertNotEquals(View.VISIBLE, view(second, "tv_login_phonecode").getVisibility());
        // The server comes back, and the guarded tap sends a real code.
        StandInServer.start();
        tap(view(second, "b_login"));
        await(() -> AccountServer.lastCode(PHONE) != null);
        // The second step does not check the code. The third step sends it with the registration,
        // and the server refuses it there.
        view(second, "et_password").setText("000000");
        Intent toThird = shadowOf(second).getNextStartedActivity();
        RegistByPhoneActivityThirdStep third = start(RegistByPhoneActivityThirdStep.class, toThird);
        // Letters only, so the local format check refuses it before any request.
        view(third, "et_common_input").setText("abcdefgh");
        view(third, "bt_common_button").performClick();
        assertEquals(text("error_pwd_format"), dialogMessage());
        view(third, "et_common_input").setText("abcd1234");
        tap(view(third, "bt_common_button"));
        await(third::isFinishing);
        // A refused code finishes the third step with result code 140 rather than RESULT_OK, and
        // no account is created.
        assertEquals(140, shadowOf(third).getResultCode());
        assertNull(AccountServer.account(PHONE));
        // Given 140, the second step shows the wrong-code toast and keeps the password typed on
        // the third step, read through getPassword.
        shadowOf(second).receiveResult(toThird, 140, shadowOf(third).getResultIntent());
        assertEquals(text("string_wrong_captcha"), toast());
        assertEquals("abcd1234", RegistByPhoneActivitySecondStep.getPassword(second));
    }

    /** Types the code of the captcha dialog's image and confirms it. */
    private void solveCaptcha(CaptchaManager captcha) {
        // Waits until the helper has a captchaId and the server holds the code for that image.
        await(() -> captcha.captchaId != null && AccountServer.captchaCode(captcha.captchaId) != null);
        captcha.captchaEdit.setText(AccountServer.captchaCode(captcha.captchaId));
        // The captcha dialog is taken to be the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getPrefixedResId(context, "id", "tv_confirm")).performClick();
    }

    @Test
    public void aResendWithinAMinuteAndTheVoiceCodeAskForTheImageCodeFirst() {
        RegistByPhoneActivitySecondStep second = start(RegistByPhoneActivitySecondStep.class,
                new Intent().putExtra("current_account", PHONE));
        // The same CaptchaManager gates both the resend and the voice request.
        CaptchaManager captcha = RegistByPhoneActivitySecondStep.getCaptchaManager(second);
        // The first send needs no image code.
        view(second, "b_login").performClick();
        await(() -> view(second, "tv_login_phonecode").getVisibility() == View.VISIBLE);
        String sms = AccountServer.lastCode(PHONE);
        // invokeFinish ends the countdown at once instead of waiting it out.
        shadowOf(RegistByPhoneActivitySecondStep.getCountDown(second)).invokeFinish();
        // A second send so soon makes the screen ask for the image code first.
        tap(view(second, "tv_login_phonecode"));
        solveCaptcha(captcha);
        // The voice link stays hidden while the new countdown runs.
        await(() -> view(second, "tv_voice_code").getVisibility() != View.VISIBLE);
        assertNotEquals(sms, AccountServer.lastCode(PHONE));
        String resent = AccountServer.lastCode(PHONE);

        // When the second countdown ends, the voice link appears.
        shadowOf(RegistByPhoneActivitySecondStep.getCountDown(second)).invokeFinish();
        assertEquals(View.VISIBLE, view(second, "tv_voice_code").getVisibility());
        // tapLink does not wait out the guard itself.
        pause();
        tapLink(view(second, "tv_voice_code"), 0);
        solveCaptcha(captcha);
        // The voice request also issues a new code; then the voice dialog with its subtitle shows.
        await(() -> !resent.equals(AccountServer.lastCode(PHONE)));
        await(() -> text("string_voice_code_subtitle").equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(ResourceUtil.getPrefixedResId(context, "id", "tv_dialog_subtitle"))).getText().toString()));
    }

    @Test
    public void registersByEmailWithTheImageCodeAndShowsTheDoneScreen() {
        RegistByEmailActivity screen = start(RegistByEmailActivity.class, new Intent().putExtra("rid", "realm.example"));
        ImageView captcha = screen.findViewById(ResourceUtil.getPrefixedResId(context, "id", "localVerifyCode"));
        // The image is fetched in the background, so its code exists only once the drawable is
        // set.
        await(() -> captcha.getDrawable() != null);
        view(screen, "accountName").setText(MAIL);
        view(screen, "accountPassword").setText("abcd1234");
        // The image code is looked up on the server under the value getAccountName returns for the
        // screen.
        view(screen, "verifyCode").setText(AccountServer.captchaCode(RegistByEmailActivity.getAccountName(screen)));
        view(screen, "commit_login").performClick();
        Intent toDone = next(screen);
        // The account exists but is not yet activated.
        assertFalse(AccountServer.account(MAIL).activated);

        // A cancelled return from the done screen leaves registration open.
        shadowOf(screen).receiveResult(toDone, Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
        // The same intent is reused; start checks that it names the done screen.
        EmailRegistedDoneActivity done = start(EmailRegistedDoneActivity.class, toDone);
        assertEquals(MAIL, view(done, "tv_email").getText().toString());
        view(done, "b_done").performClick();
        shadowOf(screen).receiveResult(toDone, Activity.RESULT_OK, shadowOf(done).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(toDone.getStringExtra("st"), shadowOf(screen).getResultIntent().getStringExtra("st"));
        assertTrue(toDone.getStringExtra("st").startsWith("ST-"));
    }

    @Test
    public void emailRegistrationRefusesAMalformedAddressAShortOrWrongImageCodeAndAnExistingAccount() {
        // Makes the final, otherwise valid attempt fail as an account already in use.
        AccountServer.addAccount(MAIL, "abcd1234");
        RegistByEmailActivity screen = start(RegistByEmailActivity.class, new Intent());
        ImageView captcha = screen.findViewById(ResourceUtil.getPrefixedResId(context, "id", "localVerifyCode"));
        await(() -> captcha.getDrawable() != null);
        // No dot after the domain, which isValidEmail refuses.
        view(screen, "accountName").setText("new@example");
        view(screen, "accountPassword").setText("abcd1234");
        view(screen, "verifyCode").setText("1234");
        view(screen, "commit_login").performClick();
        assertEquals(text("error_email_format"), dialogMessage());
        view(screen, "accountName").setText(MAIL);
        // Digits only, so the password check refuses it.
        view(screen, "accountPassword").setText("12345678");
        tap(view(screen, "commit_login"));
        assertEquals(text("error_pwd_format"), dialogMessage());
        view(screen, "accountPassword").setText("abcd1234");
        tap(view(screen, "commit_login"));
        // This check needs no server call, since the toast is read without waiting.
        assertEquals(text("string_captcha_pattern_is_wrong"), toast());
        // This code passes the local pattern and is refused by the server.
        view(screen, "verifyCode").setText("abcde");
        tap(view(screen, "commit_login"));
        await(() -> text("string_wrong_captcha").equals(toast()));
        // Waits until the screen has a key for which the server holds an image code.
        await(() -> RegistByEmailActivity.getAccountName(screen) != null
                && AccountServer.captchaCode(RegistByEmailActivity.getAccountName(screen)) != null);
        view(screen, "verifyCode").setText(AccountServer.captchaCode(RegistByEmailActivity.getAccountName(screen)));
        tap(view(screen, "commit_login"));
        await(() -> text("error_account_used").equals(toast()));
        // No done screen follows any of the refusals.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void activatesAPhoneAccountWithTheCodeAndSendsTheActivationMail() {
        // A known but inactive account.
        AccountServer.addAccount(PHONE, "abcd1234").activated = false;
        // Signs the SDK in as this account, so the screen acts for a session that exists.
        AccountService.loginByPassword(context, PHONE, "abcd1234", AccountTypeUtil.getLoginType(PHONE), false, null);
        ActivationbyPhoneActivity phone = start(ActivationbyPhoneActivity.class, new Intent().putExtra("current_account", PHONE));
        // The phone screen requests a code by itself on start.
        await(() -> AccountServer.lastCode(PHONE) != null);
        // Wrong first, to show the refusal toast; the right code then activates and closes the
        // screen.
        view(phone, "ac_verify_code_etext").setText("000000");
        view(phone, "ac_active").performClick();
        await(() -> text("string_wrong_captcha").equals(toast()));
        view(phone, "ac_verify_code_etext").setText(AccountServer.lastCode(PHONE));
        view(phone, "ac_active").performClick();
        await(phone::isFinishing);
        assertEquals(text("activing_success"), toast());
        assertTrue(AccountServer.account(PHONE).activated);

        AccountServer.addAccount(MAIL, "abcd1234").activated = false;
        AccountService.loginByPassword(context, MAIL, "abcd1234", AccountTypeUtil.getLoginType(MAIL), false, null);
        String[] reported = new String[1];
        // The listener receives the status of the mail send, which is expected to be "0".
        ThirdLoginHelper.getInstance().verifyListener = result -> reported[0] = result;
        start(ActivationbyMailActivity.class, new Intent().putExtra("current_account", MAIL));
        await(() -> reported[0] != null);
        ThirdLoginHelper.getInstance().verifyListener = null;
        assertEquals("0", reported[0]);
        // The server recorded a mail code for the account.
        assertNotNull(AccountServer.lastCode(MAIL));
    }

    @Test
    public void activationOfAnActivatedAccountShowsTheServersMessageAndCloses() {
        // addAccount alone leaves the account activated.
        AccountServer.addAccount(MAIL, "abcd1234");
        AccountService.loginByPassword(context, MAIL, "abcd1234", AccountTypeUtil.getLoginType(MAIL), false, null);
        ActivationbyMailActivity mail = start(ActivationbyMailActivity.class, new Intent().putExtra("current_account", MAIL));
        await(() -> dialogMessage() != null);
        assertEquals(text("error_uss_0180"), dialogMessage());
        // The server sends no mail to an activated account.
        assertNull(AccountServer.lastCode(MAIL));
        // Cancelling the dialog closes the screen at once.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getPrefixedResId(context, "id", "lenovodialog_cancel")).performClick();
        assertTrue(mail.isFinishing());
    }

    /** Opens the page the intent names and returns the address its web view loads. */
    private String load(Intent toPage, String title) {
        ServiceProtocolActivity page = start(ServiceProtocolActivity.class, toPage);
        // The title must match the link tapped.
        assertEquals(text(title), view(page, "tv_item_title").getText().toString());
        WebView web = page.findViewById(ResourceUtil.getPrefixedResId(context, "id", "webview"));
        // The address loads after setup, so the test waits for it.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void theLoginAndRegistrationLinksOpenTheAgreementAndPrivacyPages() {
        PsLoginActivity login = start(PsLoginActivity.class, new Intent());
        // Link 0 on the login screen opens the user agreement.
        tapLink(view(login, "tv_provicy"), 0);
        assertEquals("https://passport.sample.example/staticid/en-US/rule.html",
                load(shadowOf(login).getNextStartedActivity(), "lenovouser_userinfo_registerlegalt"));
        RegistByPhoneActivity phone = start(RegistByPhoneActivity.class, new Intent());
        // Link 1 on the phone registration screen opens the privacy page.
        tapLink(view(phone, "tv_provicy"), 1);
        assertEquals("https://passport.sample.example/staticid/en-US/privacy.html",
                load(shadowOf(phone).getNextStartedActivity(), "lenovouser_userinfo_privacy"));
    }
}
