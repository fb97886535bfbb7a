/*
 * A login screen that takes an account and password and returns the outcome to whoever started it.
 * The "type" extra picks phone mode or, when empty, mail mode. In phone mode the account is fixed
 * to the country code plus the "uName" extra. onClick dispatches every button by comparing view
 * ids to resource ids looked up by name. It validates the input and starts one LoginTask at a
 * time. Results from the SMS-login screen (request 9) and the password-recovery screen (request 6)
 * come back through onActivityResult. Every successful path ends in finishWithResult, which packs
 * ret, st, ttl and name into a RESULT_OK intent. Public static accessors expose the views, extras
 * and task slot to other classes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.LoginResult;
import unnamed.ResourceUtil;
import unnamed.CloseAllReceiver;
import unnamed.BaseActivity;
import unnamed.PsLoginEmailAutoCompleteWatcher;
import unnamed.PsLoginButtonStateWatcher;
import unnamed.EditFocusBackgroundListener;
import unnamed.LoginTask;
import unnamed.AccountUserResolver;
import unnamed.LoginModeChecker;
import unnamed.Logger;
import unnamed.AccountTypeUtil;

public class PsLoginCommonActivity
  extends BaseActivity
  implements View.OnClickListener
{
  private AutoCompleteTextView accountEdit;
  private TextView accountLabel;
  /**
   * Set to the trimmed account text on a login or recovery click, or replaced by the "name" from
   * SMS login. It is returned to the caller as the "name" extra.
   */
  private String accountName;
  private String appPackageName;
  private String appSign;
  private String callPackageName = null;
  private Button clearAccountButton;
  private TextView findPasswordText;
  private String[] emailSuffixes;
  /**
   * Starts false, so the first b_showPW click switches the field to visible text.
   */
  private boolean passwordVisible;
  private EditText passwordEdit;
  private String password;
  private RelativeLayout passwordLayout;
  private TextView phoneCodeLink;
  private Button loginButton;
  private RelativeLayout accountNameLayout;
  /**
   * Non-null while a login is pending. onClick starts a new task only when this is null, so
   * another attempt needs it reset, for example through setLoginTask(activity, null).
   */
  private LoginTask loginTask;
  /**
   * Starts at 0, so the first click is never treated as a repeat.
   */
  private long lastClickTime;
  private ImageView titleBackImage;
  private Button showPasswordButton;
  private String resourceId;
  /**
   * Compared against "phone"; any other value, including the "mail" default, gets the email
   * behaviour.
   */
  private String loginType;
  private TextView titleView;
  /**
   * Created at most once, in onResume, and unregistered only in onDestroy, so it stays registered
   * while the screen is paused.
   */
  private CloseAllReceiver receiver;
  /**
   * The "uName" extra. It prefills the account field, and in phone mode it is the number that gets
   * validated.
   */
  private String userName;
  
  public static Button getClearAccountButton(PsLoginCommonActivity loginActivity)
  {
    return loginActivity.clearAccountButton;
  }
  
  public static EditText getPasswordEdit(PsLoginCommonActivity loginActivity)
  {
    return loginActivity.passwordEdit;
  }
  
  public static Button getLoginButton(PsLoginCommonActivity loginActivity)
  {
    return loginActivity.loginButton;
  }
  
  public static String[] getEmailSuffixes(PsLoginCommonActivity loginActivity)
  {
    return loginActivity.emailSuffixes;
  }
  
  public static AutoCompleteTextView getAccountEdit(PsLoginCommonActivity loginActivity)
  {
    return loginActivity.accountEdit;
  }
  
  public static String getResourceId(PsLoginCommonActivity loginActivity)
  {
    return loginActivity.resourceId;
  }
  
  public static String getCallPackageName(PsLoginCommonActivity loginActivity)
  {
    return loginActivity.callPackageName;
  }
  
  public static String getAppPackageName(PsLoginCommonActivity loginActivity)
  {
    return loginActivity.appPackageName;
  }
  
  /**
   * Returns its argument so a caller can assign and use the task in one expression.
   */
  public static LoginTask setLoginTask(PsLoginCommonActivity loginActivity, LoginTask loginTask)
  {
    loginActivity.loginTask = loginTask;
    return loginTask;
  }
  
  public static LoginTask getLoginTask(PsLoginCommonActivity loginActivity)
  {
    return loginActivity.loginTask;
  }
  
  public static String getAppSign(PsLoginCommonActivity loginActivity)
  {
    return loginActivity.appSign;
  }
  
  public static void finishWithResult(PsLoginCommonActivity loginActivity, boolean ret, LoginResult loginResult)
  {
    loginActivity.finishWithResult(ret, loginResult);
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    Logger.log("PsLoginCommonActivity", "requestCode = " + requestCode + ",resultCode = " + resultCode + ",data = " + data);
    // -1 is Activity.RESULT_OK.
    if (resultCode == -1)
    {
      // Request 9 is the SMS-code login started from the tv_login_phonecode link.
      if (9 == requestCode)
      {
        if (data == null) {
          return;
        }
        String st = data.getStringExtra("st");
        String ttl = data.getStringExtra("ttl");
        boolean ret = data.getBooleanExtra("ret", false);
        // Takes the returned "name" when st starts with "USS-0701" or when no account name has
        // been recorded yet. Otherwise the name captured from the field is kept.
        if (((st != null) && (st.startsWith("USS-0701"))) || (TextUtils.isEmpty(this.accountName))) {
          this.accountName = data.getStringExtra("name");
        }
        LoginResult result = AccountUserResolver.buildStResult(ret, st, ttl);
        // Passes the SMS login's outcome straight on to this screen's caller and closes this
        // screen.
        finishWithResult(ret, result);
      }
      else if (6 == requestCode)
      {
        // Request 6 is password recovery. An OK result refills the account field with the returned
        // "username".
        String username = data.getStringExtra("username");
        this.accountEdit.setText(username);
      }
    }
    else if ((6 == requestCode) && (resultCode == 8))
    {
      String st = data.getStringExtra("st");
      String ttl = data.getStringExtra("ttl");
      Logger.log("PsLoginCommonActivity", "st = " + st);
      LoginResult result = AccountUserResolver.buildStResult(true, st, ttl);
      finishWithResult(true, result);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  public void onBackPressed()
  {
    try
    {
      // Any exception thrown by the back handling is swallowed, so pressing back cannot crash the
      // screen.
      super.onBackPressed();
    }
    catch (Exception e) {}
  }
  
  public void onClick(View v)
  {
    int id = v.getId();
    if (id == ResourceUtil.getPrefixedResId(this, "id", "title_back"))
    {
      // The title-bar back is ignored for a repeated click or when the activity is already
      // finishing.
      if ((!isRepeatedClick()) && (!isFinishing()))
      {
        try
        {
          super.onBackPressed();
        }
        catch (Exception e) {}
      }
    }
    else if (id == ResourceUtil.getPrefixedResId(this, "id", "b_showPW"))
    {
      if (this.passwordVisible)
      {
        // 129 is InputType.TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, which masks the text.
        // The typeface is then copied from the account field so both fields keep the same font
        // after the input type changes.
        this.passwordEdit.setInputType(129);
        this.passwordEdit.setTypeface(this.accountEdit.getTypeface());
        this.showPasswordButton.setBackgroundResource(ResourceUtil.getPrefixedResId(this, "drawable", "password_visible_icon"));
        this.passwordVisible = false;
      }
      else
      {
        // 144 is InputType.TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, which shows the
        // text.
        this.passwordEdit.setInputType(144);
        this.passwordEdit.setTypeface(this.accountEdit.getTypeface());
        this.showPasswordButton.setBackgroundResource(ResourceUtil.getPrefixedResId(this, "drawable", "password_invisible_icon"));
        this.passwordVisible = true;
      }
      // Moves the caret to the end of the text after the input type change.
      this.passwordEdit.setSelection(this.passwordEdit.getText().length());
    }
    else if (id == ResourceUtil.getPrefixedResId(this, "id", "b_clearAccountName"))
    {
      this.accountEdit.setText("");
    }
    else if (id == ResourceUtil.getPrefixedResId(this, "id", "b_findPW"))
    {
      if (isRepeatedClick()) {
        return;
      }
      Intent intent = new Intent(this, FindPasswordActivity.class);
      this.accountName = this.accountEdit.getText().toString().trim();
      // In phone mode the account is converted with AccountTypeUtil.stripCountryCode before it is
      // handed to recovery.
      if (this.loginType.equals("phone")) {
        intent.putExtra("current_account", AccountTypeUtil.stripCountryCode(this.accountName));
      } else {
        intent.putExtra("current_account", this.accountName);
      }
      intent.putExtra("rid", this.resourceId);
      intent.putExtra("appPackageName", this.appPackageName);
      // Request code 6 matches the recovery branches in onActivityResult.
      startActivityForResult(intent, 6);
    }
    else if (id == ResourceUtil.getPrefixedResId(this, "id", "tv_login_phonecode"))
    {
      // In oversea mode, and in mail mode, the link only acts as back. Only phone mode opens the
      // SMS-code login.
      if (LoginModeChecker.isOversea(this))
      {
        try
        {
          super.onBackPressed();
        }
        catch (Exception e) {}
      }
      else if (this.loginType.equals("phone"))
      {
        Intent smsLoginActivity = new Intent(this, PsLoginPhoneCodeActivity.class);
        smsLoginActivity.putExtra("current_account", this.accountEdit.getText().toString().trim());
        smsLoginActivity.putExtra("rid", this.resourceId);
        smsLoginActivity.putExtra("CallPackageName", this.callPackageName);
        smsLoginActivity.putExtra("appPackageName", this.appPackageName);
        smsLoginActivity.putExtra("appSign", this.appSign);
        // Request code 9 matches the SMS-login branch in onActivityResult.
        startActivityForResult(smsLoginActivity, 9);
      }
      else
      {
        try
        {
          super.onBackPressed();
        }
        catch (Exception e) {}
      }
    }
    else if (id == ResourceUtil.getPrefixedResId(this, "id", "b_login")) {
      if (isRepeatedClick())
      {
        return;
      }
      else
      {
        this.accountName = this.accountEdit.getText().toString().trim();
        this.password = this.passwordEdit.getText().toString();
        // Phone mode validates userName rather than the field text. In that mode the field is
        // disabled and shows the country code in front of the number.
        if ("phone".equals(this.loginType))
        {
          if (!ResourceUtil.isValidPhone(this.userName))
          {
            ResourceUtil.showPhoneError(this);
            return;
          }
        }
        else if (!ResourceUtil.isValidEmail(this.accountName))
        {
          ResourceUtil.showEmailFormatError(this);
          return;
        }
        // The password check applies in both modes. It runs only after the account check has
        // passed.
        if (!ResourceUtil.isValidPassword(this.password))
        {
          ResourceUtil.showToast(this, ResourceUtil.getPrefixedResId(this, "string", "error_uname_psw"));
          return;
        }
        // While a task is pending, further valid clicks do nothing.
        if (this.loginTask == null)
        {
          this.loginTask = new LoginTask(this, null);
          this.loginTask.execute(new String[0]);
        }
      }
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtil.getPrefixedResId(this, "layout", "activity_ps_login_common"));
    Intent intent = getIntent();
    this.resourceId = intent.getStringExtra("rid");
    this.loginType = intent.getStringExtra("type");
    // A missing or empty "type" extra falls back to mail mode.
    if (TextUtils.isEmpty(this.loginType)) {
      this.loginType = "mail";
    }
    this.callPackageName = intent.getStringExtra("CallPackageName");
    this.appPackageName = intent.getStringExtra("appPackageName");
    this.appSign = intent.getStringExtra("appSign");
    this.userName = intent.getStringExtra("uName");
    this.accountNameLayout = (RelativeLayout)findViewById(ResourceUtil.getPrefixedResId(this, "id", "re_accountname"));
    this.titleView = ((TextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_title")));
    this.titleBackImage = ((ImageView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "title_back")));
    this.titleBackImage.setOnClickListener(this);
    this.showPasswordButton = ((Button)findViewById(ResourceUtil.getPrefixedResId(this, "id", "b_showPW")));
    this.showPasswordButton.setOnClickListener(this);
    this.passwordEdit = ((EditText)findViewById(ResourceUtil.getPrefixedResId(this, "id", "et_password")));
    this.passwordLayout = ((RelativeLayout)findViewById(ResourceUtil.getPrefixedResId(this, "id", "re_password")));
    RelativeLayout titleLayout = (RelativeLayout)findViewById(ResourceUtil.getPrefixedResId(this, "id", "title_layout"));
    this.accountEdit = ((AutoCompleteTextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "et_account")));
    this.findPasswordText = ((TextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "b_findPW")));
    this.findPasswordText.setOnClickListener(this);
    this.clearAccountButton = ((Button)findViewById(ResourceUtil.getPrefixedResId(this, "id", "b_clearAccountName")));
    this.clearAccountButton.setOnClickListener(this);
    this.loginButton = ((Button)findViewById(ResourceUtil.getPrefixedResId(this, "id", "b_login")));
    this.loginButton.setOnClickListener(this);
    this.phoneCodeLink = ((TextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_login_phonecode")));
    this.accountLabel = ((TextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_account")));
    this.phoneCodeLink.setOnClickListener(this);
    this.emailSuffixes = getResources().getStringArray(ResourceUtil.getPrefixedResId(this, "array", "emails"));
    this.accountEdit.setOnFocusChangeListener(new EditFocusBackgroundListener(this, this.accountNameLayout));
    this.passwordEdit.setOnFocusChangeListener(new EditFocusBackgroundListener(this, this.passwordLayout));
    // A given uName is shown, the clear button is made visible (0 is View.VISIBLE), and focus
    // moves to the password field.
    if (this.userName != null)
    {
      this.accountEdit.setText(this.userName);
      this.clearAccountButton.setVisibility(0);
      this.passwordEdit.requestFocus();
    }
    if ("phone".equalsIgnoreCase(this.loginType))
    {
      this.titleView.setText(ResourceUtil.getPrefixedResId(this, "string", "login_lenovo"));
      this.accountLabel.setText(ResourceUtil.getPrefixedResId(this, "string", "login_phone_number"));
      this.accountEdit.setHint(ResourceUtil.getPrefixedResId(this, "string", "login_common_et_hint_phone"));
      // 3 is InputType.TYPE_CLASS_PHONE.
      this.accountEdit.setInputType(3);
      if (LoginModeChecker.isOversea(this))
      {
        this.phoneCodeLink.setText(ResourceUtil.getPrefixedResId(this, "string", "login_entrance_emaillogin_text"));
        // In oversea mode the link gets the email-login text but is removed (8 is View.GONE).
        this.phoneCodeLink.setVisibility(8);
      }
      else if (AccountTypeUtil.getCountryCode().equals("+86"))
      {
        this.phoneCodeLink.setText(ResourceUtil.getPrefixedResId(this, "string", "login_smscode"));
      }
      else
      {
        this.phoneCodeLink.setVisibility(4);
      }
      // Accepts digits and a decimal point but no sign.
      this.accountEdit.setKeyListener(new DigitsKeyListener(false, true));
      this.accountEdit.setFocusable(false);
      this.accountEdit.setEnabled(false);
      this.clearAccountButton.setVisibility(4);
      // Builds the shown account from the country code and userName, for example "+86" and "12345"
      // give "+8612345".
      this.accountEdit.setText(AccountTypeUtil.getCountryCode() + this.userName);
    }
    else
    {
      this.titleView.setText(ResourceUtil.getPrefixedResId(this, "string", "login_lenovo"));
      this.accountEdit.setHint(ResourceUtil.getPrefixedResId(this, "string", "login_common_et_hint_email"));
      this.accountLabel.setText(ResourceUtil.getPrefixedResId(this, "string", "login_mail"));
    }
    // The watchers are attached after the text is prefilled, so the setText calls above do not
    // trigger them.
    this.accountEdit.addTextChangedListener(new PsLoginEmailAutoCompleteWatcher(this));
    this.passwordEdit.addTextChangedListener(new PsLoginButtonStateWatcher(this));
  }
  
  public void onDestroy()
  {
    Logger.log("PsLoginCommonActivity", "onDestroy");
    if (this.loginTask != null)
    {
      // cancel(true) allows the running task's thread to be interrupted. The slot is then cleared.
      this.loginTask.cancel(true);
      this.loginTask = null;
    }
    if (this.receiver != null) {
      unregisterReceiver(this.receiver);
    }
    super.onDestroy();
  }
  
  protected void onPause()
  {
    super.onPause();
  }
  
  public void onResume()
  {
    super.onResume();
    Logger.log("PsLoginCommonActivity", "onResume");
    if (this.receiver == null)
    {
      this.receiver = new CloseAllReceiver(this);
      IntentFilter filter = new IntentFilter();
      filter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
      registerReceiver(this.receiver, filter);
    }
  }
  
  // Treats a click within one second of the previous one as a repeat
  private boolean isRepeatedClick()
  {
    long currentTime = System.currentTimeMillis();
    // Math.abs also covers the clock moving backwards. For example, with the last click at 10000
    // and a new one at 10600, the gap of 600 is under 1000, so it is a repeat. lastClickTime stays
    // 10000, so repeats do not extend the window.
    if (Math.abs(currentTime - this.lastClickTime) < 1000L) {
      return true;
    }
    this.lastClickTime = currentTime;
    return false;
  }
  
  private void finishWithResult(boolean ret, LoginResult loginResponse)
  {
    // On success st is the session value from getSt(); otherwise it carries the error code. The
    // result code is RESULT_OK either way, and callers read the outcome from "ret".
    String st = loginResponse.isSuccess() ? loginResponse.getSt() : loginResponse.getErrorCode();
    String ttl = loginResponse.getTtl();
    Intent intent = new Intent();
    intent.putExtra("ret", ret);
    intent.putExtra("st", st);
    intent.putExtra("ttl", ttl);
    intent.putExtra("name", this.accountName);
    setResult(-1, intent);
    finish();
  }
}
