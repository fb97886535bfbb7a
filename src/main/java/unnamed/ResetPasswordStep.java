/*
 * Background task that asks the account server for a verify code on the find-password screen, then
 * updates FindPasswordConfirmActivity from the integer result. doInBackground makes the call;
 * onPostExecute runs afterwards, clears the activity's send-code task and then branches on the
 * code.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity;

public class ResetPasswordStep extends AsyncTask {
	final FindPasswordConfirmActivity activity;
	
	private ResetPasswordStep( FindPasswordConfirmActivity activity)
	{
		super();
		this.activity = activity;
	}

	public ResetPasswordStep(FindPasswordConfirmActivity activity, FindPasswordCodeWatcher watcher)
	{
		this(activity);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// params must be a String[] with the code at index 0 and msgcode at index 1.
		String[] argv = (String[])params;
	    String code = argv[0];
	    String msgcode = argv[1];
	    
		// The result is the integer code that onPostExecute unboxes; the account comes from the
		// activity and the remaining arguments are constants.
		return AccountServerApi.getVerifyCode(this.activity,
				FindPasswordConfirmActivity.getAccount(this.activity), 2,
				"+86", null, code, msgcode);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		Integer resultCode = (Integer)result;
		
        // The dismiss is skipped when the activity is already finishing.
        if (!activity.isFinishing()) {
            ProgressDialogHelper.dismissProgress();
        }
        // Cleared before the branches, so the activity no longer holds this task whatever the
        // result.
        FindPasswordConfirmActivity.setSendCodeTask(this.activity, null);
        
        if (resultCode == 0) {
            //发送成功
        	FindPasswordConfirmActivity.getCountDownTimer(this.activity).start();
        	
        	this.activity.helper.dismissDialog();
        	
            FindPasswordConfirmActivity.getVoiceCodeView(this.activity).setVisibility(View.INVISIBLE);
            
        } else if (resultCode == 135) {
        	FindPasswordConfirmActivity activity = this.activity;
        	int messageId = ResourceUtil.getResId(activity, "string", "com_lenovo_lsf_string_invalid_param_request");
            ResourceUtil.showDialog(activity, messageId);
        	
        } else if (resultCode == 140) {
        	this.activity.helper.handleErrorCode(resultCode);
        	
        } else if (resultCode == 160) {
        	//show captcha image.
        	this.activity.helper.showDialog();
        	// Gives the helper a callback built around this task, set after its dialog is shown.
        	this.activity.helper.setCallback(new FindPasswordSendCodeCallback(this));
        	
        } else if (resultCode != 0) {
            //短信验证码发送失败
        	FindPasswordConfirmActivity activity = this.activity;
        	// Any code other than 0, 135, 140 and 160 ends here with the failed-captcha message.
        	int messageId = ResourceUtil.getResId(activity, "string", "com_lenovo_lsf_string_failed_get_captcha");
            ResourceUtil.showDialog(activity, messageId);
            
        }
	}
}
