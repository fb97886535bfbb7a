/*
 * Sends the code given as the first execute argument to AccountServerApi.getVerifyCode. The call
 * also carries the TgtData value read in onPreExecute and the phone and email held by
 * IdAuthActivty. On 0 it clears phone and email, dismisses the helper dialog and opens the second
 * step. Code 140 goes to the helper's handleErrorCode, 160 shows the helper dialog with
 * IdAuthCaptchaListener as callback, and any other code shows the network error.
 */
package unnamed;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.IdAuthActivty;

public class CheckImgCodeTask extends AsyncTask<String, Void, Integer> {
    /**
     * Set on the UI thread in onPreExecute, which AsyncTask runs before doInBackground reads it.
     */
    private String tgtData;
    final IdAuthActivty activity;
    /**
     * Kept on the task so IdAuthCaptchaListener can call startSend again with the same code.
     */
    String imgCode;

    public CheckImgCodeTask(IdAuthActivty activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(String[] paramArrayOfString) {
        this.imgCode = paramArrayOfString[0];
        return AccountServerApi.getVerifyCode(this.activity, paramArrayOfString[0], 12,
                "+86", this.tgtData, IdAuthActivty.getPhone(this.activity), IdAuthActivty.getEmail(this.activity));
    }

    @Override
    protected void onPostExecute(Integer paramInteger) {
        // Clears the activity's send-task reference before any result is handled.
        IdAuthActivty.setSendTask(this.activity, null);
        Logger.info("IdAuthActivty", "checkImgCode result:" + paramInteger);
        if (paramInteger.intValue() != 0) {
            if (paramInteger.intValue() == 140) {

                IdAuthActivty.getAccountHelper(this.activity).handleErrorCode(paramInteger.intValue());
            } else if (paramInteger.intValue() == 160) {

                IdAuthActivty.getAccountHelper(this.activity).showDialog();

                IdAuthActivty.getAccountHelper(this.activity).setCallback(new IdAuthCaptchaListener(this));
            } else {

                ResourceUtil.showNetworkError(this.activity);
            }
        } else {

            IdAuthActivty.setPhone(this.activity, null);
            IdAuthActivty.setEmail(this.activity, null);
            IdAuthActivty.getAccountHelper(this.activity).dismissDialog();
            IdAuthActivty.openSecondStep(this.activity);
        }
    }


    @Override
    protected void onPreExecute() {

        AccountStorage localPreferenceStore = AccountStorage.getInstance();
        // The activity's account selects which stored TgtData entry is resolved.
        this.tgtData = localPreferenceStore.resolveUserData(this.activity, "TgtData", IdAuthActivty.getAccount(activity));
    }

}
