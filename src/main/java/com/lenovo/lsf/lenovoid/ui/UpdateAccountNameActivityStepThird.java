/*
 * Shows the step where the user types the verification code sent to the new account name. onCreate
 * reads the current and new names from the intent, limits the input to six digits and starts a
 * 60-second resend countdown. Helper objects outside the class drive the rest through the static
 * methods below: they start the submit, resend and network-check tasks, store the accepted code,
 * reopen the code dialog and launch step four with both names and the code. Each task field also
 * acts as a guard, because a task starts only while its field is null, and only the matching
 * setter clears it again. onDestroy unregisters the close receiver, stops the countdown and
 * cancels any task still running.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.VoiceCodeListener;

import unnamed.AccountTypeUtil;
import unnamed.BaseActivity;
import unnamed.CloseAllReceiver;
import unnamed.CaptchaCheckTask;
import unnamed.CaptchaManager;
import unnamed.CaptchaTask;
import unnamed.LinkSpan;
import unnamed.LoginModeChecker;
import unnamed.ResendCountDown;
import unnamed.ResourceUtil;
import unnamed.UpdateNameCallback;
import unnamed.UpdateNameClickListener;
import unnamed.UpdateNameTextWatcher;
import unnamed.UpdateNameVoiceCodeTask;

/**
 * 更改帐号名的第三步，输入验证码
 *
 * @see UpdateAccountNameActivityStepForth 下一步
 */
public class UpdateAccountNameActivityStepThird extends BaseActivity implements View.OnClickListener, VoiceCodeListener {
    /**
     * Registered in onCreate and unregistered in onDestroy, so each instance owns exactly one
     * registration.
     */
    private CloseAllReceiver closeReceiver;
    private TextView titleView,// 标题
            subtitleView,// 子标题
            resendView;// 重新发送
    private EditText codeInput;// 验证码
    private Button confirmButton;// 确认按钮
    /**
     * An '@' in currentAccount selects the mail texts and hides the voice code link; any other
     * value gets the phone texts. newAccountName is shown in the subtitle and is what a resend is
     * sent for.
     */
    private String currentAccount,// 当前帐号
            newAccountName,// 新帐号
            verifyCode;// 验证码
    private CaptchaManager verifyHelper;// 验证码帮助类
    private ResendCountDown countDownTimer;// 60秒计时器

    /**
     * Null while idle; a non-null value blocks a second task of the same kind.
     */
    private UpdateNameVoiceCodeTask submitTask;
    private CaptchaCheckTask networkCheckTask;
    private CaptchaTask resendTask;
    private TextView voiceCodeView;
    private ImageView backButton;
    /**
     * Epoch millis of the last click that was let through; it starts at zero, so the first click
     * passes.
     */
    private long lastClickTime;
    /**
     * Public, so code outside the class can read and write them directly.
     */
    public String captchaId;
    public String captchaCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getPrefixedResId(this, "layout", "common_layout"));
        // The last step broadcasts this once the name is changed, so every step closes.
        closeReceiver = new CloseAllReceiver(this);
        registerReceiver(closeReceiver, new IntentFilter("CLOSE_SDK_ALL_ACTIVITIES"));
        currentAccount = getIntent().getStringExtra("current_account");
        newAccountName = getIntent().getStringExtra("newAccountname");
        titleView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "tv_title"));
        subtitleView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "tv_subtitle"));
        backButton = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "iv_back"));
        backButton.setOnClickListener(this);// 返回
        resendView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "tv_resend"));
        resendView.setOnClickListener(this);// 重新发送
        voiceCodeView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "tv_voice_code"));
        codeInput = (EditText) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "et_common_input"));
        confirmButton = (Button) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "bt_common_button"));
        confirmButton.setVisibility(View.GONE);// 隐藏确认按钮
        subtitleView.setVisibility(View.VISIBLE);
        codeInput
                .setHint(ResourceUtil.getPrefixedResId(this, "string", "login_smscode_hint"));
        resendView.setVisibility(View.VISIBLE);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter also cuts pasted text down to six characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};// 限制最大输入
        codeInput.setFilters(filters);
        countDownTimer = new ResendCountDown(resendView, 60000, 1000, false,
                this);// 1分钟倒计时
        // The countdown starts as soon as the screen opens, because arriving here means a code has
        // just been sent.
        countDownTimer.start();
        countDownTimer.setCallback(this);
        verifyHelper = new CaptchaManager(this);
        // A missing current_account extra leaves currentAccount null, and this call then throws.
        if (currentAccount.contains("@")) {
            titleView.setText(ResourceUtil.getPrefixedResId(this, "string", "modify_mail_title"));
            // The subtitle is the localized prefix followed directly by the new name, with no
            // separator added.
            subtitleView.setText(getString(ResourceUtil.getPrefixedResId(this, "string", "modify_verifycode_mail")) + newAccountName);

        } else {
            titleView.setText(ResourceUtil.getPrefixedResId(this, "string", "modify_phone_title"));
            subtitleView.setText(getString(ResourceUtil.getPrefixedResId(this, "string", "modify_verifycode_phone")) + newAccountName);

        }
        // The watcher receives the activity itself; with the confirm button hidden, this watcher
        // and the helper classes are how the typed code gets used.
        codeInput.addTextChangedListener(new UpdateNameTextWatcher(this));
    }


    /**
     * Cancels the countdown and any running submit, resend or check task so none of them report
     * back to a destroyed activity. Nulling the fields lets a new instance start fresh.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
        // Must run before the activity is gone, so the timer stops updating resendView.
        countDownTimer.cancel();
        if (null != submitTask) {// 确认提交验证码
            submitTask.cancel(true);
            submitTask = null;
        }
        if (null != resendTask) {// 重新拉取验证码
            resendTask.cancel(true);
            resendTask = null;
        }
        if (null != networkCheckTask) {
            networkCheckTask.cancel(true);
            networkCheckTask = null;
        }
    }

    @Override
    public void onVoiceCodeEligible(boolean willReceive) {
        // The voice code link is shown only for phone accounts, only when LoginModeChecker.isOversea
        // is false, and only for country code "+86". The willReceive flag is not read here.
        if (!currentAccount.contains("@") && !LoginModeChecker.isOversea(this)) {
            if (AccountTypeUtil.getCountryCode().equals("+86")) {
                voiceCodeView.setVisibility(View.VISIBLE);
                // Without LinkMovementMethod the TextView ignores clicks on the link span set
                // below.
                voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
                String notReceiveStr = getString(ResourceUtil.getPrefixedResId(this, "string", "no_getverifycode"));
                String receiveStr = getString(ResourceUtil.getPrefixedResId(this, "string", "common_msg_voicecode"));
                String str = notReceiveStr + receiveStr;
                SpannableString spanStr = new SpannableString(str);
                // The span covers only the second string. Example: a 5-character first string and
                // a 4-character second string give a link over offsets 5 to 9.
                int start = notReceiveStr.length();
                int end = spanStr.length();
                // Clicks on that span go to UpdateNameClickListener, and the link is drawn in the
                // given colour.
                spanStr.setSpan(new LinkSpan(new UpdateNameClickListener(this),
                        "#2196F3"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                voiceCodeView.setText(spanStr);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // The click guard runs first, so a rejected tap leaves lastClickTime unchanged.
        if (isRapidClick() || isFinishing()) {
            return;
        }
        int viewId = view.getId();
        // Ids are looked up by name at run time, which is why an if/else chain is used instead of
        // a switch.
        if (viewId == ResourceUtil.getPrefixedResId(this, "id", "iv_back")) {// 上一步
            finish();
        } else if (viewId == ResourceUtil.getPrefixedResId(this, "id", "tv_resend")) {// 重新发送
            // Without a network only the error is shown; no task starts and the countdown is left
            // alone.
            if (ResourceUtil.isNetworkAvailable(UpdateAccountNameActivityStepThird.this)) {
                requestVerifyCode();
            } else {
                ResourceUtil.showNetworkError(UpdateAccountNameActivityStepThird.this);

            }
        }
    }

    /**
     * A click is rejected if it comes less than 1000 ms after the last accepted one. Only accepted
     * clicks move the mark: with an accept at 5000, a click at 5600 is rejected and one at 6100
     * passes (1100 ms). Math.abs makes a clock that jumped backwards count by its distance.
     */
    private boolean isRapidClick() {
        long now = System.currentTimeMillis();
        long difference = Math.abs(now - lastClickTime);
        if (difference < 1000) {
            return true;
        } else {
            lastClickTime = now;
            return false;
        }
    }

    /**
     * Asks for a new code for newAccountName. The field is not cleared here, so a later resend
     * only works after setResendTask stores null.
     */
    private void requestVerifyCode() {
        if (resendTask == null) {
            resendTask = new CaptchaTask(this, null);
            resendTask.execute(new String[]{newAccountName});
        }
    }

    /**
     * Parameters go to the task in the order name, then code; a call made while a submit is
     * pending is ignored.
     */
    public static void startVerifyTask(UpdateAccountNameActivityStepThird third, String nameString, String codeString) {
        if (third.submitTask == null) {
            third.submitTask = new UpdateNameVoiceCodeTask(third, null);
            third.submitTask.execute(new String[]{nameString, codeString});
        }
    }

    /**
     * Starts a check only when the network is up and no check is pending; otherwise it shows the
     * network error.
     */
    public static void startNetworkCheck(UpdateAccountNameActivityStepThird third) {
        if (ResourceUtil.isNetworkAvailable(third)) {
            if (third.networkCheckTask == null) {
                third.networkCheckTask = new CaptchaCheckTask(third, null);
                third.networkCheckTask.execute(new Void[]{
                });
            }
        } else {
            ResourceUtil.showNetworkError(third);

        }
    }

    /**
     * The dialog is dismissed, given a fresh UpdateNameCallback and then shown again.
     */
    public static void resetVerifyState(UpdateAccountNameActivityStepThird third) {
        third.verifyHelper.dismissDialog();
        third.verifyHelper.setCallback(new UpdateNameCallback(third));
        third.verifyHelper.showDialog();
    }

    /**
     * This step is not finished here, so it stays on the back stack. verifyCode is null unless
     * setVerifyCode ran first.
     */
    public static void goToStepFourth(UpdateAccountNameActivityStepThird third) {
        Intent intent = new Intent(third,
                UpdateAccountNameActivityStepForth.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("newAccountname", third.newAccountName);
        intent.putExtra("current_account", third.currentAccount);
        intent.putExtra("verifyCode", third.verifyCode);
        third.startActivity(intent);
    }

    /**
     * These static accessors give the helper classes access to private fields.
     */
    public static EditText getCodeInput(UpdateAccountNameActivityStepThird third) {
        return third.codeInput;
    }

    public static boolean checkRapidClick(UpdateAccountNameActivityStepThird third) {
        return third.isRapidClick();
    }

    public static CaptchaManager getVerifyHelper(UpdateAccountNameActivityStepThird third) {
        return third.verifyHelper;
    }

    public static String getNewAccountName(UpdateAccountNameActivityStepThird third) {
        return third.newAccountName;
    }

    public static ResendCountDown getCountDownTimer(UpdateAccountNameActivityStepThird third) {
        return third.countDownTimer;
    }

    public static TextView getVoiceCodeView(UpdateAccountNameActivityStepThird third) {
        return third.voiceCodeView;
    }

    public static String getCurrentAccount(UpdateAccountNameActivityStepThird third) {
        return third.currentAccount;
    }

    public static void resendVerifyCode(UpdateAccountNameActivityStepThird third) {
        third.requestVerifyCode();
    }

    public static String getVerifyCode(UpdateAccountNameActivityStepThird third) {
        return third.verifyCode;
    }

    /**
     * Each setter returns the value it stores; passing null re-arms the guard for that task kind.
     */
    public static UpdateNameVoiceCodeTask setSubmitTask(UpdateAccountNameActivityStepThird third, UpdateNameVoiceCodeTask task) {
        third.submitTask = task;
        return task;
    }

    public static CaptchaTask setResendTask(UpdateAccountNameActivityStepThird third, CaptchaTask task) {
        third.resendTask = task;
        return task;
    }

    public static String setVerifyCode(UpdateAccountNameActivityStepThird third, String code) {
        third.verifyCode = code;
        return code;
    }

    public static CaptchaCheckTask setNetworkCheckTask(UpdateAccountNameActivityStepThird third, CaptchaCheckTask task) {
        third.networkCheckTask = task;
        return task;
    }
}
