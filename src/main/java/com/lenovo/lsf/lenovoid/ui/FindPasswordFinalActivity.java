/*
 * Last step of password recovery: the user enters a new password, masked by default with a
 * visibility toggle, and confirms to reset it and log in. onCreate reads the account, rid,
 * captcha, an optional prefilled "pwd", the package name and the binding flag, caps input at 20
 * characters, and enables the confirm button when a password was passed in. On confirm, onClick
 * checks the network and the password format, then starts FindPasswordTask if none is stored.
 * FindPasswordLoginTask is started through startReset, and static getters and setters give other
 * classes the account, captcha, token, progress dialog and a way to clear either task field.
 * onDestroy cancels whichever tasks are still stored.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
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

import unnamed.ResourceUtil;
import unnamed.BaseActivity;
import unnamed.FindPasswordFinalTextWatcher;
import unnamed.FindPasswordLoginTask;
import unnamed.FindPasswordTask;

public class FindPasswordFinalActivity extends BaseActivity implements View.OnClickListener
{
    private EditText passwordInput;
    private Button confirmButton;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView backButton;
    private ImageView logoView;
    private ImageView passwordToggle;
    /**
     * True while the password is shown as plain text. It changes only when iv_common_img is
     * tapped.
     */
    private boolean passwordVisible;
    private String currentAccount;
    private String initialPassword;
    private String captcha;
    private String appPackageName;
    private String rid;
    private boolean isBinding;
    /**
     * Null until setToken is called. This class only stores it and hands it out.
     */
    private String token;
    private long lastClickTime;
    /**
     * Created in onCreate and handed out through getProgressDialog; this class never shows it.
     */
    private Dialog progressDialog;
    /**
     * Non-null while a submit is stored. A second confirm tap starts nothing until setSubmitTask
     * clears it.
     */
    private FindPasswordTask submitTask;
    /**
     * Same lock rule for the task started by startReset.
     */
    private FindPasswordLoginTask resetTask;

    public FindPasswordFinalActivity()
    {
        passwordVisible = false;
        lastClickTime = 0L;
    }

    public void onClick(View v)
    {
        long currentTime = System.currentTimeMillis();
        // At most one tap per second is accepted, measured from the last accepted tap.
        boolean isFastClick = Math.abs(currentTime - lastClickTime) < 1000L;
        if(isFastClick)
            return;
        lastClickTime = currentTime;
        int id = v.getId();
        if(id == ResourceUtil.getPrefixedResId(this, "id", "iv_back"))
            super.onBackPressed();
        else
        if(id == ResourceUtil.getPrefixedResId(this, "id", "bt_common_button"))
        {
            if(!ResourceUtil.isNetworkAvailable(FindPasswordFinalActivity.this))
            {
                ResourceUtil.showNetworkError(FindPasswordFinalActivity.this);
                return;
            }
            String pwd = passwordInput.getText().toString();
            // An invalid password only shows the format error and starts no task.
            if(!ResourceUtil.isValidPassword(pwd))
            {
                ResourceUtil.showPasswordFormatError(FindPasswordFinalActivity.this);
            } else
            {
                if(submitTask == null)
                {
                    submitTask = new FindPasswordTask(this, null);
                    submitTask.execute(new Void[0]);
                }
            }
        } else
        if(id == ResourceUtil.getPrefixedResId(this, "id", "iv_common_img"))
        {
            // Starting masked, a tap switches to HideReturnsTransformationMethod (plain text),
            // shows password_invisible_icon and sets the flag to true. The next tap reverses all
            // three.
            if(passwordVisible)
            {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordToggle.setBackgroundResource(ResourceUtil.getResId(this, "drawable", "password_visible_icon"));
                passwordVisible = false;
            } else
            {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordToggle.setBackgroundResource(ResourceUtil.getResId(this, "drawable", "password_invisible_icon"));
                passwordVisible = true;
            }
            // Keeps the caret at the end of the text after the transformation change.
            passwordInput.setSelection(passwordInput.getText().length());
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(FindPasswordFinalActivity.this, "layout", "common_layout"));
        currentAccount = getIntent().getStringExtra("current_account");
        rid = getIntent().getStringExtra("rid");
        captcha = getIntent().getStringExtra("captcha");
        initialPassword = getIntent().getStringExtra("pwd");
        appPackageName = getIntent().getStringExtra("appPackageName");
        isBinding = getIntent().getBooleanExtra("isBinding", false);
        titleView = (TextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_title"));
        subtitleView = (TextView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_subtitle"));
        backButton = (ImageView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_back"));
        backButton.setOnClickListener(this);
        logoView = (ImageView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_lenovo_logo"));
        logoView.setVisibility(0);
        passwordToggle = (ImageView)findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_common_img"));
        passwordToggle.setVisibility(0);
        passwordToggle.setOnClickListener(this);
        passwordInput = (EditText)findViewById(ResourceUtil.getPrefixedResId(this, "id", "et_common_input"));
        confirmButton = (Button)findViewById(ResourceUtil.getPrefixedResId(this, "id", "bt_common_button"));
        confirmButton.setOnClickListener(this);
        // getStringResId adds the com_lenovo_lsf_ prefix, so these keys are written without it.
        titleView.setText(getStringResId("findpwd_title"));
        subtitleView.setText(getStringResId("findpwd_subtitle3"));
        subtitleView.setVisibility(0);
        passwordInput.setHint(getStringResId("findpwd_pwd_hint"));
        confirmButton.setText(getStringResId("string_ok_and_login"));
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // A 20-character cap; longer typed or pasted input is cut off.
        passwordInput.setFilters((new InputFilter[] {
            new InputFilter.LengthFilter(20)
        }));
        progressDialog = new ProgressDialog(FindPasswordFinalActivity.this);
        // Only a passed-in password enables the button here, with selected state and white text,
        // and places the caret at the end.
        if(initialPassword != null)
        {
            passwordInput.setText(initialPassword);
            passwordInput.setSelection(initialPassword.length());
            confirmButton.setEnabled(true);
            confirmButton.setSelected(true);
            confirmButton.setTextColor(Color.parseColor("#ffffff"));
        }
        // Attached after the prefill, so setText above does not trigger the watcher.
        passwordInput.addTextChangedListener(new FindPasswordFinalTextWatcher(this));
    }

    public void onDestroy()
    {
        super.onDestroy();
        if(submitTask != null)
        {
            submitTask.cancel(true);
            submitTask = null;
        }
        if(resetTask != null)
        {
            resetTask.cancel(true);
            resetTask = null;
        }
    }

    public static EditText getPasswordInput(FindPasswordFinalActivity activty){
    	return activty.passwordInput;
    }
    public static Button getConfirmButton(FindPasswordFinalActivity activty){
    	return activty.confirmButton;
    }
    public static String getAccount(FindPasswordFinalActivity activty){
    	return activty.currentAccount;
    }
    public static String getCaptcha(FindPasswordFinalActivity activty){
    	return activty.captcha;
    }
    public static String getToken(FindPasswordFinalActivity activty){
    	return activty.token;
    }
    public static Dialog getProgressDialog(FindPasswordFinalActivity activty){
    	return activty.progressDialog;
    }
    public static boolean isBinding(FindPasswordFinalActivity activty){
    	return activty.isBinding;
    }
    /**
     * Does nothing while resetTask is still stored.
     */
    public static void startReset(FindPasswordFinalActivity activty){
    	if(activty.resetTask==null){
            activty.resetTask=new FindPasswordLoginTask(activty, null);	
            activty.resetTask.execute(new Void[0]);
    	}
    }
    public static String getRid(FindPasswordFinalActivity activty){
    	return activty.rid;
    }
    public static String getAppPackageName(FindPasswordFinalActivity activty){
    	return activty.appPackageName;
    }
    public static void showMessage(FindPasswordFinalActivity activty,int id){
    	// Throwing null raises a NullPointerException on purpose when no activity is given.
    	if(activty==null){
            throw null;
    	}
    	ResourceUtil.showToast(activty,id);
    }
    public static FindPasswordLoginTask setResetTask(FindPasswordFinalActivity activty,FindPasswordLoginTask resetTask){
    	activty.resetTask=resetTask;
    	return resetTask;
    }
    	
    public static String setToken(FindPasswordFinalActivity activty,String token){
    	activty.token=token;
    	return token;
    }
    public static FindPasswordTask setSubmitTask(FindPasswordFinalActivity activty,FindPasswordTask submitTask){
    	activty.submitTask=submitTask;
    	return submitTask;
    }
    /**
     * For example, "findpwd_title" resolves to the string resource "com_lenovo_lsf_findpwd_title".
     */
    public int getStringResId(String str)
	{
		return ResourceUtil.getResId(this, "string", "com_lenovo_lsf_" + str);
	}
}
