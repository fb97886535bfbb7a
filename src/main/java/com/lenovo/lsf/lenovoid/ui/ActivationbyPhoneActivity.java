/*
 * Handles phone-number activation. On creation it shows the account from the "current_account"
 * extra, starts a countdown and sends an SMS code request, then lets the user type a six-digit
 * code and submit it for verification. Sending and verifying run as separate tasks held in
 * sendCodeTask and verifyTask. Each task is started only while its field is null, so a second
 * request waits until the field is cleared by resetResendButton, setSendCodeTask, setVerifyTask or
 * onDestroy. The static accessors give code outside the class read or write access to the private
 * fields. Stopping the activity finishes it, and onDestroy then cancels the timer, both tasks and
 * the dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnVerifyListener;

import java.util.regex.Pattern;

import unnamed.ActivatePhoneTask;
import unnamed.ActivationTask;
import unnamed.BaseActivity;
import unnamed.ResourceUtil;
import unnamed.SmsCountDownTimer;
import unnamed.ThirdLoginHelper;

public class ActivationbyPhoneActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText verifyCodeInput;
    private Button resendButton;
    /**
     * Filled from a string resource in onCreate and stays null until then.
     */
    private String resendText = null;
    private String account;
    private String code;
    private Dialog progressDialog;
    private TextView activeView;
    private ActivationTask sendCodeTask;
    private ActivatePhoneTask verifyTask;
    /**
     * Taken from the ThirdLoginHelper singleton when the activity is created.
     */
    private OnVerifyListener verifyListener;

    SmsCountDownTimer timer;

    public void onClick(View view) {
        boolean validateResult = true;
        if (view.getId() == ResourceUtil
                .getPrefixedResId(this, "id", "ac_resend_btn")) {
            // The timer restarts on every resend tap, but requestSmsCode sends nothing while an
            // earlier send task is still held.
            timer.start();
            requestSmsCode();
        } else if (view.getId() == ResourceUtil
                .getPrefixedResId(this, "id", "ac_cancel")) {
            finish();
        } else if (view.getId() == ResourceUtil
                .getPrefixedResId(this, "id", "ac_active")) {

            code = verifyCodeInput.getText().toString();
            if (TextUtils.isEmpty(code)) {
                validateResult = false;
                ResourceUtil.showToast(this, "login_smscode_hint");
            } else {
                // Accepts exactly six digits and nothing else: "123456" passes, while "12345" or
                // "12345a" shows the pattern toast.
                if (!Pattern.compile("^\\d{6}$").matcher(code).matches()) {
                    validateResult = false;
                    ResourceUtil.showToast(this,
                            "string_captcha_pattern_is_wrong2");
                }
            }
            if (validateResult) {
                if (ResourceUtil.isNetworkAvailable(this)) {
                    code = verifyCodeInput.getText().toString();
                    // Only one verification runs at a time: while verifyTask is set, further taps
                    // do nothing, and here only onDestroy or setVerifyTask clears it.
                    if (verifyTask == null) {
                        verifyTask = new ActivatePhoneTask(this, null);
                        verifyTask.execute(account, code);
                    }
                } else {
                    validateResult = false;
                    ResourceUtil.showNetworkError(this);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getPrefixedResId(
                this, "layout", "activity_ac_phone"));
        account = getIntent().getStringExtra(
                "current_account");
        resendText = getString(ResourceUtil.getResId(this, "string",
                "com_lenovo_lsf_string_resend"));
        progressDialog = new ProgressDialog(this);

        TextView phoneName = (TextView) findViewById(ResourceUtil.getPrefixedResId
                (this, "id", "ac_name_phone"));
        phoneName.setText(account);
        verifyCodeInput = (EditText) findViewById(ResourceUtil.getPrefixedResId
                (this, "id", "ac_verify_code_etext"));
        resendButton = (Button) findViewById(ResourceUtil
                .getPrefixedResId(this, "id", "ac_resend_btn"));
        // The button starts disabled because a code request goes out as soon as the screen opens;
        // resetResendButton enables it again.
        resendButton.setEnabled(false);
        resendButton.setOnClickListener(this);

        TextView cancelView = (TextView) findViewById(ResourceUtil
                .getPrefixedResId(this, "id", "ac_cancel"));
        cancelView.setOnClickListener(this);

        activeView = (TextView) findViewById(ResourceUtil.getPrefixedResId(
                this, "id", "ac_active"));
        activeView.setOnClickListener(this);

        verifyListener = ThirdLoginHelper.getInstance().verifyListener;
        // The second argument is 60 * 1000 = 60000; the timer and the first SMS request both start
        // right away, without waiting for a tap.
        timer = new SmsCountDownTimer(this, 60 * 1000);
        timer.start();
        requestSmsCode();
    }

    public void onDestroy() {
        // The dialog is dismissed and cancelled, and both tasks are cancelled with interruption
        // allowed and their fields cleared, all before super.onDestroy runs.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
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

    protected void onStop(){
        super.onStop();
        // Leaving the screen ends the activity instead of keeping it for a later resume, and
        // onDestroy then cancels any outstanding timer and tasks.
        finish();
    }

    private void requestSmsCode() {
        // Guards against parallel sends: a request goes out only when no send task is held.
        if(sendCodeTask==null) {
            sendCodeTask = new ActivationTask(this, this);
            sendCodeTask.execute(account);
        }
    }

    public static Button getResendButton(ActivationbyPhoneActivity activity) {
        return activity.resendButton;
    }

    public static OnVerifyListener getVerifyListener(ActivationbyPhoneActivity activity) {
        return activity.verifyListener;
    }

    public static String getResendText(ActivationbyPhoneActivity activity) {
        return activity.resendText;
    }

    // Re-enables the resend button and allows a new code request
    public static void resetResendButton(ActivationbyPhoneActivity activity) {
        // The label becomes the send-again string; clearing sendCodeTask is what lets the next
        // requestSmsCode call create a fresh task.
        activity.resendButton.setText(activity.getString(ResourceUtil.getResId(activity, "string",
                "com_lenovo_lsf_string_send_again")));
        activity.resendButton.setEnabled(true);
        activity.sendCodeTask = null;
    }

    public static Dialog getProgressDialog(ActivationbyPhoneActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Returns the task it stored so a caller can assign and use it in one expression; passing null
     * frees requestSmsCode to start again.
     */
    public static ActivationTask setSendCodeTask(ActivationbyPhoneActivity activity,
            ActivationTask task) {
        activity.sendCodeTask = task;
        return task;
    }

    /**
     * Same pattern for the verify task; storing null lets the next valid submit tap start a new
     * verification.
     */
    public static ActivatePhoneTask setVerifyTask(ActivationbyPhoneActivity activity,
            ActivatePhoneTask task) {
        activity.verifyTask = task;
        return task;
    }
}
