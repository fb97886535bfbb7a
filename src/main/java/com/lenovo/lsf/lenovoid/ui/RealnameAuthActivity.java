/*
 * Collects a real name as the first step of real-name verification and hands it to a background
 * check task. onCreate picks the account name from one of two sources, depending on the host
 * package name. It then binds the back, submit and clear controls to onClick. A submit click trims
 * the input, checks the network and the name format, and starts a RealnameAuthTask unless one is
 * already held in checkTask. The static helpers let outside code read the form and store the
 * token, the result and the task. startSecondActivity forwards the name, and an OK result from
 * that screen closes this one.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.BaseActivity;
import unnamed.CaptchaManager;
import unnamed.AccountUserResolver;
import unnamed.NormalSingleUserAuthHelper;
import unnamed.Logger;
import unnamed.LoginModeChecker;
import unnamed.RealnameAuthTask;
import unnamed.RealnameTextWatcher;
import unnamed.ResourceUtil;

public class RealnameAuthActivity
extends BaseActivity
implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private TextView subtitleView;
    private EditText inputField;
    private Button commitButton;
    private ImageView clearButton;
    private String accountName;
    /**
     * Also acts as a guard: while it is non-null, submits and startCheckTask start nothing new,
     * until it is cleared through setCheckTask or in onDestroy.
     */
    private RealnameAuthTask checkTask;
    private CaptchaManager dialogHelper;
    private String realName;
    private String token;
    private String authResult;
    /**
     * Time in milliseconds of the last accepted click. It starts at 0, so the first click passes
     * the one-second throttle.
     */
    private long lastClickTime;

    /**
     * Static accessors that expose private state. Getters return the field unchanged, and each
     * setter returns the value it stored.
     */
    public static EditText getInputField(RealnameAuthActivity activity) {
        return activity.inputField;
    }

    public static Button getCommitButton(RealnameAuthActivity activity) {
        return activity.commitButton;
    }

    public static ImageView getClearButton(RealnameAuthActivity activity) {
        return activity.clearButton;
    }

    public static String getAccountName(RealnameAuthActivity activity) {
        return activity.accountName;
    }

    public static String getRealName(RealnameAuthActivity activity) {
        return activity.realName;
    }

    public static String setToken(RealnameAuthActivity activity, String value) {
        activity.token = value;
        return value;
    }

    public static String setAuthResult(RealnameAuthActivity activity, String value) {
        activity.authResult = value;
        return value;
    }

    public static RealnameAuthTask setCheckTask(RealnameAuthActivity activity, RealnameAuthTask task) {
        activity.checkTask = task;
        return task;
    }

    public static String getToken(RealnameAuthActivity activity) {
        return activity.token;
    }

    public static String getAuthResult(RealnameAuthActivity activity) {
        return activity.authResult;
    }

    public static CaptchaManager getDialogHelper(RealnameAuthActivity activity) {
        return activity.dialogHelper;
    }

    /**
     * Only the trimmed, validated name reaches here through realName. Request code 1 is not
     * checked in onActivityResult.
     */
    public static void startSecondActivity(RealnameAuthActivity activity) {
        Intent intent = new Intent(activity, RealnameAuthSecondActivity.class);
        intent.putExtra("authName", activity.realName);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Uses the same null guard as the submit click, so two callers cannot start two checks at
     * once.
     */
    public static void startCheckTask(RealnameAuthActivity activity) {
        if (activity.checkTask == null) {
            activity.checkTask = new RealnameAuthTask(activity, null);
            activity.checkTask.execute(new String[0]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. When the second step succeeds, this step finishes too, so Back
        // does not return to it.
        if (resultCode == -1) {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // ignore clicks that follow the previous one within a second
        if (Math.abs(now - this.lastClickTime) < 1000) {
            return;
        }
        // The time is recorded before the finishing check, so a click on a finishing activity
        // still opens a new one-second window.
        this.lastClickTime = now;
        if (this.isFinishing()) return;
        int id = view.getId();
        if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_back")) {
            super.onBackPressed();
            return;
        }
        if (id == ResourceUtil.getPrefixedResId(this, "id", "bt_common_button")) {
            // realName is stored before validation. A name that fails isValidRealname is kept but
            // never forwarded, because no task starts.
            this.realName = this.inputField.getText().toString().trim();
            if (!ResourceUtil.isNetworkAvailable(this)) {
                ResourceUtil.showNetworkError(this);
                return;
            } else {
                if (!ResourceUtil.isValidRealname(this.realName)) {
                    ResourceUtil.showRealnameError(this);
                    return;
                }
                if (this.checkTask != null) return;
                this.checkTask = new RealnameAuthTask(this, null);
                this.checkTask.execute(new String[0]);
                return;
            }
        }
        // Clicks on any view other than back, submit and clear end here with no effect.
        if (id != ResourceUtil.getPrefixedResId(this, "id", "iv_common_img")) return;
        this.inputField.setText("");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(ResourceUtil.getResId(this, "layout", "common_layout"));
        // Inside that one package the account comes from AccountUserResolver; in any other host
        // package it is the first user id from NormalSingleUserAuthHelper.
        if ("com.lenovo.lsf.user".equals(this.getPackageName())) {
            this.accountName = AccountUserResolver.getAccountName(this);
        } else {
            this.accountName = NormalSingleUserAuthHelper.getFirstUserId(this);
        }
        // With no account the activity closes before any view is bound, so the view fields stay
        // null.
        if (this.accountName == null) {
            Logger.log("RealnameAuthActivity", "curAccountName == null");
            this.finish();
            return;
        }
        if (LoginModeChecker.isOversea(this)) {
            Logger.log("RealnameAuthActivity", "oversea ");
            Toast.makeText(this, "oversea", 0).show();
            this.finish();
            return;
        }
        this.titleView = (TextView)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_title"));
        this.subtitleView = (TextView)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "tv_subtitle"));
        this.backButton = (ImageView)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_back"));
        this.backButton.setOnClickListener(this);
        this.inputField = (EditText)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "et_common_input"));
        this.commitButton = (Button)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "bt_common_button"));
        this.commitButton.setOnClickListener(this);
        this.clearButton = (ImageView)this.findViewById(ResourceUtil.getPrefixedResId(this, "id", "iv_common_img"));
        this.clearButton.setOnClickListener(this);
        this.clearButton.setBackgroundResource(this.getDrawableId("clear_edittext"));
        this.titleView.setText(ResourceUtil.getResId(this, "string", "realname_title"));
        this.subtitleView.setText(ResourceUtil.getResId(this, "string", "realname_subtitle"));
        this.inputField.setHint(ResourceUtil.getResId(this, "string", "realname_input_hint"));
        // 2 is InputType.TYPE_CLASS_NUMBER, which brings up a numeric keyboard.
        this.inputField.setInputType(2);
        this.commitButton.setText(ResourceUtil.getResId(this, "string", "string_get_smscode"));
        this.dialogHelper = new CaptchaManager(this);
        this.inputField.addTextChangedListener(new RealnameTextWatcher(this));
    }

    @Override
    public void onDestroy() {
        if (this.dialogHelper != null) {
            this.dialogHelper = null;
        }
        // Cancelling with interrupt and then nulling the field runs before super.onDestroy, so no
        // check keeps running against a destroyed screen.
        if (this.checkTask != null) {
            this.checkTask.cancel(true);
            this.checkTask = null;
        }
        super.onDestroy();
    }

}
