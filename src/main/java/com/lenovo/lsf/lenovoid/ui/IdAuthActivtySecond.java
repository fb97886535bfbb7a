/*
 * Shows the account passed in the "account" extra, with a mail or phone prompt, and takes a
 * verification code of at most six digits. onCreate reads the extras, builds the views, starts a
 * 60-second resend countdown that is given this activity as its VoiceCodeListener, and attaches an
 * IdAuthCodeWatcher to the code input. The static accessors and setters let classes outside this
 * one read and write its private fields, including the two tokens, the captcha manager and the two
 * task references. A task is only started while its field is null, and onDestroy cancels and
 * clears both. A RESULT_OK from the safe-question screen is passed up and closes this one.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.VoiceCodeListener;

import unnamed.AccountTypeUtil;
import unnamed.BaseActivity;
import unnamed.CaptchaManager;
import unnamed.Logger;
import unnamed.IdAuthCallback;
import unnamed.IdAuthClickListener;
import unnamed.IdAuthCodeWatcher;
import unnamed.IdAuthImgCodeTask;
import unnamed.IdAuthVoiceCodeTask;
import unnamed.LinkSpan;
import unnamed.LoginModeChecker;
import unnamed.ResendCountDown;
import unnamed.ResourceUtil;

public class IdAuthActivtySecond extends BaseActivity implements View.OnClickListener, VoiceCodeListener {
    private Button confirmButton;
    private ImageView backView;
    private TextView titleView;
    private TextView subtitleView;
    private EditText codeInput;
    private TextView resendView;
    private TextView voiceCodeView;
    /**
     * The three account strings come from the launching intent and are forwarded unchanged by
     * startSafeQuestion.
     */
    private String account;
    private String currentAccount;
    private String deputyAccount;
    private boolean subuser;
    private CaptchaManager helper;
    /**
     * Written and read only through the static setters and getters below; startVerifyTask takes
     * its two strings as parameters rather than reading these fields.
     */
    private String firstToken;
    private String secondToken;
    private ResendCountDown countDownTimer;
    /**
     * Non-null while a task is held: the start paths check for null first, so at most one instance
     * of each task is started from here.
     */
    private IdAuthImgCodeTask resendTask;
    private IdAuthVoiceCodeTask verifyTask;
    /**
     * Starting at 0 lets the first click through, because the gap to the current time is far above
     * one second.
     */
    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        // isTooFrequent runs first and records the time, so one throttle covers both views: a tap
        // on resend within a second of a tap on back is dropped.
        if ((!isTooFrequent()) && (!isFinishing())) {
            int id = v.getId();
            if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_back")) {
                onBackPressed();
            } else if (id == ResourceUtil.getPrefixedResId(this, "id", "tv_resend")) {
                // The network check comes before the task check, so the error shows even when a
                // resend task is already held.
                if (!ResourceUtil.isNetworkAvailable(this)) {
                    ResourceUtil.showNetworkError(this);
                    return;
                }
                // The resend task takes no arguments, hence the empty array.
                if (this.resendTask == null) {
                    resendTask = new IdAuthImgCodeTask(this, null);
                    resendTask.execute(new String[0]);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(this, "layout", "common_layout"));
        currentAccount = getIntent().getStringExtra("current_account");
        deputyAccount = getIntent().getStringExtra("isBindDeputyAccount");
        account = getIntent().getStringExtra("account");
        // A missing "isSubuser" extra counts as false.
        subuser = getIntent().getBooleanExtra("isSubuser", false);
        Logger.debug("IdAuthActivtySecond", "account:" + account);
        // Returning here skips all view setup and the countdown, so later code can rely on account
        // being non-null.
        if (account == null) {
            finish();
            return;
        }
        titleView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_title")));
        subtitleView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_subtitle")));
        backView = ((ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_back")));
        backView.setOnClickListener(this);
        resendView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_resend")));
        resendView.setOnClickListener(this);
        voiceCodeView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_voice_code")));
        codeInput = ((EditText) findViewById(ResourceUtil.getPrefixedResId(this, "id", "et_common_input")));
        confirmButton = ((Button) findViewById(ResourceUtil.getPrefixedResId(this, "id", "bt_common_button")));
        // The code is not submitted through a button on this screen.
        confirmButton.setVisibility(View.GONE);
        titleView.setText(ResourceUtil.getResId(this, "string", "idauth_title"));
        // Any "@" in the account picks the mail prompt; an account with no "@" gets the phone
        // prompt.
        if (account.contains("@")) {
            subtitleView.setText(getString(ResourceUtil.getResId(this, "string", "modify_verifycode_mail")) + account);
        } else {
            subtitleView.setText(getString(ResourceUtil.getResId(this, "string", "modify_verifycode_phone")) + account);
        }
        codeInput.setHint(ResourceUtil.getResId(this, "string", "login_smscode_hint"));
        // A digits-only keyboard. Together with the
        // length filter below, input is capped at six digits.
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filter = new InputFilter[1];
        filter[0] = new InputFilter.LengthFilter(6);
        codeInput.setFilters(filter);
        resendView.setVisibility(View.VISIBLE);
        helper = new CaptchaManager(this);
        // 60000 ms total with 1000 ms ticks gives 60 ticks, and the countdown is handed resendView
        // to update.
        countDownTimer = new ResendCountDown(resendView, 60000L, 1000L, false, this);
        countDownTimer.setCallback(this);
        countDownTimer.start();
        // No text is set on the input after this, so the watcher only sees what the user types.
        codeInput.addTextChangedListener(new IdAuthCodeWatcher(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks and the countdown are cancelled and the task fields cleared, so nothing is
        // delivered to a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (verifyTask != null) {
            verifyTask.cancel(true);
            verifyTask = null;
        }
        if (resendTask != null) {
            resendTask.cancel(true);
            resendTask = null;
        }
    }

    // Ignores clicks that follow the previous one within a second.
    private boolean isTooFrequent() {
        long now = System.currentTimeMillis();
        // Example: last accepted tap at 5000 ms, new tap at 5600 gives 600 < 1000 and is dropped
        // without moving lastClickTime; a tap at 6200 gives 1200 and is accepted. Math.abs also
        // drops a tap less than a second earlier when the clock has moved backward.
        if (Math.abs(now - lastClickTime) < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; the data intent is not forwarded, only RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    // Shows the voice code link for "+86" phone accounts outside oversea mode.
    @Override
    public void onVoiceCodeEligible(boolean eliger) {
        // All three conditions must hold: no "@" in the account, not in oversea mode, and a stored
        // country code of exactly "+86".
        if ((!account.contains("@")) && (!LoginModeChecker.isOversea(this))) {
            if (AccountTypeUtil.getCountryCode().equals("+86")) {
                voiceCodeView.setVisibility(View.VISIBLE);
                // Without LinkMovementMethod the TextView does not deliver taps to the clickable
                // span.
                voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
                TextView codeView = voiceCodeView;
                IdAuthClickListener clickableSpan = new IdAuthClickListener(this);
                String prompt = getString(ResourceUtil.getResId(this, "string", "no_getverifycode"));
                String voiceCode = getString(ResourceUtil.getResId(this, "string", "common_msg_voicecode"));
                SpannableString spannableString = new SpannableString(prompt + voiceCode);
                // Only the text from voiceCode onward is clickable. For example, if prompt has 10
                // characters and voiceCode has 4, the link covers indices 10 to 14.
                int start = prompt.length();
                int len = spannableString.length();
                String color = "#2196F3";
                LinkSpan linkSpan = new LinkSpan(clickableSpan, color);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
                spannableString.setSpan(linkSpan, start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                codeView.setText(spannableString);
            }
        }
    }

    /**
     * The static accessors below do no checks; a field read before onCreate sets it, or after an
     * early finish, comes back null.
     */
    public static EditText getCodeInput(IdAuthActivtySecond activity) {
        return activity.codeInput;
    }

    public static boolean isClickTooFrequent(IdAuthActivtySecond activity) {
        return activity.isTooFrequent();
    }

    /**
     * Any open dialog is dismissed, then a new IdAuthCallback is attached before the dialog is
     * shown, so the fresh callback is in place when it appears.
     */
    public static void startCaptcha(IdAuthActivtySecond activity) {
        activity.helper.dismissDialog();
        activity.helper.setCallback(new IdAuthCallback(activity));
        activity.helper.showDialog();
    }

    public static String getAccount(IdAuthActivtySecond activity) {
        return activity.account;
    }

    public static String getFirstToken(IdAuthActivtySecond activity) {
        return activity.firstToken;
    }

    public static String getSecondToken(IdAuthActivtySecond activity) {
        return activity.secondToken;
    }

    public static CaptchaManager getHelper(IdAuthActivtySecond activity) {
        return activity.helper;
    }

    public static ResendCountDown getCountDownTimer(IdAuthActivtySecond activity) {
        return activity.countDownTimer;
    }

    public static TextView getVoiceCodeView(IdAuthActivtySecond activity) {
        return activity.voiceCodeView;
    }

    /**
     * Each setter returns the value it stored. Passing null is the only way in this file, apart
     * from onDestroy, to clear a task field so that a later start can run.
     */
    public static IdAuthVoiceCodeTask setVerifyTask(IdAuthActivtySecond activity, IdAuthVoiceCodeTask task) {
        activity.verifyTask = task;
        return task;
    }

    public static String setFirstToken(IdAuthActivtySecond activity, String token) {
        activity.firstToken = token;
        return token;
    }

    public static String setSecondToken(IdAuthActivtySecond activity, String token) {
        activity.secondToken = token;
        return token;
    }

    public static IdAuthImgCodeTask setResendTask(IdAuthActivtySecond activity, IdAuthImgCodeTask task) {
        activity.resendTask = task;
        return task;
    }

    /**
     * The two strings become the task's two execute arguments; the call is ignored while a verify
     * task is held.
     */
    public static void startVerifyTask(IdAuthActivtySecond activity, String first, String second) {
        if (activity.verifyTask == null) {
            activity.verifyTask = new IdAuthVoiceCodeTask(activity, null);
            activity.verifyTask.execute(new String[]{first, second});
        }
    }

    /**
     * Unlike the resend tap in onClick, this path applies neither the click throttle nor the
     * network check.
     */
    public static void startResendTask(IdAuthActivtySecond activity) {
        if (activity.resendTask == null) {
            activity.resendTask = new IdAuthImgCodeTask(activity, null);
            activity.resendTask.execute(new String[0]);
        }
    }

    public static String getCurrentAccount(IdAuthActivtySecond activity) {
        return activity.currentAccount;
    }

    /**
     * deputyAccount, read from the "isBindDeputyAccount" extra, goes out under the key "subUname".
     * Request code 1 is used, and its RESULT_OK is handled by onActivityResult, which forwards it
     * and finishes.
     */
    public static void startSafeQuestion(IdAuthActivtySecond activity, String verifyCode) {
        Intent intent = new Intent(activity, SafeQuestionActivity.class);
        intent.putExtra("current_account", activity.currentAccount);
        intent.putExtra("subUname", activity.deputyAccount);
        intent.putExtra("account", activity.account);
        intent.putExtra("verifyCode", verifyCode);
        intent.putExtra("isSubuser", activity.subuser);
        activity.startActivityForResult(intent, 1);
    }
}
