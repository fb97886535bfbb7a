/*
 * Runs the second step of the binding flow: it reads the account, verify code, ids and an optional
 * password from extras whose keys match those written by the first screen. It then collects a
 * masked password of up to 20 characters and submits it once through AccountBindingRegistTask.
 * AccountBindingInputWatcher and the task work on this screen through the static accessors, and
 * setSubmitTask is the only way outside the class to replace the task field.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AccountBindingInputWatcher;
import unnamed.AccountBindingRegistTask;
import unnamed.BaseActivity;
import unnamed.LoginModeChecker;
import unnamed.Logger;
import unnamed.NormalSingleUserAuthHelper;
import unnamed.ResourceUtil;
import unnamed.AccountUserResolver;

public class AccountBindingRegistFinalActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView;
    private TextView titleView;
    private TextView subtitleView;
    private EditText inputEdit;
    private Button submitButton;
    private ImageView visibilityIcon;
    /**
     * False while the password is masked; each eye-icon click toggles it.
     */
    private boolean passwordVisible;
    
    private String account;
    private String inputText;
    private String rid;
    private String halfName;
    private String thirdPartyName;
    private String verifyCode;
    private String appKey;
    private String currentAccountName;

    /**
     * Time in ms of the last accepted click; this screen keeps a throttle of its own, separate
     * from the first screen's.
     */
    private long lastClickTime;
    /**
     * Value of the "pwd" extra used to prefill the input, or null when none was passed.
     */
    private String password;
    private AccountBindingRegistTask submitTask;

    public AccountBindingRegistFinalActivity(){
        super();
        passwordVisible = false;
    }

    /**
     * Only an OK result is handled, and it closes this screen without setting a result in this
     * method, while other results are ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onClick(final View view) {
        // A click less than 1000 ms after the last accepted one, in either direction, is dropped
        // and leaves lastClickTime unchanged. For example, a click accepted at 0 ms causes one at
        // 500 ms to be dropped, while one at 1000 ms is accepted.
        long currentTime = System.currentTimeMillis();
        boolean isRapidRepeat;
        if (Math.abs(currentTime - lastClickTime) < 1000L) {
            isRapidRepeat = true;
        } else {
            lastClickTime = currentTime;
            isRapidRepeat = false;
        }
        if (isRapidRepeat || isFinishing()) {
            return;
        }
        int id = view.getId();
        if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_back")) {
            super.onBackPressed();
        } else if (id == ResourceUtil.getPrefixedResId(this, "id", "bt_common_button")) {
            // Unlike the first screen, the input is trimmed before it is validated, so " abc12345
            // " is checked and stored as "abc12345".
            inputText = inputEdit.getText().toString().trim();
            if (!ResourceUtil.isNetworkAvailable(this)) {
                ResourceUtil.showToast(this, "string_no_net_work");
                return;
            }
            if (!ResourceUtil.isValidPassword(inputText)) {
                ResourceUtil.showToast(this, ResourceUtil.getResId(this, "string", "com_lenovo_lsf_string_password_pattern_is_wrong"));
                return;
            }
            // While a registration task is pending its field stays non-null, so repeated clicks
            // start no second one.
            if (submitTask == null) {
                submitTask = new AccountBindingRegistTask(this, null);
                submitTask.execute(new Void[0]);
            }
        } else if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_common_img")) {
            // Swaps between masked and plain display, then flips the flag and the icon so the icon
            // always offers the opposite state.
            if (passwordVisible) {
                inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                inputEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                visibilityIcon.setBackgroundResource(ResourceUtil.getResId(this, "drawable", "com_lenovo_lsf_password_invisible_icon"));
            } else {
                visibilityIcon.setBackgroundResource(ResourceUtil.getResId(this, "drawable", "com_lenovo_lsf_password_visible_icon"));
            }
            // Changing the transformation method moves the cursor, so it is put back at the end.
            inputEdit.setSelection(inputEdit.length());
        }
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getPrefixedResId(this, "layout", "common_layout"));
        // The account name is chosen in the same way as on the first screen, with the package
        // named here using AccountUserResolver and every other host using the first stored user
        // id.
        if ("com.lenovo.lsf.user".equals(this.getPackageName())) {
            currentAccountName = AccountUserResolver.getAccountName(this);
        } else {
            currentAccountName = NormalSingleUserAuthHelper.getFirstUserId(this);
        }
        // Closes at once when no stored account is found, and returns before any extra or view is
        // read.
        if (currentAccountName == null) {
            Logger.info("AccountBindingRegistFinalActivity", "curAccountName == null");
            this.finish();
            return;
        }
        // Oversea mode is not handled: a short toast is shown and the screen closes.
        if (LoginModeChecker.isOversea(this)) {
            Logger.info("AccountBindingRegistFinalActivity","oversea ");
            Toast.makeText(AccountBindingRegistFinalActivity.this, "oversea", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        account = getIntent().getStringExtra("current_account");
        verifyCode = getIntent().getStringExtra("verifyCode");
        rid = getIntent().getStringExtra("rid");
        thirdPartyName = getIntent().getStringExtra("thirdPartyName");
        halfName = getIntent().getStringExtra("halfName");
        password = getIntent().getStringExtra("pwd");
        appKey = getIntent().getStringExtra("appkey");
        titleView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_title")));
        subtitleView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_subtitle")));
        backView = ((ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_back")));
        backView.setOnClickListener(this);
        inputEdit = ((EditText) findViewById(ResourceUtil.getPrefixedResId(this, "id", "et_common_input")));
        submitButton = ((Button) findViewById(ResourceUtil.getPrefixedResId(this, "id", "bt_common_button")));
        submitButton.setOnClickListener(this);
        visibilityIcon = ((ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_common_img")));
        visibilityIcon.setOnClickListener(this);
        // The eye icon is always shown because this screen only ever asks for a password.
        visibilityIcon.setVisibility(View.VISIBLE);
        inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(20);
        inputEdit.setFilters(filters);
        
        titleView.setText(ResourceUtil.getPrefixedResId(this, "string", "thirdbind_phone_email"));
        subtitleView.setText(ResourceUtil.getPrefixedResId(this, "string", "findpwd_subtitle3"));
        inputEdit.setHint(ResourceUtil.getPrefixedResId(this, "string", "change_string_setpassword"));
        submitButton.setText(ResourceUtil.getPrefixedResId(this, "string", "thirdbind_bind_reg"));
        // A prefilled password enables the button with white text at this point, because the
        // watcher is attached only after this block and so receives no notice of this setText.
        if (password != null) {
            inputEdit.setText(password);
            inputEdit.setSelection(password.length());           
            submitButton.setEnabled(true);
            submitButton.setTextColor(Color.parseColor("#ffffff"));
        }
        inputEdit.addTextChangedListener(new AccountBindingInputWatcher(this));
    }

    /**
     * Cancels the pending registration task with interruption and clears the field before
     * teardown.
     */
    @Override
    public void onDestroy() {
        if(submitTask != null){
            submitTask.cancel(true);
            submitTask = null;
        }
        super.onDestroy();
        
    }
    /**
     * These static accessors give helper classes direct access to the private fields.
     */
    public static EditText getInputEdit(AccountBindingRegistFinalActivity context) {
        return context.inputEdit;
    }
    public static Button getSubmitButton(AccountBindingRegistFinalActivity context) {
        return context.submitButton;
    }
    public static String getHalfName(AccountBindingRegistFinalActivity context){
        return context.halfName;
    }
    public static String getAccount(AccountBindingRegistFinalActivity context){
        return context.account;
    }
    public static String getInputText(AccountBindingRegistFinalActivity context){
        return context.inputText;
    }
    public static String getAppKey(AccountBindingRegistFinalActivity context){
        return context.appKey;
    }
    public static String getThirdPartyName(AccountBindingRegistFinalActivity context){
        return context.thirdPartyName;
    }
    public static String getVerifyCode(AccountBindingRegistFinalActivity context){
        return context.verifyCode;
    }
    public static String getRid(AccountBindingRegistFinalActivity context){
        return context.rid;
    }
    public static AccountBindingRegistTask setSubmitTask(AccountBindingRegistFinalActivity context, AccountBindingRegistTask task){
        context.submitTask = task;
        return context.submitTask;
    }
    public static void showToastResId(AccountBindingRegistFinalActivity context, int resId) {
        ResourceUtil.showToast(context, resId);
    }
}
