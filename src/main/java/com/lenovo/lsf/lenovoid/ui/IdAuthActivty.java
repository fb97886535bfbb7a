/*
 * Lets the user choose which of up to two contacts, shown as a phone row and a mail row, to verify
 * identity with. onCreate needs "current_account" and finishes at once without it. The account
 * goes in the mail row if it contains "@" and in the phone row otherwise; the optional "subUname"
 * fills the other row, or that row is hidden. Tapping a row records its text as selectedAccount,
 * sets isSubuser, and runs CheckImgCodeTask for either the account or subUname. openSecondStep
 * launches IdAuthActivtySecond with these values under request code 1, and an OK result from it
 * finishes this screen with OK as well.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ResourceUtil;
import unnamed.BaseActivity;
import unnamed.CheckImgCodeTask;
import unnamed.CaptchaManager;

public class IdAuthActivty extends BaseActivity implements View.OnClickListener {

    private CheckImgCodeTask sendTask;

    private String account;
    private String subUname;

    /**
     * Set only through setPhone and setEmail and read only through their getters.
     */
    private String phone, email;
    private String selectedAccount;
    /**
     * True when the tapped row holds subUname rather than the main account.
     */
    boolean isSubuser;

    private RelativeLayout safePhoneLayout, safeMailLayout;
    private TextView safePhoneTitle, safeMailTitle;
    private CaptchaManager accountHelper;
    private ImageView backButton;
    private long lastClickTime;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts. Only RESULT_OK is passed up, and other results leave the screen
        // open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // This screen uses a 500 ms window, half that of the password screens.
        boolean isFastClick = Math.abs(currentTime - lastClickTime) < 500;

        if (isFastClick) {
            return;
        }
        lastClickTime = currentTime;
        if (this.isFinishing()) {
            return;
        }
        if (v.getId() == ResourceUtil.getPrefixedResId(this, "id", "iv_back")) {
            finish();
        } else if ((v.getId() == ResourceUtil.getPrefixedResId(this, "id", "rl_info_safephone"))) {
            if (!ResourceUtil.isNetworkAvailable(this)) {
                ResourceUtil.showNetworkError(this);
                return;
            }
            selectedAccount = safePhoneTitle.getText().toString().trim();
            if (account.contains("@")) {
                isSubuser = true;
                runSendTask(subUname);
            } else {
                isSubuser = false;
                runSendTask(account);
            }
        } else if ((v.getId() == ResourceUtil.getPrefixedResId(this, "id", "rl_info_safemail"))) {
            if (!ResourceUtil.isNetworkAvailable(this)) {
                ResourceUtil.showNetworkError(this);
                return;
            }
            selectedAccount = safeMailTitle.getText().toString().trim();
            // Mirror of the phone row: the mail row holds the account exactly when it contains
            // "@".
            if (account.contains("@")) {
                isSubuser = false;
                runSendTask(account);
            } else {
                isSubuser = true;
                runSendTask(subUname);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(this, "layout", "com_lenovo_lsf_activity_idauth"));
        account = getIntent().getStringExtra("current_account");
        subUname = getIntent().getStringExtra("subUname");

        // When the account is missing, the activity finishes before any view is wired. onDestroy
        // then sees null sendTask and accountHelper, which its null checks allow.
        if (account == null) {
            finish();
            return;
        }
        safePhoneLayout = (RelativeLayout) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "rl_info_safephone"));
        safeMailLayout = (RelativeLayout) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "rl_info_safemail"));
        safePhoneLayout.setOnClickListener(this);
        safeMailLayout.setOnClickListener(this);
        safePhoneTitle = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_safephone_title"));
        safeMailTitle = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_safemail_title"));
        backButton = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_back"));
        backButton.setOnClickListener(this);
        accountHelper = new CaptchaManager(this);

        if (account.contains("@")) {
            if (subUname != null) {
                safeMailTitle.setText(account);
                safePhoneTitle.setText(subUname);
            } else {
                safeMailTitle.setText(account);
                safePhoneLayout.setVisibility(View.GONE);
            }
        } else {
            if (subUname != null) {
                safePhoneTitle.setText(account);
                safeMailTitle.setText(subUname);
            } else {
                safePhoneTitle.setText(account);
                safeMailLayout.setVisibility(View.GONE);
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        if (sendTask != null) {
            sendTask.cancel(true);
            sendTask = null;
        }
        if (accountHelper != null) {
            accountHelper.dismissDialog();
        }
    }

    /**
     * The parameter shadows the account field. Only one task runs until setSendTask clears the
     * field.
     */
    private void runSendTask(String account) {
        if (sendTask == null) {
            sendTask = new CheckImgCodeTask(this);
            sendTask.execute(new String[] {
                account
            });
        }
    }

    public static String getAccount(IdAuthActivty activty){
    	return activty.account;
    }
    public static String getPhone(IdAuthActivty activty){
    	return activty.phone;
    }
    public static String getEmail(IdAuthActivty activty){
    	return activty.email;
    }
    public static CaptchaManager getAccountHelper(IdAuthActivty activty){
    	return activty.accountHelper;
    }
    public static void openSecondStep(IdAuthActivty activty){
        if (activty == null) {
            // Throwing null raises a NullPointerException on purpose when no activity is given.
            throw null;
        }
        Intent intent = new Intent(activty, IdAuthActivtySecond.class);
        intent.putExtra("current_account", activty.account);
        intent.putExtra("subUname", activty.subUname);
        intent.putExtra("isSubuser", activty.isSubuser);
        // "account" carries the tapped row's text, while "current_account" keeps the original
        // account.
        intent.putExtra("account", activty.selectedAccount);
        activty.startActivityForResult(intent, 1);
    }
    public static String setPhone(IdAuthActivty activty,String phone){
    	activty.phone=phone;
    	return phone;
    }
    public static void startSend(IdAuthActivty activty,String account){
    	activty.runSendTask(account);
    }
    public static String setEmail(IdAuthActivty activty,String email){
    	activty.email=email;
    	return email;
    }
    public static CheckImgCodeTask setSendTask(IdAuthActivty activty ,CheckImgCodeTask sendTask){
    	activty.sendTask=sendTask;
    	return sendTask;
    }
}
