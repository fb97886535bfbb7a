/*
 * Collects the account (email or phone) whose password is to be recovered, checks its format, and
 * passes it to IncludeAreaCodeActivity. onCreate reads the account, rid, package name and binding
 * flag from the launching intent, fills the shared common layout, and picks the hint and input
 * type from the AccountConfig flags and LoginModeChecker.isOversea. onClick accepts at most one
 * tap per second, checks the network, and checks the account format against whichever hint is
 * showing before it starts the next screen with request code 1. onActivityResult closes this
 * screen when that request returns 2, or passes result 8 and its data back to this screen's
 * caller. The static getters let FindPasswordEmailWatcher, which is built with this activity, and
 * other classes reach the input, buttons and email list.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ResourceUtil;
import unnamed.BaseActivity;
import unnamed.FindPasswordEmailWatcher;
import unnamed.AccountConfig;
import unnamed.LoginModeChecker;
import unnamed.CaptchaManager;
import unnamed.Logger;

public class FindPasswordActivity extends BaseActivity
    implements View.OnClickListener
{
    private AutoCompleteTextView accountInput;
    /**
     * Loaded from the "emails" string array in onCreate and read only through getEmails.
     */
    private String[] emails;
    private ImageView clearButton;
    private Button nextButton;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView backButton;
    private ImageView logoView;
    private AccountConfig loginConfig;
    private String currentAccount;
    private String appPackageName;
    private String rid;
    private boolean isBinding;
    /**
     * Time of the last accepted click in milliseconds. It starts at 0, so the first click is
     * always far enough from it to pass.
     */
    private long lastClickTime;

    /**
     * Static accessors give classes outside this one access to private views and data without
     * subclassing.
     */
    public static ImageView getClearButton(FindPasswordActivity activity)
    {
        return activity.clearButton;
    }

    public static Button getNextButton(FindPasswordActivity activity)
    {
        return activity.nextButton;
    }

    public static String[] getEmails(FindPasswordActivity activity)
    {
        return activity.emails;
    }

    public static AutoCompleteTextView getAccountInput(FindPasswordActivity activity)
    {
        return activity.accountInput;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.d("FindPasswordActivity", "requestCode:" + requestCode + "--resultCode:" + resultCode);
        // Only request code 1, the IncludeAreaCodeActivity launch, is handled. Result 2 ends this
        // screen, result 8 is forwarded with the same data, and any other result leaves the screen
        // open.
        if(requestCode == 1 && resultCode == 2)
            finish();
        else
        if(requestCode == 1 && resultCode == 8)
        {
            setResult(8, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View v)
    {
        long currentTime = System.currentTimeMillis();
        // A tap 400 ms after the last accepted one is dropped without updating lastClickTime, so
        // the one-second window is measured from the last accepted tap. Math.abs also drops taps
        // if the clock moved back by less than a second.
        boolean isFastClick = Math.abs(currentTime - lastClickTime) < 1000L;
        if(isFastClick)
            return;
        lastClickTime = currentTime;
        int id = v.getId();
        if(id == ResourceUtil.getPrefixedResId(this, "id", "bt_common_button"))
        {
            currentAccount = accountInput.getText().toString().trim();
            // The hint set in onCreate decides the check: the email hint requires an email and the
            // phone hint requires a phone number. Any other hint lets the text choose.
            String hint = accountInput.getHint().toString().trim();
            // The network is checked before the format, so an offline user sees the network error
            // even if the account is malformed.
            if(!ResourceUtil.isNetworkAvailable(this))
            {
                ResourceUtil.showNetworkError(this);
                return;
            }
            if(hint.equals(getString(ResourceUtil.getResId(this, "string", "login_common_et_hint_email"))))
            {
                if(!ResourceUtil.isValidEmail(currentAccount))
                {
                    ResourceUtil.showEmailFormatError(this);
                    return;
                }
            } else
            if(hint.equals(getString(ResourceUtil.getResId(this, "string", "login_common_et_hint_phone"))))
            {
                if(!ResourceUtil.isValidPhone(currentAccount))
                {
                    ResourceUtil.showPhoneError(this);
                    return;
                }
            } else
            if(currentAccount.contains("@"))
            {
                if(!ResourceUtil.isValidEmail(currentAccount))
                {
                    ResourceUtil.showToast(this, "lenovouser_login_error7");
                    return;
                }
            } else
            if(!ResourceUtil.isValidPhone(currentAccount))
            {
                ResourceUtil.showToast(this, "lenovouser_login_error7");
                return;
            }
            final String info = currentAccount;
            Intent intent = new Intent(FindPasswordActivity.this, IncludeAreaCodeActivity.class);
            intent.putExtra("current_account", info);
            intent.putExtra("rid", rid);
            intent.putExtra("appPackageName", appPackageName);
            intent.putExtra("isBinding", isBinding);
            intent.putExtra("fromFindPwd", true);
            // Request code 1 is the one onActivityResult matches on.
            startActivityForResult(intent, 1);
        } else
        if(id == ResourceUtil.getPrefixedResId(this, "id", "iv_common_img"))
            accountInput.setText("");
        else
        if(id == ResourceUtil.getPrefixedResId(this, "id", "iv_back"))
            super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(FindPasswordActivity.this, "layout", "common_layout"));
        // accountConfig comes from BaseActivity. Its loginCooPhone and loginCooMail flags drive
        // the hint selection below.
        loginConfig = accountConfig;
        currentAccount = getIntent().getStringExtra("current_account");
        rid = getIntent().getStringExtra("rid");
        appPackageName = getIntent().getStringExtra("appPackageName");
        // When true, the prefilled account cannot be edited: the field is disabled, the keyboard
        // is kept hidden and the clear icon is made invisible.
        boolean disableChange = getIntent().getBooleanExtra("disable_account_change", false);
        isBinding = getIntent().getBooleanExtra("isBinding", false);
        titleView = (TextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_title"));
        subtitleView = (TextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_subtitle"));
        backButton = (ImageView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_back"));
        logoView = (ImageView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_lenovo_logo"));
        logoView.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        accountInput = (AutoCompleteTextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "et_common_input"));
        nextButton = (Button)findViewById(ResourceUtil.getPrefixedResId(this, "id", "bt_common_button"));
        nextButton.setOnClickListener(this);
        clearButton = (ImageView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_common_img"));
        clearButton.setOnClickListener(this);
        titleView.setText(ResourceUtil.getResId(this, "string", "findpwd_title"));
        subtitleView.setText(ResourceUtil.getResId(this, "string", "findpwd_subtitle"));
        clearButton.setBackgroundResource(getDrawableId("clear_edittext"));
        accountInput.setHint(ResourceUtil.getResId(this, "string", "string_account_hint"));
        nextButton.setText(ResourceUtil.getResId(this, "string", "string_next_step"));
        emails = getResources().getStringArray(ResourceUtil.getPrefixedResId(this, "array", "emails"));
        if(disableChange)
        {
            accountInput.setEnabled(false);
            // Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, and visibility 4 below is INVISIBLE.
            getWindow().setSoftInputMode(3);
            clearButton.setVisibility(4);
        }
        // A non-empty prefilled account enables the next button right away, turns its text white,
        // places the caret at the end and shows the clear icon (visibility 0 is VISIBLE).
        if(currentAccount != null && !"".equals(currentAccount))
        {
            accountInput.setText(currentAccount);
            accountInput.setSelection(currentAccount.length());
            nextButton.setEnabled(true);
            nextButton.setTextColor(Color.parseColor("#ffffff"));
            clearButton.setVisibility(0);
        }
        // Phone-only hint and numeric input (type 2) are used only when email is not supported;
        // otherwise the generic hint from above stays. Email hint with text input (type 1) applies
        // when phone is unsupported, or when binding while LoginModeChecker.isOversea is true.
        if(loginConfig.loginCooPhone && (!LoginModeChecker.isOversea(this) || !isBinding))
        {
            if(!loginConfig.loginCooMail)
            {
                accountInput.setHint(ResourceUtil.getResId(this, "string", "login_common_et_hint_phone"));
                accountInput.setInputType(2);
            }
        } else
        {
            accountInput.setHint(ResourceUtil.getResId(this, "string", "login_common_et_hint_email"));
            accountInput.setInputType(1);
        }
        // Runs after the branch above. With neither mode enabled and isOversea false, the email
        // hint chosen there is replaced by the generic hint, but input type 1 (text) stays.
        // onClick then falls back to the "@"-based check.
        if(!loginConfig.loginCooPhone && !loginConfig.loginCooMail && !LoginModeChecker.isOversea(this))
            accountInput.setHint(ResourceUtil.getResId(this, "string", "string_account_hint"));
        new CaptchaManager(this);
        // The watcher is added after the prefill, so the setText call above does not trigger it.
        accountInput.addTextChangedListener(new FindPasswordEmailWatcher(this));
    }

    public void onDestroy()
    {
        super.onDestroy();
    }

    public FindPasswordActivity()
    {}
}
