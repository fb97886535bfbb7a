/*
 * A login screen that signs in with a phone number and a six-digit SMS code, and returns the
 * outcome to its caller. It reuses the common login layout, turning the password row into a code
 * row. The get-code link starts a PsLoginPhoneCodeTask, and the login button starts a
 * PhoneLoginTask. Each task is kept in its own field, so at most one of each runs, and public
 * static setters let other classes clear or replace them. A 60-second ResendCountDown drives the
 * get-code link and calls back into onVoiceCodeEligible. On mainland, non-oversea setups that
 * callback shows a voice-code link, which goes through the CaptchaManager dialog and
 * PsLoginVoiceCodeTask. onDestroy cancels the timer and every task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.VoiceCodeListener;

import java.util.regex.Pattern;

import unnamed.LoginResult;
import unnamed.ResourceUtil;
import unnamed.CloseAllReceiver;
import unnamed.BaseActivity;
import unnamed.PsLoginPhoneCodeWatcher;
import unnamed.PsLoginPhonePasswordWatcher;
import unnamed.EditFocusListener;
import unnamed.PhoneCodeClickListener;
import unnamed.VoiceCodeCallback;
import unnamed.PhoneLoginTask;
import unnamed.PsLoginPhoneCodeTask;
import unnamed.PsLoginVoiceCodeTask;
import unnamed.AccountUserResolver;
import unnamed.LinkSpan;
import unnamed.LoginModeChecker;
import unnamed.ResendCountDown;
import unnamed.CaptchaManager;
import unnamed.Logger;
import unnamed.AccountTypeUtil;

public class PsLoginPhoneCodeActivity
  extends BaseActivity
  implements View.OnClickListener, VoiceCodeListener
{
  /**
   * The "current_account" extra. When non-empty it prefills the number and locks the field.
   */
  private String currentAccount;
  private Button loginButton;
  private String resourceId;
  private long lastClickTime;
  private PhoneLoginTask loginTask;
  private ImageView titleBackImage;
  private EditText accountEdit;
  /**
   * Set on the login click as the raw field text, and on the get-code click with the country code
   * stripped. finishWithResult returns whichever value was set last.
   */
  private String account;
  private EditText codeEdit;
  private String code;
  private TextView titleView;
  private TextView smsTipsView;
  private Button showPasswordButton;
  private RelativeLayout accountLayout;
  private TextView passwordLabel;
  private TextView voiceCodeView;
  private RelativeLayout passwordLayout;
  private Button clearAccountButton;
  /**
   * Holds the PsLoginVoiceCodeTask; non-null while that task is pending.
   */
  private PsLoginVoiceCodeTask registerTask;
  private PsLoginPhoneCodeTask smsCodeTask;
  private TextView getCodeView;
  private TextView findPasswordText;
  private ResendCountDown countDownTimer;
  private CaptchaManager voiceHelper;
  public String savedAccount;
  public String savedCode;
  private CloseAllReceiver receiver;
  private String callPackageName = null;
  private String appPackageName;
  private String appSign;
  
  public static EditText getCodeEdit(PsLoginPhoneCodeActivity psLoginPhoneCodeActivity)
  {
    return psLoginPhoneCodeActivity.codeEdit;
  }
  
  public static Button getLoginButton(PsLoginPhoneCodeActivity psLoginPhoneCodeActivity)
  {
    return psLoginPhoneCodeActivity.loginButton;
  }
  
  public static EditText getAccountEdit(PsLoginPhoneCodeActivity loginActivity)
  {
    return loginActivity.accountEdit;
  }
  
  /**
   * Shares the same lastClickTime as onClick, so a call from another class also starts a new
   * one-second window.
   */
  public static boolean isRepeatedClick(PsLoginPhoneCodeActivity loginActivity)
  {
    return loginActivity.isRepeatedClick();
  }
  
  /**
   * This resets the captcha helper, sets a new callback and shows it before each voice-code request.
   */
  public static void requestVoiceCode(PsLoginPhoneCodeActivity loginActivity)
  {
    loginActivity.voiceHelper.dismissDialog();
    loginActivity.voiceHelper.setCallback(new VoiceCodeCallback(loginActivity));
    loginActivity.voiceHelper.showDialog();
  }
  
  public static String getCurrentAccount(PsLoginPhoneCodeActivity loginActivity)
  {
    return loginActivity.currentAccount;
  }
  
  public static String setCurrentAccount(PsLoginPhoneCodeActivity loginActivity, String currentAccount)
  {
    loginActivity.currentAccount = currentAccount;
    return currentAccount;
  }
  
  public static CaptchaManager getVoiceHelper(PsLoginPhoneCodeActivity loginActivity)
  {
    return loginActivity.voiceHelper;
  }
  
  public static ResendCountDown getCountDownTimer(PsLoginPhoneCodeActivity loginActivity)
  {
    return loginActivity.countDownTimer;
  }
  
  public static TextView getVoiceCodeView(PsLoginPhoneCodeActivity loginActivity)
  {
    return loginActivity.voiceCodeView;
  }
  
  /**
   * Same guard as the get-code branch of onClick: a pending code task makes this a no-op.
   */
  public static void startSmsCodeTask(PsLoginPhoneCodeActivity loginActivity)
  {
    if (loginActivity.smsCodeTask == null)
    {
      loginActivity.smsCodeTask = new PsLoginPhoneCodeTask(loginActivity, null);
      loginActivity.smsCodeTask.execute(new String[0]);
    }
  }
  
  public static String getResourceId(PsLoginPhoneCodeActivity loginActivity)
  {
    return loginActivity.resourceId;
  }
  
  public static String getCallPackageName(PsLoginPhoneCodeActivity loginActivity)
  {
    return loginActivity.callPackageName;
  }
  
  public static String getAppPackageName(PsLoginPhoneCodeActivity loginActivity)
  {
    return loginActivity.appPackageName;
  }
  
  public static PsLoginVoiceCodeTask setRegisterTask(PsLoginPhoneCodeActivity loginActivity, PsLoginVoiceCodeTask task)
  {
    loginActivity.registerTask = task;
    return task;
  }
  
  public static PsLoginPhoneCodeTask setSmsCodeTask(PsLoginPhoneCodeActivity loginActivity, PsLoginPhoneCodeTask task)
  {
    loginActivity.smsCodeTask = task;
    return task;
  }
  
  public static PhoneLoginTask setLoginTask(PsLoginPhoneCodeActivity loginActivity, PhoneLoginTask task)
  {
    loginActivity.loginTask = task;
    return task;
  }
  
  public static PhoneLoginTask getLoginTask(PsLoginPhoneCodeActivity loginActivity)
  {
    return loginActivity.loginTask;
  }
  
  public static String getAppSign(PsLoginPhoneCodeActivity loginActivity)
  {
    return loginActivity.appSign;
  }
  
  /**
   * The first boolean is not used; only ret and the result reach the private method.
   */
  public static void finishWithResult(PsLoginPhoneCodeActivity loginActivity, boolean ignored, boolean ret, LoginResult loginResult)
  {
    loginActivity.finishWithResult(ret, loginResult);
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    Logger.log("PsLoginPhoneCodeActivity", "requestCode = " + requestCode + ",resultCode = " + resultCode + ",data = " + data);
    // -1 is Activity.RESULT_OK. Only request code 6 is handled, as in the common login screen.
    if (resultCode == -1)
    {
      if (6 == requestCode)
      {
        String username = data.getStringExtra("username");
        this.accountEdit.setText(username);
      }
    }
    else if ((6 == requestCode) && (resultCode == 8))
    {
      String st = data.getStringExtra("st");
      String ttl = data.getStringExtra("ttl");
      Logger.log("PsLoginPhoneCodeActivity", "st = " + st);
      LoginResult result = AccountUserResolver.buildStResult(true, st, ttl);
      finishWithResult(true, result);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  public void onBackPressed()
  {
    try
    {
      super.onBackPressed();
    }
    catch (Exception e) {}
  }
  
  public void onClick(View v)
  {
    // The repeat guard runs before dispatch, so it covers every button here, including back and
    // clear.
    if (isRepeatedClick()) {
      return;
    }
    int id = v.getId();
    if (id == ResourceUtil.getPrefixedResId(this, "id", "title_back")) {
      try
      {
        super.onBackPressed();
      }
      catch (Exception e) {}
    } else if (id == ResourceUtil.getPrefixedResId(this, "id", "b_clearAccountName"))
    {
      this.accountEdit.setText("");
    }
    else if (id == ResourceUtil.getPrefixedResId(this, "id", "b_login"))
    {
      this.account = this.accountEdit.getText().toString().trim();
      this.code = this.codeEdit.getText().toString().trim();
      // Network availability is checked before the input format, so offline users see the network
      // error first.
      if (!ResourceUtil.isNetworkAvailable(this))
      {
        ResourceUtil.showNetworkError(this);
        return;
      }
      String pattern;
      // The number is validated without its country code, but this.account keeps the raw field
      // text.
      if (!ResourceUtil.isValidPhone(AccountTypeUtil.stripCountryCode(this.account)))
      {
        ResourceUtil.showPhoneError(this);
        return;
      }
      String smsCode = this.code;
      
      // Exactly six digits: "012345" passes, while "12345" and "12a456" fail. The length filter
      // set in onCreate already caps input at six.
      pattern = "^\\d{6}$";
      if (!Pattern.compile(pattern).matcher(smsCode).matches())
      {
        ResourceUtil.showToast(this, "error_smscode_format");
        return;
      }
      // While a login task is pending, further valid clicks do nothing.
      if (this.loginTask == null)
      {
        this.loginTask = new PhoneLoginTask(this, null);
        this.loginTask.execute(new String[0]);
      }
    }
    else if (id == ResourceUtil.getPrefixedResId(this, "id", "tv_login_phonecode"))
    {
      this.account = this.accountEdit.getText().toString().trim();
      // Here account is stored stripped, unlike in the login branch.
      this.account = AccountTypeUtil.stripCountryCode(this.account);
      if (!ResourceUtil.isNetworkAvailable(this))
      {
        ResourceUtil.showNetworkError(this);
        return;
      }
      if (!ResourceUtil.isValidPhone(this.account))
      {
        ResourceUtil.showPhoneError(this);
        return;
      }
      if (this.smsCodeTask == null)
      {
        this.smsCodeTask = new PsLoginPhoneCodeTask(this, null);
        this.smsCodeTask.execute(new String[0]);
      }
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Uses the same layout as the common login screen. The rows and links are repurposed below.
    setContentView(ResourceUtil.getPrefixedResId(this, "layout", "activity_ps_login_common"));
    RelativeLayout dialogLayout = (RelativeLayout)findViewById(ResourceUtil.getPrefixedResId(this, "id", "title_layout"));
    
    Intent intent = getIntent();
    this.resourceId = intent.getStringExtra("rid");
    this.callPackageName = intent.getStringExtra("CallPackageName");
    this.appPackageName = intent.getStringExtra("appPackageName");
    this.appSign = intent.getStringExtra("appSign");
    this.currentAccount = intent.getStringExtra("current_account");
    this.titleView = ((TextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_title")));
    this.titleBackImage = ((ImageView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "title_back")));
    this.titleBackImage.setOnClickListener(this);
    this.accountLayout = ((RelativeLayout)findViewById(ResourceUtil.getPrefixedResId(this, "id", "re_accountname")));
    TextView accountLabel = (TextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_account"));
    this.accountEdit = ((EditText)findViewById(ResourceUtil.getPrefixedResId(this, "id", "et_account")));
    this.clearAccountButton = ((Button)findViewById(ResourceUtil.getPrefixedResId(this, "id", "b_clearAccountName")));
    this.clearAccountButton.setOnClickListener(this);
    this.passwordLayout = ((RelativeLayout)findViewById(ResourceUtil.getPrefixedResId(this, "id", "re_password")));
    this.passwordLabel = ((TextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_psw")));
    this.codeEdit = ((EditText)findViewById(ResourceUtil.getPrefixedResId(this, "id", "et_password")));
    this.showPasswordButton = ((Button)findViewById(ResourceUtil.getPrefixedResId(this, "id", "b_showPW")));
    this.showPasswordButton.setOnClickListener(this);
    this.getCodeView = ((TextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_login_phonecode")));
    this.getCodeView.setOnClickListener(this);
    this.findPasswordText = ((TextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "b_findPW")));
    this.findPasswordText.setVisibility(4);
    this.loginButton = ((Button)findViewById(ResourceUtil.getPrefixedResId(this, "id", "b_login")));
    this.loginButton.setOnClickListener(this);
    this.smsTipsView = ((TextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_smscode_tips")));
    this.voiceCodeView = ((TextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_voice_code")));
    this.voiceHelper = new CaptchaManager(this);
    // Counts down 60000 ms in 1000 ms ticks, so 60 ticks, on the get-code view.
    this.countDownTimer = new ResendCountDown(this.getCodeView, 60000L, 1000L, false, this);
    // This activity is a VoiceCodeListener, which is how the timer's callback reaches
    // onVoiceCodeEligible.
    this.countDownTimer.setCallback(this);
    
    this.titleView.setText(ResourceUtil.getPrefixedResId(this, "string", "login_lenovo"));
    this.findPasswordText.setVisibility(4);
    
    this.getCodeView.setText(ResourceUtil.getPrefixedResId(this, "string", "string_get_smscode"));
    this.smsTipsView.setVisibility(0);
    // 8 is View.GONE, so the show-password button takes no space.
    this.showPasswordButton.setVisibility(8);
    // 2 is InputType.TYPE_CLASS_NUMBER, giving a numeric keypad for the code.
    this.codeEdit.setInputType(2);
    this.codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
    this.passwordLabel.setText(ResourceUtil.getPrefixedResId(this, "string", "login_smscode_text"));
    
    this.codeEdit.setHint(ResourceUtil.getPrefixedResId(this, "string", "login_smscode_hint"));
    
    this.accountEdit.setOnFocusChangeListener(new EditFocusListener(this, this.accountLayout));
    this.codeEdit.setOnFocusChangeListener(new EditFocusListener(this, this.passwordLayout));
    // A non-empty account from the caller is locked in, and focus goes straight to the code field.
    // Either way the clear button stays hidden (4 is View.INVISIBLE).
    if ((this.currentAccount != null) && (!"".equals(this.currentAccount)))
    {
      this.accountEdit.setText(this.currentAccount);
      this.codeEdit.requestFocus();
      this.accountEdit.setFocusable(false);
      this.accountEdit.setEnabled(false);
      this.clearAccountButton.setVisibility(4);
    }
    else
    {
      this.clearAccountButton.setVisibility(4);
      this.accountEdit.requestFocus();
    }
    // The watchers are attached after the prefill, so the setText above does not trigger them.
    this.accountEdit.addTextChangedListener(new PsLoginPhoneCodeWatcher(this));
    this.codeEdit.addTextChangedListener(new PsLoginPhonePasswordWatcher(this));
  }
  
  public void onDestroy()
  {
    // The receiver is unregistered first, then the timer is cancelled so it stops calling back,
    // and then each task is cancelled with interruption allowed and its slot cleared.
    if (this.receiver != null) {
      unregisterReceiver(this.receiver);
    }
    if (this.countDownTimer != null) {
      this.countDownTimer.cancel();
      this.countDownTimer = null;
    }
    if (this.voiceHelper != null) {
      this.voiceHelper = null;
    }
    if (this.registerTask != null)
    {
      this.registerTask.cancel(true);
      this.registerTask = null;
    }
    if (this.smsCodeTask != null)
    {
      this.smsCodeTask.cancel(true);
      this.smsCodeTask = null;
    }
    if (this.loginTask != null)
    {
      this.loginTask.cancel(true);
      this.loginTask = null;
    }
    super.onDestroy();
  }
  
  public void onResume()
  {
    super.onResume();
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
    if (Math.abs(currentTime - this.lastClickTime) < 1000L) {
      return true;
    }
    this.lastClickTime = currentTime;
    return false;
  }
  
  private void finishWithResult(boolean ret, LoginResult loginResponse)
  {
    String st = loginResponse.isSuccess() ? loginResponse.getSt() : loginResponse.getErrorCode();
    String ttl = loginResponse.getTtl();
    Intent intent = new Intent();
    intent.putExtra("ret", ret);
    intent.putExtra("st", st);
    intent.putExtra("ttl", ttl);
    intent.putExtra("name", this.account);
    setResult(-1, intent);
    finish();
  }
  
  @Override
  public void onVoiceCodeEligible(boolean voiceCodeEligible)
  {
    // The eligibility flag is not consulted. Visibility depends only on the setup not being
    // oversea and the country code being "+86".
    if (!LoginModeChecker.isOversea(this) && (AccountTypeUtil.getCountryCode().equals("+86")))
    {
      this.voiceCodeView.setVisibility(0);
      // LinkMovementMethod is what makes the clickable span respond to taps.
      this.voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
      
      PhoneCodeClickListener linkListener = new PhoneCodeClickListener(this);
      String msgDefault = getString(ResourceUtil.getPrefixedResId(this, "string", "no_getverifycode"));
      String msgLink = getString(ResourceUtil.getPrefixedResId(this, "string", "common_msg_voicecode"));
      SpannableString span = new SpannableString(msgDefault + msgLink);
      // Only the appended link text is clickable. For example, a 10-character prefix and a
      // 4-character link give a span from 10 to 14.
      int begin = msgDefault.length();
      int end = span.length();
      // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The colour is passed to LinkSpan as a hex string.
      span.setSpan(new LinkSpan(linkListener, "#2196F3"), begin, end, 33);
      
      this.voiceCodeView.setText(span);
    }
  }
  
  /**
   * This starts at most one PsLoginVoiceCodeTask, passing the account and code as its parameters.
   */
  public static void startRegisterTask(PsLoginPhoneCodeActivity loginActivity, String account, String code)
  {
    if (loginActivity.registerTask == null)
    {
      loginActivity.registerTask = new PsLoginVoiceCodeTask(loginActivity, null);
      loginActivity.registerTask.execute(new String[] { account, code });
    }
  }
}
