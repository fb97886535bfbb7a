/*
 * On click, asks SetSafemailOrBindPhoneNumConfirmActivity to refresh its captcha. If the network
 * is unavailable it shows the network error instead.
 */
package unnamed;

import android.view.View;

import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumConfirmActivity;

public class BindPhoneConfirmClickListener implements View.OnClickListener {
    final SetSafemailOrBindPhoneNumConfirmActivity activity;

    public BindPhoneConfirmClickListener(SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity) {
        activity = setSafemailOrBindPhoneNumConfirmActivity;


    }

    @Override
    public void onClick(View v) {

        // A true result from checkRapidClick drops the click here, before the network check runs.
        if (SetSafemailOrBindPhoneNumConfirmActivity.checkRapidClick(activity)) {
            return;
        }
        if (!ResourceUtil.isNetworkAvailable(activity)) {
            ResourceUtil.showNetworkError(activity);
        } else {
            SetSafemailOrBindPhoneNumConfirmActivity.refreshCaptcha(activity);
        }
    }

}
