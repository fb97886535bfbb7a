/*
 * Shows the screen where the user types the verification code to set or change the phone number or
 * mail on an account. The title and subtitle are chosen by whether the current account contains
 * "@" and by the toSet extra. onCreate reads the extras and loads the stored TgtData for the
 * current account. It limits the input to six digits and starts a 60-second resend countdown that
 * also reports voice-code eligibility back to this activity. The captcha, voice-code and bind
 * requests each run as a task held in its own field, and a non-null field blocks a second start.
 * Static accessors and setters let helper classes outside the activity read its views and state
 * and replace those task fields.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.VoiceCodeListener;

import unnamed.AccountStorage;
import unnamed.ResourceUtil;
import unnamed.BaseActivity;
import unnamed.BindPhoneCodeInputWatcher;
import unnamed.BindPhoneConfirmClickListener;
import unnamed.SafemailConfirmListener;
import unnamed.BindAccountTask;
import unnamed.GetCaptchaTask;
import unnamed.VoiceCodeTask;
import unnamed.LinkSpan;
import unnamed.LoginModeChecker;
import unnamed.ResendCountDown;
import unnamed.CaptchaManager;
import unnamed.Logger;
import unnamed.AccountTypeUtil;

public class SetSafemailOrBindPhoneNumConfirmActivity extends BaseActivity implements
		View.OnClickListener, VoiceCodeListener {
	private EditText codeInput;
	public String email;

	private ImageView backButton;
	private TextView resendView;
	private TextView titleView;
	private TextView subtitleView;
	private TextView voiceCodeView;
	private Button confirmButton;

	public String verifyCode;
	private ResendCountDown countDownTimer;
	private String currentAccount;
	private String subAccount;
	private String tgtData;
	private boolean toSet;

	private CaptchaManager requestHelper;
	private GetCaptchaTask tgtTask;
	private VoiceCodeTask voiceTask;
	private BindAccountTask bindTask;
	private String bindAccountName;
	/**
	 * Starts at 0, so the first click is accepted; only accepted clicks move it forward.
	 */
	private long lastClickTime;

	/**
	 * Returns true when under 1000 ms have passed since the last accepted click. A dropped tap
	 * does not reset the window, so a burst of taps is measured from its first tap. Example:
	 * accepted at 5000 ms, a tap at 5600 gives 600 and is dropped, and a tap at 6100 gives 1100
	 * and is accepted. Math.abs also treats a clock that moved back by less than a second as
	 * rapid.
	 */
	private boolean isRapidClick() {
		long time = System.currentTimeMillis();
		long times = Math.abs(time - lastClickTime);
		if (times < 1000) {
			return true;
		} else {
			lastClickTime = time;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (isRapidClick() || isFinishing()) {
			return;
		}
		final int id = v.getId();

		// Resource ids are looked up by name at each click, so the comparison follows whatever id
		// the prefixed name resolves to in this build.
		if (id == ResourceUtil.getPrefixedResId(this, "id", "iv_back")) {
			onBackPressed();

		} else if (id == ResourceUtil
				.getPrefixedResId(this, "id", "tv_resend")) {
			// The network is checked before fetchTgt, so no captcha task is started while offline;
			// the user sees the network error instead.
			if (!ResourceUtil.isNetworkAvailable(this)) {
				ResourceUtil.showNetworkError(this);
			} else {
				fetchTgt();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getPrefixedResId(this, "layout",
				"common_layout"));
		// Both extras are read before the null check below, which needs them.
		currentAccount = getIntent().getStringExtra("currentAccount");
		subAccount = getIntent().getStringExtra("subAccount");

		bindAccountName = getIntent().getStringExtra("bindAccountName");
		toSet = getIntent().getBooleanExtra("toSet", false);

		// If either extra is missing, the screen closes before any view is bound.
		if ((currentAccount == null) || (subAccount == null)) {
			finish();
			return;
		}

		// Loaded once here and again in fetchTgt, so a resend uses the value stored at that moment
		// rather than the one from creation.
		tgtData = AccountStorage
				.getInstance()
				.resolveUserData(this, "TgtData", currentAccount);

		titleView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "tv_title"));
		subtitleView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "tv_subtitle"));

		backButton = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "iv_back"));
		backButton.setOnClickListener(this);

		resendView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "tv_resend"));
		resendView.setOnClickListener(this);

		voiceCodeView = (TextView) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "tv_voice_code"));

		codeInput = (EditText) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "et_common_input"));

		confirmButton = (Button) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "bt_common_button"));
		// The confirm button stays hidden; the text watcher added at the end of onCreate is the
		// only hook placed on the code input here.
		confirmButton.setVisibility(View.GONE);

		requestHelper = new CaptchaManager(this);

		if (currentAccount.contains("@")) {
			if (toSet) {
				titleView
						.setText(ResourceUtil.getPrefixedResId(this, "string", "set_phone_title"));
				subtitleView
						.setText(ResourceUtil.getPrefixedResId(this, "string", "set_phone_subtitle"));
			} else {
				titleView
						.setText(ResourceUtil.getPrefixedResId(this, "string", "modify_phone_title"));
				subtitleView
						.setText(ResourceUtil.getPrefixedResId(this, "string", "modify_phone_subtitle"));
			}

		} else {
			if (toSet) {
				titleView
						.setText(ResourceUtil.getPrefixedResId(this, "string", "set_mail_title"));
				subtitleView
						.setText(ResourceUtil.getPrefixedResId(this, "string", "set_mail_subtitle"));
			} else {
				titleView
						.setText(ResourceUtil.getPrefixedResId(this, "string", "modify_mail_title"));
				subtitleView
						.setText(ResourceUtil.getPrefixedResId(this, "string", "modify_mail_subtitle"));
			}
		}

		codeInput.setHint(ResourceUtil.getPrefixedResId(this, "string",
				"login_smscode_hint"));
		// Digits only, and the LengthFilter rejects any character past the sixth.
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		resendView.setVisibility(View.VISIBLE);
		// Counts down 60,000 ms in 1000 ms ticks, which is 60 ticks, on the resend view that is
		// made visible just above.
		countDownTimer = new ResendCountDown(resendView, 60 * 1000, 1000,
				false, this);
		// Registers this activity as the VoiceCodeListener, so the countdown can call
		// onVoiceCodeEligible.
		countDownTimer.setCallback(this);
		countDownTimer.start();
		codeInput.addTextChangedListener(new BindPhoneCodeInputWatcher(this));
	}

	@Override
	public void onDestroy() {
		Logger.debug("SetSafemailOrBindPhoneNumConfirmActivity",
				"void onDestroy()");
		// The countdown and each task are cancelled and the task fields cleared. Any exception is
		// swallowed so super.onDestroy() always runs.
		try {
			if (countDownTimer != null) {
				// Stops the countdown so it no longer updates resendView or calls back into this
				// activity after it is destroyed.
				countDownTimer.cancel();
			}

			if (tgtTask != null) {
				tgtTask.cancel(true);
				tgtTask = null;
			}
			if (voiceTask != null) {
				voiceTask.cancel(true);
				voiceTask = null;
			}
			if (bindTask != null) {
				bindTask.cancel(true);
				bindTask = null;
			}
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	private void fetchTgt() {
		// Only one captcha request at a time. The task clears the field when it finishes.
		if (tgtTask != null) {
			return;
		}
		tgtData = AccountStorage.getInstance().resolveUserData(this, "TgtData",
				currentAccount);
		tgtTask = new GetCaptchaTask(this, null);
		tgtTask.execute();
	}

	private void refreshCaptcha() {
		// The current dialog is dismissed before a fresh SafemailConfirmListener is attached, so
		// the dialog shown next reports to the new listener.
		requestHelper.dismissDialog();
		requestHelper.setCallback(new SafemailConfirmListener(this));
		requestHelper.showDialog();
	}

	@Override
	public void onVoiceCodeEligible(boolean showVoiceCode) {
		// a subAccount without "@" is a phone account, which may get a voice code
		if (!subAccount.contains("@")) {

			// The link is added only when the app is not in oversea mode and the country code is
			// "+86". In any other case the voice-code view keeps its layout visibility and text.
			if (!LoginModeChecker.isOversea(SetSafemailOrBindPhoneNumConfirmActivity.this)
					&& AccountTypeUtil.getCountryCode().equals("+86")) {
				voiceCodeView.setVisibility(View.VISIBLE);
				// Without LinkMovementMethod, taps on the clickable span below would not reach its
				// listener.
				voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
				String strFirst = getString(ResourceUtil.getPrefixedResId(
						SetSafemailOrBindPhoneNumConfirmActivity.this, "string",
						"no_getverifycode"));
				String strSecond = getString(ResourceUtil.getPrefixedResId(
						SetSafemailOrBindPhoneNumConfirmActivity.this, "string", "common_msg_voicecode"));
				// The link covers only the second string. With a 10-character first string and a
				// 6-character second string, start is 10 and end is 16. Flag 33 is
				// Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is not added to
				// the link.
				SpannableString spanStr = new SpannableString(strFirst + strSecond);
				int end = spanStr.length();
				int start = strFirst.length();
				Spannable span = spanStr;
				span.setSpan(new LinkSpan(new BindPhoneConfirmClickListener(
						SetSafemailOrBindPhoneNumConfirmActivity.this), "#2196F3"), start,
						end, 33);
				voiceCodeView.setText(span);
			}
		}
	}


	private void startVoiceTask(String captchaId, String captchaCode) {
		// Guards against starting a second voice-code request while one is held in the field.
		if (voiceTask != null) {
			return;
		}
		voiceTask = new VoiceCodeTask(this,null);
		// The captcha id and the typed captcha code are passed to the task as its execute
		// parameters, in that order.
		voiceTask.execute(captchaId,captchaCode);
	}

	private void startBindTask() {
		if (bindTask != null) {
			return;
		}
		bindTask = new BindAccountTask(this,null);
		bindTask.execute();
	}

	/**
	 * These static methods give code outside the class access to private members and private
	 * methods.
	 */
	public static boolean checkRapidClick(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		return activity.isRapidClick();
	}

	public static EditText getCodeInput(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		return activity.codeInput;
	}

	public static ResendCountDown getCountDownTimer(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		return activity.countDownTimer;
	}

	public static CaptchaManager getRequestHelper(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		return activity.requestHelper;
	}

	public static String getSubAccount(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		return activity.subAccount;
	}

	public static String getTgtData(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		return activity.tgtData;
	}

	public static TextView getVoiceCodeView(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		return activity.voiceCodeView;
	}

	/**
	 * Each setter returns the task it stored, so a caller can assign and use it in one expression.
	 * Storing null reopens the matching start method, which returns early while its field is
	 * non-null.
	 */
	public static GetCaptchaTask setTgtTask(SetSafemailOrBindPhoneNumConfirmActivity activity, GetCaptchaTask task) {
		activity.tgtTask = task;
		return task;
	}

	public static VoiceCodeTask setVoiceTask(SetSafemailOrBindPhoneNumConfirmActivity activity, VoiceCodeTask task) {
		activity.voiceTask = task;
		return task;
	}

	public static BindAccountTask setBindTask(SetSafemailOrBindPhoneNumConfirmActivity activity, BindAccountTask task) {
		activity.bindTask = task;
		return task;
	}

	public static void refreshCaptcha(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		activity.refreshCaptcha();
	}

	public static void fetchTgt(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		activity.fetchTgt();
	}

	public static void startVoiceTask(SetSafemailOrBindPhoneNumConfirmActivity activity, String captchaId, String captchaCode) {
		activity.startVoiceTask(captchaId, captchaCode);
	}

	public static void startBindTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
		activity.startBindTask();
	}
}
