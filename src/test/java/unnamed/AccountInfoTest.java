/*
 * Drives the account screen and the screens it leads to under Robolectric, with AccountServer
 * holding the accounts and sent codes that the app's calls reach. Each test signs a phone account
 * in through AccountService. It then starts each following screen itself from the intent the
 * previous screen queued, because Robolectric records starts instead of launching them. The
 * helpers chain these steps: next waits for a started screen and returns its intent and request
 * code, accountScreen and afterSafeQuestion reach the screens under test, and crop answers the
 * crop request as the system screen would. Work the screens do in the background is awaited before
 * any assertion reads its outcome.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.lenovo.lsf.account.PsUserSettingActivity;
import com.lenovo.lsf.lenovoid.ui.AccountH5InfoActivity;
import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity;
import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumConfirmActivity;
import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepForth;
import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepSecond;
import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepThird;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import standin.AccountServer;
import standin.StandInServer;

/** The account screen and the screens it opens, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest extends ScreenTest {

    /**
     * Every test signs this account in, and accountScreen asserts that the settings entry passes
     * it as current_account, so the helpers depend on it.
     */
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "abcd1234";

    @Test
    public void settingsOpenTheAccountScreenWithNicknameAndPortraitOrTheLoginWhenSignedOut() {
        // With no one signed in, settings forwards to the login screen, passes the rid extra on
        // and finishes itself.
        Intent start = new Intent(context, PsUserSettingActivity.class).putExtra("rid", "com.lenovo.linkapppro");
        Activity settings = Robolectric.buildActivity(PsUserSettingActivity.class, start).setup().get();
        Intent login = next(settings).intent;
        assertEquals(PsLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("com.lenovo.linkapppro", login.getStringExtra("rid"));
        assertTrue(settings.isFinishing());

        // Once signed in, the account name is shown masked at once, keeping the first three and
        // last four of the eleven digits with stars between. Nickname and safe-mail state arrive
        // later, so they are awaited.
        AccountServer.addAccount(PHONE, PASSWORD).nickname = "Ann";
        signIn(PHONE);
        AccountInfoActivity info = accountScreen();
        assertEquals("138****8000", this.<TextView>view(info, "tv_account").getText().toString());
        TextView alias = view(info, "tv_alias");
        TextView mailState = view(info, "tv_safemail_state");
        await(() -> "Ann".contentEquals(alias.getText()) && text("info_unbind").contentEquals(mailState.getText()));

        // The info row opens a web page whose URL must carry a value beginning with ST- taken from
        // the sign-in.
        view(info, "tv_account_h5_info").performClick();
        AccountH5InfoActivity h5 = Robolectric.buildActivity(AccountH5InfoActivity.class, next(info).intent).setup().get();
        WebView page = view(h5, "webview");
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(
                "https://passport.sample.example/wauthen2/sdk/select?select=accountinfo&lpsust=ST-"));
        // The page reports back by navigating to the h5info scheme, which the WebViewClient
        // intercepts. Code 500 shows an error dialog, and code 200 shows a saved toast and closes
        // the screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "security.app.h5info://code=500");
        assertEquals(text("lenovouser_login_error21"), dialogMessage());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "security.app.h5info://code=200");
        assertEquals(text("string_user_save_info_successful"), toast());
        assertTrue(h5.isFinishing());
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        signIn(PHONE);
        AccountInfoActivity info = accountScreen();
        ImageView logo = view(info, "account_logo");
        logo.performClick();
        // The portrait click opens a chooser dialog, and its gallery row starts a pick request.
        click(ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getPrefixedResId(context, "id", "gallery_info")));
        IntentForResult pick = next(info);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The content resolver serves a 300 px red PNG for the picked URI, so the screen can read
        // the picture when the pick result comes back.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(context.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(png(300, Color.RED)));
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop(info);

        // Both conditions are needed: the logo shows the round avatar, and a bitmap has been
        // stored for the account, which happens only after the upload task ends.
        await(() -> logo.getDrawable() == AccountInfoActivity.getRoundAvatar(info) && AccountTypeUtil.loadBitmap(context, PHONE) != null);
        // The image info is fetched with a fresh ticket. A 300 px crop that comes back 200 px wide
        // and red in the centre shows that the cropped picture was scaled before upload.
        ImageInfo image = AccountServerApi.getImageInfo(context, "lenovoid_example.lenovo.com",
                NormalSingleUserAuthHelper.login(context, "lenovoid_example.lenovo.com", true).getSt());
        assertEquals("v2", image.getVersion());
        Bitmap uploaded = AccountTypeUtil.loadBitmapFromUrl(image.getImageUrl());
        assertEquals(200, uploaded.getWidth());
        assertTrue(Color.red(uploaded.getPixel(100, 100)) > 200 && Color.green(uploaded.getPixel(100, 100)) < 50);
    }

    @Test
    public void theCameraNeedsItsPermissionAndTheUploadShowsTheServersRefusal() throws Exception {
        signIn(PHONE);
        AccountInfoActivity info = accountScreen();
        // The package manager is made to report a camera, so the camera path can be taken.
        shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        view(info, "account_logo").performClick();
        click(ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getPrefixedResId(context, "id", "camera_info")));
        // The camera row first asks for the camera permission under request code 223 instead of
        // starting the camera.
        assertEquals(223, shadowOf(info).getLastRequestedPermission().requestCode);
        // A grant result of -1 (denied) ends in a dialog saying the permission is missing.
        info.onRequestPermissionsResult(223, new String[] {Manifest.permission.CAMERA}, new int[] {-1});
        assertEquals(text("no_such_permission_camera"), dialogMessage());

        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A grant result of 0 (granted) starts image capture with an EXTRA_OUTPUT URI, into which
        // the test writes the photo as a camera would.
        info.onRequestPermissionsResult(223, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        IntentForResult shot = next(info);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            out.write(png(120, Color.BLUE));
        }
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The server is reset before the crop result arrives, and the test expects the upload to
        // be refused with the error20 toast. crop must also report the photo's output URI as the
        // picture it was asked to crop.
        StandInServer.reset();
        assertEquals(output, crop(info));
        await(() -> text("lenovouser_login_error20").equals(toast()));
    }

    @Test
    public void theAccountNameChangesWithACodeAndThePasswordAndTheNewNameLogsIn() throws Exception {
        signIn(PHONE);
        // A second phone account exists so that this name can be refused as already taken.
        AccountServer.addAccount("13700137000", PASSWORD);
        // Step two is reached through the safe-phone row and the safe question, under request code
        // 4.
        Activity second = Robolectric.buildActivity(UpdateAccountNameActivityStepSecond.class,
                afterSafeQuestion("rl_info_safephone", 4)).setup().get();
        EditText name = view(second, "et_common_input");
        View next = view(second, "bt_common_button");
        // Checks run in this order: empty input gives a toast, text that is not a phone number
        // gives a dialog, and a taken name is refused only after a server round trip, hence the
        // await.
        next.performClick();
        assertEquals(text("string_account_is_empty"), toast());
        name.setText("12ab");
        next.performClick();
        assertEquals(text("error_phone_detail"), dialogMessage());
        name.setText("13700137000");
        next.performClick();
        await(() -> text("string_username_has_exist").equals(toast()));
        name.setText("13900139000");
        next.performClick();

        // Step three checks the code as it is typed, with no button press. Any code other than the
        // one sent is tried first: "000000", or "111111" if "000000" was the code sent.
        Activity third = Robolectric.buildActivity(UpdateAccountNameActivityStepThird.class, next(second).intent).setup().get();
        EditText code = view(third, "et_common_input");
        String sent = AccountServer.lastCode("13900139000");
        code.setText(sent.equals("000000") ? "111111" : "000000");
        await(() -> text("string_wrong_captcha").equals(toast()));
        code.setText(sent);

        // A wrong password is refused by the server first. The second press uses click, because it
        // falls within the one-second guard.
        Activity forth = Robolectric.buildActivity(UpdateAccountNameActivityStepForth.class, next(third).intent).setup().get();
        EditText password = view(forth, "et_common_input");
        password.setText("abcd12345");
        view(forth, "bt_common_button").performClick();
        await(() -> text("string_wrong_password").equals(toast()));
        password.setText(PASSWORD);
        click(view(forth, "bt_common_button"));
        await(forth::isFinishing);
        // On success the old name no longer exists on the server, the new name is the signed-in
        // user, and steps two and three have finished too.
        assertNull(AccountServer.account(PHONE));
        assertEquals("13900139000", NormalSingleUserAuthHelper.getFirstUserId(context));
        assertTrue(second.isFinishing() && third.isFinishing());
    }

    @Test
    public void aSafeMailIsBoundWithTheCodeSentToIt() throws Exception {
        // With no one signed in, both mail screens finish at once.
        assertTrue(Robolectric.buildActivity(SetSafemailOrBindPhoneNumActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(SetSafemailOrBindPhoneNumConfirmActivity.class).setup().get().isFinishing());
        signIn(PHONE);
        AccountServer.addAccount("taken@example.com", PASSWORD);
        // The mail screen is reached through the safe-mail row and the safe question, under
        // request code 5.
        Activity first = Robolectric.buildActivity(SetSafemailOrBindPhoneNumActivity.class,
                afterSafeQuestion("rl_info_safemail", 5)).setup().get();
        EditText mail = view(first, "et_common_input");
        View next = view(first, "bt_common_button");
        // A malformed mail is refused locally with a dialog, while a taken one needs the server,
        // hence the await.
        mail.setText("ann@");
        next.performClick();
        assertEquals(text("error_email_format"), dialogMessage());
        mail.setText("taken@example.com");
        click(next);
        await(() -> text("string_username_has_exist").equals(toast()));
        mail.setText("ann@example.com");
        click(next);

        // The confirm screen is started for result under the same request code 5. Its result code,
        // handed back to the first screen, makes that screen finish.
        IntentForResult confirm = next(first);
        assertEquals(5, confirm.requestCode);
        Activity second = Robolectric.buildActivity(SetSafemailOrBindPhoneNumConfirmActivity.class, confirm.intent)
                .setup().get();
        EditText code = view(second, "et_common_input");
        String sent = AccountServer.lastCode("ann@example.com");
        code.setText(sent.equals("000000") ? "111111" : "000000");
        await(() -> text("string_wrong_captcha").equals(toast()));
        code.setText(sent);
        await(second::isFinishing);
        assertEquals(text("common_save_success"), toast());
        assertEquals("ann@example.com", AccountServer.account(PHONE).safeName);
        shadowOf(first).receiveResult(confirm.intent, shadowOf(second).getResultCode(), null);
        assertTrue(first.isFinishing());

        // When current_account is itself a mail address, the same screen asks for a phone number,
        // so mail input is refused with the phone-format dialog.
        Activity mailAccount = Robolectric.buildActivity(SetSafemailOrBindPhoneNumActivity.class,
                new Intent().putExtra("current_account", "ann@example.com")).setup().get();
        this.<EditText>view(mailAccount, "et_common_input").setText("ann@example.com");
        view(mailAccount, "bt_common_button").performClick();
        assertEquals(text("error_phone_detail"), dialogMessage());
    }

    @Test
    public void logoutEndsTheSessionHereAndOnTheServer() {
        signIn(PHONE);
        // The ticket is read before logout, so that the server can be asked about it afterwards.
        String tgt = AccountStorage.getInstance().resolveUserData(context, "TgtData", PHONE);
        AccountInfoActivity info = accountScreen();
        view(info, "bt_logout").performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getPrefixedResId(context, "id", "lenovodialog_ok"))
                .performClick();
        await(info::isFinishing);
        assertNull(NormalSingleUserAuthHelper.getFirstUserId(context));
        // Once the logout has reached the server, that ticket's lookup returns USS-0120.
        assertEquals("USS-0120", AccountServerApi.getUserInfoByTgt(context, PHONE, tgt).getExtraInfo());
    }

    /**
     * Adds the account only when it is absent, so a test may create it first with extra fields. A
     * false errFlag means the password login succeeded.
     */
    private void signIn(String name) {
        if (AccountServer.account(name) == null) {
            AccountServer.addAccount(name, PASSWORD);
        }
        assertFalse(AccountService.loginByPassword(context, name, PASSWORD, 1, true, "+86").errFlag);
    }

    /** Taps the row on the account screen, answers the safe question, and gives the screen that comes next. */
    private Intent afterSafeQuestion(String row, int request) {
        // With safeQuestion set, a row goes through the question screen first, and an OK result
        // from it lets the row's own screen start.
        AccountServer.account(PHONE).safeQuestion = true;
        AccountInfoActivity info = accountScreen();
        view(info, row).performClick();
        IntentForResult question = next(info);
        assertEquals(request, question.requestCode);
        shadowOf(info).receiveResult(question.intent, Activity.RESULT_OK, null);
        return next(info).intent;
    }

    /** The account screen as the settings entry starts it, once it shows what its tasks load. */
    private AccountInfoActivity accountScreen() {
        // The intent comes from a fresh settings screen, so its extras are the ones the app sets.
        Intent start = next(Robolectric.buildActivity(PsUserSettingActivity.class).setup().get()).intent;
        assertEquals(PHONE, start.getStringExtra("current_account"));
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class, start).setup().get();
        // A CircleBitmapDrawable on the logo shows that the portrait has been loaded, not merely
        // given a placeholder.
        await(() -> this.<TextView>view(info, "tv_alias").length() > 0 && this.<TextView>view(info, "tv_safemail_state").length() > 0
                && this.<ImageView>view(info, "account_logo").getDrawable() instanceof CircleBitmapDrawable);
        return info;
    }

    /**
     * Acts as the crop screen: writes a 300 px red square where the crop request asks, returns, and
     * gives the picture that was to be cropped.
     */
    private Uri crop(AccountInfoActivity info) throws Exception {
        // The crop request uses request code 3. Writing to its EXTRA_OUTPUT stands in for the crop
        // screen's work, and getData is the source picture.
        IntentForResult crop = next(info);
        assertEquals(3, crop.requestCode);
        try (OutputStream out = context.getContentResolver().openOutputStream(
                crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(png(300, Color.RED));
        }
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return crop.intent.getData();
    }

    /** Clicks once the screen's one-second guard against double taps has passed. */
    private static void click(View view) throws InterruptedException {
        Thread.sleep(1000);
        view.performClick();
    }

    /**
     * Encodes a square of one colour as PNG bytes. It serves as gallery content, camera output and
     * crop output.
     */
    private static byte[] png(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The next screen the activity starts, with its request code, once its task has posted back. */
    private static IntentForResult next(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The start is also dropped from the plain started list, so the next call sees the
        // following start rather than this one again.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity activity, String id) {
        return (T) activity.findViewById(ResourceUtil.getPrefixedResId(context, "id", id));
    }
}
