/*
 * Collects an account together with a country name and area code, in one of two modes chosen by
 * the "fromFindPwd" extra. In find-password mode the prefilled account is checked as an email or a
 * phone number, and the submit button starts an AreaCodeCaptchaTask. In the other mode a valid
 * phone number opens PsLoginCommonActivity with request 9, and its RESULT_OK is passed back up.
 * Country and area code are read from AccountTypeUtil's shared values. They can be changed through
 * a picker opened with request 12, and only in oversea mode, and the pick is written back to those
 * same values. Static accessors expose private fields to the watcher, the focus listener and the
 * tasks; the task fields block duplicate starts and are cancelled in onDestroy.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AccountTypeUtil;
import unnamed.AreaCodeCaptchaSendTask;
import unnamed.AreaCodeCaptchaTask;
import unnamed.AreaCodeFocusListener;
import unnamed.AreaCodeTextWatcher;
import unnamed.BaseActivity;
import unnamed.CaptchaManager;
import unnamed.Logger;
import unnamed.LoginModeChecker;
import unnamed.ResourceUtil;

public class IncludeAreaCodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView subtitleView;
    private TextView countryCityView;
    private EditText phoneInput;
    private Button submitButton;
    private ImageView clearButton;
    private ImageView titleBackView;
    /**
     * rid, appPackageName, callPackageName and appSign come from the launching intent and are only
     * forwarded to the screens this one starts.
     */
    private String rid;
    private String appPackageName;
    private String appSign;
    private String callPackageName;
    /**
     * Only forwarded to FindPasswordConfirmActivity; nothing here branches on it.
     */
    private boolean isBinding;
    /**
     * Selects the mode for the whole lifetime of the screen: the title, the prefilled input and
     * what the submit button does.
     */
    private boolean fromFindPwd;
    /**
     * Non-null while a check task is held; submit starts a new one only when this is null.
     */
    private AreaCodeCaptchaTask checkTask;
    private CaptchaManager helper;
    private String currentAccount;
    private TextView loginEmailView;
    private RelativeLayout cityOrEmailLayout;
    private TextView accountView;
    private TextView areaNumView;
    private RelativeLayout accountLayout;
    private long lastClickTime = 0L;
    public String countryName;
    public String areaCode;
    /**
     * Set once in onCreate, when the find-password account contains "@". From then on submit
     * validates the input as an email, whatever the user types later.
     */
    private boolean emailMode = false;
    private AreaCodeCaptchaSendTask emailTask;

    @Override
    public void onClick(View v) {
        // Only the back and email-login links go through the one-second throttle; the picker,
        // clear and submit paths do not.
        int id = v.getId();
        if (id == ResourceUtil.getPrefixedResId(this, "id", "title_back")) {
            if ((!isTooFrequent()) && (!isFinishing())) {
                onBackPressed();
            }
        } else if ((id == ResourceUtil.getPrefixedResId(this, "id", "tv_account")) || (id == ResourceUtil.getPrefixedResId(this, "id", "tv_area_num"))) {
            Intent intent = new Intent(this, CountryCodeH5Activity.class);
            intent.putExtra("rid", rid);
            intent.putExtra("appPackageName", appPackageName);
            // Request 12 is matched in onActivityResult to read the picked country and code.
            startActivityForResult(intent, 12);
        } else if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_clear")) {
            phoneInput.setText("");
        } else if (id == ResourceUtil.getPrefixedResId(this, "id", "bt_common")) {
            if (fromFindPwd) {
                // The trimmed input replaces currentAccount before validation, so a task reading
                // getCurrentAccount sees what was typed and not the original extra.
                currentAccount = phoneInput.getText().toString().trim();
                if (!ResourceUtil.isNetworkAvailable(this)) {
                    ResourceUtil.showNetworkError(this);
                    return;
                }
                if (emailMode) {
                    if (!ResourceUtil.isValidEmail(currentAccount)) {
                        ResourceUtil.showEmailFormatError(this);
                        return;
                    }
                } else if (!ResourceUtil.isValidPhone(currentAccount)) {
                    ResourceUtil.showPhoneError(this);
                    return;
                }
                // Validation and the network check already passed, so the task only starts for a
                // well-formed account, and only while none is held.
                if (this.checkTask == null) {
                    checkTask = new AreaCodeCaptchaTask(this, null);
                    this.checkTask.execute(new Void[0]);
                }
            } else if (ResourceUtil.isValidPhone(phoneInput.getText().toString().trim())) {
                Intent intent = new Intent(this, PsLoginCommonActivity.class);
                intent.putExtra("type", "phone");
                intent.putExtra("rid", rid);
                intent.putExtra("CallPackageName", callPackageName);
                intent.putExtra("appPackageName", appPackageName);
                intent.putExtra("appSign", appSign);
                intent.putExtra("uName", phoneInput.getText().toString().trim());
                startActivityForResult(intent, 9);
            } else {
                ResourceUtil.showPhoneError(this);
            }
        } else if (id == ResourceUtil.getPrefixedResId(this, "id", "tv_login_email")) {
            if ((!isTooFrequent()) && (!isFinishing())) {
                onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before the mode-dependent setup below, which relies on
        // fromFindPwd and currentAccount.
        setContentView(ResourceUtil.getResId(this, "layout", "com_lenovo_lsf_common_areacode_layout"));
        Intent intent = getIntent();
        rid = intent.getStringExtra("rid");
        appPackageName = intent.getStringExtra("appPackageName");
        callPackageName = intent.getStringExtra("CallPackageName");
        appSign = intent.getStringExtra("appSign");
        isBinding = intent.getBooleanExtra("isBinding", false);
        fromFindPwd = intent.getBooleanExtra("fromFindPwd", false);
        currentAccount = intent.getStringExtra("current_account");
        Logger.debug("IncludeAreaCodeActivity", "isBinding:" + isBinding + "--fromFindPwd--" + fromFindPwd + "--account--" + currentAccount);
        titleView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_title")));
        titleBackView = ((ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "title_back")));
        titleBackView.setOnClickListener(this);
        subtitleView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_subtitle")));
        cityOrEmailLayout = ((RelativeLayout) findViewById(ResourceUtil.getPrefixedResId(this, "id", "re_city_or_email")));
        // The city-or-email row stays hidden in every mode; it is set to GONE here and again in
        // both find-password branches.
        cityOrEmailLayout.setVisibility(View.GONE);
        accountLayout = ((RelativeLayout) findViewById(ResourceUtil.getPrefixedResId(this, "id", "re_accountname_or_psw")));
        countryCityView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_countrycity")));
        TextView textView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_country"));
        countryCityView.setOnClickListener(this);
        accountView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_account")));
        areaNumView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_area_num")));
        accountView.setOnClickListener(this);
        phoneInput = ((EditText) findViewById(ResourceUtil.getPrefixedResId(this, "id", "et_phonenum")));
        clearButton = ((ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_clear")));
        clearButton.setOnClickListener(this);
        loginEmailView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_login_email")));
        loginEmailView.setOnClickListener(this);
        submitButton = ((Button) findViewById(ResourceUtil.getPrefixedResId(this, "id", "bt_common")));
        submitButton.setOnClickListener(this);
        helper = new CaptchaManager(this);
        phoneInput.addTextChangedListener(new AreaCodeTextWatcher(this));
        phoneInput.setOnFocusChangeListener(new AreaCodeFocusListener(this));
        // The country name and area code start from AccountTypeUtil's shared values. A pick
        // from the picker writes back to those same values.
        String countryCode = AccountTypeUtil.getCountryCode();
        String country = AccountTypeUtil.getCountryName();
        accountView.setText(country);
        areaNumView.setText(countryCode);
        accountView.setOnClickListener(this);
        areaNumView.setOnClickListener(this);
        // Country and area code can only be picked in oversea mode.
        if (LoginModeChecker.isOversea(this)) {
            accountView.setFocusable(true);
            accountView.setClickable(true);
            areaNumView.setFocusable(true);
            areaNumView.setClickable(true);
        } else {
            accountView.setFocusable(false);
            accountView.setClickable(false);
            areaNumView.setFocusable(false);
            areaNumView.setClickable(false);
            areaNumView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    // In this mode currentAccount must be non-null, because its length and contents are read
    // below.
    if (fromFindPwd) {
        titleView.setText(ResourceUtil.getResId(this, "string", "findpwd_title"));
        submitButton.setText(ResourceUtil.getResId(this, "string", "login_get_smscode"));
        phoneInput.setText(currentAccount);
        // Puts the cursor after the prefilled text; for an 11-character number the selection index
        // is 11.
        phoneInput.setSelection(currentAccount.length());
        subtitleView.setVisibility(View.VISIBLE);
        loginEmailView.setVisibility(View.INVISIBLE);
        // An "@" switches the screen to email: country and area-code views are hidden, an email
        // hint is shown and emailMode is set.
        if (currentAccount.contains("@")) {
            subtitleView.setText(ResourceUtil.getResId(this, "string", "findpwd_mail_subtitle"));
            cityOrEmailLayout.setVisibility(View.GONE);
            accountView.setVisibility(View.GONE);
            areaNumView.setVisibility(View.GONE);
            phoneInput.setHint(ResourceUtil.getResId(this, "string", "login_mail_hint_input"));
            // Plain text input allows the characters an email address needs.
            phoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
            emailMode = true;
        } else {
            cityOrEmailLayout.setVisibility(View.GONE);
            subtitleView.setText(ResourceUtil.getResId(this, "string", "findpwd_phone_subtitle"));
        }
      }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("IncludeAreaCodeActivity", "protected void onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 2 and 3 come from the find-password confirm screen started
        // with request 1, and 3 is forwarded upward as 8.
        if ((resultCode == RESULT_OK) && (requestCode == 9)) {
            // Request 9 with RESULT_OK means login by phone finished, and its data is passed up
            // unchanged.
            setResult(RESULT_OK, data);
            finish();
        } else if ((requestCode == 1) && (resultCode == 2)) {
            finish();
        } else if ((requestCode == 1) && (resultCode == 3)) {
            setResult(8, data);
            finish();
        } else if ((resultCode == RESULT_OK) && (requestCode == 12)) {
            // The picker's reply must carry data with the "countryName" and "areacode" extras.
            // Storing them in AccountTypeUtil first means any later reader of those shared values
            // sees the pick, not just these two views.
            String country = data.getStringExtra("countryName");
            String countryCode = data.getStringExtra("areacode");
            AccountTypeUtil.setCountryCode(countryCode);
            AccountTypeUtil.setCountryName(country);
            this.accountView.setText(country);
            this.areaNumView.setText(countryCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each task is cancelled with interruption and its field cleared, so a late result has no
        // held reference to act through.
        if (this.checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
        if (this.emailTask != null) {
            emailTask.cancel(true);
            emailTask = null;
        }
    }

    // Ignores clicks that follow the previous one within a second.
    private boolean isTooFrequent() {
        long now = System.currentTimeMillis();
        // A tap less than 1000 ms from the last accepted one, in either direction, is dropped and
        // leaves lastClickTime unchanged.
        if (Math.abs(now - this.lastClickTime) < 1000) {
            return true;
        }
        this.lastClickTime = now;
        return false;
    }

    /**
     * The static accessors below return fields as they stand and perform no checks.
     */
    public static EditText getPhoneInput(IncludeAreaCodeActivity activity) {
        return activity.phoneInput;
    }

    public static Button getSubmitButton(IncludeAreaCodeActivity activity) {
        return activity.submitButton;
    }

    public static ImageView getClearButton(IncludeAreaCodeActivity activity) {
        return activity.clearButton;
    }

    public static RelativeLayout getAccountLayout(IncludeAreaCodeActivity activity) {
        return activity.accountLayout;
    }

    /**
     * Returns the stored task; passing null clears the guard so submit can start a new check task.
     */
    public static AreaCodeCaptchaTask setCheckTask(IncludeAreaCodeActivity activity, AreaCodeCaptchaTask task) {
        activity.checkTask = task;
        return task;
    }

    public static String getCurrentAccount(IncludeAreaCodeActivity activity) {
        return activity.currentAccount;
    }

    /**
     * The account comes from the argument rather than the field. Request 1 is used, and its result
     * codes 2 and 3 are handled in onActivityResult.
     */
    public static void startFindPasswordConfirm(IncludeAreaCodeActivity activity, String account) {
        Intent intent = new Intent(activity, FindPasswordConfirmActivity.class);
        intent.putExtra("current_account", account);
        intent.putExtra("rid", activity.rid);
        intent.putExtra("appPackageName", activity.appPackageName);
        intent.putExtra("isBinding", activity.isBinding);
        activity.startActivityForResult(intent, 1);
    }

    public static CaptchaManager getHelper(IncludeAreaCodeActivity activity) {
        return activity.helper;
    }

    public static AreaCodeCaptchaSendTask setEmailTask(IncludeAreaCodeActivity activity, AreaCodeCaptchaSendTask task) {
        activity.emailTask = task;
        return task;
    }

    /**
     * The two strings become the email task's execute arguments; the call is ignored while an
     * email task is held.
     */
    public static void startEmailTask(IncludeAreaCodeActivity activity, String first, String second) {
        if (activity.emailTask == null) {
            activity.emailTask = new AreaCodeCaptchaSendTask(activity, null);
            activity.emailTask.execute(new String[]{first, second});
        }
    }
}
