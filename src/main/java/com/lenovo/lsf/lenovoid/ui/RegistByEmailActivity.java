/*
 * Registers a new account with an email address, a password and an image captcha. onCreate binds
 * the form, builds a terms line with two clickable links, and attaches focus and text watchers. It
 * then requests a captcha, and onResume requests one again. loadCaptcha starts an ImageCodeTask
 * only while captchaTask is null. A commit click checks the network, the email format, the
 * password format and a captcha of at least five characters, then starts an EmailRegisterTask
 * under the same null-field guard. The static accessors expose the form, intent extras, progress
 * dialog and task fields to outside code. An OK result for request 1000 is passed back to this
 * activity's caller.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AccountConfig;
import unnamed.BaseActivity;
import unnamed.EmailRegisterTask;
import unnamed.FocusBackgroundListener;
import unnamed.ImageCodeTask;
import unnamed.LinkSpan;
import unnamed.LoginModeChecker;
import unnamed.PrivacyClickListener;
import unnamed.ProtocolClickListener;
import unnamed.RegistEmailAutoCompleteWatcher;
import unnamed.RegistEmailInputWatcher;
import unnamed.RegistEmailTextWatcher;
import unnamed.ResourceUtil;

public class RegistByEmailActivity
extends BaseActivity
implements View.OnClickListener {
    private ImageCodeTask captchaTask;
    private EmailRegisterTask registerTask;
    private LinearLayout passwordLayout;
    private RelativeLayout accountLayout;
    private RelativeLayout verifyLayout;
    private ImageView titleButton;
    private Button visibilityButton;
    private AutoCompleteTextView accountField;
    private EditText passwordField;
    private EditText verifyCodeField;
    private ImageView captchaView;
    private TextView termView;
    private TextView phoneLink;
    private Button commitButton;
    private Button clearButton;
    private ProgressDialog progressDialog;
    private AccountConfig config;
    /**
     * Filled in onCreate from the "emails" array resource.
     */
    private String[] emails;
    /**
     * rid and appPackageName are copied from the launching intent's extras in onCreate. Each is
     * null when its extra is absent.
     */
    private String rid;
    private String appPackageName;
    private String accountName;
    private long lastClickTime;
    /**
     * false means the password is masked. The constructor sets this state.
     */
    private boolean passwordVisible;
    public String countryCode;

    /**
     * Static accessors that expose private state. Each setter returns the value it stored.
     */
    public static String getAccountName(RegistByEmailActivity activity) {
        return activity.accountName;
    }

    public static String setAccountName(RegistByEmailActivity activity, String value) {
        activity.accountName = value;
        return value;
    }

    public static ImageView getCaptchaView(RegistByEmailActivity activity) {
        return activity.captchaView;
    }

    public static ImageCodeTask setCaptchaTask(RegistByEmailActivity activity, ImageCodeTask task) {
        activity.captchaTask = task;
        return task;
    }

    public static EmailRegisterTask setRegisterTask(RegistByEmailActivity activity, EmailRegisterTask task) {
        activity.registerTask = task;
        return task;
    }

    public static Button getClearButton(RegistByEmailActivity activity) {
        return activity.clearButton;
    }

    public static ProgressDialog setProgressDialog(RegistByEmailActivity activity, ProgressDialog dialog) {
        activity.progressDialog = dialog;
        return dialog;
    }

    public static AutoCompleteTextView getAccountField(RegistByEmailActivity activity) {
        return activity.accountField;
    }

    public static EditText getVerifyCodeField(RegistByEmailActivity activity) {
        return activity.verifyCodeField;
    }

    public static ProgressDialog getProgressDialog(RegistByEmailActivity activity) {
        return activity.progressDialog;
    }

    public static EditText getPasswordField(RegistByEmailActivity activity) {
        return activity.passwordField;
    }

    public static String[] getEmails(RegistByEmailActivity activity) {
        return activity.emails;
    }

    public static String getRid(RegistByEmailActivity activity) {
        return activity.rid;
    }

    public static String getAppPackageName(RegistByEmailActivity activity) {
        return activity.appPackageName;
    }

    /**
     * Delegates to loadCaptcha, so it starts nothing while a captcha task is still held.
     */
    public static void requestCaptcha(RegistByEmailActivity activity) {
        activity.loadCaptcha();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result for request 1000 carries data; any other result or request is passed
        // only to super.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // The caller always receives ret=true, plus st and ttl copied unchanged; each is null
            // if the extra is missing. -1 is RESULT_OK.
            String st = intent.getStringExtra("st");
            String ttl = intent.getStringExtra("ttl");
            Intent result = new Intent();
            result.putExtra("ret", true);
            result.putExtra("st", st);
            result.putExtra("ttl", ttl);
            this.setResult(-1, result);
            this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        // The throttle applies to every control, including the clear and visibility buttons.
        if (this.isClickTooFrequent()) {
            return;
        }
        int id = view.getId();
        if (id == ResourceUtil.getPrefixedResId(this, "id", "regist_email_clearAccountName")) {
            this.accountField.setText("");
            return;
        }
        if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_regist_by_mail_visible_password")) {
            // The transformation and the icon are switched to the new state together, so the icon
            // always reflects passwordVisible.
            if (!this.passwordVisible) {
                this.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                this.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            boolean visible = !this.passwordVisible;
            this.passwordVisible = visible;
            if (this.passwordVisible) {
                this.visibilityButton.setBackgroundResource(ResourceUtil.getResId(this, "drawable", "com_lenovo_lsf_password_invisible_icon"));
            } else {
                this.visibilityButton.setBackgroundResource(ResourceUtil.getResId(this, "drawable", "com_lenovo_lsf_password_visible_icon"));
            }
            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            this.passwordField.setSelection(this.passwordField.length());
            return;
        }
        if (id == ResourceUtil.getPrefixedResId(this, "id", "localVerifyCode")) {
            this.loadCaptcha();
            return;
        }
        if (id == ResourceUtil.getPrefixedResId(this, "id", "commit_login")) {
            if (!ResourceUtil.isNetworkAvailable(this)) {
                ResourceUtil.showNetworkError(this);
                return;
            }
            // The email is trimmed before checking, but the password is not, so leading or
            // trailing spaces count toward its format.
            if (!ResourceUtil.isValidEmail(this.accountField.getText().toString().trim())) {
                ResourceUtil.showEmailFormatError(this);
                return;
            }
            if (!ResourceUtil.isValidPassword(this.passwordField.getText().toString())) {
                ResourceUtil.showPasswordFormatError(this);
                return;
            }
            // The captcha is trimmed before its length is checked. For example, "ab12 " trims to 4
            // characters and is rejected.
            if (this.verifyCodeField.getText().toString().trim().length() < 5) {
                ResourceUtil.showToast(this, "string_captcha_pattern_is_wrong");
                return;
            }
            // While a registration task is held, further commits are ignored.
            if (this.registerTask != null) return;
            this.registerTask = new EmailRegisterTask(this, null);
            this.registerTask.execute(new String[0]);
            return;
        }
        // The phone-registration link and the title image both act as Back.
        if (id == ResourceUtil.getPrefixedResId(this, "id", "register_by_phone")) {
            super.onBackPressed();
            return;
        }
        if (id != ResourceUtil.getPrefixedResId(this, "id", "base_title_imb")) return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(ResourceUtil.getResId(this, "layout", "activity_regist_by_email"));
        // accountConfig is inherited from BaseActivity. Its loginCooPhone and loginCooMail flags
        // decide whether the phone link is shown.
        this.config = this.accountConfig;
        this.rid = this.getIntent().getStringExtra("rid");
        this.appPackageName = this.getIntent().getStringExtra("appPackageName");
        this.accountField = (AutoCompleteTextView)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "accountName"));
        this.passwordField = (EditText)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "accountPassword"));
        this.passwordField.setTypeface(Typeface.SANS_SERIF);
        this.verifyCodeField = (EditText)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "verifyCode"));
        this.captchaView = (ImageView)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "localVerifyCode"));
        this.titleButton = (ImageView)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "base_title_imb"));
        this.titleButton.setOnClickListener(this);
        this.visibilityButton = (Button)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_regist_by_mail_visible_password"));
        this.clearButton = (Button)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "regist_email_clearAccountName"));
        this.termView = (TextView)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "register_term"));
        this.phoneLink = (TextView)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "register_by_phone"));
        this.accountLayout = (RelativeLayout)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "ll_register_by_email_account"));
        this.passwordLayout = (LinearLayout)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "ll_register_by_email_password"));
        this.commitButton = (Button)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "commit_login"));
        RelativeLayout titleLayout = (RelativeLayout)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "title_layout"));
        this.verifyLayout = (RelativeLayout)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "rl_verifyCode"));
        this.emails = this.getResources().getStringArray(ResourceUtil.getPrefixedResId(this, "array", "emails"));
        // 4 is View.INVISIBLE, which hides the phone link but keeps its space. This happens only
        // in oversea mode when phone login is off and mail login is on.
        if (LoginModeChecker.isOversea(this) && !this.config.loginCooPhone && this.config.loginCooMail) {
            this.phoneLink.setVisibility(4);
        }
        this.termView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView textView = this.termView;
        ProtocolClickListener protocolListener = new ProtocolClickListener(this);
        PrivacyClickListener privacyListener = new PrivacyClickListener(this);
        String readAccess = this.getString(ResourceUtil.getResId(this, "string", "regist_read_access"));
        String legal = this.getString(ResourceUtil.getResId(this, "string", "lenovouser_userinfo_registerlegalt"));
        String and = this.getString(ResourceUtil.getResId(this, "string", "lenovouser_userinfo_and"));
        String privacy = this.getString(ResourceUtil.getResId(this, "string", "lenovouser_userinfo_privacy"));
        // Link offsets come from the string lengths. For example, pieces of length 8, 5, 3 and 7
        // put the legal link at 8 to 13 and the privacy link at 16 to 23. Flag 33 is
        // SPAN_INCLUSIVE_EXCLUSIVE.
        SpannableString spannable = new SpannableString(readAccess + legal + and + privacy);
        int legalStart = readAccess.length();
        int legalEnd = (readAccess + legal).length();
        int privacyStart = (readAccess + legal + and).length();
        int privacyEnd = spannable.length();
        spannable.setSpan(new LinkSpan(protocolListener, "#2196F3"), legalStart, legalEnd, 33);
        spannable.setSpan(new LinkSpan(privacyListener, "#2196F3"), privacyStart, privacyEnd, 33);
        textView.setText(spannable);
        // Each field's focus listener receives its enclosing layout, so a focus change can act on
        // that layout.
        this.bindFocusBehavior(this.accountField, this.accountLayout);
        this.bindFocusBehavior(this.passwordField, this.passwordLayout);
        this.bindFocusBehavior(this.verifyCodeField, this.verifyLayout);
        this.accountField.addTextChangedListener(new RegistEmailAutoCompleteWatcher(this));
        this.passwordField.addTextChangedListener(new RegistEmailInputWatcher(this));
        this.verifyCodeField.addTextChangedListener(new RegistEmailTextWatcher(this));
        this.clearButton.setOnClickListener(this);
        this.visibilityButton.setOnClickListener(this);
        this.captchaView.setOnClickListener(this);
        this.commitButton.setOnClickListener(this);
        this.phoneLink.setOnClickListener(this);
        // onResume calls loadCaptcha again right after this one. The second call starts nothing
        // while this task is still held.
        this.loadCaptcha();
    }

    /**
     * Disables the button and draws its text in translucent black when the given text or any of
     * the three fields is empty. Otherwise it enables the button with white text. A null text is
     * not equal to "", so it does not disable the button by itself.
     */
    public static void updateSubmitButton(RegistByEmailActivity activity, String text) {
        if ("".equalsIgnoreCase(text) || "".equals(activity.passwordField.getText().toString()) || "".equals(activity.verifyCodeField.getText().toString()) || "".equals(activity.accountField.getText().toString())) {
            activity.commitButton.setEnabled(false);
            activity.commitButton.setTextColor(Color.parseColor("#42000000"));
            return;
        }
        activity.commitButton.setEnabled(true);
        activity.commitButton.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first. Both tasks are then cancelled with interrupt and their
        // fields nulled.
        super.onDestroy();
        if (this.captchaTask != null) {
            this.captchaTask.cancel(true);
            this.captchaTask = null;
        }
        if (this.registerTask != null) {
            this.registerTask.cancel(true);
            this.registerTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground asks for a new captcha image, subject to loadCaptcha's
        // guard.
        this.loadCaptcha();
    }

    /**
     * extraKey is used as both the extra's name and its value. 536870912 is
     * Intent.FLAG_ACTIVITY_SINGLE_TOP.
     */
    public static void openServiceProtocol(RegistByEmailActivity activity, View view, String extraKey) {
        Intent intent = new Intent(activity, ServiceProtocolActivity.class);
        intent.putExtra(extraKey, extraKey);
        intent.setFlags(536870912);
        activity.startActivity(intent);
    }

    private void bindFocusBehavior(View view, ViewGroup viewGroup) {
        view.setOnFocusChangeListener(new FocusBackgroundListener(this, viewGroup));
    }

    /**
     * Same one-second rule as the other screens: a rejected click leaves lastClickTime unchanged,
     * and an accepted click resets it.
     */
    private boolean isClickTooFrequent() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - this.lastClickTime) < 1000) {
            return true;
        }
        this.lastClickTime = now;
        return false;
    }

    /**
     * Counts as a click: a false return moves lastClickTime and blocks onClick for the next
     * second.
     */
    public static boolean isRapidClick(RegistByEmailActivity activity) {
        return activity.isClickTooFrequent();
    }

    /**
     * Once a task is stored, no later call starts another until captchaTask is cleared through
     * setCaptchaTask or in onDestroy.
     */
    private void loadCaptcha() {
        if (this.captchaTask != null) return;
        this.captchaTask = new ImageCodeTask(this, null);
        this.captchaTask.execute(new Void[0]);
    }

    /**
     * Starts with the password masked and countryCode set to "cn".
     */
    public RegistByEmailActivity() {
        this.passwordVisible = false;
        this.countryCode = "cn";
    }

}
