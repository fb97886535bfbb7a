/*
 * Second step of changing a password: the user enters a new password, which is checked locally and
 * then submitted by a ChangePasswordTask. The account and current password arrive as the
 * "changePwdAccount" and "changePwdPassword" extras in onCreate. They are kept so the new password
 * can be compared with the old one. The static getters expose them, the input field and the submit
 * button to code outside the class. Only one submit task runs at a time: it is created while
 * submitTask is null, and setSubmitTask or onDestroy clears it. An eye icon switches the field
 * between masked and plain text.
 */
package com.lenovo.lsf.lenovoid.ui;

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
import unnamed.ChangePasswordTask;
import unnamed.ChangePasswordTextWatcher;
import unnamed.ResourceUtil;

public class ChangePasswordCompleteActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView titleView;
    private TextView subtitleView;
    private ImageView backButton;
    private EditText passwordInput;
    private Button submitButton;
    private ImageView visibilityToggle;
    /**
     * Starts false, matching the masked transformation set in onCreate.
     */
    private boolean passwordVisible;
    private String account;
    private String oldPassword;
    private ChangePasswordTask submitTask;

    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getPrefixedResId(this, "id", "bt_common_button")) {
            String password = passwordInput.getText().toString();
            // The network is checked before any field check, so with no connection even an empty
            // field shows only the network error.
            if (!(ResourceUtil.isNetworkAvailable(this))) {
                ResourceUtil.showNetworkError(ChangePasswordCompleteActivity.this);
            } else {
                if (TextUtils.isEmpty(password)) {
                    ResourceUtil.showToast(this,
                            (ResourceUtil.getResId(this, "string", "com_lenovo_lsf_string_password_is_empty")));
                } else if (password.equals(oldPassword)) {
                    ResourceUtil.showToast(this,
                            (ResourceUtil.getResId(this, "string", "com_lenovo_lsf_string_same_password")));
                } else if (!ResourceUtil.isValidPassword(password)) {
                    ResourceUtil
                            .showToast(this,
                                    (ResourceUtil.getResId(this, "string",
                                            "com_lenovo_lsf_string_password_pattern_is_wrong")));
                } else {
                    // Taps while a task is held are ignored, so one submission at a time reaches
                    // the server.
                    if (submitTask == null) {
                        submitTask = new ChangePasswordTask(this, null);
                        submitTask.execute();
                    }
                }
            }
        } else if (view.getId() == ResourceUtil.getPrefixedResId(this, "id", "iv_common_img")) {
            // The transformation is chosen from the state before toggling: masked text becomes
            // plain and plain text becomes masked.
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
            // The icon follows the new state: while the text is visible, the "invisible" icon is
            // shown to offer hiding it again.
            if (passwordVisible) {
                visibilityToggle
                        .setBackgroundResource(ResourceUtil.getResId(
                                this, "drawable", "com_lenovo_lsf_password_invisible_icon"));
            } else {
                visibilityToggle
                        .setBackgroundResource(ResourceUtil.getResId(
                                this, "drawable", "com_lenovo_lsf_password_visible_icon"));
            }
            // Moves the cursor to the end of the text after the transformation change, so typing
            // continues after the last character.
            passwordInput.setSelection(passwordInput.length());
        } else if (view.getId() == ResourceUtil.getPrefixedResId(this, "id", "iv_back")) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getPrefixedResId
                (this, "layout", "common_layout"));
        account = getIntent().getStringExtra("changePwdAccount");
        oldPassword = getIntent().getStringExtra("changePwdPassword");

        titleView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_title")));
        subtitleView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_subtitle")));
        backButton = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id","iv_back"));
        backButton.setOnClickListener(this);
        passwordInput = ((EditText) findViewById(ResourceUtil
                .getPrefixedResId(this, "id", "et_common_input")));
        submitButton = ((Button) findViewById(ResourceUtil.getPrefixedResId(this, "id", "bt_common_button")));
        submitButton.setOnClickListener(this);

        visibilityToggle = ((ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_common_img")));
        visibilityToggle.setVisibility(View.VISIBLE);
        visibilityToggle.setOnClickListener(this);

        // setText receives a resource id here, so the title is read from the string resources
        // rather than shown as a number.
        titleView.setText(ResourceUtil.getPrefixedResId(this, "string",
                "modify_password_title"));
        subtitleView.setText(ResourceUtil.getPrefixedResId(this, "string", "string_setting_new_password_is"));
        submitButton.setText(ResourceUtil.getPrefixedResId(this, "string",
                "change_string_changepassword"));
        passwordInput.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        // Caps the input at 20 characters; a longer paste is cut to the first 20.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passwordInput.addTextChangedListener(new ChangePasswordTextWatcher(
                this));
    }

    public void onDestroy() {
        // The task is cancelled after super.onDestroy, with interruption allowed, and the field is
        // cleared.
        super.onDestroy();
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }
    }

    public static Button getSubmitButton(ChangePasswordCompleteActivity activity) {
        return activity.submitButton;
    }

    public static String getOldPassword(ChangePasswordCompleteActivity activity) {
        return activity.oldPassword;
    }

    public static String getAccount(ChangePasswordCompleteActivity activity) {
        return activity.account;
    }

    public static EditText getPasswordInput(ChangePasswordCompleteActivity activity) {
        return activity.passwordInput;
    }

    /**
     * Returns the stored task for use in one expression; passing null lets the next valid tap
     * start a new submit.
     */
    public static ChangePasswordTask setSubmitTask(ChangePasswordCompleteActivity activity,
            ChangePasswordTask task) {
        activity.submitTask = task;
        return task;
    }

}
