package unnamed;

import com.lenovo.lsf.lenovoid.ui.AccountH5InfoActivity;
import com.lenovo.lsf.lenovoid.utility.ActionCallback;

/**
 * Closes the shared dialog on confirm, cancel or dismiss alike; the activity argument is unused.
 */
public class  AccountActionCallback implements ActionCallback {

	public AccountActionCallback(AccountH5InfoActivity act) {
	}

	@Override
	public void onConfirm() {
		DialogUtil.dismiss();
	}

	@Override
	public void onCancel() {
		DialogUtil.dismiss();
	}

	@Override
	public void onDismiss() {
		DialogUtil.dismiss();
	}
}
