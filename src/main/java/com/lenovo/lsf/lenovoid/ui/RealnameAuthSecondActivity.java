/*
 * Second step of real-name verification: it takes a numeric SMS code of at most six digits for the
 * name passed in as "authName". onCreate resolves the account the same way as the first step,
 * hides the shared commit button, and starts a ResendCountDown on the resend view. The resend,
 * verify and voice-code requests each run as a background task held in its own field. Each start
 * path begins a task only while its field is null, and outside code clears the fields through the
 * static setters. onDestroy cancels all three tasks. Clicks are throttled to one per second by
 * isClickTooFrequent, which outside code reaches through isRapidClick.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.utility.VoiceCodeListener;

import unnamed.AccountTypeUtil;
import unnamed.NormalSingleUserAuthHelper;
import unnamed.AccountUserResolver;
import unnamed.BaseActivity;
import unnamed.CaptchaManager;
import unnamed.Logger;
import unnamed.LinkSpan;
import unnamed.LoginModeChecker;
import unnamed.RealnameAuthCallback;
import unnamed.RealnameVerifyTask;
import unnamed.RealnameResendTask;
import unnamed.RealnameCodeWatcher;
import unnamed.RealnameSubmitClickListener;
import unnamed.RealnameVoiceCodeTask;
import unnamed.ResendCountDown;
import unnamed.ResourceUtil;

public class RealnameAuthSecondActivity
extends BaseActivity
implements View.OnClickListener,
VoiceCodeListener {
    private ImageView backButton;
    private TextView titleView;
    private TextView subtitleView;
    private TextView resendView;
    private TextView voiceCodeView;
    private EditText inputField;
    private Button commitButton;
    /**
     * verifyTask, resendTask and voiceTask each block a second task of the same kind while
     * non-null.
     */
    private RealnameVerifyTask verifyTask;
    private RealnameResendTask resendTask;
    private String authName;
    private String accountName;
    private String phoneNumber;
    /**
     * phoneNumber and verifyCode are never set in onCreate; they change only through
     * setPhoneNumber and setVerifyCode.
     */
    private String verifyCode;
    private ResendCountDown countDownTimer;
    private CaptchaManager dialogHelper;
    private RealnameVoiceCodeTask voiceTask;
    /**
     * Last accepted click time in milliseconds, shared by onClick and isRapidClick.
     */
    private long lastClickTime;

    /**
     * Static accessors that expose private state. Each setter returns the value it stored.
     */
    public static EditText getInputField(RealnameAuthSecondActivity activity) {
        return activity.inputField;
    }

    public static String getAuthName(RealnameAuthSecondActivity activity) {
        return activity.authName;
    }

    public static String getAccountName(RealnameAuthSecondActivity activity) {
        return activity.accountName;
    }

    public static String getPhoneNumber(RealnameAuthSecondActivity activity) {
        return activity.phoneNumber;
    }

    public static String getVerifyCode(RealnameAuthSecondActivity activity) {
        return activity.verifyCode;
    }

    public static String setPhoneNumber(RealnameAuthSecondActivity activity, String value) {
        activity.phoneNumber = value;
        return value;
    }

    public static String setVerifyCode(RealnameAuthSecondActivity activity, String value) {
        activity.verifyCode = value;
        return value;
    }

    public static RealnameVerifyTask setVerifyTask(RealnameAuthSecondActivity activity, RealnameVerifyTask task) {
        activity.verifyTask = task;
        return task;
    }

    public static RealnameResendTask setResendTask(RealnameAuthSecondActivity activity, RealnameResendTask task) {
        activity.resendTask = task;
        return task;
    }

    public static RealnameVoiceCodeTask setVoiceTask(RealnameAuthSecondActivity activity, RealnameVoiceCodeTask task) {
        activity.voiceTask = task;
        return task;
    }

    public static ResendCountDown getCountDownTimer(RealnameAuthSecondActivity activity) {
        return activity.countDownTimer;
    }

    public static CaptchaManager getDialogHelper(RealnameAuthSecondActivity activity) {
        return activity.dialogHelper;
    }

    public static TextView getVoiceCodeView(RealnameAuthSecondActivity activity) {
        return activity.voiceCodeView;
    }

    public static void startResendTask(RealnameAuthSecondActivity activity) {
        if (activity.resendTask == null) {
            activity.resendTask = new RealnameResendTask(activity, null);
            activity.resendTask.execute(new String[0]);
        }
    }

    /**
     * This counts as a click: when it returns false it moves lastClickTime, so an onClick within
     * the next second is dropped.
     */
    public static boolean isRapidClick(RealnameAuthSecondActivity activity) {
        return activity.isClickTooFrequent();
    }

    /**
     * The two strings become the task's execute arguments in the order given.
     */
    public static void startVerifyTask(RealnameAuthSecondActivity activity, String first, String second) {
        if (activity.verifyTask == null) {
            activity.verifyTask = new RealnameVerifyTask(activity, null);
            activity.verifyTask.execute(new String[]{first, second});
        }
    }

    public static void startVoiceTask(RealnameAuthSecondActivity activity, String first, String second) {
        if (activity.voiceTask == null) {
            activity.voiceTask = new RealnameVoiceCodeTask(activity, null);
            activity.voiceTask.execute(new String[]{first, second});
        }
    }

    @Override
    public void onClick(View view) {
        // The throttle runs first, so even a click on a finishing activity updates lastClickTime.
        if (this.isClickTooFrequent()) return;
        if (this.isFinishing()) return;
        int id = view.getId();
        if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_back")) {
            this.onBackPressed();
            return;
        }
        // Only back and resend are handled. Any other id returns without action.
        if (id != ResourceUtil.getPrefixedResId(this, "id", "tv_resend")) return;
        if (!ResourceUtil.isNetworkAvailable(this)) {
            ResourceUtil.showNetworkError(this);
            return;
        }
        // Uses the same null guard as startResendTask, so a tap during a running resend does
        // nothing.
        if (this.resendTask != null) return;
        this.resendTask = new RealnameResendTask(this, null);
        this.resendTask.execute(new String[0]);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(ResourceUtil.getResId(this, "layout", "common_layout"));
        if ("com.lenovo.lsf.user".equals(this.getPackageName())) {
            this.accountName = AccountUserResolver.getAccountName(this);
        } else {
            this.accountName = NormalSingleUserAuthHelper.getFirstUserId(this);
        }
        if (this.accountName == null) {
            Logger.log("RealnameAuthSecondActivity", "curAccountName == null");
            this.finish();
            return;
        }
        if (LoginModeChecker.isOversea(this)) {
            Logger.log("RealnameAuthSecondActivity", "oversea ");
            Toast.makeText(this, "oversea", 0).show();
            this.finish();
            return;
        }
        // The first step supplies this extra in startSecondActivity.
        this.authName = this.getIntent().getStringExtra("authName");
        if (this.authName == null) {
            this.finish();
        }
        this.titleView = (TextView)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_title"));
        this.subtitleView = (TextView)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_subtitle"));
        this.backButton = (ImageView)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_back"));
        this.backButton.setOnClickListener(this);
        this.resendView = (TextView)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_resend"));
        this.resendView.setOnClickListener(this);
        this.voiceCodeView = (TextView)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_voice_code"));
        this.inputField = (EditText)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "et_common_input"));
        this.commitButton = (Button)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "bt_common_button"));
        // 8 is View.GONE, so the shared layout shows no commit button on this step.
        this.commitButton.setVisibility(8);
        this.titleView.setText(ResourceUtil.getResId(this, "string", "realname_title"));
        this.subtitleView.setText(ResourceUtil.getResId(this, "string", "realname_subtitle"));
        this.inputField.setHint(ResourceUtil.getResId(this, "string", "login_smscode_hint"));
        this.inputField.setInputType(2);
        // LengthFilter(6) stops the field at six characters. Together with numeric input type 2,
        // the entry is limited to six digits.
        this.inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // 0 is View.VISIBLE. The first step's layout leaves the resend view untouched.
        this.resendView.setVisibility(0);
        this.dialogHelper = new CaptchaManager(this);
        // Runs for 60000 ms with 1000 ms ticks, which is 60 ticks of one second. setCallback(this)
        // registers this activity, which implements VoiceCodeListener, as the timer's callback.
        this.countDownTimer = new ResendCountDown(this.resendView, 60000L, 1000L, false, this);
        this.countDownTimer.setCallback(this);
        this.countDownTimer.start();
        this.inputField.addTextChangedListener(new RealnameCodeWatcher(this));
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first here; all three tasks are then cancelled with interrupt and
        // their fields nulled.
        super.onDestroy();
        if (this.dialogHelper != null) {
            this.dialogHelper = null;
        }
        if (this.verifyTask != null) {
            this.verifyTask.cancel(true);
            this.verifyTask = null;
        }
        if (this.resendTask != null) {
            this.resendTask.cancel(true);
            this.resendTask = null;
        }
        if (this.voiceTask != null) {
            this.voiceTask.cancel(true);
            this.voiceTask = null;
        }
    }

    /**
     * The current dialog is dismissed first, so the fresh RealnameAuthCallback is attached before
     * showing. This must run before onDestroy, which nulls dialogHelper.
     */
    public static void showCaptchaDialog(RealnameAuthSecondActivity activity) {
        activity.dialogHelper.dismissDialog();
        activity.dialogHelper.setCallback(new RealnameAuthCallback(activity));
        activity.dialogHelper.showDialog();
    }

    /**
     * Example: with lastClickTime 5000 and now 5800, the gap is 800, which is under 1000, so this
     * returns true and lastClickTime stays 5000. The window is measured from the last accepted
     * click. Math.abs also makes a backward clock step within a second count as too frequent.
     */
    private boolean isClickTooFrequent() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - this.lastClickTime) < 1000) {
            return true;
        }
        this.lastClickTime = now;
        return false;
    }

    @Override
    public void onVoiceCodeEligible(boolean eligible) {
        // The voice-code link appears only outside oversea mode and only when the country code is
        // exactly "+86".
        if (LoginModeChecker.isOversea(this)) return;
        if (!AccountTypeUtil.getCountryCode().equals("+86")) return;
        this.voiceCodeView.setVisibility(0);
        // LinkMovementMethod is needed for the clickable span to receive taps.
        this.voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView textView = this.voiceCodeView;
        RealnameSubmitClickListener clickListener = new RealnameSubmitClickListener(this);
        String prefix = this.getString(ResourceUtil.getResId(this, "string", "no_getverifycode"));
        String voiceText = this.getString(ResourceUtil.getResId(this, "string", "common_msg_voicecode"));
        // The link covers only voiceText. For example, a 10-character prefix and a 6-character
        // voiceText give a span from 10 to 16. Flag 33 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
        SpannableString spannable = new SpannableString(prefix + voiceText);
        int start = prefix.length();
        int end = spannable.length();
        spannable.setSpan(new LinkSpan(clickListener, "#2196F3"), start, end, 33);
        textView.setText(spannable);
    }

}
