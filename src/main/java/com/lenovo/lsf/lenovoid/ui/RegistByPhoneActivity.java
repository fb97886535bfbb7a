/*
 * Shows the first screen of phone-number registration. The user enters a number and may pick a
 * country on a separate screen. Tapping next runs network and phone-format checks, then starts a
 * CheckAccountTask. onCreate finds every view by resource name through
 * ResourceUtil.getPrefixedResId, hides the controls this screen does not use, and builds the
 * agreement line with two clickable spans. The chosen country name and code live in
 * AccountTypeUtil, so they are read at creation and written back when the country screen returns.
 * Public static accessors give code outside the class the task field, buttons, edit box, rid,
 * package name and click throttle.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ResourceUtil;
import unnamed.BaseActivity;
import unnamed.RegistByPhoneWatcher;
import unnamed.ProtocolClickListener;
import unnamed.PrivacyClickListener;
import unnamed.CheckAccountTask;
import unnamed.AccountConfig;
import unnamed.LinkSpan;
import unnamed.LoginModeChecker;
import unnamed.DialogUtil;
import unnamed.AccountTypeUtil;

public class RegistByPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * mTxLoginPhone shows the country name and mAreaCode the dialling code; both are filled from
	 * AccountTypeUtil in onCreate and replaced when the country screen returns with request code
	 * 12.
	 */
	private TextView mTxLoginPhone, mAreaCode;
	private TextView mViewAreaCode;
	View mViewCountry;
	private ImageView mIvRingtArrow;
	private RelativeLayout mReCityOrEmail, mReAccountNameOrPsw;
	/**
	 * Read from the launching intent and forwarded unchanged to the email and country screens;
	 * getRid exposes it.
	 */
	private String rid;
	private Button mClearCheckUsername;
	private String appPackageName;
	/**
	 * Taken in onCreate from the inherited accountConfig; only its closeMailRegist and
	 * loginCooPhone flags are read here.
	 */
	private AccountConfig config;
	private TextView mTxLoginOrBack;
	private TextView mTxLoginEmail;
	private TextView mTxFindPW;
	private LinearLayout mLyOtherLogin, mLyThirdLogin;
	private TextView tv_privacy;
	private TextView tv_subt;
	private TextView tv_title;

	public RegistByPhoneActivity() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the email registration screen started below. An OK result from it is
		// passed up with the same data and this screen closes, so the caller gets the outcome of
		// that path as well.
		if (resultCode == RESULT_OK && requestCode == 1) {
			setResult(resultCode, data);
			this.finish();
		} else if (resultCode == RESULT_OK && 12 == requestCode) {
			String countryName = data.getStringExtra("countryName");
			String areacode = data.getStringExtra("areacode");
			AccountTypeUtil.setCountryCode(areacode);
			AccountTypeUtil.setCountryName(countryName);
			mTxLoginPhone.setText(countryName);
			mAreaCode.setText(areacode);
		}
	}

	// 点击back键，退出
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		// 防止快速点击
		if (isRapidClick()) {
			return;
		}
		// Ids are resolved by resource name on each click and compared with the clicked view's id,
		// so no generated id constants are used.
		int id = v.getId();
		if (id == ResourceUtil.getPrefixedResId(this, "id", "title_back")) {
			super.onBackPressed();
		} else if (id == ResourceUtil.getPrefixedResId(this, "id", "bt_login_next_or_login")) {
			if (!ResourceUtil.isNetworkAvailable(RegistByPhoneActivity.this)) {
				ResourceUtil.showNetworkError(RegistByPhoneActivity.this);
				return;
			}

			if (!ResourceUtil.isNetworkAvailable(RegistByPhoneActivity.this)) {
				DialogUtil.showDialog(RegistByPhoneActivity.this,
						null,
						ResourceUtil.getPrefixedResId(RegistByPhoneActivity.this,
								"string", "lenovouser_login_networkfailure"),
						null, -1, ResourceUtil.getPrefixedResId(RegistByPhoneActivity.this,
								"string", "lenovouser_btn_ok"), true, null, false);
				return;
			}
			// The number is trimmed before validation, so " 13800000000 " is checked as
			// "13800000000".
			String phoneNumber = accountEdit.getText().toString()
					.trim();
			if (!ResourceUtil.isValidPhone(phoneNumber)) {
				ResourceUtil.showPhoneError(this);
				return;
			}
			// Only one CheckAccountTask is started at a time. The field stays set until
			// setCheckTask or onDestroy clears it, so further valid taps in the meantime do
			// nothing.
			if (this.checkTask == null) {
				this.checkTask = new CheckAccountTask(this, null);
				this.checkTask.execute(new Void[0]);
			}
		} else if (id == ResourceUtil.getPrefixedResId(this, "id", "tv_login_email")) {
			// Started with request code 1 so that an OK result from email registration also closes
			// this screen in onActivityResult.
			Intent intent = new Intent(RegistByPhoneActivity.this,
					RegistByEmailActivity.class);
			intent.putExtra("rid", this.rid);
			intent.putExtra("appPackageName", this.appPackageName);
			startActivityForResult(intent, 1);
		} else if (id == ResourceUtil.getPrefixedResId(this, "id", "bt_showPW")) {
			// bt_showPW is the view held in mClearCheckUsername, so on this screen its tap empties
			// the phone field.
			accountEdit.setText("");
		} else if (id == ResourceUtil.getPrefixedResId(this, "id", "tv_account")
				|| id == ResourceUtil.getPrefixedResId(this, "id", "tv_area_num")) {
			// Both the country-name label and the area-code label open the country picker with
			// request code 12.
			Intent is = new Intent(RegistByPhoneActivity.this,
					CountryCodeH5Activity.class);
			is.putExtra("rid", this.rid);
			is.putExtra("appPackageName", this.appPackageName);
			startActivityForResult(is, 12);
		}
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// The layout holds more controls than this screen uses; several are hidden or made
		// invisible below.
		setContentView(ResourceUtil.getPrefixedResId(this, "layout",
				"activity_ps_login"));
		// config must be set here, before the checks at the end of onCreate read its flags.
		this.config = accountConfig;
		this.rid = getIntent().getStringExtra("rid");
		this.appPackageName = getIntent().getStringExtra("appPackageName");

		this.titleBackView = ((ImageView) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "title_back")));
		this.titleBackView.setOnClickListener(this);
		this.nextButton = ((Button) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"bt_login_next_or_login")));
		this.nextButton.setOnClickListener(this);
		this.countryCityEdit = (EditText) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"et_countrycity"));
		mViewCountry = findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "tv_country"));
		mIvRingtArrow = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "iv_ringt_arrow"));
		mIvRingtArrow.setOnClickListener(this);
		mReCityOrEmail = (RelativeLayout) findViewById(ResourceUtil.getPrefixedResId(
				this, "id", "re_city_or_email"));
		// The city/email row is hidden so the screen shows only the phone row.
		mReCityOrEmail.setVisibility(View.GONE);
		this.accountEdit = ((EditText) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "et_login_or_psw_edit")));
		mTxLoginPhone = (TextView) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "tv_account"));
		mAreaCode = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"tv_area_num"));
		mReAccountNameOrPsw = (RelativeLayout) findViewById(ResourceUtil.getPrefixedResId(
				this, "id", "re_accountname_or_psw"));
		mClearCheckUsername = ((Button) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"bt_showPW")));
		// The clear button starts hidden and uses the clear_edittext drawable; getClearButton
		// exposes it to code outside the class.
		mClearCheckUsername.setVisibility(View.GONE);
		mClearCheckUsername.setBackgroundResource(getDrawableId("clear_edittext"));
		mClearCheckUsername.setOnClickListener(this);

		mViewAreaCode = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"view_areacode"));

		mViewAreaCode.setOnClickListener(this);
		mViewAreaCode.setVisibility(View.VISIBLE);
		mTxLoginOrBack = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"tv_login_register")));
		mTxLoginOrBack.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the view's space in the layout while hiding it.
		mTxLoginOrBack.setVisibility(View.INVISIBLE);

		this.mTxLoginEmail = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "tv_login_email")));
		this.mTxLoginEmail.setOnClickListener(this);

		this.mLyOtherLogin = ((LinearLayout) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "ll_other_login")));
		this.mLyThirdLogin = ((LinearLayout) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "ll_third_login")));
		this.mLyOtherLogin.setVisibility(View.INVISIBLE);
		this.mLyThirdLogin.setVisibility(View.INVISIBLE);
		this.mTxFindPW = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"b_findPW")));
		this.mTxFindPW.setVisibility(View.GONE);
		this.tv_privacy = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"tv_provicy")));
		// Without LinkMovementMethod the clickable spans set below would not receive taps.
		this.tv_privacy
				.setMovementMethod(LinkMovementMethod.getInstance());
		ProtocolClickListener protocolListener = new ProtocolClickListener(this);
		PrivacyClickListener privacyListener = new PrivacyClickListener(this);
		String readAccess = getString(ResourceUtil.getPrefixedResId(this, "string",
				"regist_read_access"));
		String legal = getString(ResourceUtil.getPrefixedResId(this, "string",
				"lenovouser_userinfo_registerlegalt"));
		String and = getString(ResourceUtil.getPrefixedResId(this, "string",
				"lenovouser_userinfo_and"));
		String privacy = getString(ResourceUtil.getPrefixedResId(this, "string",
				"lenovouser_userinfo_privacy"));
		// The text is readAccess + legal + and + privacy. Only the legal and privacy parts become
		// links.
		SpannableString privacyText = new SpannableString(readAccess + legal
				+ and + privacy);
		// Offsets come from the lengths of the joined parts. With parts of 5, 10, 3 and 8
		// characters, the terms link covers 5 to 15 and the privacy link covers 18 to 26, and the
		// text outside those ranges stays plain.
		int legalStart = readAccess.length();
		int legalEnd = (readAccess + legal).length();
		int privacyStart = (readAccess + legal + and).length();
		int privacyEnd = privacyText.length();
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at a span's edges out of the link.
		privacyText.setSpan(new LinkSpan(protocolListener, "#2196F3"),
				legalStart, legalEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		privacyText.setSpan(new LinkSpan(privacyListener, "#2196F3"),
				privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.tv_privacy.setText(privacyText);

		this.tv_subt = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"tv_subtitle")));
		this.tv_subt.setVisibility(View.VISIBLE);
		this.tv_subt.setText(ResourceUtil.getPrefixedResId(this, "string",
				"regist_subtitle_phone"));
		this.tv_title = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"tv_title")));
		this.tv_title.setText(ResourceUtil.getPrefixedResId(
				RegistByPhoneActivity.this, "string",
				("regist")));
		// Reading from AccountTypeUtil means a country picked earlier is shown again when this
		// screen is recreated.
		mTxLoginPhone.setText(AccountTypeUtil.getCountryName());
		mAreaCode.setText(AccountTypeUtil.getCountryCode());
		mTxLoginPhone.setOnClickListener(this);
		mAreaCode.setOnClickListener(this);
		// The country/city field is made neither focusable nor clickable, so it takes no input on
		// this screen.
		countryCityEdit.setFocusable(false);
		countryCityEdit.setClickable(false);
		this.mTxLoginEmail.setText(ResourceUtil.getPrefixedResId(this, "string",
				"regist_by_email"));

		mReAccountNameOrPsw
				.setBackgroundResource((ResourceUtil.getPrefixedResId(this,
						"drawable", "edite_background_focus")));
		if (config.closeMailRegist && (config.loginCooPhone)) {
			this.mTxLoginEmail.setVisibility(View.INVISIBLE);
		}

		// In oversea mode both country labels stay tappable and open the picker through onClick.
		if (LoginModeChecker.isOversea(this)) {
			mTxLoginPhone.setFocusable(true);
			mTxLoginPhone.setClickable(true);
			mAreaCode.setFocusable(true);
			mAreaCode.setClickable(true);
		} else {
			// These setClickable(false) calls come after the setOnClickListener calls above, which
			// make a view clickable. Because they come later, the labels in domestic mode ignore
			// taps.
			mTxLoginPhone.setFocusable(false);
			mTxLoginPhone.setClickable(false);
			mAreaCode.setFocusable(false);
			mAreaCode.setClickable(false);
			// Clears every compound drawable on the area-code label, including any set in the
			// layout.
			mAreaCode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		// closeMailRegist hides the email link no matter how the enabled flags above are set.
		if (this.config.closeMailRegist) {
			this.mTxLoginEmail.setVisibility(View.INVISIBLE);
		}

		// The watcher is attached last, after every view it might reach through the static
		// accessors has been assigned.
		this.accountEdit.requestFocus();
		this.accountEdit.addTextChangedListener(new RegistByPhoneWatcher(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt a running CheckAccountTask; the field is cleared as well.
		if (this.checkTask != null) {
			this.checkTask.cancel(true);
			this.checkTask = null;
		}
	}

	// 自定义方法

	public static CheckAccountTask setCheckTask(
				RegistByPhoneActivity paramRegistByPhoneActivity, CheckAccountTask paramCheckAccountTask) {
		// Returns its argument so the caller can assign and use the task in one expression.
		paramRegistByPhoneActivity.checkTask = paramCheckAccountTask;
		return paramCheckAccountTask;
	}

	public static Button getNextButton(RegistByPhoneActivity paramRegistByPhoneActivity) {
		return paramRegistByPhoneActivity.nextButton;
	}

	public static Button getClearButton(RegistByPhoneActivity paramRegistByPhoneActivity) {
		return paramRegistByPhoneActivity.mClearCheckUsername;
	}

	public static EditText getAccountEdit(RegistByPhoneActivity paramRegistByPhoneActivity) {
		return paramRegistByPhoneActivity.accountEdit;
	}

	public static String getRid(RegistByPhoneActivity paramRegistByPhoneActivity) {
		return paramRegistByPhoneActivity.rid;
	}

	public static String getAppPackageName(RegistByPhoneActivity paramRegistByPhoneActivity) {
		return paramRegistByPhoneActivity.appPackageName;
	}

	/**
	 * Lets outside code use the same one-second throttle, sharing lastClickTime with onClick.
	 */
	public static boolean checkRapidClick(RegistByPhoneActivity paramRegistByPhoneActivity) {
		return paramRegistByPhoneActivity.isRapidClick();
	}

	/**
	 * Starts at 0, so the first click after creation always passes the throttle.
	 */
	private long lastClickTime;
	private EditText countryCityEdit;
	private ImageView titleBackView;
	private Button nextButton;
	private EditText accountEdit;
	private CheckAccountTask checkTask;

	/**
	 * 是否快速点击
	 */
	private boolean isRapidClick() {
		// Example: with the last accepted click at 5000 ms, a click at 5600 is rapid and
		// lastClickTime stays 5000. A click at 6100 then passes and becomes the new mark. Rejected
		// clicks never move the window.
		boolean isRapidClick = false;
		long currentTime = System.currentTimeMillis();

		// Math.abs also treats a clock step backwards of under a second as a rapid click.
		if (Math.abs(currentTime - lastClickTime) < 1000) {
			isRapidClick = true;
		} else {
			lastClickTime = currentTime;
		}
		return isRapidClick;
	}
}
