/*
 * Second step of password recovery: the user types the numeric code sent for the account, and the
 * screen offers a resend link and, for eligible accounts, a voice-code link. onCreate reads the
 * account, rid, package name and binding flag from the intent, hides the confirm button, limits
 * input to six digits and starts a 60-second ResendCountDown on the resend view.
 * FindPasswordCodeWatcher observes code entry, while ResetPasswordStep and
 * FindPasswordVoiceCodeTask do the sending and verifying. Each task field works as a lock: a new
 * task starts only while the field is null, and setSendCodeTask and setVerifyTask let outside code
 * clear it. onActivityResult reacts to result codes 140, 3 and 2, and onDestroy cancels the timer
 * and both tasks.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Intent;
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

import unnamed.ResourceUtil;
import unnamed.BaseActivity;
import unnamed.ResetPasswordStep;
import unnamed.FindPasswordVoiceCodeTask;
import unnamed.FindPasswordCodeWatcher;
import unnamed.NextStepClickListener;
import unnamed.LinkSpan;
import unnamed.LoginModeChecker;
import unnamed.ResendCountDown;
import unnamed.CaptchaManager;
import unnamed.AccountTypeUtil;

public class FindPasswordConfirmActivity extends BaseActivity implements View.OnClickListener,
        VoiceCodeListener {

    private TextView titleView;
    private TextView subtitleView;

    private String currentAccount;
    private String rid;
    private TextView resendButton;
    private ImageView logoView;
    private Button confirmButton;
    /**
     * Public. It is overwritten only when a result with code 140 carries a non-null "pwd" extra,
     * and this class never reads it.
     */
    public String password;
    private boolean isBinding;
    private String appPackageName;
    private ImageView backButton;
    private EditText codeInput;
    private ResendCountDown countDownTimer;
    /**
     * Time of the last accepted click. isRapidClick compares against it and updates it.
     */
    private long lastClickTime = 0;

    public CaptchaManager helper;

    /**
     * Non-null while a send is in progress or until cleared through setSendCodeTask. sendCode does
     * nothing while it is set.
     */
    private ResetPasswordStep sendCodeTask;

    /**
     * Same lock rule as sendCodeTask, for the task started by startVerify.
     */
    private FindPasswordVoiceCodeTask verifyTask;
    private TextView voiceCodeView;

    public static EditText getCodeInput(FindPasswordConfirmActivity activity) {
        return activity.codeInput;
    }

    public static String getAccount(FindPasswordConfirmActivity activity) {
        return activity.currentAccount;
    }

    public static String getRid(FindPasswordConfirmActivity activity) {
        return activity.rid;
    }

    public static String getAppPackageName(FindPasswordConfirmActivity activity) {
        return activity.appPackageName;
    }

    public static boolean isBinding(FindPasswordConfirmActivity activity) {
        return activity.isBinding;
    }

    public static ResendCountDown getCountDownTimer(FindPasswordConfirmActivity activity) {
        return activity.countDownTimer;
    }

    public static TextView getVoiceCodeView(FindPasswordConfirmActivity activity) {
        return activity.voiceCodeView;
    }

    /**
     * Lets outside click handlers share this activity's one-second throttle and its lastClickTime.
     */
    public static boolean checkRapidClick(FindPasswordConfirmActivity activity) {
        return activity.isRapidClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked; the request code is ignored. Code 140 shows the
        // wrong-captcha toast and keeps the screen open. Code 3 forwards the data, and code 2
        // forwards the result without data, before finishing.
        switch (resultCode) {
            case 140:
                ResourceUtil.showToast(this,
                        ResourceUtil.getResId(FindPasswordConfirmActivity.this, "string",
                                "com_lenovo_lsf_string_wrong_captcha"));
                String pwd = data.getStringExtra("pwd");
                if (pwd != null) {
                    password = pwd;
                }
                break;
            case 3:
                setResult(3, data);
                finish();
                break;
            case 2:
                setResult(2);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (isRapidClick())
            return;
        int id=v.getId();
        if (id ==  ResourceUtil.getPrefixedResId(FindPasswordConfirmActivity.this, "id", "iv_back")) 
        {
            super.onBackPressed();

        } else if (id ==ResourceUtil.getPrefixedResId(this, "id", "tv_resend")) {
            if (!ResourceUtil.isNetworkAvailable(this)) {
                ResourceUtil.showNetworkError(this);
                return;
            }
            // A resend passes null for both account and password. It is ignored while an earlier
            // send task is still stored.
            sendCode(null, null);
        }
    }

    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(FindPasswordConfirmActivity.this, "layout", "common_layout"));
        currentAccount = getIntent().getStringExtra("current_account");
        rid = getIntent().getStringExtra("rid");
        appPackageName = getIntent().getStringExtra("appPackageName");
        isBinding = getIntent().getBooleanExtra("isBinding", false);
        titleView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_title"));
        subtitleView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_subtitle"));
        backButton = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_back"));
        backButton.setOnClickListener(this);
        logoView = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_lenovo_logo"));
        logoView.setVisibility(0);
        resendButton = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_resend"));
        resendButton.setOnClickListener(this);
        voiceCodeView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_voice_code"));
        codeInput = (EditText) findViewById(ResourceUtil.getPrefixedResId(this, "id", "et_common_input"));
        confirmButton = (Button) findViewById(ResourceUtil.getPrefixedResId(this, "id", "bt_common_button"));
        confirmButton.setVisibility(8);
        titleView.setText(ResourceUtil.getResId(this, "string", "findpwd_title"));
        subtitleView.setText(ResourceUtil.getResId(this, "string", "findpwd_subtitle2"));
        subtitleView.setVisibility(0);
        codeInput.setHint(ResourceUtil.getResId(this, "string", "login_smscode_hint"));
        confirmButton.setVisibility(8);
        resendButton.setVisibility(0);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input is numeric only and capped at six characters, so a seventh digit is rejected.
        codeInput.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(6)
        });
        // 60000 ms with 1000 ms ticks gives 60 ticks. The countdown is started at once, so
        // resending is tied to the timer from the moment the screen opens.
        countDownTimer = new ResendCountDown(resendButton, 60000L, 1000L, false, this);
        countDownTimer.start();
        // Registers this activity as the countdown's callback. As a VoiceCodeListener, it provides
        // onVoiceCodeEligible below.
        countDownTimer.setCallback(this);
        helper = new CaptchaManager(this);
        new ProgressDialog(this);

        codeInput.addTextChangedListener(new FindPasswordCodeWatcher(this));
    }

    @Override
    public void onDestroy() {
        // The countdown and pending tasks are cancelled before super.onDestroy so they do not
        // report back to a finished activity.
        countDownTimer.cancel();
        if (sendCodeTask != null) {
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
        if (verifyTask != null) {
            verifyTask.cancel(true);
            verifyTask = null;
        }
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Static entry points for other classes. Each one does nothing while its task field is still
     * set.
     */
    public static void startSendCode(FindPasswordConfirmActivity activity, String account, String loginPwd) {
        activity.sendCode(account, loginPwd);
    }

    public static void startVerify(FindPasswordConfirmActivity activity, String account, String code) {
        if (activity.verifyTask == null) {
            activity.verifyTask = new FindPasswordVoiceCodeTask(activity, null);
            // The verify task receives the account first and the code second.
            activity.verifyTask.execute(new String[] {
                    account, code
            });
        }
    }

    public static FindPasswordVoiceCodeTask setVerifyTask(FindPasswordConfirmActivity activity,
            FindPasswordVoiceCodeTask verifyTask) {
        activity.verifyTask = verifyTask;
        return verifyTask;
    }

    public static ResetPasswordStep setSendCodeTask(FindPasswordConfirmActivity activity,
            ResetPasswordStep sendCodeTask) {
        activity.sendCodeTask = sendCodeTask;
        return sendCodeTask;
    }

    /**
     * The null check makes repeated calls harmless: only the first call runs until the field is
     * cleared.
     */
    private void sendCode(String account, String loginPwd) {
        if (sendCodeTask == null) {
            sendCodeTask = new ResetPasswordStep(this, null);
            sendCodeTask.execute(new String[] {
                    account, loginPwd
            });
        }
    }

    /**
     * A rejected tap does not move lastClickTime, so a burst of taps is measured from the last
     * accepted one.
     */
    private boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFastClick = Math.abs(currentTime - lastClickTime) < 1000L;
        if (isFastClick) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    @Override
    public void onVoiceCodeEligible(boolean eligible) {
        // Voice codes are offered only for phone accounts, when LoginModeChecker.isOversea is false
        // and the country code is exactly "+86". The eligible argument is not read.
        if (!currentAccount.contains("@"))
            if (!LoginModeChecker.isOversea(this)) {
                // The country code comes from static state in AccountTypeUtil, not from this
                // activity's extras.
                String countryCode = AccountTypeUtil.getCountryCode();
                if (countryCode.equals("+86")) {
                    voiceCodeView.setVisibility(View.VISIBLE);
                    // LinkMovementMethod is needed for the link span set below to respond to taps.
                    voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());

                    String textStr = this.getString(ResourceUtil.getResId(this, "string",
                            "no_getverifycode"))
                            + this.getString(ResourceUtil.getResId(this, "string", "common_msg_voicecode"));
                    SpannableString sp = new SpannableString(textStr);
                    // The link starts where the first string ends, so only the appended voice-code
                    // text is clickable. If the first string has 10 characters and the second has
                    // 6, the span covers 10 to 16.
                    int start = this.getString(
                            ResourceUtil.getResId(this, "string", "no_getverifycode")).length();
                    int end = sp.length();
                    // Tapping the link goes to a NextStepClickListener built with this activity,
                    // drawn in the given colour.
                    sp.setSpan(new LinkSpan(new NextStepClickListener(this), "#2196F3"), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    voiceCodeView.setText(sp);
                }

            }
    }

}
