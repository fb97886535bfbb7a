/*
 * Watches the captcha field on the second registration step. Once the code field holds six trimmed
 * characters, it launches the third step with request code 1, passing the phone number with its
 * country code stripped, the rid, the captcha, the password and the app package name. Because this
 * runs on every text change, each edit that leaves six characters starts the activity again.
 */
package unnamed;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivitySecondStep;
import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivityThirdStep;

public class CaptchaInputWatcher implements TextWatcher {
	final RegistByPhoneActivitySecondStep activity;

	public CaptchaInputWatcher(final RegistByPhoneActivitySecondStep registByPhoneActivity) {
		activity = registByPhoneActivity;
	}

	public void afterTextChanged(final Editable edit) {
	}

	@Override
	public void beforeTextChanged(final CharSequence cs, final int start,
			final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence cs, final int start,
			final int before, final int count) {
		// cs is the watched text, while the length check reads the code field itself after
		// trimming. For example, " 123456 " counts as six characters.
		if (!"".equals(cs.toString())
				&& RegistByPhoneActivitySecondStep.getCodeEdit(activity)
						.getText().toString().trim().length() == 6) {
			final Intent intent = new Intent(activity,
					RegistByPhoneActivityThirdStep.class);
			intent.putExtra("current_account", AccountTypeUtil.stripCountryCode(RegistByPhoneActivitySecondStep.getPhoneEdit(activity).getText().toString().trim()));
			intent.putExtra("rid", RegistByPhoneActivitySecondStep.getRid(activity));
			intent.putExtra("captcha", RegistByPhoneActivitySecondStep.getCodeEdit(activity).getText().toString().trim());
			intent.putExtra("pwd", RegistByPhoneActivitySecondStep.getPassword(activity));
			intent.putExtra("appPackageName", RegistByPhoneActivitySecondStep.getAppPackageName(activity));
			this.activity.startActivityForResult(intent, 1);
		}
	}
}
