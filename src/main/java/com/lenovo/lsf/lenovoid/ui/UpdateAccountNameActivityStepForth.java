/*
 * Runs the last step of changing an account name: the user enters the password, and after network
 * and format checks the step shows a progress dialog and starts a ChangeAccountNameTask. The new
 * name, the current account and the verification code arrive as extras. They are exposed through
 * static accessors together with the typed password and a pending account set from outside. A
 * CloseAllReceiver listens for "CLOSE_SDK_ALL_ACTIVITIES" from onCreate until onDestroy. The eye
 * icon toggles between masked and plain display of the password.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ResourceUtil;
import unnamed.BaseActivity;
import unnamed.CloseAllReceiver;
import unnamed.NameInputWatcher;
import unnamed.ChangeAccountNameTask;
import unnamed.DialogUtil;

public class UpdateAccountNameActivityStepForth extends BaseActivity implements
        View.OnClickListener {
    private CloseAllReceiver closeReceiver;

    private EditText passwordInput;
    private Button confirmButton;

    private ImageView visibilityToggle;
    private ImageView backButton;
    /**
     * Starts false, which matches the masked transformation set in onCreate.
     */
    private boolean passwordVisible;

    private TextView titleView;
    private TextView subtitleView;
    private ChangeAccountNameTask submitTask;

    /**
     * Holds the text from the latest submit click, even when it fails validation, and getPassword
     * returns it.
     */
    private String password;

    private String currentAccount;
    private String newAccountName;
    private String verifyCode;
    private String verifiedAccountName;
    private String pendingAccount;
    private String tgtData;
    private long lastClickTime;
    /**
     * The tag is exposed through getLogTag so log calls outside the class can use the same tag.
     */
    private String logTag = "UpdateAccountNameActivityStepForth";

    private ProgressDialog progressDialog;

    @Override
    public void onClick(View v) {
        // This uses the same 1000 ms debounce as a helper method elsewhere: only an accepted click
        // updates lastClickTime. Example: accepted at 2000 ms, a tap at 2400 is dropped and a tap
        // at 3100 is accepted.
        long time = System.currentTimeMillis();
        long times = Math.abs(time - lastClickTime);

        boolean rapidClick = false;
        if (times < 1000) {
            rapidClick = true;
        } else {
            lastClickTime = time;
        }
        if (rapidClick || isFinishing()) {
            return;
        }
        int drawableId_Visible;
        int drawableId;
        int id = v.getId();
        if (id == ResourceUtil
                .getPrefixedResId(this, "id", "bt_common_button")) {
            password = passwordInput.getText().toString();
            boolean valid = true;
            // The checks run in order and stop at the first failure: network first, then password
            // format. Only one message is shown per tap.
            if (!ResourceUtil.isNetworkAvailable(this)) {
                ResourceUtil.showNetworkError(this);
                valid = false;
            } else if (!ResourceUtil.isValidPassword(password)) {
                ResourceUtil.showToast(this, "string_password_pattern_is_wrong");
                valid = false;
            }
            if (valid) {
                // The first valid submit creates the dialog and passes it to DialogUtil with the
                // "modify_setting" text. Later submits show the same instance again. The dialog is
                // shown even when a task is already running and no new one starts.
                if (progressDialog != null) {
                    progressDialog.show();
                } else {
                    progressDialog = new ProgressDialog(this);
                    DialogUtil.showProgressDialog(getBaseContext(),
                            progressDialog,
                            getString(ResourceUtil.getPrefixedResId(
                                            this, "string",
                                            "modify_setting")));
                }

                // Only one submit runs at a time. The task clears the field when it finishes.
                if (submitTask == null) {
                    submitTask = new ChangeAccountNameTask(this,null);
                    submitTask.execute();
                }
            }
        } else if (id == ResourceUtil
                .getPrefixedResId(this, "id", "iv_common_img")) {
            // The masked state is paired with password_visible_icon and the plain state with
            // password_invisible_icon; the flag and the icon are switched together.
            if (passwordVisible) {
                passwordInput.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                drawableId_Visible = ResourceUtil.getPrefixedResId(this, "drawable",
                        "password_visible_icon");
                passwordVisible = false;
                visibilityToggle.setBackgroundResource(drawableId_Visible);
            } else {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                drawableId = ResourceUtil.getPrefixedResId(this, "drawable",
                        "password_invisible_icon");
                passwordVisible = true;
                visibilityToggle.setBackgroundResource(drawableId);
            }
            // Puts the cursor back at the end of the text after the transformation changes.
            passwordInput.setSelection(passwordInput.getText().length());
        } else if (id == ResourceUtil
                .getPrefixedResId(this, "id", "iv_back")) {
            // Back closes only this step. The other steps close through the broadcast receiver.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getPrefixedResId(this, "layout",
                "common_layout"));
        // The last step broadcasts this once the name is changed, so every step closes.
        closeReceiver = new CloseAllReceiver(this);
        registerReceiver(closeReceiver, new IntentFilter("CLOSE_SDK_ALL_ACTIVITIES"));

        // These keys must match the ones the sending activity puts in the intent. A missing
        // "current_account" extra leaves currentAccount null, and the "@" test below would then
        // throw.
        newAccountName = getIntent().getStringExtra("newAccountname");
        currentAccount = getIntent().getStringExtra("current_account");
        verifyCode = getIntent().getStringExtra("verifyCode");

        titleView = (TextView) findViewById(ResourceUtil.getPrefixedResId(
                this, "id", "tv_title"));
        subtitleView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_subtitle"));

        backButton = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_back"));
        backButton.setOnClickListener(this);

        passwordInput = (EditText) findViewById(ResourceUtil.getPrefixedResId(
                this, "id", "et_common_input"));
        confirmButton = (Button) findViewById(ResourceUtil.getPrefixedResId(
                this, "id", "bt_common_button"));
        confirmButton.setOnClickListener(this);
        visibilityToggle = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_common_img"));
        visibilityToggle.setVisibility(View.VISIBLE);
        visibilityToggle.setOnClickListener(this);

        // Asks the input method to show the keyboard for the password field as the screen opens.
        InputMethodManager mInputManager = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        mInputManager.showSoftInput(passwordInput, 0);

        subtitleView.setText(ResourceUtil.getPrefixedResId(this, "string", "string_change_account_last_step_function_description"));
        passwordInput.setHint(ResourceUtil.getPrefixedResId(this, "string", "string_change_account_last_step_please_input_password"));
        confirmButton.setText(ResourceUtil.getPrefixedResId(this, "string", "string_set_safemail_ok"));
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Passwords longer than 20 characters cannot be typed.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Only the title depends on the account kind: "@" selects the mail title, and anything
        // else selects the phone title.
        if (currentAccount.contains("@")){
            titleView.setText(ResourceUtil.getPrefixedResId(this, "string", "modify_mail_title"));
        }else {
            titleView.setText(ResourceUtil.getPrefixedResId(this, "string", "modify_phone_title"));

        }
        passwordInput.addTextChangedListener(new NameInputWatcher(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is removed here so it is not leaked after the
        // activity is gone.
        unregisterReceiver(closeReceiver);

        if (submitTask != null) {
            // Cancels a submit that is still running so its result does not reach a destroyed
            // activity.
            submitTask.cancel(true);
            submitTask = null;
        }
    }

    public static Button getConfirmButton(UpdateAccountNameActivityStepForth activity) {
        return activity.confirmButton;
    }

    public static String getCurrentAccount(UpdateAccountNameActivityStepForth activity) {
        return activity.currentAccount;
    }

    public static String getLogTag(UpdateAccountNameActivityStepForth activity) {
        return activity.logTag;
    }

    public static String getNewAccountName(UpdateAccountNameActivityStepForth activity) {
        return activity.newAccountName;
    }

    public static String getPassword(UpdateAccountNameActivityStepForth activity) {
        return activity.password;
    }

    public static String getPendingAccount(UpdateAccountNameActivityStepForth activity) {
        return activity.pendingAccount;
    }

    /**
     * Returns the stored value so a caller can assign it and use it in one expression.
     */
    public static String setPendingAccount(UpdateAccountNameActivityStepForth activity, String account) {
        activity.pendingAccount = account;
        return account;
    }

    public static ProgressDialog getProgressDialog(UpdateAccountNameActivityStepForth activity) {
        return activity.progressDialog;
    }

    public static String getVerifyCode(UpdateAccountNameActivityStepForth activity) {
        return activity.verifyCode;
    }

    /**
     * Storing null allows the next valid submit to start a new ChangeAccountNameTask.
     */
    public static ChangeAccountNameTask setChangeAccountTask(UpdateAccountNameActivityStepForth activity, ChangeAccountNameTask task) {
        activity.submitTask = task;
        return task;
    }

    /**
     * tgtData is written only through this setter in the code here; it is never read inside this
     * class.
     */
    public static String setTgtData(UpdateAccountNameActivityStepForth activity, String tgtData) {
        activity.tgtData = tgtData;
        return tgtData;
    }
}
