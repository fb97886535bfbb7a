/*
 * Shows the signed-in account's profile and security page. onResume resolves the current account
 * name, binds the views, hides rows by region and login mode, and starts most background lookups
 * only while their task field is still null. Clicks pass through one debounced onClick and lead to
 * other account screens, a logout dialog or the portrait flow. In that flow a camera result
 * (request 1) or gallery result (request 2) goes to cropImage, whose output returns as request 3
 * and is uploaded. The static accessors at the end let task and callback classes read and write
 * this instance's private views, flags and task fields.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.AccountInfoResult;
import unnamed.CloseAllReceiver;
import unnamed.CircleBitmapDrawable;
import unnamed.PortraitUploadTask;
import unnamed.PortraitLoadTask;
import unnamed.RealNameCheckTask;
import unnamed.LoadAccountInfoTask;
import unnamed.AccountAvatarLoader;
import unnamed.AccountInfoNetCallback;
import unnamed.AccountInfoLoadTask;
import unnamed.UserExtraInfoTask;
import unnamed.SafeQuestionCheckTask;
import unnamed.AccountInfoLogoutTask;
import unnamed.NormalSingleUserAuthHelper;
import unnamed.AccountUserResolver;
import unnamed.AccountConfig;
import unnamed.LoginModeChecker;
import unnamed.DialogUtil;
import unnamed.Logger;
import unnamed.PrefStore;
import unnamed.AccountTypeUtil;
import unnamed.ResourceUtil;

/**
 * Serves as the single click listener for its own rows and buttons and for the rows of the avatar
 * chooser dialog, so every tap is routed through onClick.
 */
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row containers; onResume sets the visibility of most of them from the overseas check and the
     * phone and mail login-mode flags.
     */
    private RelativeLayout safeLayout, safeMailLayout, safePhoneLayout, changePwdLayout;
    private RelativeLayout realnameLayout, guardLayout, moreLayout;
    private TextView safeRateView, safeRateTipsView, safeMailSubtitleView, safePhoneSubtitleView;
    private TextView safeMailStateView, safePhoneStateView, h5InfoView, activateView;
    private TextView aliasView, accountView, guardStateView, guardHighlightView;
    private TextView realnameStateView;
    private ImageButton backButton;
    private Button logoutButton;
    private ImageView avatarView;
    private ImageView nextArrowView;
    /**
     * One field per background task. onResume and openSafeSetting start a task only while its
     * field is null, and onDestroy cancels and clears each one, so a field left non-null keeps
     * that lookup from running again on later resumes.
     */
    private AccountInfoLoadTask accountTask;
    private LoadAccountInfoTask realnameTask;
    /**
     * Handed out only through getLogoutTask and setLogoutTask; onDestroy cancels it along with the
     * other tasks.
     */
    private AccountInfoLogoutTask logoutTask;
    private RealNameCheckTask safeInfoTask;
    private SafeQuestionCheckTask safeStatusTask;
    private UserExtraInfoTask profileTask;
    private PortraitUploadTask uploadTask;
    private PortraitLoadTask syncTask;
    /**
     * Round version of the latest cropped portrait, built in onActivityResult just before the
     * upload starts and exposed through getRoundAvatar.
     */
    private CircleBitmapDrawable roundAvatar;
    /**
     * Current account as resolved in onResume; a null there closes the screen. Whether it contains
     * "@" chooses the mail or phone paths in onClick and the activation screen.
     */
    private String accountName;
    private String firstName;
    private String nickName;
    private CloseAllReceiver closeReceiver;
    /**
     * Changed only through setHasSafeBinding; together with hasSafeQuestion it picks the strong,
     * normal or weak rating in updateSafeRate, and it gates the fallback lookup in
     * openSafeSetting.
     */
    private boolean hasSafeBinding;
    /**
     * Read in onClick: when true, the phone and mail rows open the safe question screen for a
     * result instead of the password guide.
     */
    public boolean hasSafeQuestion;
    /**
     * When true, tapping the real-name row only shows a toast instead of opening the verification
     * screen.
     */
    public boolean isRealnameVerified;
    private PrefStore prefs;
    /**
     * Time in milliseconds of the last accepted click; onClick drops any click within 500 ms of
     * it.
     */
    private long lastClickTime;
    /**
     * Account details stored through setSessionInfo. openSafeSetting needs it to be non-null
     * before it opens the setting screen, and its bound-account name is passed on to other
     * screens.
     */
    private AccountInfoResult sessionInfo;
    /**
     * Starts as true and is replaced in onCreate by the config's showUki flag; when false, no
     * cached portrait is loaded, no portrait sync runs and tapping the avatar does nothing.
     */
    private boolean portraitEnabled = true;

    /**
     * Target file for the crop output, set in onCreate; below API 21 it stays null when no
     * external files directory is available.
     */
    private File cropFile = null;

    /**
     * URI form of cropFile, handed to the crop activity as EXTRA_OUTPUT and read back when request
     * 3 returns.
     */
    private Uri cropUri = null;

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        // Layouts, ids and strings in this class are looked up by name at run time through
        // ResourceUtil.
        setContentView(ResourceUtil.getResId(this, "layout", "activity_account_info"));
        String packageName = this.getPackageName();
        // From API 21 the crop target sits in internal storage under files/image and is shared
        // through the FileProvider authority made of the package name plus
        // ".lenovoid.fileprovider". openCamera and onActivityResult build their URIs from the same
        // folder and authority, so all of them must stay in step.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            File path = new File(this.getFilesDir(), "image");
            Logger.info("AccountInfoActivity", "api>21---" + path);
            if (!path.exists()) {
                path.mkdirs();
            }
            this.cropFile = new File(path, "portrait_lenovoid_crop.jpg");
            this.cropUri = FileProvider.getUriForFile(this, packageName + ".lenovoid.fileprovider", this.cropFile);
        } else {
            // Below API 21 a plain file URI in the app's external files directory is used; if that
            // directory is unavailable, both crop fields stay null.
            File tempFile = this.getExternalFilesDir(null);
            Logger.info("AccountInfoActivity", "api<21---" + tempFile);
            if (tempFile != null) {
                this.cropFile = new File(tempFile, "portrait_lenovoid_crop.jpg");
                this.cropUri = Uri.fromFile(this.cropFile);
            }
        }
        // accountConfig comes from the superclass; a null config leaves portrait features on.
        AccountConfig config = this.accountConfig;
        if (config != null) {
            this.portraitEnabled = config.showUki;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        int status;
        // Inside the package named here the status comes from AccountUserResolver. Elsewhere it is
        // worked out locally: no first user id gives status 1, any id gives 2.
        if ("com.lenovo.lsf.user".equals(this.getPackageName())) {
            status = AccountUserResolver.getLoginStatus(this);
        } else {
            String account = NormalSingleUserAuthHelper.getFirstUserId(this);
            if (account == null) {
                Logger.info("NormalSingleUserAuth", "getStatus offline");
                status = 1;
            } else {
                status = 2;
            }
        }
        // Only status 1 finishes, so a sign-out that happened while this screen was stopped closes
        // it on return; any other status keeps it open.
        if (status == 1) {
            Logger.info("BaseActivity", "not login, close the activity");
            this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("AccountInfoActivity", "onResume");
        // The null check registers the close receiver only once per instance, however often the
        // activity resumes; onDestroy unregisters it.
        if (this.closeReceiver == null) {
            this.closeReceiver = new CloseAllReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            this.registerReceiver(this.closeReceiver, filter);
        }
        if ("com.lenovo.lsf.user".equals(this.getPackageName())) {
            this.accountName = AccountUserResolver.getAccountName(this);
        } else {
            this.accountName = NormalSingleUserAuthHelper.getFirstUserId(this);
        }
        // Without an account there is nothing to show, so the screen closes before any view is
        // bound or any task is started.
        if (this.accountName == null) {
            Logger.info("AccountInfoActivity", "curAccountName == null");
            this.finish();
            return;
        }
        // Views are looked up again on every resume, so the fields always point at the views of
        // the current layout.
        this.backButton = (ImageButton) this.findViewById(ResourceUtil.getPrefixedResId(this,
                "id", "base_title_imb"));
        this.backButton.setOnClickListener(this);
        this.safeRateView = (TextView) this.findViewById(ResourceUtil.getPrefixedResId(this,
                "id", "tv_account_saferate"));
        this.safeRateTipsView = (TextView) this.findViewById(ResourceUtil
                .getPrefixedResId(this, "id", "tv_account_saferate_tips"));
        this.safeLayout = (RelativeLayout) this.findViewById(ResourceUtil.getPrefixedResId(this,
                "id", "rl_account_safe"));
        this.avatarView = (ImageView) this.findViewById(ResourceUtil.getPrefixedResId(this,
                "id", "account_logo"));
        this.avatarView.setOnClickListener(this);
        this.aliasView = (TextView) this.findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "tv_alias"));
        this.accountView = (TextView) this.findViewById(ResourceUtil.getPrefixedResId(this,
                "id", "tv_account"));
        String shownAccount = this.accountName;
        try {
            // For domestic logins a name without "@" has the middle four of its digits masked, for
            // example "12345678901" splits into three, four and four digits and becomes
            // "123****8901". Names with "@" and overseas logins are shown unchanged, and the catch
            // leaves the name unmasked if the check throws. maskAccount applies the same rule.
            if (!shownAccount.contains("@") && !LoginModeChecker.isOversea(this)) {
                shownAccount = shownAccount.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
        } catch (Exception e) {
        }
        this.accountView.setText(shownAccount);
        this.h5InfoView = (TextView) this.findViewById(ResourceUtil.getPrefixedResId(this,
                "id", "tv_account_h5_info"));
        this.h5InfoView.setOnClickListener(this);
        this.activateView = (TextView) this.findViewById(ResourceUtil.getPrefixedResId(this,
                "id", "btn_activate"));
        this.activateView.setOnClickListener(this);
        this.safePhoneLayout = (RelativeLayout) this.findViewById(ResourceUtil
                .getPrefixedResId(this, "id", "rl_info_safephone"));
        this.safePhoneLayout.setOnClickListener(this);
        this.safePhoneSubtitleView = (TextView) this.findViewById(ResourceUtil
                .getPrefixedResId(this, "id", "tv_safephone_subtitle"));
        this.safePhoneStateView = (TextView) this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_safephone_state"));
        this.safeMailLayout = (RelativeLayout) this.findViewById(ResourceUtil
                .getPrefixedResId(this, "id", "rl_info_safemail"));
        this.safeMailLayout.setOnClickListener(this);
        this.safeMailSubtitleView = (TextView) this.findViewById(ResourceUtil
                .getPrefixedResId(this, "id", "tv_safemail_subtitle"));
        this.safeMailStateView = (TextView) this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_safemail_state"));
        this.changePwdLayout = (RelativeLayout) this.findViewById(ResourceUtil
                .getPrefixedResId(this, "id", "rl_info_changepwd"));
        this.changePwdLayout.setOnClickListener(this);
        final TextView changePwdSubtitleView = (TextView) this
                .findViewById(ResourceUtil.getPrefixedResId(this, "id",
                        "tv_changepwd_subtitle"));
        final TextView changePwdStateView = (TextView) this.findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "tv_changpwd_state"));
        this.realnameLayout = (RelativeLayout) this.findViewById(ResourceUtil
                .getPrefixedResId(this, "id", "rl_info_realname"));
        this.realnameLayout.setOnClickListener(this);
        final TextView realnameSubtitleView = (TextView) this
                .findViewById(ResourceUtil.getPrefixedResId(this, "id",
                        "tv_realname_subtitle"));
        this.realnameStateView = (TextView) this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_realname_state"));
        this.nextArrowView = (ImageView) this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_toNext"));
        this.guardLayout = (RelativeLayout) this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "rl_info_guard"));
        this.guardLayout.setOnClickListener(this);
        this.guardHighlightView = (TextView) this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_guard_highlight"));
        this.guardStateView = (TextView) this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_guard_state"));
        this.moreLayout = (RelativeLayout) this.findViewById(ResourceUtil
                .getPrefixedResId(this, "id", "rl_info_morethings"));
        this.moreLayout.setOnClickListener(this);
        this.logoutButton = (Button) this.findViewById(ResourceUtil.getPrefixedResId(this,
                "id", "bt_logout"));
        this.logoutButton.setOnClickListener(this);
        // Domestic logins in phone login mode keep the real-name and phone rows, and also hide the
        // mail row unless mail login is on too. Overseas logins, or logins without phone mode,
        // hide the real-name and phone rows.
        if (!LoginModeChecker.isOversea(this) && this.accountConfig.loginCooPhone) {
            if (!this.accountConfig.loginCooMail) {
                this.safeMailLayout.setVisibility(View.GONE);
            }
        } else {
            this.realnameLayout.setVisibility(View.GONE);
            this.safePhoneLayout.setVisibility(View.GONE);
        }
        // Runs after the block above and overrides it. With neither phone nor mail mode, the mail
        // and phone rows are both shown again while the real-name row stays hidden; for example
        // phone off and mail off hides the phone row above and shows it again here.
        if (!this.accountConfig.loginCooPhone && !this.accountConfig.loginCooMail) {
            this.safeMailLayout.setVisibility(View.VISIBLE);
            this.safePhoneLayout.setVisibility(View.VISIBLE);
        }
        // Overseas logins show neither the guard section nor the security rating section.
        if (LoginModeChecker.isOversea(this)) {
            this.guardLayout.setVisibility(View.GONE);
            this.safeLayout.setVisibility(View.GONE);
        }
        // When offline only the network error is shown. No task starts and the cached alias is not
        // filled in, so these views keep their layout defaults until a later resume with a
        // connection.
        if (!ResourceUtil.isNetworkAvailable(this)) {
            ResourceUtil.showNetworkError(this);
            return;
        }
        // This guard, like the ones below, stops a later resume from starting a second run while
        // the field still holds a task; the static setters let other code replace or clear the
        // reference.
        if (this.profileTask == null) {
            (this.profileTask = new UserExtraInfoTask(this, null))
                    .execute();
        }
        // The safe-question and real-name checks run only for domestic logins.
        if (!LoginModeChecker.isOversea(this)) {
            if (this.safeStatusTask == null) {
                (this.safeStatusTask = new SafeQuestionCheckTask(this, null))
                        .execute();
            }
        }
        if (!LoginModeChecker.isOversea(this)) {
            if (this.safeInfoTask == null) {
                (this.safeInfoTask = new RealNameCheckTask(this,
                        null)).execute();
            }
        }
        // Unlike the tasks, the cached-portrait thread has no guard and starts on every online
        // resume while portraits are enabled; loadCachePortrait starts the same loader.
        if (this.portraitEnabled) {
            Logger.d("AccountInfoActivity", "loadCachePortrait");
            new Thread(new AccountAvatarLoader(this)).start();
        }
        // The cached nickname (domestic) or first name (overseas) is shown only when it is
        // non-empty and the stored user id equals the current non-empty id, so a name cached for
        // another account is never shown here.
        this.prefs = new PrefStore(this);
        String userId = NormalSingleUserAuthHelper.getUserId(this);
        String storedUserId = this.prefs.loadDecrypted(this, "Userid", "");
        this.nickName = this.prefs.loadDecrypted(this, "nick_name", "");
        this.firstName = this.prefs.loadDecrypted(this, "firstname", "");
        if (!LoginModeChecker.isOversea(this)) {
            if (!TextUtils.isEmpty(this.nickName) && !TextUtils.isEmpty(userId) && userId.equals(storedUserId)) {
                this.aliasView.setText(this.nickName);
            }
        } else if (!TextUtils.isEmpty(this.firstName) && !TextUtils.isEmpty(userId) && userId.equals(storedUserId)) {
            this.aliasView.setText(this.firstName);
        }
        // Account info, real-name info and portrait sync follow the same start-once rule; portrait
        // sync also requires portraits to be enabled.
        if (this.accountTask == null) {
            (this.accountTask = new AccountInfoLoadTask(this, null)).execute();
        }
        if (this.realnameTask == null) {
            (this.realnameTask = new LoadAccountInfoTask(this, null)).execute();
        }
        if (this.syncTask == null && this.portraitEnabled) {
            (this.syncTask = new PortraitLoadTask(this, null)).execute();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        Uri imageUri = null;
        // Results other than RESULT_OK are ignored for every request code, so a cancelled camera,
        // gallery, crop or safe-question screen leaves the page unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 1 is the camera started by openCamera, which saved the photo to
                // portrait_lenovoid.jpg through EXTRA_OUTPUT. The URI is rebuilt for that same
                // file and cropped, and the returned data is not used.
                case 1:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        File filesDir = getFilesDir();
                        File file = new File(filesDir, "image");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        File image = new File(file, "portrait_lenovoid.jpg");
                        imageUri = FileProvider.getUriForFile(AccountInfoActivity.this, getPackageName() + ".lenovoid.fileprovider", image);
                        Logger.info("AccountInfoActivity", "URI:----" + imageUri);
                        cropImage(imageUri);
                    } else {
                        File directory = getExternalFilesDir(null);
                        if (directory != null) {
                            File f = new File(directory + "/portrait_lenovoid.jpg");
                            Uri uri = Uri.fromFile(f);
                            cropImage(uri);
                        }
                    }
                    break;
                // Request 2 is the gallery pick. The picked content is first copied into
                // portrait_lenovoid.jpg and the local copy is cropped, so the crop activity gets a
                // URI from this app's FileProvider or external files folder. A null data intent
                // skips the step.
                case 2:
                    if (data != null) {
                        imageUri = data.getData();
                        Logger.d("AccountInfoActivity", "imaguri=====" + imageUri);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            File filesDir = getFilesDir();
                            File file = new File(filesDir, "image");
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            File image = new File(file, "portrait_lenovoid.jpg");
                            imageUri = FileProvider.getUriForFile(AccountInfoActivity.this, getPackageName() + ".lenovoid.fileprovider", image);
                            Logger.info("AccountInfoActivity", "URI:----" + imageUri);
                            // The copy has to finish before cropImage starts, because the crop
                            // activity reads that file.
                            copyUriToFile(image, data.getData());
                            cropImage(imageUri);
                        } else {
                            File directory = getExternalFilesDir(null);
                            if (directory != null) {
                                File f = new File(directory + "/portrait_lenovoid.jpg");
                                copyUriToFile(f, data.getData());
                                Uri uri = Uri.fromFile(f);
                                cropImage(uri);
                            }
                        }
                    }
                    break;
                // Request 3 is the crop result. It is read from cropUri and not from data, because
                // cropImage asked for return-data false.
                case 3:
                    imageUri = cropUri;
                    if (imageUri != null) {
                        Logger.d("AccountInfoActivity", "imaguri=====" + imageUri);
                        Bitmap bitmap = null;
                        try {
                            InputStream in = getContentResolver().openInputStream(
                                    imageUri);
                            if (in != null) {
                                bitmap = BitmapFactory.decodeStream(in);
                                in.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The crop file is removed right after the decode attempt, whether or not
                        // it produced a bitmap, so the next crop starts with no old output in
                        // place.
                        if (this.cropFile.exists()) {
                            this.cropFile.delete();
                        }
                        // A failed decode or a lost connection stops here, and nothing is
                        // uploaded.
                        if (bitmap == null) {
                            break;
                        }
                        if (!ResourceUtil.isNetworkAvailable(this)) {
                            ResourceUtil.showNetworkError(this);
                            break;
                        }
                        // If either side is over 200 px the bitmap is scaled to exactly 200 by
                        // 200, for example 640 by 480 becomes 200 by 200. A 150 by 150 bitmap is
                        // kept as it is.
                        if (bitmap.getWidth() > 200 || bitmap.getHeight() > 200) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200,
                                    true);
                        }
                        // roundAvatar is built from the possibly scaled bitmap and 44 dp converted
                        // to pixels, then the same bitmap is passed to the upload task.
                        this.roundAvatar = new CircleBitmapDrawable(bitmap,
                                AccountTypeUtil.dpToPx(this, 44.0f));
                        (this.uploadTask = new PortraitUploadTask(
                                this, null)).execute(bitmap);
                        break;
                    }
                    break;
                // Requests 4 and 5 come back from openSafeQuestion after the safe question is
                // answered: 4 continues to the account-name change and 5 to the security setting.
                case 4:
                    this.openUpdateAccountName();
                    break;
                case 5:
                    this.openSafeSetting();
                    break;
                default:
                    // A result for request code 8 closes this screen; any other unlisted code is
                    // ignored.
                    if (requestCode == 8) {
                        this.finish();
                        break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels each task with interruption allowed and clears its field. The surrounding catch
        // keeps an exception here from skipping super.onDestroy.
        try {
            if (this.accountTask != null) {
                this.accountTask.cancel(true);
                this.accountTask = null;
            }
            if (this.realnameTask != null) {
                this.realnameTask.cancel(true);
                this.realnameTask = null;
            }
            if (this.syncTask != null) {
                this.syncTask.cancel(true);
                this.syncTask = null;
            }
            if (this.safeStatusTask != null) {
                this.safeStatusTask.cancel(true);
                this.safeStatusTask = null;
            }
            if (this.safeInfoTask != null) {
                this.safeInfoTask.cancel(true);
                this.safeInfoTask = null;
            }
            if (this.profileTask != null) {
                this.profileTask.cancel(true);
                this.profileTask = null;
            }
            if (this.uploadTask != null) {
                this.uploadTask.cancel(true);
                this.uploadTask = null;
            }
            if (this.logoutTask != null) {
                this.logoutTask.cancel(true);
                this.logoutTask = null;
            }
            // The receiver registered once in onResume is released here.
            if (this.closeReceiver != null) {
                this.unregisterReceiver(this.closeReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Example: a click at 1000 ms is accepted and stored; a click at 1300 ms is 300 ms later
        // and is dropped without updating the stored time; a click at 1600 ms is 600 ms later and
        // is accepted.
        final long currentMillis = System.currentTimeMillis();
        boolean tooQuick = false;
        if (Math.abs(currentMillis - this.lastClickTime) < 500L) {
            tooQuick = true;
        } else {
            this.lastClickTime = currentMillis;
        }
        if (tooQuick || this.isFinishing()) {
            return;
        }
        int id = v.getId();
        // The back button works offline; every other click first needs a network connection.
        if (id == ResourceUtil.getPrefixedResId(this, "id", "base_title_imb")) {
            this.finish();
        } else {
            if (!ResourceUtil.isNetworkAvailable(this)) {
                ResourceUtil.showNetworkError(this);
                return;
            }
            if (id == ResourceUtil.getPrefixedResId(this, "id", "tv_account_h5_info")) {
                this.startActivity(new Intent(this, AccountH5InfoActivity.class));
            } else if (id == ResourceUtil.getPrefixedResId(this, "id", "rl_info_safephone")) {
                if (!this.accountName.contains("@")) {
                    if (!LoginModeChecker.isOversea(this)) {
                        if (this.hasSafeQuestion) {
                            this.openSafeQuestion(4);
                        } else {
                            this.openPwdGuide();
                        }
                    } else {
                        this.openUpdateAccountName();
                    }
                } else if (!LoginModeChecker.isOversea(this)) {
                    if (this.hasSafeQuestion) {
                        this.openSafeQuestion(5);
                    } else {
                        this.openPwdGuide();
                    }
                } else {
                    this.openSafeSetting();
                }
            } else if (id == ResourceUtil.getPrefixedResId(this, "id", "rl_info_safemail")) {
                if (this.accountName.contains("@")) {
                    if (!LoginModeChecker.isOversea(this)) {
                        if (this.hasSafeQuestion) {
                            this.openSafeQuestion(4);
                        } else {
                            this.openPwdGuide();
                        }
                    } else {
                        this.openUpdateAccountName();
                    }
                } else if (!LoginModeChecker.isOversea(this)) {
                    if (this.hasSafeQuestion) {
                        this.openSafeQuestion(5);
                    } else {
                        this.openPwdGuide();
                    }
                } else {
                    this.openSafeSetting();
                }
            } else if (id == ResourceUtil.getPrefixedResId(this, "id", "rl_info_changepwd")) {
                // The password change screen receives the current account with account switching
                // turned off.
                Intent intent = new Intent(this, ChangePasswordFirstActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("disable_account_change", true);
                intent.putExtra("current_account", this.accountName);
                this.startActivity(intent);
            } else if (id == ResourceUtil.getPrefixedResId(this, "id", "rl_info_realname")) {
                if (this.isRealnameVerified) {
                    ResourceUtil.showToast(this, "realname_already");
                } else {
                    this.startActivity(new Intent(this, RealnameAuthActivity.class));
                }
            } else if (id == ResourceUtil.getPrefixedResId(this, "id", "rl_info_guard")) {
                // The guard screen also receives the bound sub-account name as subUname when
                // sessionInfo holds bind info.
                final Intent intent = new Intent(this, IdAuthActivty.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("current_account", this.accountName);
                if (this.sessionInfo != null && this.sessionInfo.getBindAccountInfo() != null) {
                    intent.putExtra("subUname", this.sessionInfo.getBindAccountInfo().getBindName());
                }
                this.startActivity(intent);
            } else if (id == ResourceUtil.getPrefixedResId(this, "id", "rl_info_morethings")) {
            } else if (id == ResourceUtil.getPrefixedResId(this, "id", "bt_logout")) {
                // Logout only shows a persistent confirmation dialog here; what its OK button does
                // is left to AccountInfoNetCallback.
                DialogUtil.showPersistentDialog(this,
                        "myaccount_string_logout",
                        ResourceUtil.getResId(this, "string",
                                "logout_are_you_sure_logout_lenovo_account"),
                        null,
                        ResourceUtil.getResId(this, "string", "lenovouser_btn_ok"),
                        ResourceUtil.getResId(
                                this,
                                "string",
                                "lenovouser_btn_cancel"), true,
                        new AccountInfoNetCallback(this), false, true);
            } else if (id == ResourceUtil.getPrefixedResId(this, "id", "btn_activate")) {
                boolean flag = false;
                if (TextUtils.isEmpty(this.accountName)) {
                    ResourceUtil.showToast(this,
                            "lenovouser_login_error7");
                } else if (!ResourceUtil.isNetworkAvailable(this)) {
                    ResourceUtil.showToast(this,
                            "lenovouser_register_sendfailure");
                } else {
                    flag = true;
                }
                if (flag) {
                    if (this.accountName != null && this.accountName.contains("@")) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    if (flag) {
                        final Intent intent = new Intent(this, ActivationbyMailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("current_account", this.accountName);
                        this.startActivity(intent);
                    } else {
                        final Intent intent = new Intent(this, ActivationbyPhoneActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("current_account", this.accountName);
                        this.startActivity(intent);
                    }
                }
            } else if (id == ResourceUtil.getPrefixedResId(this, "id", "account_logo")) {
                // Inflates the camera-or-gallery chooser only when portraits are enabled;
                // otherwise tapping the avatar does nothing.
                if (this.portraitEnabled) {
                    LayoutInflater inflater = this.getLayoutInflater();
                    View layout = inflater.inflate(ResourceUtil.getResId(this, "layout",
                            "avatar_get_picture"), null);
                    View cameraInfo = layout.findViewById(ResourceUtil.getPrefixedResId(this, "id",
                            "camera_info"));
                    View galleryInfo = layout.findViewById(ResourceUtil.getPrefixedResId(this, "id",
                            "gallery_info"));
                    // Devices without the camera feature get no camera row. Both rows send their
                    // clicks back to this onClick, where they reach the camera_info and
                    // gallery_info branches and pass the same 500 ms debounce.
                    PackageManager pm = this.getPackageManager();
                    if (!pm.hasSystemFeature("android.hardware.camera")) {
                        cameraInfo.setVisibility(View.GONE);
                    } else {
                        cameraInfo.setOnClickListener(this);
                    }
                    galleryInfo.setOnClickListener(this);
                    DialogUtil.showDialog(this, "lenovo_avatar",
                            -1, layout, -1,
                            ResourceUtil.getResId(this, "string", "login_entrance_onekey_logining_dialog_cancle"),
                            false, null, false);
                }
            } else if (id == ResourceUtil.getPrefixedResId(this, "id", "camera_info")) {
                // The chooser is closed before asking. On API 23 and above a missing camera
                // permission is requested with code 223, answered in onRequestPermissionsResult;
                // below that the permission is granted at install, so the camera opens directly.
                DialogUtil.dismiss();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // 校验是否已具有相机权限
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                223);
                    } else {
                        openCamera();
                    }
                } else {
                    openCamera();
                }
            } else if (id == ResourceUtil.getPrefixedResId(this, "id", "gallery_info")) {
                try {
                    // Opens the image picker for request 2; if no app can handle it, a failure
                    // toast is shown.
                    Intent getImage = new Intent(Intent.ACTION_PICK, null);
                    getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    this.startActivityForResult(getImage, 2);
                } catch (Exception e) {
                    Toast.makeText(this, ResourceUtil.getResId(this,
                            "string", "gallery_failure"), Toast.LENGTH_SHORT).show();
                }
                // The chooser is dismissed whether or not the picker could be started.
                DialogUtil.dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 223 matches the camera request made in onClick. A grant opens the camera, while a
        // denial or an empty result array shows an explanation dialog; other codes go to the
        // superclass.
        switch (requestCode) {
            case 223:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    DialogUtil.showDialog(this, null,
                            ResourceUtil.getResId(this, "string", "no_such_permission_camera"),
                            null, -1,
                            ResourceUtil.getResId(this, "string", "lenovouser_btn_ok"), true,
                            null, true);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }

    /**
     * Opens the safe question screen in modify mode and for a result; requestCode, which is 4 or 5
     * from onClick, tells onActivityResult where to continue.
     */
    private void openSafeQuestion(final int requestCode) {
        Intent intent = new Intent(AccountInfoActivity.this,
                SafeQuestionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("current_account",
                accountName);
        intent.putExtra("modify", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the account-name update screen without waiting for a result.
     */
    private void openUpdateAccountName() {
        Intent intent = new Intent(AccountInfoActivity.this, UpdateAccountNameActivityStepSecond.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("current_account", accountName);
        startActivity(intent);
    }

    /**
     * Needs sessionInfo to build the intent. isBindDeputyAccount is true only when the bind info
     * has a non-empty name, which is then passed as bindAccountName; otherwise that extra is null.
     */
    private void openSafeSetting() {
        if (this.sessionInfo != null) {
            boolean isBindDeputy = false;
            String bindAccountName = null;
            if (this.sessionInfo.getBindAccountInfo() != null && !TextUtils.isEmpty(this.sessionInfo.getBindAccountInfo().getBindName())) {
                isBindDeputy = true;
                bindAccountName = this.sessionInfo.getBindAccountInfo().getBindName();
            }
            final Intent intent = new Intent(this, SetSafemailOrBindPhoneNumActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("current_account", this.accountName);
            intent.putExtra("isBindDeputyAccount", isBindDeputy);
            intent.putExtra("bindAccountName", bindAccountName);
            // toSet is added when either the mail or the phone state text, trimmed, equals the
            // info_unbind string, so this choice depends on what those views show at the time of
            // the tap.
            if (this.safeMailStateView.getText().toString().trim().equals(this
                    .getString(ResourceUtil.getResId(this, "string",
                            "info_unbind"))) || this.safePhoneStateView.getText().toString().trim().equals
                    (this.getString(ResourceUtil.getResId(this, "string", "info_unbind")))) {
                intent.putExtra("toSet", true);
            }
            this.startActivity(intent);
        } else if (!this.hasSafeBinding) {
            if (this.accountTask == null) {
                (this.accountTask = new AccountInfoLoadTask(this, null)).execute();
            }
        }
    }

    /**
     * Opens the password guide for the current account, adding subUname when sessionInfo holds
     * bind info.
     */
    private void openPwdGuide() {
        final Intent intent = new Intent(this, PwdGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("current_account", this.accountName);
        if (this.sessionInfo != null && this.sessionInfo.getBindAccountInfo() != null) {
            intent.putExtra("subUname", this.sessionInfo.getBindAccountInfo().getBindName());
        }
        this.startActivity(intent);
    }

    private void openCamera() {
        try {
            Intent imageIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            imageIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                File path = new File(getFilesDir(), "image");
                if (!path.exists()) {
                    path.mkdirs();
                }
                // The grant flags let the camera app write through the FileProvider URI; the file
                // name must match the one that request 1 reads back.
                imageIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                File image = new File(path, "portrait_lenovoid.jpg");
                String packageName = this.getPackageName();
                Uri uri = FileProvider.getUriForFile(this, packageName + ".lenovoid.fileprovider", image);
                imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                // Below API 21 with no external files directory, no EXTRA_OUTPUT is set, and
                // request 1 then also finds no directory and does nothing.
                File tempFile = this.getExternalFilesDir(null);
                if (tempFile != null) {
                    File file = new File(tempFile, "portrait_lenovoid.jpg");
                    imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
            }
            this.startActivityForResult(imageIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("AccountInfoActivity", e.toString());
            Toast.makeText(this, ResourceUtil.getResId(this, "string",
                    "camera_failure"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces destFile with the bytes read from srcUri through the content resolver; the file is
     * deleted and recreated first, so old content never stays.
     */
    private void copyUriToFile(File destFile, Uri srcUri) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            if (destFile.exists()) {
                destFile.delete();
            }
            destFile.createNewFile();
            outputStream = new FileOutputStream(destFile);
            inputStream = getContentResolver().openInputStream(srcUri);
            if (inputStream != null) {
                byte[] buffer = new byte[1024];
                int byteRead;
                // Copies 1 KB at a time until read returns zero or less.
                while ((byteRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, byteRead);
                }
                outputStream.close();
                inputStream.close();
            }
        } catch (Exception e) {
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Asks an external crop activity for a square 200 by 200 JPEG written to cropUri. return-data
     * false means the result comes back only as a file, which is read when request 3 returns.
     */
    public void cropImage(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above the input URI comes from the FileProvider, so the crop app
                // needs the read and write grants carried by the intent.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            int size = 200;
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            PackageManager pm = this.getPackageManager();
            // Each activity that can handle the crop intent is granted read and write access to
            // cropUri, because that output URI is an extra, not the intent's data, and so the
            // intent flags do not cover it.
            List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, cropUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            this.startActivityForResult(intent, 3);
        } catch (Exception e) {
            e.printStackTrace();
            if (cropFile.exists()) {
                cropFile.delete();
            }
        }
    }

    // Accessors used by the account info tasks and callbacks.

    public static String getAccountName(AccountInfoActivity activity) {
        return activity.accountName;
    }

    /**
     * Stores the new name and returns it so a caller can assign and use it in one expression; the
     * other setters below follow the same pattern.
     */
    public static String setAccountName(AccountInfoActivity activity, String accountName) {
        activity.accountName = accountName;
        return accountName;
    }

    public static ImageView getAvatarView(AccountInfoActivity activity) {
        return activity.avatarView;
    }

    public static CircleBitmapDrawable getRoundAvatar(AccountInfoActivity activity) {
        return activity.roundAvatar;
    }

    public static PrefStore getPrefs(AccountInfoActivity activity) {
        return activity.prefs;
    }

    public static AccountInfoLogoutTask getLogoutTask(AccountInfoActivity activity) {
        return activity.logoutTask;
    }

    public static AccountInfoLogoutTask setLogoutTask(AccountInfoActivity activity, AccountInfoLogoutTask task) {
        activity.logoutTask = task;
        return task;
    }

    public static TextView getActivateView(AccountInfoActivity activity) {
        return activity.activateView;
    }

    public static TextView getSafeMailSubtitleView(AccountInfoActivity activity) {
        return activity.safeMailSubtitleView;
    }

    public static TextView getSafeMailStateView(AccountInfoActivity activity) {
        return activity.safeMailStateView;
    }

    public static TextView getSafePhoneSubtitleView(AccountInfoActivity activity) {
        return activity.safePhoneSubtitleView;
    }

    public static TextView getSafePhoneStateView(AccountInfoActivity activity) {
        return activity.safePhoneStateView;
    }

    /**
     * Both a safe binding and a safe question give strong, neither gives weak, and exactly one
     * gives normal; for example binding true and question false shows the normal text and tip.
     */
    public static void updateSafeRate(AccountInfoActivity activity) {
        if (activity.hasSafeBinding && activity.hasSafeQuestion) {
            activity.safeRateView.setText(ResourceUtil.getResId(activity, "string", "info_rate_strong"));
            activity.safeRateTipsView.setText(ResourceUtil.getResId(activity, "string", "info_rate_strong_tip"));
        } else if (!activity.hasSafeBinding && !activity.hasSafeQuestion) {
            activity.safeRateView.setText(ResourceUtil.getResId(activity, "string", "info_rate_weak"));
            activity.safeRateTipsView.setText(ResourceUtil.getResId(activity, "string", "info_rate_weak_tip"));
        } else {
            activity.safeRateView.setText(ResourceUtil.getResId(activity, "string", "info_rate_normal"));
            activity.safeRateTipsView.setText(ResourceUtil.getResId(activity, "string", "info_rate_normal_tip"));
        }
    }

    public static TextView getAliasView(AccountInfoActivity activity) {
        return activity.aliasView;
    }

    public static String getNickName(AccountInfoActivity activity) {
        return activity.nickName;
    }

    public static String getFirstName(AccountInfoActivity activity) {
        return activity.firstName;
    }

    public static TextView getGuardStateView(AccountInfoActivity activity) {
        return activity.guardStateView;
    }

    public static TextView getGuardHighlightView(AccountInfoActivity activity) {
        return activity.guardHighlightView;
    }

    public static RelativeLayout getRealnameLayout(AccountInfoActivity activity) {
        return activity.realnameLayout;
    }

    public static ImageView getNextArrowView(AccountInfoActivity activity) {
        return activity.nextArrowView;
    }

    public static TextView getRealnameStateView(AccountInfoActivity activity) {
        return activity.realnameStateView;
    }

    public static PortraitUploadTask setUploadTask(AccountInfoActivity activity, PortraitUploadTask task) {
        activity.uploadTask = task;
        return task;
    }

    /**
     * Setting a task field to null here lets onResume, or openSafeSetting for the account task,
     * start that task again.
     */
    public static AccountInfoLoadTask setAccountTask(AccountInfoActivity activity, AccountInfoLoadTask task) {
        activity.accountTask = task;
        return task;
    }

    /**
     * A non-null value lets openSafeSetting open the setting screen and supplies the bound name to
     * the guard screen and password guide intents.
     */
    public static AccountInfoResult setSessionInfo(AccountInfoActivity activity, AccountInfoResult info) {
        activity.sessionInfo = info;
        return info;
    }

    public static boolean setHasSafeBinding(AccountInfoActivity activity, boolean hasSafeBinding) {
        activity.hasSafeBinding = hasSafeBinding;
        return hasSafeBinding;
    }

    public static LoadAccountInfoTask setRealnameTask(AccountInfoActivity activity, LoadAccountInfoTask task) {
        activity.realnameTask = task;
        return task;
    }

    public static SafeQuestionCheckTask setSafeStatusTask(AccountInfoActivity activity, SafeQuestionCheckTask task) {
        activity.safeStatusTask = task;
        return task;
    }

    public static RealNameCheckTask setSafeInfoTask(AccountInfoActivity activity, RealNameCheckTask task) {
        activity.safeInfoTask = task;
        return task;
    }

    public static UserExtraInfoTask setProfileTask(AccountInfoActivity activity, UserExtraInfoTask task) {
        activity.profileTask = task;
        return task;
    }

    public static PortraitLoadTask setSyncTask(AccountInfoActivity activity, PortraitLoadTask task) {
        activity.syncTask = task;
        return task;
    }

    /**
     * Starts the same cached-portrait loader thread as onResume, without checking portraitEnabled.
     */
    public static void loadCachePortrait(AccountInfoActivity activity) {
        Logger.d("AccountInfoActivity", "loadCachePortrait");
        new Thread(new AccountAvatarLoader(activity)).start();
    }

    /**
     * Returns null for a null bitmap or when an IOException occurs; otherwise it returns the JPEG
     * bytes as Base64 text.
     */
    public static String bitmapToBase64(AccountInfoActivity activity, Bitmap bitmap) {
        String encodedString = null;
        ByteArrayOutputStream bos = null;
        if (bitmap != null) {
            try {
                bos = new ByteArrayOutputStream();
                // Quality 100 keeps the most JPEG detail; Base64.DEFAULT output contains line
                // breaks.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                byte[] bytes = bos.toByteArray();
                encodedString = Base64.encodeToString(bytes, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return encodedString;
    }

    /**
     * Applies the same masking as onResume, for example "12345678901" becomes "123****8901" for
     * domestic logins. Names with "@" and overseas logins are returned unchanged, and a null
     * account makes contains throw inside the try, so null is returned.
     */
    public static String maskAccount(AccountInfoActivity activity, String account) {
        String maskedAccount = account;
        try {
            if (!account.contains("@")) {
                if (!LoginModeChecker.isOversea(activity)) {
                    maskedAccount = account.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                }
            }
        } catch (Exception e) {
        }
        return maskedAccount;
    }
}
