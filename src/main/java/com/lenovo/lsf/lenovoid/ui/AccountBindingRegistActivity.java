/*
 * Runs the first step of binding a third-party login to an account, in one of two modes chosen by
 * whether the "current_account" extra contains "@". An email account enters a password and submits
 * it through AccountBindingTask. A phone account requests an SMS code with
 * AccountBindingSmsCodeTask and then types six digits. Helper classes in another package reach the
 * private state through the static accessors and setters at the end, and a task field left
 * non-null blocks a second start of that task until a setter resets it. startFinalActivity hands
 * the collected values to AccountBindingRegistFinalActivity, and an OK result from a started
 * screen is passed back to this screen's caller.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.utility.VoiceCodeListener;

import unnamed.AccountBindingClickListener;
import unnamed.AccountBindingCodeWatcher;
import unnamed.AccountBindingListener;
import unnamed.AccountBindingRegistButtonWatcher;
import unnamed.AccountBindingSmsCodeTask;
import unnamed.AccountBindingTask;
import unnamed.AccountBindingVoiceCodeTask;
import unnamed.BaseActivity;
import unnamed.CaptchaManager;
import unnamed.LinkSpan;
import unnamed.LoginModeChecker;
import unnamed.LoginResult;
import unnamed.Logger;
import unnamed.NormalSingleUserAuthHelper;
import unnamed.ResendCountDown;
import unnamed.ResourceUtil;
import unnamed.AccountUserResolver;
import unnamed.AccountTypeUtil;

/**
 * Handles its own view clicks and, as VoiceCodeListener, receives onVoiceCodeEligible.
 */
public class AccountBindingRegistActivity extends BaseActivity implements View.OnClickListener, VoiceCodeListener {
    private ImageView backView;
    private TextView resendView;
    private TextView titleView;
    private TextView subtitleView;
    private EditText inputEdit;
    private Button submitButton;
    private ImageView visibilityIcon;
    /**
     * False while the input is masked; it flips on each eye-icon click in email mode.
     */
    private boolean passwordVisible = false;
    /**
     * Both tokens are filled only through setServerToken and setSessionToken, and this class reads
     * them only in the matching getters.
     */
    private String serverToken;
    private String sessionToken;
    private String account;
    /**
     * Untrimmed copy of the input, taken on each submit click and read back through getInputText.
     */
    private String inputText;
    private String rid;
    private String halfName;
    private String thirdPartyName;
    private TextView voiceCodeView;
    /**
     * Set and read only through the static setAccountInfo and getAccountInfo.
     */
    private LoginResult accountInfo;

    /**
     * Time in ms of the last accepted click, shared by onClick and isClickThrottled.
     */
    private long lastClickTime;
    private AccountBindingSmsCodeTask resendTask;
    private AccountBindingTask submitTask;
    private ResendCountDown countDownTimer;
    private CaptchaManager smsHelper;
    private AccountBindingVoiceCodeTask verifyTask;
    /**
     * Stays null until a result code of 140 delivers a "pwd" extra; startFinalActivity forwards it
     * as "pwd" so the next screen can prefill it.
     */
    private String password;
    private String appKey;
    private String currentAccountName;

    /**
     * An OK result from any screen started here is forwarded with its data unchanged to this
     * screen's caller, and then this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (resultCode == 140) {
            // For result code 140, the password from the returned "pwd" extra is kept for the next
            // startFinalActivity call, and the wrong-captcha toast is shown.
            password = data.getStringExtra("pwd");
            ResourceUtil.showToast(this, ResourceUtil.getPrefixedResId(this, "string", "string_wrong_captcha"));
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onClick(final View v) {
        // The throttle is checked first, so a dropped click reaches no branch, and clicks that
        // arrive while the activity is finishing are ignored as well.
        if (isRapidRepeat() || isFinishing()) {
            return;
        }
        int id = v.getId();
        if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_back")) {
            super.onBackPressed();
        } else if (id == ResourceUtil.getPrefixedResId(this, "id", "bt_common_button")) {
            // The raw, untrimmed text is both validated and stored, and AccountBindingTask can
            // read it through getInputText.
            inputText = inputEdit.getText().toString();
            if (!ResourceUtil.isNetworkAvailable(this)) {
                ResourceUtil.showToast(this, "string_no_net_work");
                return;
            }
            if (!ResourceUtil.isValidPassword(inputText)) {
                ResourceUtil.showToast(this, ResourceUtil.getResId(this, "string", "com_lenovo_lsf_string_password_pattern_is_wrong"));
                return;
            }
            // While a submit task is pending its field stays non-null, so repeated clicks start no
            // second task.
            if (submitTask == null) {
                submitTask = new AccountBindingTask(this, null);
                submitTask.execute();
            }
        } else if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_common_img")) {
            // In email mode the icon toggles masking, and in phone mode it is the clear icon set
            // in onCreate and empties the code field; account must be non-null here.
            if (account.contains("@")) {
                if (passwordVisible) {
                    inputEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                } else {
                    inputEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    visibilityIcon.setBackgroundResource(ResourceUtil.getResId(
                            this, "drawable", "com_lenovo_lsf_password_invisible_icon"));
                } else {
                    visibilityIcon.setBackgroundResource(ResourceUtil.getResId(
                            this, "drawable", "com_lenovo_lsf_password_visible_icon"));
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                inputEdit.setSelection(inputEdit.length());
            } else {
                inputEdit.setText("");
            }
        } else if (id == ResourceUtil.getPrefixedResId(this, "id", "tv_resend")) {
            if (!ResourceUtil.isNetworkAvailable(this)) {
                ResourceUtil.showToast(this, "string_no_net_work");
                return;
            }
            // Starts a code request only when none is pending, which is the same guard that
            // startResendTask uses.
            if (resendTask == null) {
                resendTask = new AccountBindingSmsCodeTask(this, null);
                resendTask.execute();
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getPrefixedResId(this, "layout", "common_layout"));
        // Inside the package named here, the account name comes from AccountUserResolver; every other
        // host app uses the first stored user id instead.
        if ("com.lenovo.lsf.user".equals(getPackageName())) {
            currentAccountName =  AccountUserResolver.getAccountName(this);
        } else {
            currentAccountName = NormalSingleUserAuthHelper.getFirstUserId(this);
        }
        // When no stored account is found the screen closes at once, and the early return keeps
        // the extras and views untouched.
        if (currentAccountName == null) {
            Logger.info("AccountBindingRegistActivity", "curAccountName == null");
            this.finish();
            return;
        }
        // Oversea mode is not handled by this screen: a short toast is shown and the screen
        // closes.
        if (LoginModeChecker.isOversea(this)) {
            Logger.info("AccountBindingRegistActivity","oversea ");
            Toast.makeText(AccountBindingRegistActivity.this, "oversea", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // These extras are passed on through the getters and startFinalActivity; account is
        // dereferenced by contains("@") below, so it must be present.
        account = getIntent().getStringExtra("current_account");
        rid = getIntent().getStringExtra("rid");
        thirdPartyName = getIntent().getStringExtra("thirdPartyName");
        halfName = getIntent().getStringExtra("halfName");
        appKey = getIntent().getStringExtra("appkey");
        titleView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_title"));
        subtitleView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_subtitle"));
        backView = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_back"));
        backView.setOnClickListener(this);
        resendView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_resend"));
        resendView.setOnClickListener(this);
        inputEdit = (EditText) findViewById(ResourceUtil.getPrefixedResId(this, "id", "et_common_input"));
        submitButton = (Button) findViewById(ResourceUtil.getPrefixedResId(this, "id", "bt_common_button"));
        submitButton.setOnClickListener(this);
        visibilityIcon = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_common_img"));
        visibilityIcon.setOnClickListener(this);
        voiceCodeView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_voice_code"));
        smsHelper = new CaptchaManager(this);

        titleView.setText(ResourceUtil.getPrefixedResId(this, "string", "thirdbind_phone_email"));
        // The countdown runs for 60 s in 1 s ticks on the resend text, and this activity is
        // registered as its callback.
        countDownTimer = new ResendCountDown(resendView, 60000L, 1000L, false, this);
        countDownTimer.setCallback(this);
        if (account.contains("@")) {
            subtitleView.setText(ResourceUtil.getPrefixedResId(this, "string", "thirdbind_sub_mail"));
            inputEdit.setHint(ResourceUtil.getPrefixedResId(this, "string", "findpwd_subtitle3"));
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(ResourceUtil.getPrefixedResId(this, "string", "thirdbind_bind_reg"));
            // In email mode the submit button takes the place of the resend link.
            resendView.setVisibility(View.INVISIBLE);
            visibilityIcon.setVisibility(View.VISIBLE);
            inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(20);
            inputEdit.setFilters(filters);
            inputEdit.addTextChangedListener(new AccountBindingRegistButtonWatcher(this));
        } else {
            subtitleView.setText(ResourceUtil.getPrefixedResId(this, "string", "thirdbind_sub_phone"));
            inputEdit.setHint(ResourceUtil.getPrefixedResId(this, "string", "login_smscode_hint"));
            // Phone mode has no submit button, so the only way this screen reacts to a typed code
            // is the AccountBindingCodeWatcher attached below.
            submitButton.setVisibility(View.GONE);
            resendView.setText(ResourceUtil.getPrefixedResId(this, "string", "string_get_smscode"));
            resendView.setVisibility(View.VISIBLE);
            // Only digits can be typed, and the
            // filter below limits them to six.
            inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(6);
            inputEdit.setFilters(filters);
            // The icon becomes the clear-text icon, which matches the clearing branch in onClick.
            visibilityIcon.setBackgroundResource(
                getDrawableId("clear_edittext"));
            inputEdit.addTextChangedListener(new AccountBindingCodeWatcher(this));
        }
    }

    /**
     * All three tasks are cancelled with interruption and their fields are cleared before the
     * activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }
        if (resendTask != null) {
            resendTask.cancel(true);
            resendTask = null;
        }
        if (verifyTask != null) {
            verifyTask.cancel(true);
            verifyTask = null;
        }
        super.onDestroy();
    }

    /**
     * Returns true when the previous accepted call was under 1000 ms ago, with Math.abs covering a
     * clock that moves backwards. Only an accepted call updates lastClickTime, so for example a
     * click accepted at 0 ms causes one at 900 ms to be dropped, while one at 1200 ms is accepted
     * and becomes the new reference.
     */
    private boolean isRapidRepeat() {
        boolean rapid = true;
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) < 1000L) {
            rapid = true;
        } else {
            lastClickTime = currentTime;
            rapid = false;
        }
        return rapid;
    }
    /**
     * The flag is not read; the voice-code link is shown only outside oversea mode and when the
     * country code is "+86", and otherwise the view is left unchanged.
     */
    @Override
    public void onVoiceCodeEligible(boolean flag) {
        if (!LoginModeChecker.isOversea(this) && AccountTypeUtil.getCountryCode().equals("+86")) {
            voiceCodeView.setVisibility(View.VISIBLE);
            // LinkMovementMethod is required so that taps on the span reach
            // AccountBindingClickListener.
            voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
            TextView view = voiceCodeView;
            final AccountBindingClickListener voiceListener = new AccountBindingClickListener(this);
            String noVoice = getString(ResourceUtil.getPrefixedResId(this, "string", "no_getverifycode"));
            String input = getString(ResourceUtil.getPrefixedResId(this, "string", "common_msg_voicecode"));
            String totalStr = noVoice + input;
            SpannableString spannable = new SpannableString(totalStr);
            // Only the second string is clickable: if noVoice has 10 characters and input has 6,
            // the span covers positions 10 to 16.
            int start = noVoice.length();
            int end = spannable.length();
            spannable.setSpan(new LinkSpan(voiceListener, "#2196F3"), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannable);
        }
    }

    /**
     * The static accessors and setters below give helper classes direct access to private fields,
     * and each setter returns the value it has just stored.
     */
    public static EditText getInputEdit(AccountBindingRegistActivity context) {
        return context.inputEdit;
    }
    public static Button getSubmitButton(AccountBindingRegistActivity context){
        return context.submitButton;
    }
    /**
     * The verify code sent is the trimmed current input, pwd stays null unless a 140 result has
     * set it, and an OK result from the started screen comes back through onActivityResult.
     */
    public static void startFinalActivity(final AccountBindingRegistActivity context){
        Intent intent = new Intent(context, AccountBindingRegistFinalActivity.class);
        intent.putExtra("current_account", context.account);
        intent.putExtra("verifyCode", context.inputEdit.getText().toString().trim());
        intent.putExtra("rid", context.rid);
        intent.putExtra("thirdPartyName", context.thirdPartyName);
        intent.putExtra("halfName", context.halfName);
        intent.putExtra("pwd", context.password);
        intent.putExtra("appkey", context.appKey);
        context.startActivityForResult(intent, 8);
    }
    public static String getHalfName(AccountBindingRegistActivity context){
        return context.halfName;
    }
    public static String getAccount(AccountBindingRegistActivity context){
        return context.account;
    }
    public static String getInputText(AccountBindingRegistActivity context){
        return context.inputText;
    }
    public static String getAppKey(AccountBindingRegistActivity context){
        return context.appKey;
    }
    public static String getThirdPartyName(AccountBindingRegistActivity context){
        return context.thirdPartyName;
    }
    public static String getRid(AccountBindingRegistActivity context){
        return context.rid;
    }
    public static LoginResult getAccountInfo(AccountBindingRegistActivity context){
        return context.accountInfo;
    }
    public static void showToastResId(AccountBindingRegistActivity context, int resId) {
        ResourceUtil.showToast(context, resId);
    }
    /**
     * Resets the SMS helper before a new listener is attached, so no earlier state remains from a
     * previous request, then shows the captcha dialog.
     */
    public static void startSmsListening(AccountBindingRegistActivity context){
        context.smsHelper.dismissDialog();
        context.smsHelper.setCallback(new AccountBindingListener(context));
        context.smsHelper.showDialog();
    }
    public static String getCurrentAccountName(AccountBindingRegistActivity context) {
        return context.currentAccountName;
    }
    /**
     * Uses the same null guard as the resend click but performs no network check.
     */
    public static void startResendTask(AccountBindingRegistActivity context){
        if (context.resendTask == null) {
            context.resendTask = new AccountBindingSmsCodeTask(context, null);
            context.resendTask.execute();
        }
    }
    public static AccountBindingVoiceCodeTask setVerifyTask(AccountBindingRegistActivity context, AccountBindingVoiceCodeTask task) {
        context.verifyTask = task;
        return context.verifyTask;
    }
    public static String getSessionToken(AccountBindingRegistActivity context){
        return context.sessionToken;
    }
    public static String getServerToken(AccountBindingRegistActivity context){
        return context.serverToken;
    }
    public static TextView getVoiceCodeView(AccountBindingRegistActivity context){
        return context.voiceCodeView;
    }
    /**
     * Shares lastClickTime with onClick, so an accepted check here also starts the one-second
     * window for the next click.
     */
    public static boolean isClickThrottled(AccountBindingRegistActivity context){
        return context.isRapidRepeat();
    }
    public static ResendCountDown getCountDownTimer(AccountBindingRegistActivity context){
        return context.countDownTimer;
    }
    public static AccountBindingSmsCodeTask setResendTask(AccountBindingRegistActivity context, AccountBindingSmsCodeTask task){
        context.resendTask = task;
        return context.resendTask;
    }
    public static CaptchaManager getSmsHelper(AccountBindingRegistActivity context){
        return context.smsHelper;
    }
    public static AccountBindingTask setSubmitTask(AccountBindingRegistActivity context, AccountBindingTask task){
        context.submitTask = task;
        return context.submitTask;
    }
    public static LoginResult setAccountInfo(AccountBindingRegistActivity context, LoginResult result){
        context.accountInfo = result;
        return context.accountInfo;
    }
    /**
     * The task receives halfName first and accountToken second, and it is started only when no
     * voice-code task is pending.
     */
    public static void startVerifyTask(final AccountBindingRegistActivity context, String halfName, String accountToken){
        if (context.verifyTask == null) {
            context.verifyTask = new AccountBindingVoiceCodeTask(context, null);
            context.verifyTask.execute(new String[]{halfName, accountToken});
        }
    }
    public static String setServerToken(AccountBindingRegistActivity context, String token){
        context.serverToken = token;
        return context.serverToken;
    }
    public static String setSessionToken(AccountBindingRegistActivity context, String token){
        context.sessionToken = token;
        return context.sessionToken;
    }
}
