package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lenovo.lsf.lenovoid.utility.DialogListener;

/**
 * dialog listener for key
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {

	final DialogListener listener;

	DialogKeyListener(DialogListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back is consumed even on non-cancelable dialogs: the dialog closes, then the listener
		// hears onBack, so it may open a new dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtil.dismiss();
			if (listener != null) {
				listener.onBack();
			}
			// Returning true stops the default cancel, so onCancel is not also fired.
			return true;
		}
		return false;
	}

}
