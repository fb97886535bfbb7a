/*
 * Dialog listener for the safe-question screen. Every action dismisses the shared dialog, and OK
 * also finishes the activity when finishOnAction is true.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.SafeQuestionActivity;

public class SafeQuestionCallback implements com.lenovo.lsf.lenovoid.utility.DialogListener {
	final SafeQuestionActivity activity;
	final boolean finishOnAction;

	public SafeQuestionCallback(SafeQuestionActivity safequestionactivity,
			boolean flag) {
		activity = safequestionactivity;
		finishOnAction = flag;
	}

	@Override
	public void onOk() {
		if (finishOnAction) {
			// The dialog is dismissed before finish so it is not left attached to a finishing
			// activity.
			DialogUtil.dismiss();
			activity.finish();
		} else {
			DialogUtil.dismiss();
		}
	}

	@Override
	public void onCancel() {
		DialogUtil.dismiss();
	}

	@Override
	public void onBack() {
		DialogUtil.dismiss();
	}
}
