/*
 * Runs the step of phone registration where the user requests an SMS code. The number arrives as
 * the current_account extra, is shown with the country code in front and locked. The get-code
 * button and the phone-code link both start a RegistSendCaptchaTask with the number passed through
 * AccountTypeUtil.stripCountryCode. The password row is reused as a numeric code field of at most
 * six digits. The VoiceCodeListener callback shows a linked voice-code prompt, but only in
 * domestic mode with the +86 code. Static accessors and starters let other code read views and
 * fields, swap either task field, refresh the captcha dialog and toggle a progress dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.VoiceCodeListener;

import unnamed.ResourceUtil;
import unnamed.BaseActivity;
import unnamed.RegistSecondStepClickListener;
import unnamed.RegistSecondStepCallback;
import unnamed.RegistSecondStepFocusListener;
import unnamed.RegistSendCaptchaTask;
import unnamed.RegistVoiceCodeTask;
import unnamed.LinkSpan;
import unnamed.LoginModeChecker;
import unnamed.ResendCountDown;
import unnamed.CaptchaManager;
import unnamed.ProgressDialogHelper;
import unnamed.AccountTypeUtil;
import unnamed.CaptchaInputWatcher;

public class RegistByPhoneActivitySecondStep extends BaseActivity implements View.OnClickListener, VoiceCodeListener {
	private long lastClickTime;
	private Button mClearPhone;
	private ProgressDialog progressDialog;
	// 接受手机号
	private EditText etPhoneNum;
	public String pendingAccount;
	private EditText etPsw;
	private CaptchaManager mCaptchaManager;
	private String rid;
	private RelativeLayout rePhonecode;
	private TextView tv_code_tips;
	private TextView tv_voice_code;
	public String pendingRegion;
	private TextView tv_psw;
	/**
	 * Built in onCreate over the phone-code view; getCountDown exposes it, and this class never
	 * starts it.
	 */
	private ResendCountDown mResendCountDown;
	// 密码
	private String password;
	private String appPackageName;
	private TextView mTxLoginPW;
	private TextView mTxFindPW;
	/**
	 * When the current_account extra is absent, the phone field is left empty and editable.
	 */
	private String currentAccount;
	private RegistVoiceCodeTask registerTask;
	private RegistSendCaptchaTask sendCodeTask;
	private TextView tv_subt;
	private TextView tv_title;
	private ImageView mIcBack;

	/**
	 * 接收返回数据标记
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result, whatever its request code, is passed to this screen's caller and closes
		// this screen.
		if (resultCode == RESULT_OK) {
			setResult(resultCode, data);
			this.finish();
		} else if (resultCode == 140) {
			password = data.getStringExtra("pwd");
			ResourceUtil.showToast(RegistByPhoneActivitySecondStep.this,
					ResourceUtil.getPrefixedResId(this, "string", "string_wrong_captcha"));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// 判断是否快速点击
		int id = v.getId();
		// The throttle runs after the id is read but before any branch, so rapid taps on every
		// view are dropped.
		if (isRapidClick()) {
			return;
		}

		if (id == ResourceUtil.getPrefixedResId(this, "id", "title_back")) {
			// Skips a second back press while the activity is already closing.
			if (isFinishing()) {
				return;
			}
			super.onBackPressed();
		} else if (id == ResourceUtil.getPrefixedResId(this, "id", "b_clearAccountName")) {
			etPhoneNum.setText("");
		} else if (id == ResourceUtil.getPrefixedResId(this, "id", "b_login")) {
			if (!ResourceUtil.isNetworkAvailable(RegistByPhoneActivitySecondStep.this)) {
				ResourceUtil.showNetworkError(this);
				return;
			}

			// The field may hold the country code set in onCreate, so the text is trimmed and
			// passed through stripCountryCode before the phone check.
			String strPhoneNum = etPhoneNum.getText().toString();
			strPhoneNum = AccountTypeUtil.stripCountryCode(strPhoneNum.trim());

			if (!ResourceUtil.isValidPhone(strPhoneNum)) {
				ResourceUtil.showPhoneError(RegistByPhoneActivitySecondStep.this);
				return;
			}

			// sendSmsCode itself does nothing while a send task is still set.
			sendSmsCode();

		} else if (id == ResourceUtil.getPrefixedResId(this, "id", "tv_login_phonecode")) {
			if (!ResourceUtil.isNetworkAvailable(RegistByPhoneActivitySecondStep.this)) {
				ResourceUtil.showNetworkError(this);
				return;
			}

			String strPhoneNum = etPhoneNum.getText().toString();
			strPhoneNum = AccountTypeUtil.stripCountryCode(strPhoneNum.trim());

			if (!ResourceUtil.isValidPhone(strPhoneNum)) {
				ResourceUtil.showPhoneError(RegistByPhoneActivitySecondStep.this);
				return;
			}

			sendSmsCode();
		}
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// requestWindowFeature has to run before setContentView; Android rejects feature requests
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getPrefixedResId(RegistByPhoneActivitySecondStep.this,
				"layout", "activity_ps_login_common"));
		this.currentAccount = getIntent().getStringExtra("current_account");
		this.rid = getIntent().getStringExtra("rid");
		this.appPackageName = getIntent().getStringExtra("appPackageName");

		this.tv_title = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"tv_title")));
		this.mIcBack = ((ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"title_back")));
		this.mIcBack.setOnClickListener(this);

		RelativeLayout reAccountname = (RelativeLayout) findViewById(ResourceUtil
				.getPrefixedResId(RegistByPhoneActivitySecondStep.this,
						"id", "re_accountname"));
		TextView txAccount = (TextView) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "tv_account"));
		this.etPhoneNum = ((EditText) findViewById(ResourceUtil.getPrefixedResId(
				RegistByPhoneActivitySecondStep.this, "id", "et_account")));
		this.mClearPhone = ((Button) findViewById(ResourceUtil.getPrefixedResId(
				RegistByPhoneActivitySecondStep.this, "id",
				"b_clearAccountName")));
		mClearPhone.setOnClickListener(this);
		this.rePhonecode = ((RelativeLayout) findViewById(ResourceUtil.getPrefixedResId(
				RegistByPhoneActivitySecondStep.this, "id", "re_password")));
		this.tv_psw = ((TextView) findViewById(ResourceUtil.getPrefixedResId(
				RegistByPhoneActivitySecondStep.this, "id", "tv_psw")));
		this.etPsw = ((EditText) findViewById(ResourceUtil.getPrefixedResId(
				RegistByPhoneActivitySecondStep.this, "id", "et_password")));
		// showPwButton gets this listener, but onClick has no branch for its id and it is hidden
		// below.
		this.showPwButton = ((Button) findViewById(ResourceUtil.getPrefixedResId(
				RegistByPhoneActivitySecondStep.this, "id", "b_showPW")));
		this.showPwButton.setOnClickListener(this);
		this.mTxLoginPW = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"tv_login_phonecode")));
		this.mTxLoginPW.setOnClickListener(this);
		this.mTxFindPW = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"b_findPW")));
		this.mTxFindPW.setVisibility(View.INVISIBLE);
		this.mButLogin = ((Button) findViewById(ResourceUtil.getPrefixedResId(
				RegistByPhoneActivitySecondStep.this, "id", "b_login")));
		this.mButLogin.setOnClickListener(this);
		this.tv_code_tips = ((TextView) findViewById(ResourceUtil.getPrefixedResId(
				RegistByPhoneActivitySecondStep.this, "id", "tv_smscode_tips")));
		this.tv_voice_code = ((TextView) findViewById(ResourceUtil.getPrefixedResId(
				RegistByPhoneActivitySecondStep.this, "id", "tv_voice_code")));

		this.mCaptchaManager = new CaptchaManager(this);
		// The countdown is given the phone-code view, 60000L and 1000L, the value false and this
		// activity.
		this.mResendCountDown = new ResendCountDown(this.mTxLoginPW,
				60000L, 1000L, false, this);
		this.mResendCountDown
				.setCallback(
						this);

		this.tv_title
				.setText(ResourceUtil.getPrefixedResId(RegistByPhoneActivitySecondStep.this,
						"string", ("regist")));
		this.tv_subt = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"tv_subtitle")));
		this.tv_subt.setVisibility(View.VISIBLE);
		this.tv_subt
				.setText(ResourceUtil.getPrefixedResId(RegistByPhoneActivitySecondStep.this,
						"string", ("regist_subtitle_phone")));
		this.showPwButton.setVisibility(View.GONE);
		// Both the phone field and the code field accept digits only.
		this.etPhoneNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		this.etPsw.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The LengthFilter caps the code at six characters; longer input, pasted text included, is
		// cut to six.
		this.etPsw.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				6) });
		this.tv_psw.setText(ResourceUtil.getPrefixedResId(
				RegistByPhoneActivitySecondStep.this, "string",
				"login_smscode_text"));
		this.etPsw.setHint(ResourceUtil.getPrefixedResId(
				RegistByPhoneActivitySecondStep.this, "string",
				"login_smscode_hint"));
		// The phone-code link starts hidden, so the get-code button is the first way to ask for a
		// code.
		this.mTxLoginPW.setVisibility(View.INVISIBLE);
		mButLogin.setText(ResourceUtil.getPrefixedResId(
				RegistByPhoneActivitySecondStep.this, "string",
				"login_get_smscode"));
		// The button is enabled with white text from the start, since the number is normally
		// prefilled.
		mButLogin.setEnabled(true);
		mButLogin.setTextColor(Color.parseColor("#ffffff"));

		this.etPsw.setOnFocusChangeListener(new RegistSecondStepFocusListener(this,
				this.rePhonecode));
		// Example: with country code "+86" and account "13800000000" the field shows
		// "+8613800000000". It is disabled and focus moves to the code row.
		if (currentAccount != null) {
			etPhoneNum.setText(AccountTypeUtil.getCountryCode() + currentAccount);
			this.rePhonecode.requestFocus();
			etPhoneNum.setEnabled(false);
		}
		// The code watcher is attached after the fields are configured and prefilled.
		this.etPsw.addTextChangedListener(new CaptchaInputWatcher(this));
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed and both tasks are cancelled and cleared before super.onDestroy
		// runs.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}

		if (this.registerTask != null) {
			this.registerTask.cancel(true);
			this.registerTask = null;
		}
		if (this.sendCodeTask != null) {
			this.sendCodeTask.cancel(true);
			this.sendCodeTask = null;
		}

		super.onDestroy();
	}

	public static RegistVoiceCodeTask setRegisterTask(
			RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep,
			RegistVoiceCodeTask task) {
		paramRegistByPhoneActivitySecondStep.registerTask = task;
		return task;
	}


	public static EditText getCodeEdit(
			RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep) {
		return paramRegistByPhoneActivitySecondStep.etPsw;
	}

	public static EditText getPhoneEdit(
			RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep) {
		return paramRegistByPhoneActivitySecondStep.etPhoneNum;
	}

	public static String getRid(
			RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep) {
		return paramRegistByPhoneActivitySecondStep.rid;
	}

	public static String getPassword(
			RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep) {
		return paramRegistByPhoneActivitySecondStep.password;
	}

	public static String getAppPackageName(
			RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep) {
		return paramRegistByPhoneActivitySecondStep.appPackageName;
	}

	public static boolean checkRapidClick(
			RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep) {
		return paramRegistByPhoneActivitySecondStep.isRapidClick();
	}

	/**
	 * Dismisses any open captcha dialog, binds a fresh RegistSecondStepCallback for this activity,
	 * then shows the dialog again. This order keeps two dialogs from being shown together.
	 */
	public static void refreshCaptcha(
			RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep) {
		paramRegistByPhoneActivitySecondStep.mCaptchaManager.dismissDialog();
		paramRegistByPhoneActivitySecondStep.mCaptchaManager
				.setCallback(new RegistSecondStepCallback(
						paramRegistByPhoneActivitySecondStep));
		paramRegistByPhoneActivitySecondStep.mCaptchaManager.showDialog();
	}

	public static CaptchaManager getCaptchaManager(
			RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep) {
		return paramRegistByPhoneActivitySecondStep.mCaptchaManager;
	}

	public static ResendCountDown getCountDown(
			RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep) {
		return paramRegistByPhoneActivitySecondStep.mResendCountDown;
	}

	public static TextView getVoiceCodeView(
			RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep) {
		return paramRegistByPhoneActivitySecondStep.tv_voice_code;
	}

	public static Button getLoginButton(
			RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep) {
		return paramRegistByPhoneActivitySecondStep.mButLogin;
	}

	public static TextView getPhoneCodeView(
			RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep) {
		return paramRegistByPhoneActivitySecondStep.mTxLoginPW;
	}

	public static void requestSmsCode(
			RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep) {
		paramRegistByPhoneActivitySecondStep.sendSmsCode();
	}

	/**
	 * 发送验证码
	 */
	private void sendSmsCode() {
		// Only one send task is started; later calls do nothing until setSendSmsTask or onDestroy
		// clears the field.
		if (sendCodeTask == null) {
			sendCodeTask = (RegistSendCaptchaTask) new RegistSendCaptchaTask(
					this, null);
			// The same strip as in onClick is applied, so the task receives the number without the
			// country code added in onCreate.
			sendCodeTask.execute(new String[] { AccountTypeUtil
					.stripCountryCode(etPhoneNum.getText().toString().trim()) });
		}
	}

	/**
	 * 是否快速点击
	 */
	private boolean isRapidClick() {
		// Uses the same one-second throttle as the first step: rejected clicks keep the old
		// lastClickTime, and the first click passes because it starts at 0.
		boolean isRapidClick = false;
		long currentTime = System.currentTimeMillis();

		if (Math.abs(currentTime - lastClickTime) < 1000) {
			isRapidClick = true;
		} else {
			lastClickTime = currentTime;
		}
		return isRapidClick;
	}

	private Button mButLogin;
	private Button showPwButton;

	public static RegistSendCaptchaTask setSendSmsTask(
			RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep,
			RegistSendCaptchaTask paramRegistSendCaptchaTask) {
		paramRegistByPhoneActivitySecondStep.sendCodeTask = paramRegistSendCaptchaTask;
		return paramRegistSendCaptchaTask;
	}

	@Override
	public void onVoiceCodeEligible(boolean voiceCodeEligible) {
		// The voice-code prompt is never shown in oversea mode.
		if (LoginModeChecker.isOversea(this)) {
			return;
		}
		// Only the +86 country code continues; any other code leaves the prompt hidden.
		if (!AccountTypeUtil.getCountryCode().equals("+86")) {
			return;
		}
		this.tv_voice_code.setVisibility(View.VISIBLE);
		this.tv_voice_code
				.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableString mSpannableString;
		RegistSecondStepClickListener mVoiceCodeListener = new RegistSecondStepClickListener(
				this);

		String mNoCode = this
				.getString(ResourceUtil.getPrefixedResId(
						this, "string", "no_getverifycode"));
		String mVoiceMsg = this.getString(ResourceUtil
				.getPrefixedResId(this, "string", "common_msg_voicecode"));

		// Example: if the no-code text has 10 characters, the link spans from 10 to the end. Only
		// the voice-code part is tappable.
		mSpannableString = new SpannableString(mNoCode + mVoiceMsg);

		int begin = mNoCode.length();
		int end = mSpannableString.length();
		mSpannableString.setSpan(
				new LinkSpan(
						mVoiceCodeListener, "#2196F3"), begin, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		this.tv_voice_code.setText(mSpannableString);
	}

	public static void startRegisterTask(
			RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep, String paramString1,
			String paramString2) {
		// A second call while a register task is set starts nothing.
		if (paramRegistByPhoneActivitySecondStep.registerTask != null) {
			return;
		}
		paramRegistByPhoneActivitySecondStep.registerTask = new RegistVoiceCodeTask(
				paramRegistByPhoneActivitySecondStep, null);
		paramRegistByPhoneActivitySecondStep.registerTask
				.execute(new String[] { paramString1, paramString2 });
	}

	public static void showResult(RegistByPhoneActivitySecondStep paramRegistByPhoneActivitySecondStep,
			int mode, String resName) {
		// Mode 0 shows a progress dialog with the string resource named resName, mode 1 dismisses
		// it, and any other mode does nothing.
		switch (mode) {
		case 0:
			ProgressDialogHelper.showProgress(
					paramRegistByPhoneActivitySecondStep, ResourceUtil.getPrefixedResId(
							paramRegistByPhoneActivitySecondStep, "string",
							(resName)));
			return;
		case 1:
			ProgressDialogHelper.dismissProgress();
			return;
		}
	}
}
