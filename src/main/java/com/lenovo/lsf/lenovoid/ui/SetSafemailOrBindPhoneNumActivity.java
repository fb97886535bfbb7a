/*
 * Lets the user set or change a contact for the account: an account name containing "@" is asked
 * for a phone number, any other name for an email address. onCreate fills title, subtitle, hint
 * and input type from that choice and the "toSet" flag. The confirm button checks the network and
 * the input's format, then runs a SafemailUsernameCheckTask on the trimmed input.
 * sendBindPhoneCode loads the account's TgtData and starts a SendBindPhoneCodeTask. Each task
 * starts only while its field is null, static setters let outside code reset those fields, and
 * onDestroy cancels any still held.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.AccountStorage;
import unnamed.BaseActivity;
import unnamed.CaptchaManager;
import unnamed.ResourceUtil;
import unnamed.SafemailAutoCompleteWatcher;
import unnamed.SafemailUsernameCheckTask;
import unnamed.SendBindPhoneCodeTask;

public class SetSafemailOrBindPhoneNumActivity extends BaseActivity implements
		View.OnClickListener {

	private String currentAccount;
	private CaptchaManager helper;
	private String tgtData;

	/**
	 * Time of the last accepted click, used by onClick to drop repeats within one second.
	 */
	private long lastClickTime;
	private AutoCompleteTextView inputView;
	private Button confirmButton;
	private ImageView clearButton;
	/**
	 * True for the "set" titles and subtitles, false for the "modify" ones; readable through
	 * isSetMode.
	 */
	private boolean setMode;
	/**
	 * Trimmed input captured when confirm is pressed and passed to the check task.
	 */
	private String inputText;
	private String bindAccountName;

	private String[] emailSuffixes;
	/**
	 * Non-null while a send task is held; sendBindPhoneCode starts a new one only when this is
	 * null.
	 */
	private SendBindPhoneCodeTask loadTask;
	public String pendingAccount;
	public String pendingToken;
	/**
	 * Non-null while a check task is held; confirm starts a new one only when this is null.
	 */
	private SafemailUsernameCheckTask checkTask;
	private TextView titleView;
	private TextView subtitleView;
	private ImageView backButton;

	public static AutoCompleteTextView getInputView(SetSafemailOrBindPhoneNumActivity activity) {
		return activity.inputView;
	}

	public static Button getConfirmButton(SetSafemailOrBindPhoneNumActivity activity) {
		return activity.confirmButton;
	}

	public static ImageView getClearButton(SetSafemailOrBindPhoneNumActivity activity) {
		return activity.clearButton;
	}

	public static String[] getEmailSuffixes(SetSafemailOrBindPhoneNumActivity activity) {
		return activity.emailSuffixes;
	}

	public static String getInputText(SetSafemailOrBindPhoneNumActivity activity) {
		return activity.inputText;
	}

	public static String getTgtData(SetSafemailOrBindPhoneNumActivity activity) {
		return activity.tgtData;
	}

	public static CaptchaManager getHelper(SetSafemailOrBindPhoneNumActivity activity) {
		return activity.helper;
	}

	public static String getCurrentAccount(SetSafemailOrBindPhoneNumActivity activity) {
		return activity.currentAccount;
	}

	public static String getBindAccountName(SetSafemailOrBindPhoneNumActivity activity) {
		return activity.bindAccountName;
	}

	public static boolean isSetMode(SetSafemailOrBindPhoneNumActivity activity) {
		return activity.setMode;
	}

	public static void sendBindPhoneCode(SetSafemailOrBindPhoneNumActivity activity) {
		if (activity.loadTask == null) {
			// TgtData for the current account is read before the task starts and is exposed
			// through getTgtData.
			activity.tgtData = AccountStorage.getInstance().resolveUserData(activity, "TgtData",
					activity.currentAccount);
			activity.loadTask = new SendBindPhoneCodeTask(activity, null);
			activity.loadTask.execute();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request and result code pair closes this screen as well; any other pair leaves
		// it open.
		if ((requestCode == 5) && (resultCode == 6))
			finish();
	}

	public void onClick(View view) {
		// Debounce: with a click accepted at t=0, one at t=600 ms is ignored and one at t=1100 ms
		// is accepted, since lastClickTime moves only on accepted clicks; Math.abs also covers a
		// clock set backwards.
		long now = System.currentTimeMillis();
		int repeated;
		if (Math.abs(now - this.lastClickTime) < 1000L) {
			repeated = 1;
		} else {
			this.lastClickTime = now;
			repeated = 0;
		}

		// Repeated clicks and clicks while the activity is finishing do nothing.
		if ((repeated == 0) && (!isFinishing()))
			if (view.getId() == ResourceUtil.getPrefixedResId(this, "id",
					"iv_back")) {
				finish();
			} else if (view.getId() == ResourceUtil.getPrefixedResId(this, "id",
					"bt_common_button")) {
				// The input is read and trimmed before any check, so the stored text is set even
				// if a check below fails.
				this.inputText = this.inputView.getText().toString().trim();
				if (!ResourceUtil.isNetworkAvailable(this)) {
					ResourceUtil.showNetworkError(this);
					return;
				}

				// An account name with "@" expects a phone number, any other name an email
				// address; invalid input shows an error and stops here.
				if (this.currentAccount.contains("@")) {
					if (!ResourceUtil.isValidPhone(this.inputText)) {
						ResourceUtil.showPhoneError(this);
						return;

					}
				} else {
					if (!ResourceUtil.isValidEmail(this.inputText)) {
						ResourceUtil.showEmailFormatError(this);
						return;
					}
				}

				// A second confirm while a check task is held does not start another.
				if (this.checkTask == null) {
					String str = this.inputText;
					this.checkTask = new SafemailUsernameCheckTask(this,
							null);
					this.checkTask.execute(new String[] { str });
				}

			} else if (view.getId() == ResourceUtil.getPrefixedResId(this, "id",
					"iv_common_img")) {
				// The clear icon only empties the input field.
				this.inputView.setText("");
			}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(this, "layout", "common_layout"));
		this.currentAccount = getIntent().getStringExtra("current_account");
		getIntent().getBooleanExtra("isBindDeputyAccount", false);
		this.bindAccountName = getIntent().getStringExtra("bindAccountName");

		this.setMode = getIntent().getBooleanExtra("toSet", false);
		// Without an account the screen closes before any view is bound.
		if (this.currentAccount == null) {
			finish();
			return;
		}
		this.titleView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"tv_title")));
		this.subtitleView = ((TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"tv_subtitle")));
		this.backButton = ((ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"iv_back")));
		this.backButton.setOnClickListener(this);

		this.inputView = ((AutoCompleteTextView) findViewById(ResourceUtil.getPrefixedResId(this,
				"id", "et_common_input")));
		this.confirmButton = ((Button) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"bt_common_button")));
		this.confirmButton.setOnClickListener(this);
		this.confirmButton.setText(ResourceUtil.getResId(this, "string", "modify_verify_rightnow"));
		// One CaptchaManager per activity, exposed through getHelper.
		this.helper = new CaptchaManager(this);
		this.clearButton = ((ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"iv_common_img")));
		this.clearButton.setOnClickListener(this);
		this.clearButton
				.setBackgroundResource(getDrawableId("clear_edittext"));
		// The "emails" string array resource, exposed through getEmailSuffixes.
		this.emailSuffixes = getResources().getStringArray(
				ResourceUtil.getPrefixedResId(this, "array", "emails"));
		if (this.currentAccount.contains("@")) {
			if (this.setMode) {
				this.titleView.setText(ResourceUtil.getResId(this, "string", "set_phone_title"));
				this.subtitleView
						.setText(ResourceUtil.getResId(this, "string", "set_phone_subtitle"));
			} else {
				this.titleView.setText(ResourceUtil.getResId(this, "string", "modify_phone_title"));
				this.subtitleView
						.setText(ResourceUtil.getResId(this, "string", "modify_phone_subtitle"));
			}
			this.inputView.setHint(ResourceUtil.getResId(this, "string", "modify_newphone_hint"));
			// 2 is InputType.TYPE_CLASS_NUMBER for the phone case; 1 below is
			// InputType.TYPE_CLASS_TEXT for the email case.
			this.inputView.setInputType(2);
		} else {
			if (setMode) {
				titleView.setText(ResourceUtil.getResId(this, "string", "set_mail_title"));
				subtitleView.setText(ResourceUtil.getResId(this, "string", "set_mail_subtitle"));
			} else {
				titleView.setText(ResourceUtil.getResId(this, "string", "modify_mail_title"));
				subtitleView.setText(ResourceUtil.getResId(this, "string", "modify_mail_subtitle"));
			}
			inputView.setHint(ResourceUtil.getResId(this, "string", "modify_newmail_hint"));
			inputView.setInputType(1);
		}
		// The watcher gets this activity and reacts to every change of the input text.
		this.inputView.addTextChangedListener(new SafemailAutoCompleteWatcher(
				this));
	}

	public void onDestroy() {
		// Both tasks are cancelled and cleared, any exception is ignored, and super.onDestroy
		// still runs afterwards.
		try {

			if (this.checkTask != null) {
				this.checkTask.cancel(true);
				this.checkTask = null;
			}
			if (this.loadTask != null) {
				this.loadTask.cancel(true);
				this.loadTask = null;
			}

		} catch (Exception e) {
		}
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * Returns the task it stores, so outside code can reset the field in one expression.
	 */
	public static SafemailUsernameCheckTask setCheckTask(SetSafemailOrBindPhoneNumActivity activity,
			SafemailUsernameCheckTask task) {
		activity.checkTask = task;
		return task;
	}

	public static SendBindPhoneCodeTask setLoadTask(SetSafemailOrBindPhoneNumActivity activity,
			SendBindPhoneCodeTask task) {
		activity.loadTask = task;
		return task;
	}
}
