/*
 * Shows a fixed personal-information layout; it registers as a click listener, but onClick is
 * empty and nothing in this file attaches it to a view.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.view.View;

import unnamed.BaseActivity;
import unnamed.ResourceUtil;

public class MyselfInformationActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(this, "layout", "com_lenovo_lsf_activity_myself_information"));
    }

    @Override
    public void onClick(View v) {
    }
}
