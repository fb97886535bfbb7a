package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.lenovo.lsf.lenovoid.ui.IdAuthActivty;
import com.lenovo.lsf.lenovoid.ui.IdAuthActivtySecond;
import com.lenovo.lsf.lenovoid.ui.PwdGuideActivity;
import com.lenovo.lsf.lenovoid.ui.RealnameAuthActivity;
import com.lenovo.lsf.lenovoid.ui.RealnameAuthSecondActivity;
import com.lenovo.lsf.lenovoid.ui.SafeQuestionActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.AccountServer;

/** Real-name authentication, identity check and safe question, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class RealnameIdAuthSafeQuestionTest extends ScreenTest {

    /**
     * USER is the signed-in account and its safe phone. MOBILE is a second number used for
     * real-name checks.
     */
    private static final String USER = "13800138000";
    private static final String MOBILE = "13900139000";

    /** Signs USER in. */
    private void signIn() throws Exception {
        AccountServer.addAccount(USER, "abcd1234");
        AccountService.loginByPassword(context, USER, "abcd1234", 1, true, "+86");
    }

    private <T extends View> T view(Object screen, String id) {
        int resId = ResourceUtil.getPrefixedResId(context, "id", id);
        // Activity and Dialog share no findViewById type, so the screen is cast to whichever it
        // is.
        return screen instanceof Activity ? ((Activity) screen).findViewById(resId) : ((Dialog) screen).findViewById(resId);
    }

    private static Intent next(Activity activity) {
        // The start can follow a background server reply, so the test waits until one is queued.
        // getNextStartedActivityForResult then removes it.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Lets the given time pass on the main looper (countdowns), after a second of real time: the screens and
     * the captcha dialog drop a click within a second of the last by System.currentTimeMillis.
     */
    private static void pass(int seconds) throws InterruptedException {
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Types the text the stand-in drew into the captcha dialog (or a wrong text) and confirms. */
    private void answerCaptcha(CaptchaManager helper, boolean right) throws InterruptedException {
        await(() -> AccountServer.captchaCode(helper.captchaId) != null);
        // A second passes before typing, so the confirm click isn't dropped as a repeat.
        pass(1);
        // "abcde" is the deliberately wrong answer.
        helper.captchaEdit.setText(right ? AccountServer.captchaCode(helper.captchaId) : "abcde");
        view(ShadowDialog.getLatestDialog(), "tv_confirm").performClick();
    }

    /** Waits out the resend countdown and clicks the voice-code link it then shows. */
    private void clickVoiceLink(Activity activity) throws InterruptedException {
        // The link becomes visible only after the 60-second resend countdown.
        pass(60);
        TextView link = view(activity, "tv_voice_code");
        assertEquals(View.VISIBLE, link.getVisibility());
        Spanned text = (Spanned) link.getText();
        // The span's onClick is called directly, because a click on the TextView itself doesn't
        // pick a span.
        text.getSpans(0, text.length(), LinkSpan.class)[0].onClick(link);
    }

    private String noticeShown() {
        return this.<TextView>view(ShadowDialog.getLatestDialog(), "tv_dialog_subtitle").getText().toString();
    }

    @Test
    public void realnameSendsACodeToTheMobileAndVerifiesIt() throws Exception {
        signIn();
        RealnameAuthActivity first = Robolectric.buildActivity(RealnameAuthActivity.class).setup().get();
        this.<TextView>view(first, "et_common_input").setText(MOBILE);
        // With a number entered, the button sends a code and starts the second screen with the
        // number as authName.
        view(first, "bt_common_button").performClick();
        Intent intent = next(first);
        assertEquals(MOBILE, intent.getStringExtra("authName"));

        RealnameAuthSecondActivity second = Robolectric.buildActivity(RealnameAuthSecondActivity.class, intent)
                .setup().get();
        // No button is clicked: filling in the code is enough for the screen to verify it and
        // finish with RESULT_OK.
        this.<TextView>view(second, "et_common_input").setText(AccountServer.lastCode(MOBILE));
        await(second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertEquals(text("realname_authenticate_success"), toast());
        assertEquals(MOBILE, AccountServer.account(USER).realMobile);
        // The OK result handed back to the first screen closes it too.
        shadowOf(first).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(first.isFinishing());
    }

    @Test
    public void realnameClosesWithoutAnAccountAndRefusesAnEmptyNumberAWrongCodeAndAVerifiedAccount() throws Exception {
        // With no account signed in, the screen finishes at once.
        assertTrue(Robolectric.buildActivity(RealnameAuthActivity.class).setup().get().isFinishing());
        signIn();
        RealnameAuthActivity first = Robolectric.buildActivity(RealnameAuthActivity.class).setup().get();
        view(first, "bt_common_button").performClick();
        // An empty number shows the error_realname_format dialog.
        assertEquals(text("error_realname_format"), dialogMessage());

        // The second screen is opened directly, so no code was sent and "123456" can only be
        // wrong. The screen stays open.
        Intent intent = new Intent(context, RealnameAuthSecondActivity.class).putExtra("authName", MOBILE);
        RealnameAuthSecondActivity second = Robolectric.buildActivity(RealnameAuthSecondActivity.class, intent)
                .setup().get();
        this.<TextView>view(second, "et_common_input").setText("123456");
        await(() -> text("string_wrong_captcha").equals(toast()));
        assertFalse(second.isFinishing());

        AccountServer.account(USER).realMobile = MOBILE;
        this.<TextView>view(second, "et_common_input").setText("654321");
        await(() -> text("realname_already").equals(toast()));
    }

    @Test
    public void realnameAsksACaptchaForASecondRequestWithinAMinute() throws Exception {
        signIn();
        RealnameAuthActivity first = Robolectric.buildActivity(RealnameAuthActivity.class).setup().get();
        this.<TextView>view(first, "et_common_input").setText(MOBILE);
        view(first, "bt_common_button").performClick();
        next(first);
        String code = AccountServer.lastCode(MOBILE);

        // A second request within a minute makes the screen ask for a captcha first. A right
        // answer sends a new code that differs from the first and opens the next screen again.
        pass(1);
        view(first, "bt_common_button").performClick();
        answerCaptcha(RealnameAuthActivity.getDialogHelper(first), true);
        assertEquals(MOBILE, next(first).getStringExtra("authName"));
        assertNotEquals(code, AccountServer.lastCode(MOBILE));
    }

    @Test
    public void realnameResendsTheSmsCodeAndSendsAVoiceCodeAfterTheCountdown() throws Exception {
        signIn();
        Intent intent = new Intent(context, RealnameAuthSecondActivity.class).putExtra("authName", MOBILE);
        RealnameAuthSecondActivity second = Robolectric.buildActivity(RealnameAuthSecondActivity.class, intent)
                .setup().get();
        // The first 60 seconds let the initial countdown end. The resend then sends a new code and
        // disables the link while a new countdown runs.
        pass(60);
        view(second, "tv_resend").performClick();
        await(() -> !view(second, "tv_resend").isEnabled());
        assertNotNull(AccountServer.lastCode(MOBILE));

        clickVoiceLink(second);
        answerCaptcha(RealnameAuthSecondActivity.getDialogHelper(second), true);
        // The voice code needs a captcha. After it, a notice dialog shows the
        // string_voice_code_subtitle text.
        await(() -> ShadowDialog.getLatestDialog().isShowing() && text("string_voice_code_subtitle").equals(noticeShown()));
        // The voice code is also what lastCode returns, and entering it completes the real-name
        // check.
        this.<TextView>view(second, "et_common_input").setText(AccountServer.lastCode(MOBILE));
        await(second::isFinishing);
        assertEquals(MOBILE, AccountServer.account(USER).realMobile);
    }

    @Test
    public void identityCheckSendsACodeAndHandsItToTheSafeQuestionWhoseResultGoesBackUp() throws Exception {
        // Built with no extras and before any sign-in, the second identity screen finishes at
        // once.
        assertTrue(Robolectric.buildActivity(IdAuthActivtySecond.class).setup().get().isFinishing());
        signIn();
        Intent guideIntent = new Intent(context, PwdGuideActivity.class).putExtra("current_account", USER);
        PwdGuideActivity guide = Robolectric.buildActivity(PwdGuideActivity.class, guideIntent).setup().get();
        view(guide, "next_btn").performClick();
        // The guide's next button starts the identity check for a result.
        Intent authIntent = shadowOf(guide).getNextStartedActivityForResult().intent;

        IdAuthActivty auth = Robolectric.buildActivity(IdAuthActivty.class, authIntent).setup().get();
        // The safe-phone row shows USER, and the safe-mail row is hidden for this account.
        assertEquals(USER, this.<TextView>view(auth, "tv_safephone_title").getText().toString());
        assertEquals(View.GONE, view(auth, "rl_info_safemail").getVisibility());
        view(auth, "rl_info_safephone").performClick();
        // Clicking the phone row sends a code and starts the second screen with the account to
        // verify.
        Intent secondIntent = next(auth);
        assertEquals(USER, secondIntent.getStringExtra("account"));

        IdAuthActivtySecond second = Robolectric.buildActivity(IdAuthActivtySecond.class, secondIntent).setup().get();
        String code = AccountServer.lastCode(USER);
        this.<TextView>view(second, "et_common_input").setText(code);
        // Entering the code starts the safe-question screen with that code, the current account
        // and isSubuser false.
        Intent questionIntent = next(second);
        assertEquals(code, questionIntent.getStringExtra("verifyCode"));
        assertEquals(USER, questionIntent.getStringExtra("current_account"));
        assertFalse(questionIntent.getBooleanExtra("isSubuser", true));

        // Each OK result is handed one level up. Every screen in the chain sets RESULT_OK and
        // finishes in turn.
        shadowOf(second).receiveResult(questionIntent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        shadowOf(auth).receiveResult(secondIntent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        shadowOf(guide).receiveResult(authIntent, Activity.RESULT_OK, null);
        assertTrue(guide.isFinishing() && second.isFinishing() && auth.isFinishing());
    }

    @Test
    public void identityCheckOfTheDeputyPhoneAsksACaptchaWithinAMinuteAndRefusesAWrongOne() throws Exception {
        signIn();
        // The current account is a mail address, and subUname is USER, so the phone row is checked
        // as a deputy account. The next intent carries isSubuser true.
        Intent intent = new Intent(context, IdAuthActivty.class).putExtra("current_account", "user@mail.example")
                .putExtra("subUname", USER);
        IdAuthActivty auth = Robolectric.buildActivity(IdAuthActivty.class, intent).setup().get();
        view(auth, "rl_info_safephone").performClick();
        next(auth);

        // The second click comes within a minute of the first, so a captcha dialog is shown.
        pass(1);
        view(auth, "rl_info_safephone").performClick();
        CaptchaManager helper = IdAuthActivty.getAccountHelper(auth);
        answerCaptcha(helper, false);
        // A wrong captcha shows lenovouser_register_error5 in the helper's error text and leaves
        // the dialog to be answered again with the same helper.
        await(() -> helper.errorText.getVisibility() == View.VISIBLE);
        assertEquals(text("lenovouser_register_error5"), helper.errorText.getText().toString());
        answerCaptcha(helper, true);
        Intent secondIntent = next(auth);
        assertEquals(USER, secondIntent.getStringExtra("account"));
        assertTrue(secondIntent.getBooleanExtra("isSubuser", false));
    }

    @Test
    public void identityCheckResendsTheCodeAndSendsAVoiceCodeAfterTheCountdown() throws Exception {
        signIn();
        Intent intent = new Intent(context, IdAuthActivtySecond.class).putExtra("current_account", USER)
                .putExtra("account", USER);
        IdAuthActivtySecond second = Robolectric.buildActivity(IdAuthActivtySecond.class, intent).setup().get();
        pass(60);
        view(second, "tv_resend").performClick();
        await(() -> !view(second, "tv_resend").isEnabled());
        String code = AccountServer.lastCode(USER);

        clickVoiceLink(second);
        answerCaptcha(IdAuthActivtySecond.getHelper(second), true);
        await(() -> ShadowDialog.getLatestDialog().isShowing() && text("string_voice_code_subtitle").equals(noticeShown()));
        // The voice request produced a new code, different from the one the resend sent.
        assertNotEquals(code, AccountServer.lastCode(USER));
    }

    @Test
    public void safeQuestionOpensThePageWithTheCodeAndSavesOnItsAnswer() throws Exception {
        signIn();
        Intent intent = new Intent(context, SafeQuestionActivity.class).putExtra("current_account", USER)
                .putExtra("verifyCode", "123456").putExtra("isSubuser", true);
        SafeQuestionActivity activity = Robolectric.buildActivity(SafeQuestionActivity.class, intent).setup().get();
        WebView page = view(activity, "webview");
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL carries the session's ST and then the verify code with primarytype=0 for
        // these extras.
        assertTrue(url, url.startsWith("https://passport.sample.example/wauthen2/sdk/select?select=question&lpsust=ST-"));
        assertTrue(url, url.endsWith("&verifycode=123456&primarytype=0"));

        // The page reports back through a URL whose scheme is the package name plus ".h5info", and
        // code=200 means saved.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, context.getPackageName() + ".h5info://code=200");
        assertEquals(text("common_save_success"), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void safeQuestionAnswerPageShowsAWrongAnswerAndFinishesOnAWrongCaptcha() throws Exception {
        signIn();
        Intent intent = new Intent(context, SafeQuestionActivity.class).putExtra("current_account", USER)
                .putExtra("modify", true);
        SafeQuestionActivity activity = Robolectric.buildActivity(SafeQuestionActivity.class, intent).setup().get();
        WebView page = view(activity, "webview");
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("select=answer&lpsust=ST-") && !url.contains("verifycode"));

        String answer = context.getPackageName() + ".h5info://code=";
        // Code 0123 shows the wrong-answer dialog and leaves the screen open. Code 0140 shows the
        // wrong-captcha dialog, and confirming it finishes the screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, answer + "0123");
        assertEquals(text("error_wrong_answer"), dialogMessage());
        view(ShadowDialog.getLatestDialog(), "lenovodialog_ok").performClick();
        assertFalse(activity.isFinishing());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, answer + "0140");
        assertEquals(text("string_wrong_captcha"), dialogMessage());
        view(ShadowDialog.getLatestDialog(), "lenovodialog_ok").performClick();
        assertTrue(activity.isFinishing());
    }
}
