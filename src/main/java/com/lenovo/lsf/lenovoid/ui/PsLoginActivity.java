/*
 * Runs the sign-in screen in one of two layouts, chosen by LoginModeChecker.isOversea: an
 * email-and-password form with Google and Facebook icons, or a phone-entry form with WeChat, QQ
 * and Sina icons. onCreate binds the views and applies the mode and the accountConfig flags. When
 * the launch intent carries third-party credentials, it also starts a login at once, through a
 * binding screen, a ThirdPartyLoginTask or loginByAccount. onClick sends taps to PsLoginTask, to
 * sub-activities started with request codes, or to the third-party login listener.
 * onActivityResult and onBackPressed turn results into a LoginResult and pass it to
 * finishWithResult, which notifies the static OnSTInfoListener once and finishes. The static
 * requestId and listeners are shared by every instance, and the static accessors let other classes
 * read and replace private fields.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.OnThirdLoginListener;

import unnamed.LoginResult;
import unnamed.ThirdLoginHelper;
import unnamed.AccountStorage;
import unnamed.ResourceUtil;
import unnamed.CloseAllReceiver;
import unnamed.BaseActivity;
import unnamed.ProtocolClickListener;
import unnamed.PrivacyClickListener;
import unnamed.PsLoginTask;
import unnamed.ThirdPartyLoginTask;
import unnamed.PsLoginEmailAccountWatcher;
import unnamed.LoginInputWatcher;
import unnamed.PsLoginFocusListener;
import unnamed.PsLoginTicketTask;
import unnamed.NormalSingleUserAuthHelper;
import unnamed.AccountService;
import unnamed.AccountUserResolver;
import unnamed.LinkSpan;
import unnamed.LoginModeChecker;
import unnamed.DeviceIdentifier;
import unnamed.ProgressDialogHelper;
import unnamed.Logger;
import unnamed.AccountTypeUtil;

/**
 * The activity is its own OnClickListener, so the single onClick method serves every clickable
 * view registered in onCreate.
 */
public class PsLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the value read in onCreate or onNewIntent is shared by all instances and by
     * getRequestId(). It is forwarded as "rid" to every sub-activity, and its emptiness decides
     * whether loginByAccount fetches a ticket and whether finishWithResult opens the account info
     * screen.
     */
    private static String requestId;
    private AutoCompleteTextView accountInput;
    /**
     * Time in milliseconds of the last click that isRapidClick let through. Rejected clicks leave
     * it unchanged.
     */
    private long lastClickTime;
    private Button showPasswordButton;
    private EditText passwordInput;
    private TextView findPasswordText;
    private ImageView titleBackIcon;
    private Button loginButton;
    private RelativeLayout cityOrEmailLayout;
    private RelativeLayout passwordLayout;
    private TextView registerText;
    private TextView emailLoginText;
    private TextView accountText;
    private TextView countryText;
    private TextView areaNumText;
    private TextView areaCodeText;
    /**
     * State of the oversea password toggle: false means the field is masked. Each accepted tap on
     * bt_showPW flips it, together with the input type and the button icon.
     */
    private boolean passwordVisible;
    private TextView privacyText;
    /**
     * A non-null value blocks onClick from starting a second email login. The field goes back to
     * null only through setLoginTask or onDestroy.
     */
    private PsLoginTask loginTask;
    /**
     * Credential fields copied from the launch intent in onCreate, or from a later intent in
     * onNewIntent. A non-null appKey, accessToken or lpsuTgt triggers an automatic login without
     * user input.
     */
    private String appKey;
    private String accessToken;
    private String email;
    private String lpsuTgt;
    private String ttl;
    /**
     * Routing flag for the automatic login. A null value starts a third-party task, "0" starts
     * binding or a third-party task, and any other value logs in directly with lpsuTgt through
     * loginByAccount.
     */
    private String isbd;
    private String userName;
    private String userId;
    private ImageView clearIcon;
    private CloseAllReceiver closeReceiver;
    private ThirdPartyLoginTask thirdLoginTask;
    /**
     * Static callbacks shared across instances. onBackPressed and finishWithResult set them to
     * null after use, so each registration receives at most one result.
     */
    private static OnSTInfoListener stInfoListener;
    private static OnAuthenListener authenListener;
    /**
     * Domain list loaded from the "emails" string-array resource in onCreate and exposed through
     * getEmails.
     */
    private String[] emails;
    private ImageView wechatIcon, qqIcon, sinaIcon, googleIcon,
            facebookIcon;
    private LinearLayout otherLoginLayout, thirdLoginLayout;
    private ThirdLoginHelper thirdLoginHelper;
    /**
     * Read from the "CallPackageName" extra only when the launch intent has extras, and forwarded
     * to the common login and area-code screens.
     */
    private String callPackageName = null;
    private String appPackageName;
    private String thirdName;
    private String appSign;
    private String accountName;

    /**
     * This and the following static accessors let classes that hold an activity reference reach
     * its private views and state. setLoginTask and setThirdLoginTask are the matching writers.
     */
    public static ImageView getClearIcon(PsLoginActivity instance) {
        return instance.clearIcon;
    }

    public static EditText getPasswordInput(PsLoginActivity instance) {
        return instance.passwordInput;
    }

    public static Button getLoginButton(PsLoginActivity instance) {
        return instance.loginButton;
    }

    public static String[] getEmails(PsLoginActivity instance) {
        return instance.emails;
    }

    public static AutoCompleteTextView getAccountInput(PsLoginActivity instance) {
        return instance.accountInput;
    }

    public static Button getShowPasswordButton(PsLoginActivity instance) {
        return instance.showPasswordButton;
    }

    public static PsLoginTask getLoginTask(PsLoginActivity instance) {
        return instance.loginTask;
    }

    public static String getCallPackageName(PsLoginActivity instance) {
        return instance.callPackageName;
    }

    public static String getAppPackageName(PsLoginActivity instance) {
        return instance.appPackageName;
    }

    public static String getAppSign(PsLoginActivity instance) {
        return instance.appSign;
    }

    public static ThirdPartyLoginTask getThirdLoginTask(PsLoginActivity instance) {
        return instance.thirdLoginTask;
    }

    public static String getUserId(PsLoginActivity instance) {
        return instance.userId;
    }

    /**
     * Lets other classes share the same 500 ms debounce. A call that passes also records the click
     * time, so it uses up the window for the next onClick.
     */
    public static boolean checkRapidClick(PsLoginActivity instance) {
        return instance.isRapidClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("PsLoginActivity", "protected void onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 8 comes from AccountBindingActivity. The "st" extra is either a ticket or
            // the code USS-0195, and that code is reported as a failure carrying the code instead
            // of a ticket.
            if (8 == requestCode) {
                String st = data.getStringExtra("st");
                LoginResult ret;
                if ("USS-0195".equalsIgnoreCase(st)) {
                    ret = AccountUserResolver.buildStResult(false, st, null);
                    finishWithResult(false, ret);
                } else {
                    ret = AccountUserResolver.buildStResult(true, st,
                            data.getStringExtra("ttl"));
                    finishWithResult(true, ret);
                }
            } else if (7 == requestCode) {
                if (data != null) {
                    LoginResult ret = AccountUserResolver.buildStResult(
                            data.getBooleanExtra("ret", false),
                            data.getStringExtra("st"),
                            data.getStringExtra("ttl"));
                    finishWithResult(data.getBooleanExtra("ret", false), ret);
                } else {
                    LoginResult ret = AccountUserResolver.buildStResult(false, "USS-C1000", null);
                    finishWithResult(false, ret);
                }
            } else if (9 == requestCode) {
                String st = data.getStringExtra("st");
                String ttl = data.getStringExtra("ttl");
                if (st != null && st.startsWith("USS-0701")
                        || TextUtils.isEmpty(email)) {
                    email = data.getStringExtra("name");
                }
                LoginResult ret = AccountUserResolver.buildStResult(
                        data.getBooleanExtra("ret", false), st, ttl);
                finishWithResult(data.getBooleanExtra("ret", false), ret);
            } else if (10 == requestCode) {
                LoginResult ret = AccountUserResolver.buildStResult(true,
                        data.getStringExtra(AccountManager.KEY_AUTHTOKEN),
                        data.getStringExtra("ttl"));
                finishWithResult(true, ret);
            } else if (11 == requestCode) {
                finish();
            } else if (12 == requestCode) {
                String countryName = data.getStringExtra("countryName");
                String areacode = data.getStringExtra("areacode");
                AccountTypeUtil.setCountryCode(areacode);
                AccountTypeUtil.setCountryName(countryName);
                accountText.setText(countryName);
                areaNumText.setText(areacode);
            }

        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled request 10 reports a failure. When an intent comes back, its "errorCode"
            // extra replaces the default USS-C1000.
            if (10 == requestCode) {
                String code = "USS-C1000";
                if (data != null) {
                    code = data.getStringExtra("errorCode");
                }
                Logger.info("PsLoginActivity", "REQUEST_LOGINCONFIRM_CODE RESULT_CANCELED code = "
                        + code);
                finishWithResult(false, AccountUserResolver.buildStResult(false, code, null));
            }

            else if (7 == requestCode) {
                if (!LoginModeChecker.isOversea(this)) {
                    String countryName = AccountTypeUtil.getCountryName();
                    String areacode = AccountTypeUtil.getCountryCode();
                    accountInput.setHint(countryName);
                    countryText.setText(areacode);
                }
            } else if (9 == requestCode) {
                if (!LoginModeChecker.isOversea(this)) {
                    String countryName = AccountTypeUtil.getCountryName();
                    String areacode = AccountTypeUtil.getCountryCode();
                    accountInput.setHint(countryName);
                    countryText.setText(areacode);
                }
            }
        } else if (resultCode == 8) {
            if (requestCode == 11) {
                boolean ret = true;
                finishWithResult(ret, AccountUserResolver.buildStResult(ret,
                        data.getStringExtra("st"),
                        data.getStringExtra("ttl")));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (authenListener != null) {
            authenListener.onAuthenResult(false, "USS-C0001");
            authenListener = null;
        }

        if (stInfoListener != null) {
            stInfoListener.onSTInfo(AccountUserResolver.buildStResult(false, "USS-C0001",
                    null));
            stInfoListener = null;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Taps within 500 ms of the last accepted one are dropped before any branch runs. This
        // keeps a double tap from starting two tasks or two sub-activities.
        if (isRapidClick()) {
            return;
        }
        int id = v.getId();
        // The title back arrow ends the flow as a failure with USS-C0001, the same code the
        // hardware back key reports.
        if (id == ResourceUtil.getPrefixedResId(this, "id", "title_back")) { // used to back
            LoginResult ret = AccountUserResolver.buildStResult(false, "USS-C0001", null);
            finishWithResult(false, ret);
        }

        else if (id == ResourceUtil.getPrefixedResId(this, "id", "bt_login_next_or_login")) {// login
            // Oversea login checks the network first and then the email format, so an offline user
            // sees the network error even with a malformed address. PsLoginTask starts only if
            // none is already held.
            if (LoginModeChecker.isOversea(this)) {
                accountName = accountInput.getText().toString().trim();
                String userPaw = passwordInput.getText().toString();
                if (!ResourceUtil.isNetworkAvailable(this)) {
                    ResourceUtil.showNetworkError(this);
                } else if (ResourceUtil.isValidEmail(accountName)) {
                    if (loginTask == null) {
                        loginTask = new PsLoginTask(this, null);
                        loginTask.execute();
                    }
                } else {
                    ResourceUtil.showEmailFormatError(this);
                }
            } else {
                // The domestic mail-only configuration (loginCooMail set, loginCooPhone clear)
                // logs in by email right here. This branch makes no network check before starting
                // the task.
                if (accountConfig.loginCooMail
                        && !accountConfig.loginCooPhone) {
                    accountName = accountInput.getText().toString()
                            .trim();
                    String userPaw = passwordInput.getText().toString();
                    if (ResourceUtil.isValidEmail(accountName)) {
                        if (loginTask == null) {
                            loginTask = new PsLoginTask(this, null);
                            loginTask.execute();
                        }
                    } else {
                        ResourceUtil.showEmailFormatError(this);
                    }
                } else {
                    accountName = this.passwordInput.getText().toString()
                            .trim();
                    // A value that passes isValidPhone opens PsLoginCommonActivity in "phone"
                    // mode, which receives accountName as "uName". Otherwise a phone-format error
                    // is shown.
                    if (ResourceUtil.isValidPhone(accountName)) {
                        startCommonLogin("phone");
                    } else {
                        ResourceUtil.showPhoneError(this);
                    }
                }
            }
        } else if (id == ResourceUtil.getPrefixedResId(this, "id", "tv_login_register")) { // regist
            // Registration goes to the phone screen unless the configuration is mail-only. Both
            // screens use request code 7, so onActivityResult handles them the same way.
            if (accountConfig.loginCooPhone
                    || !accountConfig.loginCooMail) {
                Intent intent;
                intent = new Intent(PsLoginActivity.this,
                        RegistByPhoneActivity.class);
                intent.putExtra("rid", requestId);
                intent.putExtra("appPackageName", appPackageName);
                startActivityForResult(intent, 7);
            } else {
                Intent intent;
                intent = new Intent(PsLoginActivity.this,
                        RegistByEmailActivity.class);
                intent.putExtra("rid", requestId);
                intent.putExtra("appPackageName", appPackageName);
                startActivityForResult(intent, 7);
            }
        } else if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_ringt_arrow")) {// clearIcon
            // In oversea mode this icon clears the account field. In domestic mode it shows the
            // "go" drawable, and the tap has no effect in this branch.
            if (LoginModeChecker.isOversea(this)) {
                accountInput.setText("");
            }

        } else if (id == ResourceUtil.getPrefixedResId(this, "id", "bt_showPW")) {// 密码可见开关
            // Switching to a password input type resets the field to a monospace typeface, so the
            // account label's typeface is applied again after each switch. The icon shows the
            // state a tap will switch to, and the cursor is moved back to the end of the text.
            if (LoginModeChecker.isOversea(this)) {
                if (passwordVisible) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setTypeface(accountText.getTypeface());
                    showPasswordButton
                            .setBackgroundResource(ResourceUtil
                                    .getPrefixedResId(this, "drawable",
                                            "password_visible_icon"));
                    passwordVisible = false;

                } else {
                    passwordInput
                            .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setTypeface(accountText.getTypeface());
                    showPasswordButton
                            .setBackgroundResource(ResourceUtil
                                    .getPrefixedResId(this, "drawable",
                                            "password_invisible_icon"));
                    passwordVisible = true;
                }
                passwordInput.setSelection(passwordInput.getText().length());
            } else {
                // In domestic mode this button only empties the password field. onCreate hides it
                // in that mode.
                passwordInput.setText("");
            }

        } else if (id == ResourceUtil.getPrefixedResId(this, "id", "tv_login_email")) {
            // In oversea mode this link, labelled as the phone-login entry, opens
            // IncludeAreaCodeActivity. In domestic mode it opens the common login screen in
            // "email" mode. Both come back as request 9.
            if (LoginModeChecker.isOversea(this)) {
                Intent intent = new Intent(PsLoginActivity.this,
                        IncludeAreaCodeActivity.class);
                intent.putExtra("rid", requestId);
                intent.putExtra("CallPackageName", callPackageName);
                intent.putExtra("appPackageName", appPackageName);
                intent.putExtra("appSign", appSign);
                startActivityForResult(intent, 9);
            } else {
                startCommonLogin("email");
            }
        }

        else if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_login_wechat")) {
            // Each provider icon checks connectivity first, then passes a provider key to the
            // listener held by the ThirdLoginHelper singleton. When no listener is set, a short
            // toast appears instead.
            if (ResourceUtil.isNetworkAvailable(this)) {
                if (thirdLoginHelper.thirdLoginListener != null)
                    thirdLoginHelper.thirdLoginListener.onThirdLogin("wechat");
                else
                    Toast.makeText(PsLoginActivity.this, "onThirdLogin is null",
                            Toast.LENGTH_SHORT).show();
            } else
                ResourceUtil.showNetworkError(this);

        }

        else if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_login_qq")) {
            if (ResourceUtil.isNetworkAvailable(this)) {
                if (thirdLoginHelper.thirdLoginListener != null)
                    thirdLoginHelper.thirdLoginListener.onThirdLogin("qq");
                else
                    Toast.makeText(PsLoginActivity.this, "onThirdLogin is null",
                            Toast.LENGTH_SHORT).show();
            } else
                ResourceUtil.showNetworkError(this);

        }

        else if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_login_sina")) {
            // The sina icon sends the key "weibo", not "sina".
            if (ResourceUtil.isNetworkAvailable(this)) {
                if (thirdLoginHelper.thirdLoginListener != null)
                    thirdLoginHelper.thirdLoginListener.onThirdLogin("weibo");
                else
                    Toast.makeText(PsLoginActivity.this, "onThirdLogin is null",
                            Toast.LENGTH_SHORT).show();
            } else
                ResourceUtil.showNetworkError(this);

        }

        else if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_login_google")) {
            // Same flow as the other provider icons, with key "google".
            if (ResourceUtil.isNetworkAvailable(this)) {
                if (thirdLoginHelper.thirdLoginListener != null) {
                    thirdLoginHelper.thirdLoginListener.onThirdLogin("google");
                } else
                    Toast.makeText(PsLoginActivity.this, "onThirdLogin is null",
                            Toast.LENGTH_SHORT).show();
            } else
                ResourceUtil.showNetworkError(this);

        } else if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_login_facebook")) {
            // Same flow with key "facebook". An automatic login for this provider with isbd "0"
            // goes to AccountBindingActivity instead.
            if (ResourceUtil.isNetworkAvailable(this)) {
                if (thirdLoginHelper.thirdLoginListener != null) {
                    thirdLoginHelper.thirdLoginListener.onThirdLogin("facebook");
                } else
                    Toast.makeText(PsLoginActivity.this, "onThirdLogin is null",
                            Toast.LENGTH_SHORT).show();
            } else
                ResourceUtil.showNetworkError(this);

        } else if (id == ResourceUtil.getPrefixedResId(this, "id", "b_findPW")) {
            // The trimmed account text goes along as "current_account". The result arrives as
            // request 11: RESULT_OK closes this screen, and result code 8 completes a login.
            Intent inte = new Intent(this, FindPasswordActivity.class);
            inte.putExtra("rid", requestId);
            inte.putExtra("appPackageName", appPackageName);
            String account =  accountInput.getText().toString().trim();
            inte.putExtra("current_account",account);
            startActivityForResult(inte, 11);
        }

        else if (id == ResourceUtil.getPrefixedResId(this, "id", "view_areacode")
                || id == ResourceUtil.getPrefixedResId(this, "id", "tv_account")) {// 区号选择
            // Either the area-code view or the account label opens the country picker. Its answer,
            // under request 12, updates AccountTypeUtil and both labels.
            Intent intent = new Intent(PsLoginActivity.this,
                    CountryCodeH5Activity.class);
            intent.putExtra("rid", requestId);
            intent.putExtra("appPackageName", appPackageName);
            startActivityForResult(intent, 12);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("PsLoginActivity", "protected void onCreate()");
        setContentView(ResourceUtil.getPrefixedResId(this, "layout",
                "activity_ps_login"));
        Resources rs = this.getResources();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // requestId, callPackageName and the user agent from "source" are set only when extras
        // exist. Without extras, the static requestId keeps any value stored earlier.
        if (bundle != null) {
            requestId = bundle.getString("rid");
            callPackageName = bundle.getString("CallPackageName");
            DeviceIdentifier.setUserAgent(bundle.getString("source"));

        }
        appPackageName = intent.getStringExtra("appPackageName");
        appSign = intent.getStringExtra("appSign");

        thirdLoginHelper = ThirdLoginHelper.getInstance();

        titleBackIcon = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "title_back"));
        titleBackIcon.setOnClickListener(this);
        loginButton = (Button) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "bt_login_next_or_login"));
        loginButton.setOnClickListener(this);
        accountInput = (AutoCompleteTextView) findViewById(ResourceUtil.getPrefixedResId(this,
                "id", "et_countrycity"));
        countryText = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "tv_country"));
        clearIcon = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "iv_ringt_arrow"));
        clearIcon.setOnClickListener(this);
        cityOrEmailLayout = (RelativeLayout) findViewById(ResourceUtil.getPrefixedResId(this,
                "id", "re_city_or_email"));
        areaCodeText = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "view_areacode"));
        areaCodeText.setOnClickListener(this);
        passwordInput = (EditText) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "et_login_or_psw_edit"));
        accountText = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "tv_account"));
        areaNumText = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "tv_area_num"));

        passwordLayout = (RelativeLayout) findViewById(ResourceUtil.getPrefixedResId(this,
                "id", "re_accountname_or_psw"));
        showPasswordButton = (Button) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "bt_showPW"));
        showPasswordButton.setOnClickListener(this);
        registerText = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "tv_login_register"));
        registerText.setOnClickListener(this);
        emailLoginText = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "tv_login_email"));
        emailLoginText.setOnClickListener(this);
        privacyText = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "tv_provicy"));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        findPasswordText = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "b_findPW"));
        findPasswordText.setOnClickListener(this);
        wechatIcon = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "iv_login_wechat"));
        qqIcon = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "iv_login_qq"));
        sinaIcon = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "iv_login_sina"));
        googleIcon = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "iv_login_google"));
        facebookIcon = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "iv_login_facebook"));
        otherLoginLayout = (LinearLayout) findViewById(ResourceUtil.getPrefixedResId(this,
                "id", "ll_other_login"));
        thirdLoginLayout = (LinearLayout) findViewById(ResourceUtil.getPrefixedResId(this,
                "id", "ll_third_login"));
        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
        googleIcon.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);

        // The array is handed out through getEmails and is not used inside this class.
        emails = rs.getStringArray(ResourceUtil.getPrefixedResId(this, "array", "emails"));

        // INVISIBLE rather than GONE keeps the arrow's space, so the title layout does not shift.
        if (accountConfig.hideFirstpageBackimg) {
            titleBackIcon.setVisibility(View.INVISIBLE);
        }

        // Oversea defaults: dialing code +1 with the matching country name, email and password row
        // labels, a masked password limited to 20 characters, and a clear icon hidden until
        // needed. The Google, Facebook and find-password views are visible.
        if (LoginModeChecker.isOversea(this)) {
            AccountTypeUtil.setCountryCode("+1");
            AccountTypeUtil.setCountryName(this
                    .getString(ResourceUtil.getPrefixedResId(this, "string",
                            "string_country_code_us")));
            countryText.setText("+1");
            cityOrEmailLayout.setVisibility(View.VISIBLE);
            areaNumText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) accountText
                    .getLayoutParams();
            // The label width is fixed at 70 dp, converted to pixels for the current display.
            layoutParams.width = AccountTypeUtil.dpToPx(this, 70);// should be set in
                                                    // dp.
            accountText.setLayoutParams(layoutParams);
            // In this mode countryText and accountText serve as the email and password row labels,
            // replacing the +1 set just above.
            countryText.setText(ResourceUtil.getPrefixedResId(this, "string", "login_mail"));
            accountText.setText(ResourceUtil.getPrefixedResId(this, "string", "login_psw"));
            emailLoginText.setText(ResourceUtil.getPrefixedResId(this, "string",
                    "login_entrance_phonelogin_text"));

            accountInput.setHint(ResourceUtil.getPrefixedResId(this, "string",
                    "login_mail_hint_input"));
            passwordInput.setHint(ResourceUtil.getPrefixedResId(this, "string",
                    "login_psw_hint_input"));
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setTypeface(accountText.getTypeface());
            passwordInput
                    .setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
            loginButton.setText(ResourceUtil.getPrefixedResId(this, "string",
                    "login_common_button_login"));
            clearIcon.setImageResource(ResourceUtil
                    .getPrefixedResId(this, "drawable", "clear_edittext"));
            clearIcon.setVisibility(View.INVISIBLE);

            wechatIcon.setVisibility(View.GONE);
            qqIcon.setVisibility(View.GONE);
            sinaIcon.setVisibility(View.GONE);
            googleIcon.setVisibility(View.VISIBLE);
            facebookIcon.setVisibility(View.VISIBLE);
            findPasswordText.setVisibility(View.VISIBLE);

            showPasswordButton
                    .setBackgroundResource(getDrawableId("password_visible_icon"));
        } else {
            // Domestic defaults: +86 with its country name, the area-number label shown and the
            // email row hidden. The password button and find-password link are hidden, and the
            // WeChat, QQ and Sina icons are visible.
            AccountTypeUtil.setCountryCode("+86");
            AccountTypeUtil.setCountryName(this.getString(ResourceUtil
                    .getPrefixedResId(this, "string", "string_country_code")));
            accountText.setText((this.getString(ResourceUtil.getPrefixedResId(this, "string",
                    "string_country_code"))));
            areaNumText.setText("+86");

            cityOrEmailLayout.setVisibility(View.GONE);
            accountText.setFocusable(false);
            accountText.setClickable(false);
            areaNumText.setVisibility(View.VISIBLE);
            areaNumText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
            clearIcon.setImageResource(ResourceUtil
                    .getPrefixedResId(this, "drawable", "go"));

            // The account input shows the country name as its hint, drawn in #262626 instead of
            // the default hint colour.
            accountInput.setHint(AccountTypeUtil.getCountryName());
            countryText.setText(AccountTypeUtil.getCountryCode());
            areaCodeText.setFocusable(false);
            areaCodeText.setClickable(false);

            accountInput.setHintTextColor(Color.parseColor("#262626"));

            // Whichever branch runs, it applies the same three settings. Any combination of
            // loginCooMail and loginCooPhone satisfies the first or second condition, so in
            // domestic mode the account input always ends non-focusable and non-clickable, with
            // the area-code view visible.
            if (accountConfig.loginCooMail
                    ||
                    !accountConfig.loginCooPhone) {
                accountInput.setFocusable(false);
                accountInput.setClickable(false);
                areaCodeText.setVisibility(View.VISIBLE);
            } else if (
            accountConfig.loginCooPhone
                    ||
                    accountConfig.loginCooMail) {
                accountInput.setFocusable(false);
                accountInput.setClickable(false);
                areaCodeText.setVisibility(View.VISIBLE);
            } else if (
            accountConfig.loginCooPhone
                    &&
                    accountConfig.loginCooMail) {
                accountInput.setFocusable(false);
                accountInput.setClickable(false);
                areaCodeText.setVisibility(View.VISIBLE);
            } else if (
            accountConfig.loginCooPhone
                    &&
                    !accountConfig.loginCooMail) {
                accountInput.setFocusable(false);
                accountInput.setClickable(false);
                areaCodeText.setVisibility(View.VISIBLE);
            }

            showPasswordButton.setVisibility(View.GONE);
            showPasswordButton
                    .setBackgroundResource(getDrawableId("clear_edittext"));

            wechatIcon.setVisibility(View.VISIBLE);
            qqIcon.setVisibility(View.VISIBLE);
            sinaIcon.setVisibility(View.VISIBLE);
            googleIcon.setVisibility(View.GONE);
            facebookIcon.setVisibility(View.GONE);
            findPasswordText.setVisibility(View.GONE);

        }

        // This second pass lets the accountConfig provider flags override the icon visibility set
        // above. If no provider for the mode is enabled, the heading and the icon row both become
        // INVISIBLE and keep their space.
        if (LoginModeChecker.isOversea(this)) {
            if (accountConfig.loginCooFacebook) {
                facebookIcon.setVisibility(View.VISIBLE);
            } else
                facebookIcon.setVisibility(View.GONE);

            if (accountConfig.loginCooGoogle) {
                googleIcon.setVisibility(View.VISIBLE);
            } else
                googleIcon.setVisibility(View.GONE);

            if (!accountConfig.loginCooFacebook
                    && !accountConfig.loginCooGoogle) {
                otherLoginLayout.setVisibility(View.INVISIBLE);
                thirdLoginLayout.setVisibility(View.INVISIBLE);
            }

            // In oversea mode a mail-only configuration hides the phone-login entry. The domestic
            // branch below hides the email entry for a phone-only configuration.
            if (accountConfig.loginCooMail
                    && !accountConfig.loginCooPhone)
                emailLoginText.setVisibility(View.INVISIBLE);
        } else {
            if (accountConfig.loginCooQq) {
                qqIcon.setVisibility(View.VISIBLE);
            } else
                qqIcon.setVisibility(View.GONE);
            if (accountConfig.loginCooSina) {
                sinaIcon.setVisibility(View.VISIBLE);
            } else
                sinaIcon.setVisibility(View.GONE);
            if (accountConfig.loginCooWechat) {
                wechatIcon.setVisibility(View.VISIBLE);
            } else
                wechatIcon.setVisibility(View.GONE);
            if (!accountConfig.loginCooQq
                    && !accountConfig.loginCooSina
                    && !accountConfig.loginCooWechat) {
                otherLoginLayout.setVisibility(View.INVISIBLE);
                thirdLoginLayout.setVisibility(View.INVISIBLE);
            }
            if (!accountConfig.loginCooMail
                    && accountConfig.loginCooPhone)
                emailLoginText.setVisibility(View.INVISIBLE);
        }

        // Each focus listener receives the row layout that surrounds its field.
        accountInput.setOnFocusChangeListener(new PsLoginFocusListener(this,
                cityOrEmailLayout));
        passwordInput.setOnFocusChangeListener(new PsLoginFocusListener(this,
                passwordLayout));
        accountInput.addTextChangedListener(new PsLoginEmailAccountWatcher(this));
        passwordInput.addTextChangedListener(new LoginInputWatcher(this));

        // Tip text followed by clickable agreement and privacy links
        ProtocolClickListener protocolListener = new ProtocolClickListener(PsLoginActivity.this);
        PrivacyClickListener privacyListener = new PrivacyClickListener(PsLoginActivity.this);
        String tip = getString(ResourceUtil.getPrefixedResId(this, "string", "string_login_provicy_tip"));
        String protocol = getString(ResourceUtil.getPrefixedResId(this, "string", "lenovouser_userinfo_registerlegalt"));
        String and = getString(ResourceUtil.getPrefixedResId(this, "string", "lenovouser_userinfo_and"));
        String privacy = getString(ResourceUtil.getPrefixedResId(this, "string", "lenovouser_userinfo_privacy"));
        SpannableString privacyTip = new SpannableString(tip + protocol + and + privacy);
        // Span offsets come from the joined string lengths. For example, with tip 10 characters,
        // protocol 6, "and" 1 and privacy 4, the agreement link covers 10 to 16 and the privacy
        // link covers 17 to 21.
        int protocolStart = tip.length();
        int protocolEnd = (tip + protocol).length();
        int privacyStart = (tip + protocol + and).length();
        int privacyEnd = privacyTip.length();
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of a link does
        // not become part of it.
        privacyTip.setSpan(new LinkSpan(protocolListener, "#2196F3"), protocolStart, protocolEnd, 33);
        privacyTip.setSpan(new LinkSpan(privacyListener, "#2196F3"), privacyStart, privacyEnd, 33);
        privacyText.setText(privacyTip);
        appKey = intent.getStringExtra("appkey");
        accessToken = intent.getStringExtra("accesstoken");
        lpsuTgt = intent.getStringExtra("lpsutgt");
        if (appKey != null || accessToken != null || lpsuTgt != null) {
            email = intent.getStringExtra("email");
            ttl = intent.getStringExtra("ttl");
            boolean sso = intent.getBooleanExtra("sso", false);
            requestId = intent.getStringExtra("rid");
            appPackageName = intent.getStringExtra("appPackageName");
            isbd = intent.getStringExtra("isbd");

            userName = intent.getStringExtra("un");
            userId = intent.getStringExtra("userid");

            // In oversea mode the provider name comes from "name", and otherwise from "thirdname".
            // onNewIntent tries "thirdname" first and falls back to "name".
            if (LoginModeChecker.isOversea(this)) {
                thirdName = intent.getStringExtra("name");
            } else {
                thirdName = intent.getStringExtra("thirdname");
            }

            // The access token is logged only as "***" or null, never in plain form.
            Logger.debug("PsLoginActivity", "appkey:" + appKey + "--accesstoken:"
                    + (accessToken != null ? "***" : null) + "--type:" + thirdName + "---userid:" + userId);
            // Routing: a null isbd starts ThirdPartyLoginTask. "0" with provider "facebook" opens
            // AccountBindingActivity under request 8, and "0" with any other provider starts
            // ThirdPartyLoginTask. Any other isbd, for example "1", calls loginByAccount, which
            // stores the account using lpsuTgt.
            if (isbd != null) {
                if ("0".equals(isbd)) {
                    if (thirdName.equals("facebook")) {
                        Intent ie = new Intent(this, AccountBindingActivity.class);
                        ie.putExtra("appkey", appKey);
                        ie.putExtra("accesstoken", accessToken);
                        ie.putExtra("email", email);
                        ie.putExtra("name", thirdName);
                        ie.putExtra("rid", requestId);
                        ie.putExtra("appPackageName", appPackageName);
                        ie.putExtra("appSign", appSign);
                        startActivityForResult(ie, 8);
                    } else
                        startThirdLoginTask(appKey, accessToken, thirdName);
                } else {
                    loginByAccount();
                }
            } else {
                startThirdLoginTask(appKey, accessToken, thirdName);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (closeReceiver != null) {
            this.unregisterReceiver(closeReceiver);
        }
        Logger.info("PsLoginActivity", "protected void onDestroy()");
        if (thirdLoginTask != null) {
            thirdLoginTask.cancel(true);
            thirdLoginTask = null;
            ProgressDialogHelper.dismissProgress();
        }
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
            ProgressDialogHelper.dismissProgress();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info("PsLoginActivity", "protected void onNewIntent()");
        super.onNewIntent(intent);
        appKey = intent.getStringExtra("appkey");
        accessToken = intent.getStringExtra("accesstoken");
        thirdName = intent.getStringExtra("thirdname");
        if (thirdName == null) {
            thirdName = intent.getStringExtra("name");
        }
        email = intent.getStringExtra("email");
        lpsuTgt = intent.getStringExtra("lpsutgt");
        ttl = intent.getStringExtra("ttl");
        boolean sso = intent.getBooleanExtra("sso", false);
        requestId = intent.getStringExtra("rid");
        appPackageName = intent.getStringExtra("appPackageName");
        isbd = intent.getStringExtra("isbd");

        userName = intent.getStringExtra("un");
        userId = intent.getStringExtra("userid");
        Logger.debug("PsLoginActivity", "appkey:" + appKey + "--accesstoken:"
                + (accessToken != null ? "***" : null)
                + "--type:" + thirdName + "---userid:" + userId);
        // As in onCreate, only an intent with third-party login extras starts a login.
        if (appKey == null && accessToken == null && lpsuTgt == null) {
            return;
        }
        if (isbd != null) {
            if ("0".equals(isbd)) {

                if (thirdName.equals("facebook")) {
                    Intent ie = new Intent(this, AccountBindingActivity.class);
                    ie.putExtra("appkey", appKey);
                    ie.putExtra("accesstoken", accessToken);
                    ie.putExtra("email", email);
                    ie.putExtra("name", thirdName);
                    ie.putExtra("rid", requestId);
                    ie.putExtra("appPackageName", appPackageName);
                    ie.putExtra("appSign", appSign);
                    startActivityForResult(ie, 8);
                } else
                    startThirdLoginTask(appKey, accessToken, thirdName);
            } else {
                loginByAccount();
            }
        } else {
            startThirdLoginTask(appKey, accessToken, thirdName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.info("PsLoginActivity", "protected void onResume()");
        if (shouldFinish()) {
            this.finish();
        }
        // The null check registers the receiver only once per instance across repeated resumes,
        // and onDestroy removes it. A broadcast with action CLOSE_SDK_ALL_ACTIVITIES reaches
        // CloseAllReceiver.
        if (closeReceiver == null) {
            closeReceiver = new CloseAllReceiver(this);
            final IntentFilter inf = new IntentFilter();
            inf.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            this.registerReceiver(closeReceiver, inf);
        }
    }

    /**
     * Returns the value it stores, so a caller can assign and use the task in one expression.
     */
    public static ThirdPartyLoginTask setThirdLoginTask(PsLoginActivity instance,
            ThirdPartyLoginTask value) {
        instance.thirdLoginTask = value;
        return value;
    }

    public static String getRequestId() {
        return requestId;
    }

    /**
     * Used when isbd is set and not "0". It registers the account with AccountService using
     * lpsuTgt and ttl, saves the login state with the provider's login type, and stores
     * "UserName". With a request id, PsLoginTicketTask fetches a ticket. Without one, the progress
     * dialog is dismissed, the account info screen opens and this screen finishes.
     */
    private void loginByAccount() {
        ProgressDialogHelper.showProgress(this,
                ResourceUtil.getPrefixedResId(this, "string",
                "lenovouser_login_progess"));
        final String username = userName;
        final String requestID = requestId;
        AccountService.addLenovoAccount(PsLoginActivity.this, requestID,
                userId, username, null, lpsuTgt, ttl);

        // The provider name is turned into the numeric login type stored with the login state.
        final int type = AccountTypeUtil.getLoginType(thirdName);
        AccountService.saveLoginState(PsLoginActivity.this, username, lpsuTgt, ttl, userId, type, true);

        AccountStorage.getInstance().saveAccountData(this, "UserName", username);
        if (!TextUtils.isEmpty(requestId)) {
            PsLoginTicketTask task3 = new PsLoginTicketTask(this, username);
            task3.execute(requestId);

        } else {
            ProgressDialogHelper.dismissProgress();
            openAccountInfo();
            finish();
        }
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing AccountInfoActivity forward instead of
     * stacking a new one. "current_account" is added only when email is non-empty.
     */
    private void openAccountInfo() {
        Intent intent = new Intent(PsLoginActivity.this, AccountInfoActivity.class);
        intent.putExtra("rid", requestId);
        if (!TextUtils.isEmpty(email)) {
            intent.putExtra("current_account", email);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Example: a click at t=1000 is accepted and recorded. A click at 1300 (300 ms later) is
     * rejected, and lastClickTime stays 1000. A click at 1600 (600 ms later) is accepted and
     * recorded. Math.abs also rejects a click when the clock has moved back by less than 500 ms.
     */
    private boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static PsLoginTask setLoginTask(PsLoginActivity instance, PsLoginTask value) {
        instance.loginTask = value;
        return value;
    }

    /**
     * values is "phone" or "email". "uName" is added only for phone, and every call comes back as
     * request 9.
     */
    protected void startCommonLogin(String values) {
        Intent intent = new Intent(PsLoginActivity.this, PsLoginCommonActivity.class);
        intent.putExtra("type", values);
        intent.putExtra("rid", requestId);
        intent.putExtra("CallPackageName", callPackageName);
        intent.putExtra("appPackageName", appPackageName);
        intent.putExtra("appSign", appSign);
        if (values.equals("phone")) {
            intent.putExtra("uName", accountName);
        }
        startActivityForResult(intent, 9);
    }

    /**
     * A listener set here receives at most one LoginResult, from finishWithResult or
     * onBackPressed, and is then cleared.
     */
    public static void setStInfoListener(OnSTInfoListener listener) {
        stInfoListener = listener;
    }

    /**
     * Starts only when no third-party task is held, so repeated credential intents cannot run two
     * at once until setThirdLoginTask or onDestroy clears the field.
     */
    private void startThirdLoginTask(String appKeyu, String accessTokenu,
            String name) {
        if (thirdLoginTask == null) {
            thirdLoginTask = new ThirdPartyLoginTask(PsLoginActivity.this,
                    appKeyu, accessTokenu, name);
            thirdLoginTask.execute();
        }
    }

    /**
     * Reports the outcome, optionally sets an AccountManager authenticator result, and finishes.
     * ret decides success for the authenticator result and the account screen, and lrlt decides
     * which string is passed on.
     */
    public void finishWithResult(boolean ret, LoginResult lrlt) {
        String loginResult;

        // The ticket is chosen when lrlt reports success, and the error code otherwise. It becomes
        // KEY_AUTHTOKEN only on the ret branch below.
        if (lrlt.isSuccess()) {
            loginResult = lrlt.getSt();
        } else {
            loginResult = lrlt.getErrorCode();
        }

        if (stInfoListener != null) {
            stInfoListener.onSTInfo(lrlt);
        }
        Logger.info("PsLoginActivity", "show account info apk:  "
                +
                "com.lenovo.lsf.user".equals(getPackageName()));
        // Only when running under the hard-coded package name does the screen act as an
        // authenticator. With no email, the first user id from NormalSingleUserAuthHelper is used.
        // The account name comes from a matching Account when one exists, and otherwise from email
        // itself.
        if ("com.lenovo.lsf.user".equals(getPackageName())) {
            if (TextUtils.isEmpty(email)) {
                email = NormalSingleUserAuthHelper.getFirstUserId(this);
            }

            final Intent result = new Intent();
            if (ret) {
                final Account account = AccountUserResolver.getAccountByName(
                        this, email);
                result.putExtra(AccountManager.KEY_ACCOUNT_NAME,
                        account != null
                                ? account.name
                                : email);
                result.putExtra(AccountManager.KEY_ACCOUNT_TYPE,
                        AccountTypeUtil.getAccountType(this));
                result.putExtra(AccountManager.KEY_AUTHTOKEN,
                        loginResult);
                this.setAccountAuthenticatorResult(result.getExtras());
                // -1 is RESULT_OK. On the failure branch the intent has no extras, so getExtras()
                // returns null and the result carries no bundle, with 0 being RESULT_CANCELED.
                this.setResult(-1, result);
            } else {
                this.setAccountAuthenticatorResult(result.getExtras());
                this.setResult(0, result);
            }
        }

        Logger.info("PsLoginActivity", "show account info callbackinfo == null :  "
                + (stInfoListener == null));
        Logger.info("PsLoginActivity", "show account info ret :  " + ret
                + "   rid: " + TextUtils.isEmpty(requestId));

        // The account info screen opens only after a successful login under that package, with no
        // listener registered and an empty request id.
        if (stInfoListener == null && ret
                && "com.lenovo.lsf.user".equals(getPackageName())
                && TextUtils.isEmpty(requestId)) {
            openAccountInfo();
            Logger.info("PsLoginActivity", "start account info");
        }
        // The listener is cleared after one delivery so a later instance cannot notify a stale
        // caller.
        stInfoListener = null;
        finish();
    }

}
