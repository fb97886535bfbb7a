/*
 * Handles the screen where a user enters an existing account and password, using the third-party
 * access token, nickname and names received in the intent. onCreate stores those extras. onResume
 * finds the views, picks the account hint and keyboard from the login configuration, and attaches
 * focus and text watchers. onClick checks the input in a fixed order and starts one
 * CheckAccountBindingTask. The static accessors let the watchers, the task and the worker thread
 * read this activity's private state and reach startBinding through requestBinding. startBinding
 * shows a progress dialog and runs an AccountBindingThread. A return from the find-password screen
 * with result code 8 also calls it. onDestroy interrupts the thread and cancels the task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.ResourceUtil;
import unnamed.BaseActivity;
import unnamed.AccountTextWatcher;
import unnamed.AccountBindingTextWatcher;
import unnamed.FocusBackgroundListener;
import unnamed.AccountBindingThread;
import unnamed.CheckAccountBindingTask;
import unnamed.AccountConfig;
import unnamed.LoginModeChecker;
import unnamed.ProgressDialogHelper;

/**
 * 账号升级填写已有账号页面
 * 
 */
public class AccountBindingActivity extends BaseActivity implements OnClickListener {

    /**
     * Request code for the find-password screen; onActivityResult matches it to resume binding.
     */
    private static final int FIND_FOR_BINDING = 7;

    private String nickName,password, accessToken, account;
    /**
     * Time of the last accepted click, used for the one-second debounce in onClick.
     */
    private long lastClickTime;
    /**
     * Loaded from the "emails" string array in onResume and read by helpers through getEmails.
     */
    private String[] emails;
    private String rid = null,thirdPartyName,halfName;
    private RelativeLayout accountLayout,passwordLayout;
    private Button showPasswordButton, clearButton, okButton;
    private EditText passwordInput;
    private AutoCompleteTextView accountInput;
    private TextView titleText,subtitleText,forgetPasswordText;
    private ImageView titleBackView;
    /**
     * While this is non-null, onClick starts no new check; helpers can replace it through
     * setBindingTask, and onDestroy cancels and clears it.
     */
    private CheckAccountBindingTask bindingTask;

    private String appPackageName;
    private String appSign;
    private String appKey;

    /**
     * The single tracked binding thread; startBinding interrupts and replaces it, and onDestroy
     * interrupts it.
     */
    private Thread workerThread = null;

    /**
     * Volatile, so a value written on one thread is seen by other threads that call isBusy.
     */
    private volatile boolean busy = false;

    /**
     * Records whether the password is shown as plain text; the show-password button flips it.
     */
    private boolean passwordVisible = false;

    // Accessors used by the binding helpers
    public static Button getClearButton(AccountBindingActivity activity) {
        return activity.clearButton;
    }

    public static EditText getPasswordInput(AccountBindingActivity activity) {
        return activity.passwordInput;
    }

    public static Button getOkButton(AccountBindingActivity activity) {
        return activity.okButton;
    }

    public static String[] getEmails(AccountBindingActivity activity) {
        return activity.emails;
    }

    public static AutoCompleteTextView getAccountInput(AccountBindingActivity activity) {
        return activity.accountInput;
    }

    public static String getAccount(AccountBindingActivity activity) {
        return activity.account;
    }

    public static String getPassword(AccountBindingActivity activity) {
        return activity.password;
    }

    public static String getHalfName(AccountBindingActivity activity) {
        return activity.halfName;
    }

    public static String getAppKey(AccountBindingActivity activity) {
        return activity.appKey;
    }

    public static String getAccessToken(AccountBindingActivity activity) {
        return activity.accessToken;
    }

    public static String getNickName(AccountBindingActivity activity) {
        return activity.nickName;
    }

    public static String getThirdPartyName(AccountBindingActivity activity) {
        return activity.thirdPartyName;
    }

    public static String getRid(AccountBindingActivity activity) {
        return activity.rid;
    }

    public static boolean isBusy(AccountBindingActivity activity) {
        return activity.busy;
    }

    public static String getAppPackageName(AccountBindingActivity activity) {
        return activity.appPackageName;
    }

    public static String getAppSign(AccountBindingActivity activity) {
        return activity.appSign;
    }

    /**
     * Returns the task it stores so a caller can assign it and use it in one expression; the
     * stored value drives the null check in onClick.
     */
    public static CheckAccountBindingTask setBindingTask(AccountBindingActivity activity, CheckAccountBindingTask task) {
        activity.bindingTask = task;
        return task;
    }

    /**
     * Lets helpers run the private startBinding, which opens the progress dialog and the worker
     * thread.
     */
    public static void requestBinding(AccountBindingActivity activity, boolean unused) {
        activity.startBinding();
    }

    public static void showMessage(AccountBindingActivity activity, int resId) {
        ResourceUtil.showToast(activity, resId);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Layouts and ids are found by name through ResourceUtil at run time, as are all the views
        // below.
        this.setContentView(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "layout", "account_binding"));

        Intent intent = getIntent();
        // Extras are read once here; account and password are later overwritten by onClick or by
        // the find-password result.
        accessToken = intent.getStringExtra("accesstoken");
        account = intent.getStringExtra("email");
        nickName = intent.getStringExtra("name");
        appPackageName = intent.getStringExtra("appPackageName");
        appSign = intent.getStringExtra("appSign");
        appKey = intent.getStringExtra("appkey");
        rid = intent.getStringExtra("rid");
        thirdPartyName = intent.getStringExtra("thirdPartyName");
        halfName = intent.getStringExtra("halfName");
    }

    @Override
    public void onResume() {
        super.onResume();
    
        // Views are looked up and listeners attached in onResume, so they exist before any click
        // arrives.
        titleText = (TextView) this.findViewById(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "accountbinding_title_text"));
        titleBackView = (ImageView) this.findViewById(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "accountbinding_title_back"));
        titleText.setOnClickListener(this);
        titleBackView.setOnClickListener(this);
        LinearLayout titleLayout = (LinearLayout) this.findViewById(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id",
                "accountbinding_title_layout"));
        ScrollView scrollLayout = (ScrollView) findViewById(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id",
                "account_bingding_scrollview"));
        LinearLayout inputLayout = (LinearLayout) this.findViewById(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id",
                "account_binging_input_layout"));
        
        forgetPasswordText = (TextView) this.findViewById(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "binding_text_forgetpwd"));
        subtitleText = (TextView) this.findViewById(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "tv_subtitle"));
        
        forgetPasswordText.setOnClickListener(this);
        
        accountInput = (AutoCompleteTextView) this.findViewById(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "account_binging_edit_account"));
        passwordInput = (EditText) this.findViewById(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "account_binging_edit_password"));
        passwordInput.setTypeface(Typeface.SANS_SERIF);
        
        showPasswordButton = (Button) this.findViewById(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "b_account_bindingshowPW"));
        showPasswordButton.setOnClickListener(this);
        clearButton= (Button) this.findViewById(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "b_account_bindingclearAccountName"));
        clearButton.setOnClickListener(this);
        
        accountLayout = (RelativeLayout) this.findViewById(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "re_binding_accountname"));
        passwordLayout = (RelativeLayout) this.findViewById(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "re_binding_password"));
        
        ImageView accountIcon = (ImageView) this.findViewById(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "account_binging_account"));
        ImageView passwordIcon = (ImageView) this.findViewById(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "account_binging_password"));
        
        okButton= (Button) this.findViewById(ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "account_binding_ok"));
        okButton.setOnClickListener(this);
        
        emails = getResources().getStringArray(
                ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "array", "emails"));
        // Phone-only mode (mail off, phone on) is checked first and wins even overseas. Otherwise,
        // mail-only mode or an overseas device gets the email hint and a text keyboard. When both
        // modes are on in a domestic setting, neither branch runs and the layout's defaults stay.
        if (!accountConfig.loginCooMail && accountConfig.loginCooPhone) {
            accountInput.setHint(ResourceUtil.getPrefixedResId(this, "string",
                    "login_common_et_hint_phone"));
            accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (accountConfig.loginCooMail
                && !accountConfig.loginCooPhone
                || LoginModeChecker.isOversea(this)) {
            accountInput.setHint(ResourceUtil.getPrefixedResId(this, "string",
                    "login_common_et_hint_email"));
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        if (LoginModeChecker.isOversea(this)) {
            subtitleText.setText(ResourceUtil.getPrefixedResId(this, "string",
                    "account_binding_input_description"));
        }
        LoginModeChecker.isOversea(this);
        // Each focus listener restyles the layout around its field; the watchers get this activity
        // and reach its fields through the static accessors.
        accountInput.setOnFocusChangeListener(new FocusBackgroundListener(AccountBindingActivity.this,accountLayout));
        passwordInput.setOnFocusChangeListener(new FocusBackgroundListener(AccountBindingActivity.this,passwordLayout));
        accountInput.addTextChangedListener(new AccountTextWatcher(this));
        passwordInput.addTextChangedListener(new AccountBindingTextWatcher(this));
    }

    @Override
    public void onDestroy() {
        // The thread is asked to stop and the task is cancelled with interruption allowed, so
        // neither is left holding this screen; exceptions from interrupt are swallowed so destroy
        // always finishes.
        if (workerThread != null) {
            try {
                workerThread.interrupt();
            } catch (Exception e) {
            }
            workerThread = null;
        }
        if (bindingTask != null) {
            bindingTask.cancel(true);
            bindingTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Any click within 1000 ms of the last accepted click on any view is dropped, and Math.abs
        // also covers a clock moving backwards. Example: after a click accepted at 5000, a click
        // at 5600 is dropped and lastClickTime stays 5000; a click at 6000 differs by exactly 1000
        // and is accepted.
        long currentTime = System.currentTimeMillis();
        boolean fastClick;

        if (Math.abs(currentTime - lastClickTime) < 1000L) {
            fastClick = true;
        } else {
            lastClickTime = currentTime;
            fastClick = false;
        }

        if (fastClick) {
            return;
        }
        int id = v.getId();
        if (id == ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "account_binding_ok")) {
            // The account is trimmed but the password is taken as typed, so spaces in it are kept.
            account = accountInput.getText().toString().trim();
            password = passwordInput.getText().toString();

            // Checks run in this order: empty account, empty password, mode-specific format, text
            // with '@' must be a valid email, account must be a phone number or contain '@', and
            // the password rule. The first failure shows a toast and returns.
            if (account.length() == 0) {
                ResourceUtil.showToast(AccountBindingActivity.this,
                        ResourceUtil.getPrefixedResId(this, "string", "lenovouser_login_error5"));
                return;
            }
            if (password.length() == 0) {
                ResourceUtil.showToast(AccountBindingActivity.this,
                        ResourceUtil.getPrefixedResId(this, "string", "lenovouser_login_error4"));
                return;
            }
            // Phone-only mode demands a valid phone number; mail-only mode or an overseas device
            // demands a valid email.
            if (!accountConfig.loginCooMail && accountConfig.loginCooPhone) {
                if (!ResourceUtil.isValidPhone(account)) {
                    ResourceUtil.showToast(AccountBindingActivity.this,
                            ResourceUtil.getPrefixedResId(this, "string", "lenovouser_login_error7"));
                    return;
                }
            } else if ((accountConfig.loginCooMail && !accountConfig.loginCooPhone
                    || LoginModeChecker.isOversea(this))
                    && !ResourceUtil.isValidEmail(account)) {
                ResourceUtil.showToast(AccountBindingActivity.this,
                        ResourceUtil.getPrefixedResId(this, "string", "lenovouser_login_error7"));
                return;
            }
            if (account.contains("@")) {
                if (!ResourceUtil.isValidEmail(account)) {
                    ResourceUtil.showToast(
                            AccountBindingActivity.this,
                            ResourceUtil.getPrefixedResId(this, "string", "lenovouser_login_error7"));
                    return;
                }
            }
            // Whatever the mode, the account must look like a phone number or contain '@'; any '@'
            // text was already checked as an email above.
            if (ResourceUtil.isValidPhone(account)
                    || account.contains("@")) {
            } else {
                ResourceUtil.showToast(AccountBindingActivity.this,
                        ResourceUtil.getPrefixedResId(this, "string", "lenovouser_login_error7"));
                return;
            }
            if (!ResourceUtil.isValidPassword(password)) {
                ResourceUtil.showToast(AccountBindingActivity.this,
                        ResourceUtil.getPrefixedResId(this, "string", "lenovouser_register_error3"));
                return;
            }
            // A new check starts only when no task is stored, so repeated taps do nothing until
            // bindingTask is reset through setBindingTask or cleared in onDestroy.
            if (bindingTask == null) {
                bindingTask = new CheckAccountBindingTask(this);
                bindingTask.execute(account);
            }
        } else if(id == ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "binding_text_forgetpwd")){
            
            // Passes the typed account and the isBinding flag; the result returns to
            // onActivityResult under FIND_FOR_BINDING.
            Intent intent = new Intent(this, FindPasswordActivity.class);
            intent.putExtra("current_account", accountInput.getText().toString());
            intent.putExtra("isBinding", true);
            startActivityForResult(intent, FIND_FOR_BINDING);
        }
         else if (id == ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "accountbinding_title_back")) {
            try {
                // Hides the keyboard before leaving; any failure is ignored so the back action
                // still runs.
                View focusedView = getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) (getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {

            }
            // Calling super directly has the same effect as this class's onBackPressed, which only
            // calls super.
            super.onBackPressed();
        } else if (id == ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "b_account_bindingshowPW")) {
            // 显示密码切换
            if (passwordVisible) {
                // Setting the input type can change the font, so the account field's typeface is
                // applied again to keep both fields matching.
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordInput.setTypeface(accountInput.getTypeface());
                showPasswordButton.setBackgroundResource(ResourceUtil.getPrefixedResId(
                        AccountBindingActivity.this, "drawable", "password_visible_icon"));
                passwordVisible = false;
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordInput.setTypeface(accountInput.getTypeface());
                showPasswordButton.setBackgroundResource(ResourceUtil.getPrefixedResId(
                        AccountBindingActivity.this, "drawable", "password_invisible_icon"));
                passwordVisible = true;
            }
            // Keeps the cursor at the end of the text after the input type changes.
            passwordInput.setSelection(passwordInput.getText().length());
        }else if( id == ResourceUtil.getPrefixedResId(AccountBindingActivity.this, "id", "b_account_bindingclearAccountName")){
            //清除账号名称
            accountInput.setText("");
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果从找回密码页面返回，携带登录的用户名和密码继续进行登录
        if(requestCode == FIND_FOR_BINDING && resultCode == 8){
            account = data.getStringExtra("UserName");
            password = data.getStringExtra("Password");
            startBinding();
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void startBinding() {
        // The progress dialog is shown before the worker thread starts.
        ProgressDialogHelper.showProgress(
                AccountBindingActivity.this,
                ResourceUtil.getPrefixedResId(this, "string",
                        "account_binding_progress_description"));

        // Created here on the main thread, since Toast.makeText needs a Looper, and passed empty
        // to the worker thread.
        final Toast toast = Toast.makeText(AccountBindingActivity.this, "", Toast.LENGTH_LONG);
        // Any earlier thread is interrupted and dropped, so only one binding thread is tracked at
        // a time.
        if (workerThread != null) {
            try {
                workerThread.interrupt();
            } catch (Exception e) {
            }
            workerThread = null;
        }
        
        workerThread = new AccountBindingThread(this,toast);
        workerThread.start();
    }
    
}
