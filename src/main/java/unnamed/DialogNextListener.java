/*
 * Handles clicks on the dialog's second button: it closes the shared dialog, then reports onCancel
 * to the listener.
 */
package unnamed;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.DialogListener;

/**
 * dialog listener for next
 */
final class DialogNextListener implements View.OnClickListener {

	final DialogListener listener;

	DialogNextListener(DialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		DialogUtil.dismiss();
		if (listener != null) {
			listener.onCancel();
		}
	}

}
