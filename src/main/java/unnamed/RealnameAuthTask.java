/*
 * Requests a verification code for real-name authentication in the background. It uses the
 * activity's real name, token and auth result, plus the TgtData that onPreExecute reads from
 * account storage. Result 0 closes the dialog, clears the token and auth result, and opens the
 * second screen. 140 goes to the dialog helper's error handling, 160 reopens the dialog with a
 * RealnameCallback, and any other code is toasted as its number.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.ui.RealnameAuthActivity;

public class RealnameAuthTask extends

AsyncTask
{
    private String tgtData;
    final RealnameAuthActivity activity;
	
    private RealnameAuthTask(RealnameAuthActivity activity1)
    {
        super();
		this.activity = activity1;
    }
	
    protected Object doInBackground(Object[] params)
    {
		return AccountServerApi.getVerifyCode(this.activity, RealnameAuthActivity.getRealName(activity), 6, "+86", tgtData, RealnameAuthActivity.getToken(activity), RealnameAuthActivity.getAuthResult(activity));
    }
	
    protected void onPostExecute(Object obj)
    {
        Integer result = (Integer) obj;
        RealnameAuthActivity.setCheckTask(activity, null);
        if(result == 0) {
            RealnameAuthActivity.getDialogHelper(activity).dismissDialog();
			RealnameAuthActivity.setToken(activity, null);
			RealnameAuthActivity.setAuthResult(activity, null);
			RealnameAuthActivity.startSecondActivity(activity);
		} else if(result == 140)
            RealnameAuthActivity.getDialogHelper(activity).handleErrorCode(140);
        else if(result == 160) {
            RealnameAuthActivity.getDialogHelper(activity).showDialog();
            RealnameAuthActivity.getDialogHelper(activity).setCallback(new RealnameCallback(this));
        } else {
            Toast.makeText(this.activity, result + "", 0).show();
        }
    }
	
    protected void onPreExecute()
    {
        // Read on the UI thread before doInBackground starts, which then uses the stored value.
        tgtData = AccountStorage.getInstance().resolveUserData(activity, "TgtData", RealnameAuthActivity.getAccountName(activity));
    }

	public RealnameAuthTask(RealnameAuthActivity activity1,RealnameTextWatcher realnametextwatcher)
    {
        this(activity1);
    }
}
