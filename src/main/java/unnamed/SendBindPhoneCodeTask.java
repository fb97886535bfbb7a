/*
 * Requests a verification code for the text entered on SetSafemailOrBindPhoneNumActivity. It calls
 * AccountServerApi.getVerifyCode with type 5, "+86", the activity's TgtData and its pendingAccount
 * and pendingToken fields. On 0 it opens SetSafemailOrBindPhoneNumConfirmActivity for a result.
 * Codes 140 and 160 go to the helper, and 160 also registers a SafemailCallback. Code 135 and all
 * other codes show toasts.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity;
import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumConfirmActivity;

public class SendBindPhoneCodeTask extends AsyncTask<Void, Void, Integer> {
    final SetSafemailOrBindPhoneNumActivity activity;

    private SendBindPhoneCodeTask(SetSafemailOrBindPhoneNumActivity activity) {
        super();
        this.activity = activity;
    }

    public SendBindPhoneCodeTask(SetSafemailOrBindPhoneNumActivity activity, SafemailAutoCompleteWatcher tag) {
        this(activity);
    }

    @Override
    protected Integer doInBackground(Void... paramArrayOfVoid) {
        return AccountServerApi.getVerifyCode(activity,
                SetSafemailOrBindPhoneNumActivity.getInputText(activity), 5,
                "+86", SetSafemailOrBindPhoneNumActivity.getTgtData(activity),
                activity.pendingAccount, activity.pendingToken);
    }

    @Override
    protected void onPostExecute(Integer paramInteger) {
        // Progress and the activity's task reference are cleared before the result is examined,
        // for every code.
        ProgressDialogHelper.dismissProgress();
        SetSafemailOrBindPhoneNumActivity.setLoadTask(activity, null);

        if (paramInteger == 0) {
            // Pending account and token are cleared only on success; every failure branch leaves
            // them set.
            activity.pendingAccount = null;
            activity.pendingToken = null;
            SetSafemailOrBindPhoneNumActivity.getHelper(activity).dismissDialog();
            Intent localIntent =
                    new Intent(activity, SetSafemailOrBindPhoneNumConfirmActivity.class);
            // The confirm screen receives the current account, the entered text as "subAccount",
            // the bind account name and the set-mode flag. It is started with request code 5.
            localIntent.putExtra("currentAccount",
                    SetSafemailOrBindPhoneNumActivity.getCurrentAccount(activity));
            localIntent.putExtra("subAccount",
                    SetSafemailOrBindPhoneNumActivity.getInputText(activity));
            localIntent.putExtra("bindAccountName",
                    SetSafemailOrBindPhoneNumActivity.getBindAccountName(activity));
            localIntent.putExtra("toSet", SetSafemailOrBindPhoneNumActivity.isSetMode(activity));
            activity.startActivityForResult(localIntent, 5);
        } else if (paramInteger == 135) {
            ResourceUtil.showToast(activity, "string_invalid_param_request");
        } else if (paramInteger == 140) {
            SetSafemailOrBindPhoneNumActivity.getHelper(activity).handleErrorCode(paramInteger);
        } else if (paramInteger == 160) {
            // Shows the helper dialog and registers a SafemailCallback that holds this task.
            SetSafemailOrBindPhoneNumActivity.getHelper(activity).showDialog();
            SetSafemailOrBindPhoneNumActivity.getHelper(activity)
                    .setCallback(new SafemailCallback(this));
        } else {
            // Any code not matched above shows the string_failed_get_captcha toast, passed by
            // name.
            ResourceUtil.showToast(activity, "string_failed_get_captcha");
        }
    }

}
