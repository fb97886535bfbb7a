/*
 * Verifies a phone number with the code the user typed, showing a blocking progress dialog while
 * the request runs. doInBackground takes the number and the code as its two arguments. It posts
 * them with the stored TgtData for that number to the verifymsisdn endpoint and reduces the
 * response to an int. onPostExecute dismisses the dialog, releases the activity's task reference
 * and shows a toast for 0, 181 or any other result.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity;

public class ActivatePhoneTask extends AsyncTask<String, Void, Integer> {
    final ActivationbyPhoneActivity activity;

    private ActivatePhoneTask(ActivationbyPhoneActivity activationbyPhoneActivity) {
        activity = activationbyPhoneActivity;
    }

    // Used by the owning activity; the second argument is ignored.
    public ActivatePhoneTask(ActivationbyPhoneActivity activationbyPhoneActivity, SmsCountDownTimer marker) {
        this(activationbyPhoneActivity);
    }

    @Override
    protected Integer doInBackground(String... strArr) {
        String str2 = strArr[0];
        ActivationbyPhoneActivity activityVar = activity;
        String str3 = strArr[1];
        // Returned unchanged when no TgtData is stored for the number, so no request is sent; a
        // ServerException returns -203 instead, and both reach the network-error branch of
        // onPostExecute.
        int i = -202;
        String resolveUserData = AccountStorage.getInstance().resolveUserData(activityVar, "TgtData", str2);
        if (resolveUserData != null) {
            // Flat key/value pairs: even slots hold parameter names and odd slots their values, so
            // ten entries carry five parameters.
            String[] strArr2 = new String[10];
            strArr2[0] = "source";
            strArr2[1] = DeviceIdentifier.getUserAgent(activityVar);
            strArr2[2] = "lang";
            strArr2[3] = DeviceIdentifier.getLocale(activityVar);
            strArr2[4] = "lpsutgt";
            strArr2[5] = resolveUserData;
            strArr2[6] = "c";
            strArr2[7] = str3;
            strArr2[8] = "msisdn";
            strArr2[9] = str2;
            String serverUrl = ResourceUtil.getUssUrl(activityVar);
            HttpResponse response;
            try {
                response = AccountServerApi.sendRequest(activityVar, HttpMethod.POST, serverUrl, "accounts/1.2/v/verifymsisdn", strArr2, null);
            } catch (ServerException e) {
                Logger.error("LenovoIdServerApi", "activePhone", e);
                return -203;
            }
            // statusCodeToResult maps the HTTP response to the result code that onPostExecute
            // branches on.
            i = AccountServerApi.statusCodeToResult(response);
        }
        return i;
    }

    @Override
    protected void onPostExecute(Integer resultVal) {
        ActivationbyPhoneActivity.getProgressDialog(activity).dismiss();
        Logger.info("ActivationbyPhoneActivity", "result_activePhone:" + resultVal);
        ActivationbyPhoneActivity.setVerifyTask(activity, null);
        int result = resultVal.intValue();
        // Only 0 finishes the activity; 181 keeps it open so a new code can be entered.
        if (result == 0) {
            ResourceUtil.showToast(activity, "activing_success");
            activity.finish();
        } else if (result == 181) {
            ResourceUtil.showToast(activity, "string_wrong_captcha");
        } else {
            ResourceUtil.showNetworkError(activity);
        }
    }

    @Override
    protected void onPreExecute() {
        Dialog progressDialog = ActivationbyPhoneActivity.getProgressDialog(activity);
        String string = activity.getString(ResourceUtil.getPrefixedResId(activity, "string", "activing"));
        // Not cancelable, so the user cannot dismiss it while the request is in flight;
        // onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent and set as the dialog's content after show(); if the tips view
        // is absent the message is simply not set.
        View view = layoutInflater.inflate(ResourceUtil.getPrefixedResId(activity, "layout", "full_alert_dialog_doing"), null);
        TextView textView = (TextView) view.findViewById(ResourceUtil.getPrefixedResId(activity, "id", "iv_progress_dialog_tips"));

        if (textView != null) {
            textView.setText(string);
        }

        progressDialog.setContentView(view);
    }

}
