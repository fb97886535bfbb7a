/*
 * Confirmation screen shown after email registration: it displays the current account name and,
 * when closed, returns RESULT_OK with a success flag plus the "st" and "ttl" values it received.
 * The account name comes from AccountUserResolver when the app's package name equals one fixed
 * value, otherwise from NormalSingleUserAuthHelper. A null name closes the screen at once. The
 * back arrow, the done button and the system back key all set the same result before closing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.BaseActivity;
import unnamed.Logger;
import unnamed.NormalSingleUserAuthHelper;
import unnamed.ResourceUtil;
import unnamed.AccountUserResolver;

public class EmailRegistedDoneActivity extends BaseActivity implements
        View.OnClickListener {

    private long lastClickTime;
    private String status;
    private String title;

    /**
     * "ret" is always true, while "st" and "ttl" are the extras read in onCreate, passed back
     * unchanged.
     */
    private void setResultData() {
        Intent retInt = new Intent();
        retInt.putExtra("ret", true);
        retInt.putExtra("st", status);
        retInt.putExtra("ttl", title);
        setResult(Activity.RESULT_OK, retInt);
    }

    private boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted one are ignored, and lastClickTime moves only
        // on accepted clicks. After an accepted click at 5000, one at 5400 is ignored and one at
        // 6100 is accepted. abs treats a backward clock step like a forward gap of the same size.
        long timeD = Math.abs(currentTime - lastClickTime);
        if (timeD < 1000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        setResultData();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getPrefixedResId(this, "id",
                "title_back")) {
            if (isDoubleClick()) {
                return;
            }
            // Skips a second finish if the activity is already closing.
            if (isFinishing()) {
                return;
            }
            setResultData();
            finish();
        } else if (id == ResourceUtil.getPrefixedResId(this, "id",
                "b_done")) {
            if (isDoubleClick()) {
                return;
            }
            setResultData();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getPrefixedResId(this, "layout",
                        "activity_registed_tips"));
        status = getIntent().getStringExtra("st");
        title = getIntent().getStringExtra("ttl");

        ImageView backTitle = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "title_back"));
        backTitle.setOnClickListener(this);

        Button backDone = (Button) findViewById(ResourceUtil.getPrefixedResId(this, "id",
                "b_done"));
        backDone.setOnClickListener(this);

        TextView curAccountText = (TextView) (findViewById(ResourceUtil.getPrefixedResId(this,
                "id", "tv_email")));
        String curAccountName = null;
        if ("com.lenovo.lsf.user".equals(getPackageName())) {
            curAccountName = AccountUserResolver.getAccountName(this);
        } else {
            curAccountName = NormalSingleUserAuthHelper.getFirstUserId(this);
        }

        // Without an account name the screen closes straight away, with no result set here.
        if (curAccountName == null) {
            Logger.log("PsLoginCommonActivity", "curAccountName == null");
            finish();
        } else {
            curAccountText.setText(curAccountName);
        }
    }
}
