/*
 * Forwards the two strings from a captcha dialog to IdAuthActivtySecond.startVerifyTask, and
 * closes the activity's helper dialog when the flow completes.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.IdAuthActivtySecond;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

public class IdAuthCallback implements AccountCallback {
    final IdAuthActivtySecond activity;

    public IdAuthCallback(IdAuthActivtySecond idAuthActivtySecond) {
        activity = idAuthActivtySecond;
    }

    @Override
    public void onResult(String str, String str2) {
        IdAuthActivtySecond.startVerifyTask(activity, str, str2);
    }

    @Override
    public void onComplete() {
        IdAuthActivtySecond.getHelper(activity).dismissDialog();
    }
}
