/*
 * Forwards a dialog's cancel event to the wrapped DialogListener's onCancel; a null listener makes
 * the cancel a no-op.
 */
package unnamed;

import android.content.DialogInterface;

import com.lenovo.lsf.lenovoid.utility.DialogListener;

/**
 * dialog listener for cancel
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {

	final DialogListener listener;

	DialogCancelListener(DialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (listener != null) {
			listener.onCancel();
		}
	}

}
