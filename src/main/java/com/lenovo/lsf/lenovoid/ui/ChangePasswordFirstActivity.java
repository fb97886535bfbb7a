/*
 * First step of changing a password: the user re-enters the current password, which is checked
 * locally and then verified by a VerifyPasswordTask. The account and a flag that blocks switching
 * accounts arrive as intent extras. Both are forwarded to FindPasswordActivity when the user opens
 * the recovery link. startCompleteActivity opens ChangePasswordCompleteActivity with the account
 * and the password typed here. onActivityResult finishes this screen with result 4 when either
 * child screen reports the matching result code. Static helpers expose the private fields to code
 * outside the class.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.BaseActivity;
import unnamed.PasswordTextWatcher;
import unnamed.ResourceUtil;
import unnamed.VerifyPasswordTask;

public class ChangePasswordFirstActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView titleView;
    private TextView subtitleView;
    private ImageView backButton;
    private EditText passwordInput;
    private Button submitButton;
    private ImageView visibilityToggle;
    private boolean passwordVisible = false;
    private String account;
    /**
     * Read from the "disable_account_change" extra, false when absent, and passed on unchanged to
     * the recovery screen.
     */
    private boolean accountChangeDisabled = false;
    /**
     * Set from the input on each submit tap or through setPassword; startCompleteActivity sends
     * whatever value it holds at that moment.
     */
    private String password;
    /**
     * Public, so other code can read or replace the running task; a new one is created only while
     * it is null.
     */
    public VerifyPasswordTask submitTask = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 is the complete screen opened by startCompleteActivity and request 1 is the
        // recovery screen. Only result 4 from the first or result 8 from the second closes this
        // screen, and both report 4 to its caller; any other combination leaves it open.
        if (requestCode == 3 && resultCode == 4) {
            setResult(4);
            finish();
        } else if (requestCode == 1 && resultCode == 8) {
            setResult(4);
            finish();
        }
    }

    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getPrefixedResId(this, "id", "bt_common_button")) {
            // Stored in the field before any check, so it changes even when the tap is then
            // rejected.
            password = passwordInput.getText().toString();
            if (!(ResourceUtil.isNetworkAvailable(this))) {
                ResourceUtil.showNetworkError(ChangePasswordFirstActivity.this);
            } else {
                // Checks run in order (network, empty, pattern); the first failure shows its toast
                // and stops the submit.
                if (TextUtils.isEmpty(password)) {
                    ResourceUtil.showToast(
                            this,
                            (ResourceUtil.getResId(this,
                                    "string",
                                    "com_lenovo_lsf_string_password_is_empty")));
                } else if (!ResourceUtil.isValidPassword(password)) {
                    ResourceUtil
                            .showToast(this,
                                    (ResourceUtil.getResId(this, "string",
                                            "com_lenovo_lsf_string_password_pattern_is_wrong")));
                } else {
                    // Only one verification runs at a time; taps while a task is held do nothing.
                    if (submitTask == null) {
                        submitTask = new VerifyPasswordTask(this, null);
                        submitTask.execute();
                    }
                }
            }
        } else if (view.getId() == ResourceUtil.getPrefixedResId(this, "id", "iv_common_img")) {
            // Branches on the state before toggling: masked text becomes plain and plain text
            // becomes masked.
            if (!passwordVisible) {
                passwordInput
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
            } else {
                passwordInput
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
            }
            passwordVisible = !(passwordVisible);
            // While the text is visible, the "invisible" icon is shown to offer hiding it again.
            if (passwordVisible) {
                visibilityToggle.setBackgroundResource(ResourceUtil
                        .getResId(this, "drawable",
                                "com_lenovo_lsf_password_invisible_icon"));
            } else {
                visibilityToggle.setBackgroundResource(ResourceUtil.getResId(this,
                        "drawable", "com_lenovo_lsf_password_visible_icon"));
            }
            // Moves the cursor to the end of the text after the transformation change.
            passwordInput.setSelection(passwordInput.length());
        } else if (view.getId() == ResourceUtil.getPrefixedResId
                (this, "id", "tv_change_pwd_findPW")) {
            Intent intent = new Intent(ChangePasswordFirstActivity.this,
                    FindPasswordActivity.class);
            intent.putExtra("current_account", account);
            intent.putExtra("disable_account_change", accountChangeDisabled);
            // Started with request code 1, which onActivityResult pairs with result 8.
            startActivityForResult(intent, 1);
        } else if (view.getId() == ResourceUtil.getPrefixedResId(this, "id", "iv_back")) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getPrefixedResId(this, "layout", "common_layout"));
        accountChangeDisabled = getIntent().getBooleanExtra(
                "disable_account_change", false);
        account = getIntent().getStringExtra("current_account");

        titleView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this,
                "id", "tv_title")));
        subtitleView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this,
                "id", "tv_subtitle")));
        backButton = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "iv_back"));
        backButton.setOnClickListener(this);
        passwordInput = ((EditText) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "et_common_input")));
        submitButton = ((Button) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "bt_common_button")));
        submitButton.setOnClickListener(this);

        visibilityToggle = ((ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "iv_common_img")));
        visibilityToggle.setVisibility(View.VISIBLE);
        visibilityToggle.setOnClickListener(this);
        // The recovery link keeps no field; only its click listener is attached.
        findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_change_pwd_findPW")).setOnClickListener(this);

        titleView.setText(ResourceUtil.getPrefixedResId(this, "string",
                "modify_password_title"));
        subtitleView.setText(ResourceUtil.getPrefixedResId(this, "string",
                "modify_password_subtitle"));
        submitButton.setText(ResourceUtil.getPrefixedResId(this, "string",
                "modify_verify_rightnow"));
        passwordInput.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        // Caps the input at 20 characters; a longer paste is cut to the first 20.
        passwordInput
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passwordInput
                .addTextChangedListener(new PasswordTextWatcher(this));
    }

    public void onDestroy() {
        super.onDestroy();
        // The task is cancelled after super.onDestroy, with interruption allowed, and the field is
        // cleared.
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }
    }

    /**
     * Sends the password captured here as "changePwdPassword", which the next screen keeps as the
     * old password so it can reject reuse. Request code 3 links that screen's result back to
     * onActivityResult.
     */
    public void startCompleteActivity() {
        Intent intent = new Intent(ChangePasswordFirstActivity.this,
                ChangePasswordCompleteActivity.class);
        intent.putExtra("changePwdAccount", account);
        intent.putExtra("changePwdPassword", password);
        startActivityForResult(intent, 3);
    }

    public static Button getSubmitButton(ChangePasswordFirstActivity activity) {
        return activity.submitButton;
    }

    public static String getAccount(ChangePasswordFirstActivity activity) {
        return activity.account;
    }

    public static String getPassword(ChangePasswordFirstActivity activity) {
        return activity.password;
    }

    public static EditText getPasswordInput(ChangePasswordFirstActivity activity) {
        return activity.passwordInput;
    }

    /**
     * Returns the value it stored so it can be used in one expression.
     */
    public static String setPassword(ChangePasswordFirstActivity activity, String password) {
        activity.password = password;
        return password;
    }

}
