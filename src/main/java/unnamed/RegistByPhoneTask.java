/*
 * Completes phone registration by logging in with the account, captcha, area code, country code
 * and the password read in onPreExecute. On a login error, the error code is kept and the task
 * cancelled, so onCancelled reports it. On success, a user-id login is tried when a rid exists,
 * falling back to a result built from the token. onPostExecute returns ret, st and ttl with
 * RESULT_OK and finishes the screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivityThirdStep;

import java.util.Locale;

public class RegistByPhoneTask extends AsyncTask
{

	private String resultToken;
	private String errorCode;
	private String password;
	private LoginResult loginResult;
	final RegistByPhoneActivityThirdStep step;

	private RegistByPhoneTask(RegistByPhoneActivityThirdStep step1)
	{
		super();
		step = step1;
	}

	protected Object doInBackground(Object[] params)
	{
		Logger.debug("RegistByPhoneActivityThirdStep", "regLogin" + step.areaCode);
		
		LoginResultInfo result = AccountService.loginWithRealm(step, RegistByPhoneActivityThirdStep.getCurrentAccount(step), RegistByPhoneActivityThirdStep.getCaptcha(step), step.areaCode, step.countryCode, password);
		
        if(result.errFlag)
        {
            Logger.info("RegistByPhoneActivityThirdStep", "regist: fail");
            errorCode = result.getResultData();
			// cancel(false) makes AsyncTask call onCancelled instead of onPostExecute once
			// doInBackground returns, so every error is handled there.
			cancel(false);
            
        } else
        {
            Logger.info("RegistByPhoneActivityThirdStep", "regist: success");
            resultToken = result.getResultData();
			if(RegistByPhoneActivityThirdStep.getRid(step) != null) {
				String uid = NormalSingleUserAuthHelper.getFirstUserId(step);
				loginResult = NormalSingleUserAuthHelper.loginWithUserId(step, RegistByPhoneActivityThirdStep.getRid(step), uid, null, true, RegistByPhoneActivityThirdStep.getAppPackageName(step), null);
				if(!loginResult.isSuccess()) {
					// A failed user-id login falls back to a result built from the registration
					// token, so the caller still receives an st.
					loginResult = AccountUserResolver.buildStResult(true, resultToken, null);
				}
			} else {
				loginResult = AccountUserResolver.buildStResult(true, resultToken, null);
				// Only the no-rid path publishes progress, which switches the shown text to the
				// success-and-login message.
				publishProgress(new Boolean[]{ true});
			}
			
        }
		
        return loginResult;
	}

	@Override
    protected void onCancelled() {
        RegistByPhoneActivityThirdStep.setRegisterTask(step, null);
        RegistByPhoneActivityThirdStep.showResult(step, 1, "colse");
        if (!TextUtils.isEmpty(errorCode)){
            // the error code selects a string resource, falling back to the network error text
            String sUid = errorCode.replace("-", "_").toLowerCase(Locale.US);
            String sPrefix = "com_lenovo_lsf_error_";
            int nResid = 0;
            nResid = ResourceUtil.getResId(step.getBaseContext(), "string", sPrefix + sUid);
            // An id of zero or less means no such string exists, so the net_exception text is used
            // instead.
            if(nResid <= 0)
                nResid = ResourceUtil.getResId(step.getBaseContext(), "string", sPrefix + "net_exception");
            // This error skips the toast and returns result code 140 with the password to the
            // calling screen.
            if("uss-0140".equalsIgnoreCase(errorCode)) {
				step.setResult(140, new Intent().putExtra("pwd", password));
				step.finish();
            } else {
                ResourceUtil.showToast(step, nResid);
            }
        }
    }

    @Override
	protected void onPostExecute(Object obj)
	{
		LoginResult result = (LoginResult)obj;
		RegistByPhoneActivityThirdStep.setRegisterTask(step, null);
		RegistByPhoneActivityThirdStep.showResult(step, 1, "colse");
		if(result != null) {
			String st = result.isSuccess() ? result.getSt() : result.getSt();
			Intent intent = new Intent();
		    intent.putExtra("ret", true);
		    intent.putExtra("st", st);
		    intent.putExtra("ttl", result.getTtl());
		    step.setResult(Activity.RESULT_OK, intent);
		    step.finish();
		}
	}

	@Override
	protected void onPreExecute()
	{
		// The password is captured on the UI thread here, and doInBackground reads only this
		// field.
		password = RegistByPhoneActivityThirdStep.getPasswordEdit(step).getText().toString();
		RegistByPhoneActivityThirdStep.showResult(step, 0, "string_is_registing");
	}

    @Override
	protected void onProgressUpdate(Object[] obj)
	{
		RegistByPhoneActivityThirdStep.showResult(step, 0, "string_regist_sucess_and_login_with_point");
	}

	public RegistByPhoneTask(RegistByPhoneActivityThirdStep step1, RegistButtonWatcher passwordEditWatcher)
	{
		this(step1);
	}
}
