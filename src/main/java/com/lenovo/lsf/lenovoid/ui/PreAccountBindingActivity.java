/*
 * Takes a phone number or email for binding the third-party platform named in the "thirdPartyName"
 * extra, and checks it with a PreAccountBindingCheckTask. onCreate first finds the signed-in
 * account, using AccountUserResolver inside one specific host package and
 * NormalSingleUserAuthHelper elsewhere. It finishes at once when there is no account or when
 * oversea mode is on. The "already bound" link opens AccountBindingActivity, and the
 * change-account link runs a LogoutTask. Any RESULT_OK that comes back closes this screen. Static
 * accessors expose fields to the watcher and the tasks, and the two task fields block duplicate
 * runs and are cancelled in onDestroy.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AccountUserResolver;
import unnamed.NormalSingleUserAuthHelper;
import unnamed.BaseActivity;
import unnamed.Logger;
import unnamed.LoginModeChecker;
import unnamed.LogoutTask;
import unnamed.PreAccountBindingCheckTask;
import unnamed.PreAccountBindingWatcher;
import unnamed.ResourceUtil;

public class PreAccountBindingActivity extends BaseActivity implements View.OnClickListener {
    private Button confirmButton;
    private ImageView backView;
    private TextView titleView;
    private TextView subtitleView;
    private AutoCompleteTextView accountInput;
    private TextView resendView;
    private ImageView clearButton;
    /**
     * rid, thirdPartyName, halfName and appKey come from the launching intent and are forwarded to
     * AccountBindingActivity or read through the accessors.
     */
    private String rid;
    private String currentAccount;
    private PreAccountBindingCheckTask nextTask;
    private String thirdPartyName;
    private LogoutTask changeAccountTask;
    private long lastClickTime = 0L;
    /**
     * Loaded from the "emails" string-array resource in onCreate and read only through getEmails.
     */
    private String[] emails;
    private String halfName;
    /**
     * Holds the trimmed input from the last submit that got as far as reading it; it stays null
     * until the first submit.
     */
    private String inputAccount;
    private TextView changeAccountView;
    private String appKey;

    @Override
    public void onClick(View v) {
        // One throttle covers every view here, so a tap on any view within a second of the last
        // accepted tap is dropped.
        if ((!isTooFrequent()) && (!isFinishing())) {
            int id = v.getId();
            if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_back")) {
                // -1 is Activity.RESULT_OK, so the caller receives RESULT_OK when the back arrow
                // is used.
                setResult(-1);
                finish();
            } else if (id == ResourceUtil.getPrefixedResId(this, "id", "bt_common_button")) {
                inputAccount = accountInput.getText().toString().trim();
                if (!ResourceUtil.isNetworkAvailable(this)) {
                    ResourceUtil.showNetworkError(this);
                    return;
                }
                // Input with "@" is validated as an email and anything else as a phone number;
                // both failures show the same toast key.
                if (inputAccount.contains("@")) {
                    if (!ResourceUtil.isValidEmail(inputAccount)) {
                        ResourceUtil.showToast(this, "lenovouser_login_error7");
                        return;
                    }
                } else if (!ResourceUtil.isValidPhone(inputAccount)) {
                    ResourceUtil.showToast(this, "lenovouser_login_error7");
                    return;
                }
                // The check task takes no arguments and is started only while none is held.
                if (this.nextTask == null) {
                    nextTask = new PreAccountBindingCheckTask(this, null);
                    this.nextTask.execute(new Void[0]);
                }
            } else if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_common_img")) {
                accountInput.setText("");
            } else if (id == ResourceUtil.getPrefixedResId(this, "id", "tv_resend")) {
                // Opens AccountBindingActivity with request 8; a RESULT_OK from it finishes this
                // screen through onActivityResult.
                Intent intent = new Intent(this, AccountBindingActivity.class);
                intent.putExtra("rid", rid);
                intent.putExtra("thirdPartyName", thirdPartyName);
                intent.putExtra("halfName", halfName);
                intent.putExtra("appkey", appKey);
                startActivityForResult(intent, 8);
            } else if (id == ResourceUtil.getPrefixedResId(this, "id", "tv_change_account")) {
                // The network check comes before the task check, so the error shows even when a
                // logout task is already held.
                if (!ResourceUtil.isNetworkAvailable(this)) {
                    ResourceUtil.showNetworkError(this);
                    return;
                }
                if (this.changeAccountTask == null) {
                    changeAccountTask = new LogoutTask(this, null);
                    this.changeAccountTask.execute(new Void[0]);
                }
            }
        }
    }

    /**
     * Unlike the back arrow, the system back path sets no result here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(this, "layout", "common_layout"));
        // The host package name decides which helper supplies the current account name.
        if ("com.lenovo.lsf.user".equals(this.getPackageName())) {
            currentAccount = AccountUserResolver.getAccountName(this);
        } else {
            currentAccount = NormalSingleUserAuthHelper.getFirstUserId(this);
        }
        // Finishing here leaves every view and task field null; onDestroy only touches the
        // null-checked task fields.
        if (currentAccount == null) {
            Logger.log("RealnameAuthActivity", "curAccountName == null");
            finish();
        } else {
            if (LoginModeChecker.isOversea(this)) {
                Logger.log("RealnameAuthActivity", "oversea ");
                // A duration of 0 is Toast.LENGTH_SHORT; the screen closes right after showing it.
                Toast.makeText(this, "oversea", 0).show();
                finish();
                return;
            }
            rid = getIntent().getStringExtra("rid");
            thirdPartyName = getIntent().getStringExtra("thirdPartyName");
            halfName = getIntent().getStringExtra("halfName");
            appKey = getIntent().getStringExtra("appkey");
            titleView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_title")));
            subtitleView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_subtitle")));
            backView = ((ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_back")));
            backView.setOnClickListener(this);
            resendView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_resend")));
            resendView.setOnClickListener(this);
            accountInput = ((AutoCompleteTextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "et_common_input")));
            confirmButton = ((Button) findViewById(ResourceUtil.getPrefixedResId(this, "id", "bt_common_button")));
            confirmButton.setOnClickListener(this);
            clearButton = ((ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_common_img")));
            clearButton.setOnClickListener(this);
            changeAccountView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_change_account")));
            changeAccountView.setOnClickListener(this);
            changeAccountView.setVisibility(View.VISIBLE);
            // The clear icon is set in code by drawable name through getDrawableId.
            clearButton.setBackgroundResource(getDrawableId("clear_edittext"));
            emails = getResources().getStringArray(ResourceUtil.getPrefixedResId(this, "array", "emails"));
            titleView.setText(ResourceUtil.getResId(this, "string", "thirdbind_phone_email"));
            // Picks the subtitle for the third-party platform being bound.
            String str = this.thirdPartyName;
            int n = -1;
            // thirdPartyName must be non-null here, since hashCode is called on it. Each hash
            // value only gates an equals check against one name, so n is set only on an exact
            // match and stays -1 otherwise.
            int i = str.hashCode();
            if (i != -791575966) {
                if (i != 3530377) {
                    if (i == 107838296) {
                        if (str.equals("qqsns")) {
                            n = 0;
                        }
                    }
                } else {
                    if (str.equals("sina")) {
                        n = 2;
                    }
                }
            } else {
                if (str.equals("weixin")) {
                    n = 1;
                }
            }
            // n = -1 matches no case, and the subtitle keeps whatever the layout gave it.
            switch (n) {
                case 0:
                    subtitleView.setText(ResourceUtil.getResId(this, "string", "thirdbind_bind_qq"));
                    break;
                case 1:
                    subtitleView.setText(ResourceUtil.getResId(this, "string", "thirdbind_bind_wechat"));
                    break;
                case 2:
                    subtitleView.setText(ResourceUtil.getResId(this, "string", "thirdbind_bind_sina"));
                    break;
            }
            accountInput.setHint(ResourceUtil.getResId(this, "string", "login_common_at_hint_account"));
            confirmButton.setText(ResourceUtil.getResId(this, "string", "login_entrance_next_text"));
            resendView.setText(ResourceUtil.getResId(this, "string", "thirdbind_had_bind"));
            resendView.setVisibility(View.VISIBLE);
            // Attached last, after the hint and texts are set; no text is put into the input here,
            // so the watcher only sees user input.
            accountInput.addTextChangedListener(new PreAccountBindingWatcher(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither the request code nor the data is checked, and super is not called: any RESULT_OK
        // closes the screen without passing a result on.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    // Ignores clicks that follow the previous one within a second.
    private boolean isTooFrequent() {
        // Example: accepted tap at 2000 ms, next tap at 2900 gives 900 < 1000 and is dropped; a
        // tap at 3100 gives 1100 and is accepted and recorded.
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    @Override
    public void onDestroy() {
        // Both tasks are cancelled with interruption and cleared before super.onDestroy runs.
        if (this.nextTask != null) {
            nextTask.cancel(true);
            nextTask = null;
        }
        if (changeAccountTask != null) {
            changeAccountTask.cancel(true);
            changeAccountTask = null;
        }
        super.onDestroy();
    }

    /**
     * The static accessors below return fields as they stand; they are null when onCreate finished
     * early.
     */
    public static AutoCompleteTextView getAccountInput(PreAccountBindingActivity activity) {
        return activity.accountInput;
    }

    public static Button getConfirmButton(PreAccountBindingActivity activity) {
        return activity.confirmButton;
    }

    public static ImageView getClearButton(PreAccountBindingActivity activity) {
        return activity.clearButton;
    }

    public static String[] getEmails(PreAccountBindingActivity activity) {
        return activity.emails;
    }

    public static String getCurrentAccount(PreAccountBindingActivity activity) {
        return activity.currentAccount;
    }

    public static String getRid(PreAccountBindingActivity activity) {
        return activity.rid;
    }

    public static String getInputAccount(PreAccountBindingActivity activity) {
        return activity.inputAccount;
    }

    public static String getThirdPartyName(PreAccountBindingActivity activity) {
        return activity.thirdPartyName;
    }

    public static String getHalfName(PreAccountBindingActivity activity) {
        return activity.halfName;
    }

    public static String getAppKey(PreAccountBindingActivity activity) {
        return activity.appKey;
    }

    /**
     * The setters return the value they store; passing null clears a guard so the matching tap can
     * start a new task.
     */
    public static PreAccountBindingCheckTask setNextTask(PreAccountBindingActivity activity, PreAccountBindingCheckTask task) {
        activity.nextTask = task;
        return task;
    }

    public static LogoutTask setChangeAccountTask(PreAccountBindingActivity activity, LogoutTask task) {
        activity.changeAccountTask = task;
        return task;
    }
}
