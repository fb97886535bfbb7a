/*
 * Runs the last phone-registration step, where the user sets a password and submits. onCreate
 * reads the account, rid, captcha, an optional pwd and the package name from the intent. It then
 * fills a shared layout with this step's title, hint and button text, and prefills the password
 * when one was passed. The submit button checks network and password format, then starts one
 * RegistByPhoneTask. The eye icon switches the field between masked and plain text. Static
 * accessors expose the password field, button, account, captcha, rid and package name, and
 * showResult shows or dismisses a progress dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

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
import unnamed.RegistButtonWatcher;
import unnamed.RegistByPhoneTask;
import unnamed.ProgressDialogHelper;
import unnamed.AccountTypeUtil;

public class RegistByPhoneActivityThirdStep extends BaseActivity implements
		View.OnClickListener {

	private Button mButLogin;
	private EditText passwordEdit;
	// 切换可视
	private ImageView mIcVisiblePsw;
	private ImageView mIcBack;
	// 顶部title
	private TextView tv_title;
	// 密码是否可视标记
	private boolean visibleIcStatus = false;
	private ProgressDialog progressDialog;
	private String currentAccount;
	// 验证码
	private String entryCode;
	/**
	 * rid, entryCode and appPackageName come from the intent and are only read back through the
	 * static getters.
	 */
	private String rid;
	private long lastClickTime;
	public String areaCode;
	public String countryCode;
	// 密码
	private String password;
	// 包名
	private String appPackageName;

	private RegistByPhoneTask registerTask;

	// 副标题
	private TextView tv_subtitle;
	private ImageView iv_lenovo_logo;

	public RegistByPhoneActivityThirdStep() {
		// areaCode is read once, when the activity object is constructed, so a country chosen
		// later does not change it; countryCode is always "cn".
		this.areaCode = AccountTypeUtil.getCountryCode();
		this.countryCode = "cn";
	}

	@Override
	public void onClick(View v) {
		if (isRapidClick())
			return;
		int id = v.getId();
		if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_back")) {
			super.onBackPressed();
		} else if (id == ResourceUtil.getPrefixedResId(this, "id", "bt_common_button")) {
			// Network is checked before the password format, so offline users see the network
			// error first.
			if (!ResourceUtil.isNetworkAvailable(this)) {
				ResourceUtil.showNetworkError(
						this);
				return;
			}
			// The raw field text is validated without trimming, so leading or trailing spaces
			// count toward the format check.
			if (!ResourceUtil.isValidPassword(this.passwordEdit
					.getText().toString())) {
				ResourceUtil.showPasswordFormatError(this);
				return;
			}
			// Only one register task is started; further taps do nothing until setRegisterTask or
			// onDestroy clears the field.
			if (registerTask == null) {
				registerTask = (RegistByPhoneTask) new RegistByPhoneTask(
						this, null);
				registerTask.execute(new String[0]);
			}
		} else {
			// Clicks on any other view are ignored; only the eye icon reaches the toggle below.
			if (id != ResourceUtil.getPrefixedResId(this, "id",
					"iv_common_img")) {
				return;
			}
			// A visible password is masked again; otherwise HideReturnsTransformationMethod shows
			// it as plain text. The icon drawable is swapped to match.
			if (visibleIcStatus) {
				passwordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				mIcVisiblePsw
						.setBackgroundResource(ResourceUtil
								.getPrefixedResId(this, "drawable",
										"password_visible_icon"));
				visibleIcStatus = false;
			} else {
				passwordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				mIcVisiblePsw
						.setBackgroundResource(ResourceUtil
								.getPrefixedResId(this, "drawable",
										"password_invisible_icon"));
				visibleIcStatus = true;
			}
			// Moves the cursor to the end after the transformation changes.
			passwordEdit.setSelection(
					this.passwordEdit.getText().length());
		}
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(ResourceUtil.getPrefixedResId(this,
				"layout", "common_layout"));
		this.currentAccount = getIntent().getStringExtra(
				"current_account");
		this.rid = getIntent().getStringExtra("rid");
		this.entryCode = getIntent().getStringExtra("captcha");
		this.password = getIntent().getStringExtra("pwd");
		this.appPackageName = getIntent().getStringExtra(
				"appPackageName");

		tv_title = (TextView) findViewById(ResourceUtil
				.getPrefixedResId(this,
						"id", "tv_title"));
		tv_subtitle = (TextView) findViewById(ResourceUtil
				.getPrefixedResId(this,
						"id", "tv_subtitle"));
		mIcBack = ((ImageView) findViewById(ResourceUtil.getPrefixedResId(
				this, "id", "iv_back")));
		iv_lenovo_logo = (ImageView) findViewById(ResourceUtil
				.getPrefixedResId(
						this, "id", "iv_lenovo_logo"));
		iv_lenovo_logo.setVisibility(View.VISIBLE);
		mIcBack.setOnClickListener(this);
		passwordEdit = ((EditText) findViewById(ResourceUtil.getPrefixedResId(
				this, "id", "et_common_input")));
		mButLogin = (Button) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "bt_common_button"));
		mButLogin.setOnClickListener(this);
		mIcVisiblePsw = (ImageView) findViewById(ResourceUtil
				.getPrefixedResId(
						this, "id", "iv_common_img"));
		mIcVisiblePsw.setVisibility(View.VISIBLE);
		mIcVisiblePsw.setOnClickListener(this);

		// 设置页面标题样式
		tv_title.setText(ResourceUtil.getPrefixedResId(this, "string",
				"regist"));

		tv_subtitle.setText(ResourceUtil.getPrefixedResId(this, "string",
				"findpwd_subtitle3"));
		tv_subtitle.setVisibility(View.VISIBLE);
		passwordEdit.setHint(ResourceUtil.getPrefixedResId(this,
				"string", "findpwd_pwd_hint"));
		mButLogin.setText(ResourceUtil.getPrefixedResId(this, "string",
				"registration_login"));
		// The field starts masked, matching visibleIcStatus being false.
		passwordEdit
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		// The password is limited to 20 characters by the filter.
		this.passwordEdit
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						20) });
		// When a pwd extra is present it is prefilled with the cursor at its end, and the button
		// is enabled and selected so it can be submitted without typing.
		if (this.password != null) {
			passwordEdit.setText(this.password);
			passwordEdit.setSelection(this.password
					.length());
			mButLogin.setEnabled(true);
			mButLogin.setSelected(true);
			mButLogin.setTextColor(Color.parseColor("#ffffff"));
		}
		// The watcher is attached after the prefill, so the initial setText does not reach it.
		this.passwordEdit
				.addTextChangedListener(new RegistButtonWatcher(
						this));
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed and the task cancelled and cleared before super.onDestroy runs.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}

		if (this.registerTask != null) {
			this.registerTask.cancel(true);
			this.registerTask = null;
		}
		super.onDestroy();
	}

	/**
	 * 是否快速点击
	 */
	private boolean isRapidClick() {
		boolean isRapidClick = false;
		long currentTime = System.currentTimeMillis();

		if (Math.abs(currentTime - lastClickTime) < 1000) {
			isRapidClick = true;
		} else {
			lastClickTime = currentTime;
		}
		return isRapidClick;
	}

	public static RegistByPhoneTask setRegisterTask(
			RegistByPhoneActivityThirdStep paramRegistByPhoneActivityThirdStep,
			RegistByPhoneTask paramRegistByPhoneTask) {
		paramRegistByPhoneActivityThirdStep.registerTask = paramRegistByPhoneTask;
		return paramRegistByPhoneTask;
	}

	public static EditText getPasswordEdit(
			RegistByPhoneActivityThirdStep paramRegistByPhoneActivityThirdStep) {
		return paramRegistByPhoneActivityThirdStep.passwordEdit;
	}

	public static Button getRegisterButton(
			RegistByPhoneActivityThirdStep paramRegistByPhoneActivityThirdStep) {
		return paramRegistByPhoneActivityThirdStep.mButLogin;
	}

	public static String getCurrentAccount(
			RegistByPhoneActivityThirdStep paramRegistByPhoneActivityThirdStep) {
		return paramRegistByPhoneActivityThirdStep.currentAccount;
	}

	public static String getCaptcha(
			RegistByPhoneActivityThirdStep paramRegistByPhoneActivityThirdStep) {
		return paramRegistByPhoneActivityThirdStep.entryCode;
	}

	public static String getRid(
			RegistByPhoneActivityThirdStep paramRegistByPhoneActivityThirdStep) {
		return paramRegistByPhoneActivityThirdStep.rid;
	}

	public static String getAppPackageName(
			RegistByPhoneActivityThirdStep paramRegistByPhoneActivityThirdStep) {
		return paramRegistByPhoneActivityThirdStep.appPackageName;
	}

	public static void showResult(RegistByPhoneActivityThirdStep paramRegistByPhoneActivityThirdStep,
			int mode, String resName) {
		// Mode 0 shows a progress dialog with the string resource named resName, mode 1 dismisses
		// it, and any other mode returns at default without effect.
		switch (mode) {
		default:
			return;
		case 0:
			ProgressDialogHelper.showProgress(
					paramRegistByPhoneActivityThirdStep, ResourceUtil.getPrefixedResId(
							paramRegistByPhoneActivityThirdStep, "string",
							(resName)));
			return;
		case 1:
			ProgressDialogHelper.dismissProgress();
			return;
		}
	}

}
