/*
 * Shows an activation-by-mail screen: onCreate starts ActivationMailTask with the
 * "current_account" extra, shows that address and wires the OK button to
 * ActivationMailClickListener. The verify listener is copied from the ThirdLoginHelper instance so
 * that other code can read it through getVerifyListener. The screen finishes as soon as it stops.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnVerifyListener;

import unnamed.ActivationMailClickListener;
import unnamed.ActivationMailTask;
import unnamed.BaseActivity;
import unnamed.ResourceUtil;
import unnamed.ThirdLoginHelper;

public class ActivationbyMailActivity extends BaseActivity {
    private String account;
    private TextView nameMailView;
    private TextView acButton;
    private OnVerifyListener verifyListener;
    private ActivationMailTask mailTask;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getPrefixedResId(this, "layout", "activity_ac_mail"));
        account = getIntent().getStringExtra("current_account");
        // The task is started on every onCreate, before the views are looked up, with the account
        // as its only argument.
        mailTask = new ActivationMailTask(this, this);
        mailTask.execute(new String[]{account});
        nameMailView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "name_mail"));
        nameMailView.setText(account);
        acButton = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "ac_ok"));
        acButton.setOnClickListener(new ActivationMailClickListener(this));
        verifyListener = ThirdLoginHelper.getInstance().verifyListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mailTask != null) {
            mailTask.cancel(true);
            mailTask = null;
        }
    }

    /**
     * Finishing in onStop means the screen does not stay behind once it is hidden, and onDestroy
     * then cancels the task.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    public static ActivationMailTask setMailTask(ActivationbyMailActivity context, ActivationMailTask activationMailTask) {
        context.mailTask = activationMailTask;
        return context.mailTask;
    }

    public static OnVerifyListener getVerifyListener(ActivationbyMailActivity thisArg) {
        return thisArg.verifyListener;
    }

    /**
     * The view argument is not used; the call only closes the screen.
     */
    public static void finishActivity(ActivationbyMailActivity act, View v) {
        act.finish();
    }
}
