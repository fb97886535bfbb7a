/*
 * Runs the second step of changing an account name: the user enters a new email address or phone
 * number, the kind matching whether the current account contains "@". A valid entry shows a
 * progress dialog and starts an AccountNameCheckTask. startCaptchaTask sends the new name to an
 * UpdateNameCaptchaTask, and startStepThird opens step three with the new and current names as
 * extras. Both are reached through static wrappers, which, with the other static accessors, let
 * helper classes read the views and state and replace the task and dialog fields. The clear icon
 * empties the input.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ResourceUtil;
import unnamed.BaseActivity;
import unnamed.CloseAllReceiver;
import unnamed.UpdateAccountNameSecondWatcher;
import unnamed.AccountNameCheckTask;
import unnamed.UpdateNameCaptchaTask;
import unnamed.LoginModeChecker;
import unnamed.DialogUtil;
import unnamed.CaptchaManager;

public class UpdateAccountNameActivityStepSecond extends BaseActivity
        implements View.OnClickListener {
    private CloseAllReceiver closeReceiver;

    public String inputAccount;
    public String lastAccount;
    private AutoCompleteTextView accountInput;
    private ImageView clearButton;
    private Button confirmButton;
    private UpdateNameCaptchaTask captchaTask;
    private ImageView backButton;
    private TextView titleView;
    private TextView subtitleView;
    private String currentAccount;
    private ProgressDialog progressDialog;
    private CaptchaManager requestHelper;
    /**
     * Loaded from the "emails" array resource and exposed only through getEmailSuffixes.
     */
    private String[] emailSuffixes;
    private AccountNameCheckTask checkTask;
    /**
     * Set on each submit from the trimmed input, and also through setNewAccount. startCaptchaTask
     * and startStepThird both send this value.
     */
    private String newAccount;

    @Override
    public void onClick(View v) {

        // Unlike the other steps, there is no rapid-click debounce here. The checkTask null check
        // is what stops duplicate requests.
        final int id = v.getId();

        if (id == ResourceUtil
                .getPrefixedResId(this, "id", "bt_common_button")) {
            newAccount = accountInput.getText().toString().trim();

            boolean valid = true;
            // Only the first failing check shows a message. The format check follows the current
            // account: an "@" account requires a valid email, and any other account requires a
            // valid phone number.
            if (!ResourceUtil.isNetworkAvailable(this)) {
                ResourceUtil.showNetworkError(this);
                valid = false;
            } else if (TextUtils.isEmpty(newAccount)) {
                ResourceUtil.showToast(this, "string_account_is_empty");
                valid = false;
            } else if (currentAccount.contains("@")) {
                if (!ResourceUtil.isValidEmail(newAccount)) {
                    ResourceUtil.showEmailFormatError(this);
                    valid = false;
                }
            } else {
                if (!ResourceUtil.isValidPhone(newAccount)) {
                    ResourceUtil.showPhoneError(this);
                    valid = false;
                }
            }

            if (valid) {
                // The dialog is created on the first valid submit and shown again on later ones.
                // It is shown even when a check is already running.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    DialogUtil.showProgressDialog(
                            getBaseContext(),
                            progressDialog,
                            getString(ResourceUtil.getResId(
                                    this, "string",
                                    "com_lenovo_lsf_string_getting_captcha_with_point")));
                } else {
                    progressDialog.show();
                }

                // Only one check runs at a time. The check task clears the field when it
                // finishes.
                if (checkTask == null) {
                    checkTask = new AccountNameCheckTask(this,null);
                    checkTask.execute();
                }
            }
        } else if (id == ResourceUtil
                .getPrefixedResId(this, "id", "iv_back")) {
            finish();
        } else if (id == ResourceUtil
                .getPrefixedResId(this, "id", "iv_common_img")) {
            // The clear icon only empties the text; the field keeps focus and no task is affected.
            accountInput.setText("");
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

        // Required: the "@" tests in onCreate and onClick dereference it.
        currentAccount = getIntent().getStringExtra("current_account");

        backButton = (ImageView) findViewById(ResourceUtil.getPrefixedResId(
                this, "id", "iv_back"));
        backButton.setOnClickListener(this);

        accountInput = (AutoCompleteTextView) findViewById(ResourceUtil
                .getPrefixedResId(this, "id", "et_common_input"));
        confirmButton = (Button) findViewById(ResourceUtil.getPrefixedResId(this, "id", "bt_common_button"));
        confirmButton.setOnClickListener(this);
        titleView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_title"));
        subtitleView = (TextView) findViewById(ResourceUtil.getPrefixedResId(
                this, "id", "tv_subtitle"));
        subtitleView.setVisibility(View.VISIBLE);

        clearButton = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_common_img"));
        clearButton.setOnClickListener(this);
        // The same iv_common_img view that other steps use as a visibility toggle is used here as
        // a clear button.
        clearButton.setBackgroundResource(getDrawableId("clear_edittext"));

        emailSuffixes = getResources().getStringArray(
                ResourceUtil.getPrefixedResId(this, "array", "emails"));
        // add change mailbox or phone number title
        if (currentAccount.contains("@")) {
            // An email keyboard for mail accounts and a phone keypad otherwise. The button text is
            // the same in both branches; only the hint, title and subtitle differ.
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            accountInput.setHint(ResourceUtil.getPrefixedResId(this, "string", "new_email_number"));
            confirmButton.setText(ResourceUtil.getPrefixedResId(this, "string", "modify_verify_rightnow"));
            titleView.setText(ResourceUtil.getPrefixedResId(this, "string", "modify_mail_title"));
            //add summary for change mailbox
            if (LoginModeChecker.isOversea(UpdateAccountNameActivityStepSecond.this)) {
                subtitleView.setText(ResourceUtil.getPrefixedResId(this, "string","modify_oversea_mail_subtitle"));
            } else {
                subtitleView.setText(ResourceUtil.getPrefixedResId(this, "string","modify_mail_subtitle"));
            }

        } else {
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            accountInput.setHint(ResourceUtil.getPrefixedResId(this, "string", "new_phone_number"));
            confirmButton.setText(ResourceUtil.getPrefixedResId(this, "string", "modify_verify_rightnow"));
            titleView.setText(ResourceUtil.getPrefixedResId(this, "string", "modify_phone_title"));
            //add summary for change phone number
            if (LoginModeChecker.isOversea(UpdateAccountNameActivityStepSecond.this)) {
                subtitleView.setText(ResourceUtil.getPrefixedResId(this, "string", "modify_oversea_phone_subtitle"));
            } else {
                subtitleView.setText(ResourceUtil.getPrefixedResId(this, "string", "modify_phone_subtitle"));
            }
        }
        accountInput.setFocusable(true);
        accountInput.setFocusableInTouchMode(true);
        // Focus is requested before showSoftInput, because the input method shows the keyboard for
        // the focused view.
        accountInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) accountInput
                .getContext().getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(accountInput, 0);


        // Created here and exposed through getRequestHelper.
        requestHelper = new CaptchaManager(this);

        accountInput.addTextChangedListener(new UpdateAccountNameSecondWatcher(this)
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the receiver from outliving the activity. Both tasks are then
        // cancelled and their fields cleared.
        unregisterReceiver(closeReceiver);

        if (captchaTask != null) {
            captchaTask.cancel(true);
            captchaTask = null;
        }

        if (checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
    }

    /**
     * Returns early while a captcha task is held, so repeated calls send only one request until
     * the field is cleared through setSendTask.
     */
    private void startCaptchaTask() {
        if (captchaTask != null) {
            return;
        }
        captchaTask = new UpdateNameCaptchaTask(this,null);
        captchaTask.execute(newAccount);
    }

    private void startStepThird() {
        Intent intent = new Intent(this, UpdateAccountNameActivityStepThird.class);
        // With SINGLE_TOP, if step three is already at the top of the stack it is reused instead
        // of a second copy being started. Step three gets the new name under "newAccountname" and
        // the current one under "current_account".
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("newAccountname", newAccount);
        intent.putExtra("current_account", currentAccount);
        startActivity(intent);
    }

    public static AutoCompleteTextView getAccountInput(UpdateAccountNameActivityStepSecond activity) {
        return activity.accountInput;
    }

    /**
     * Returns the current account, not the newly typed name; getNewAccount returns that.
     */
    public static String getAccountName(UpdateAccountNameActivityStepSecond activity) {
        return activity.currentAccount;
    }

    public static ImageView getClearButton(UpdateAccountNameActivityStepSecond activity) {
        return activity.clearButton;
    }

    public static Button getConfirmButton(UpdateAccountNameActivityStepSecond activity) {
        return activity.confirmButton;
    }

    public static String[] getEmailSuffixes(UpdateAccountNameActivityStepSecond activity) {
        return activity.emailSuffixes;
    }

    public static String getNewAccount(UpdateAccountNameActivityStepSecond activity) {
        return activity.newAccount;
    }

    /**
     * Replaces the name that startCaptchaTask and startStepThird will send.
     */
    public static String setNewAccount(UpdateAccountNameActivityStepSecond activity, String account) {
        activity.newAccount = account;
        return account;
    }

    public static ProgressDialog getProgressDialog(UpdateAccountNameActivityStepSecond activity) {
        return activity.progressDialog;
    }

    public static ProgressDialog setProgressDialog(UpdateAccountNameActivityStepSecond activity, ProgressDialog dialog) {
        activity.progressDialog = dialog;
        return dialog;
    }

    public static CaptchaManager getRequestHelper(UpdateAccountNameActivityStepSecond activity) {
        return activity.requestHelper;
    }

    /**
     * Storing null lets the next valid submit start a new check. Like the other setters, this
     * returns the task so a caller can assign it in one expression.
     */
    public static AccountNameCheckTask setCheckTask(UpdateAccountNameActivityStepSecond activity, AccountNameCheckTask task) {
        activity.checkTask = task;
        return task;
    }

    public static UpdateNameCaptchaTask setSendTask(UpdateAccountNameActivityStepSecond activity, UpdateNameCaptchaTask task) {
        activity.captchaTask = task;
        return task;
    }

    public static void startCaptchaTask(UpdateAccountNameActivityStepSecond activity) {
        activity.startCaptchaTask();
    }

    public static void startStepThird(UpdateAccountNameActivityStepSecond activity) {
        activity.startStepThird();
    }
}
