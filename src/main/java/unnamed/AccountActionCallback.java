/*
 * Dismisses the dialog held by DialogUtil whichever way the user leaves it: OK, cancel or back all
 * take the same path.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.AccountH5InfoActivity;
import com.lenovo.lsf.lenovoid.utility.DialogListener;

public class  AccountActionCallback implements DialogListener {

	public AccountActionCallback(AccountH5InfoActivity act) {
	}

	@Override
	public void onOk() {
		DialogUtil.dismiss();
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
