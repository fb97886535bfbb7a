/*
 * Runs a third-party account binding off the UI thread and turns the server's reply into UI
 * feedback and an activity result. onPreExecute reads the stored TgtData for the activity's half
 * name into tgtData and shows a progress dialog. doInBackground then logs in for a token result
 * and calls bindThirdPartyAccount with the activity's account, input text, app key, third-party
 * name, tgtData, verify code and half name. onPostExecute clears the activity's submit task, hides
 * the dialog and branches on the reply. tgtData and tokenResult carry state from earlier callbacks
 * to later ones, so the task relies on AsyncTask's call order.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.ui.AccountBindingRegistFinalActivity;

public class AccountBindingRegistTask extends
		AsyncTask<Void, Void, String> {
	/**
	 * Owning activity; every input, getter and result call goes through it, and the task finishes
	 * it on success and on the USS-0140 path.
	 */
	final AccountBindingRegistFinalActivity activity;
	/**
	 * Filled in onPreExecute on the UI thread and read in doInBackground, so it is set before the
	 * background bind runs.
	 */
	private String tgtData;
	/**
	 * Login result from doInBackground; onPostExecute reads it only when the reply is not a USS
	 * code and getRid is non-null.
	 */
	private LoginResult tokenResult;
	
	private AccountBindingRegistTask(AccountBindingRegistFinalActivity registFinalActivity){
		activity = registFinalActivity;
	}

	// Used by the owning activity; the second argument is ignored.
	public AccountBindingRegistTask(AccountBindingRegistFinalActivity registFinalActivity, AccountBindingInputWatcher watcher){
		this(registFinalActivity);
	}

	@Override
	protected String doInBackground(Void... params) {

		// The login result is only kept for onPostExecute; the bind call below does not take it,
		// so a failed login does not stop the bind.
		tokenResult = NormalSingleUserAuthHelper.login(activity,
				"lenovoid_example.lenovo.com", false);
		
		
		// The returned string is the only value passed to onPostExecute, where its part before the
		// first colon is treated as a status code.
		String resultStr = AccountService.bindThirdPartyAccount(activity,
				AccountBindingRegistFinalActivity.getAccount(activity), AccountBindingRegistFinalActivity.getInputText(activity),
				AccountBindingRegistFinalActivity.getAppKey(activity), AccountBindingRegistFinalActivity.getThirdPartyName(activity),
				tgtData, "lenovoid_example.lenovo.com", AccountBindingRegistFinalActivity.getVerifyCode(activity),
				AccountBindingRegistFinalActivity.getHalfName(activity));
		
		return resultStr;
	}

	@Override
	protected void onPostExecute(String dataStr) {
		// Clearing the activity's submit task first lets a new submission start, whichever branch
		// follows.
		AccountBindingRegistFinalActivity.setSubmitTask(activity, null);
		ProgressDialogHelper.dismissProgress();
		// Only the text before the first colon is compared; for example "USS-0101:detail" becomes
		// "USS-0101". A reply with no colon is used whole.
		String data = dataStr.split(":")[0];
		Logger.d("AccountBindingRegistFinalActivity", "data :" + data);
		// Any reply whose first three letters are USS, in any case, is handled as an error by this
		// chain; every other reply is taken as a successful bind.
		if(data.substring(0, 3).equalsIgnoreCase("USS")){
			if(data.equalsIgnoreCase("USS-0100")){
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string",
						"lenovouser_login_error7"));
			}else if(data.equalsIgnoreCase("USS-0101")){
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string",
				"lenovouser_login_error2"));
			}else if(data.equalsIgnoreCase("USS-0103")){
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string",
				"lenovouser_login_error1"));
			}else if(data.equalsIgnoreCase("USS-0151")){
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string",
				"lenovouser_login_error6"));
			}else if(data.equalsIgnoreCase("USS-0111")){
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string",
				"lenovouser_login_error8"));
			}else if(data.equalsIgnoreCase("USS-0105")){
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string",
				"lenovouser_login_error3"));
			}else if(data.equalsIgnoreCase("USS-0135")){
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string",
				"lenovouser_login_error10"));
			}else if(data.equalsIgnoreCase("USS-0110")){
				// Unlike the other codes, USS-0110 and USS-0999 resolve the string themselves and
				// show a Toast directly.
				Toast.makeText(activity, 
						activity.getResources().getString(ResourceUtil.getPrefixedResId(activity, "string", 
						"lenovouser_onekey_imeiinvalid")), Toast.LENGTH_SHORT).show();
			}else if(data.equalsIgnoreCase("USS-0999")){
				Toast.makeText(activity, 
						activity.getResources().getString(ResourceUtil.getPrefixedResId(activity, "string", 
						"psauthen_text20")), Toast.LENGTH_SHORT).show();
			}else if(data.contains("USS-0191")){
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string", 
				"account_link_third_accout_timeout"));
			}else if(data.equalsIgnoreCase("USS-0193")){
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string", 
				"account_binding_error"));
			}else if(data.equalsIgnoreCase("USS-0194")){
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string", 
				"account_has_binding_antheor"));
			}else if(data.equalsIgnoreCase("USS-0195")){
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string", 
				"thirdaccount_has_binding_antheor_lenovoid"));
			}else if(data.equalsIgnoreCase("USS-0170")){
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string", 
				"lenovouser_register_error3"));
			}else if(data.equalsIgnoreCase("USS-0210")){
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string", 
				"lenovouser_login_error11"));
			}else if(data.equalsIgnoreCase("USS-0220")){
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string", 
				"lenovouser_login_error12"));
			}else if(data.equalsIgnoreCase("USS-0140")){
				// USS-0140 returns to the caller with result code 140 and the typed input under
				// "pwd" instead of showing a message.
				Intent intent = new Intent();
				intent.putExtra("pwd", AccountBindingRegistFinalActivity.getInputText(activity));
				activity
						.setResult(
								140,
								intent);
				activity.finish();
			}else if(data.equalsIgnoreCase("USS-0126")){
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string", 
				"error_hadbind"));
			}else if(data.equalsIgnoreCase("USS-0128")){
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string", 
				"lenovouser_login_error23"));
			}else{
				AccountBindingRegistFinalActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string", 
						"lenovouser_login_error20"));
			}
		}else{
			// Success path: when getRid is non-null the caller also gets a token from tokenResult;
			// otherwise only the account name is returned.
			if(AccountBindingRegistFinalActivity.getRid(activity)!=null){
				String token;
				// TGT or ST is chosen by login mode; a failed login gives its USS error code instead.
				if(tokenResult.isTgtLogin()){
					token = tokenResult.getSt();
				}else{
					token = tokenResult.isSuccess() ? tokenResult.getSt() : tokenResult.getErrorCode();
				}
				
				// A token equal to USS-0195 is still returned with RESULT_OK under "st" rather
				// than shown as an error.
				if("USS-0195".equalsIgnoreCase(token)){
					Intent data1 = new Intent();
					data1.putExtra("username", AccountBindingRegistFinalActivity.getAccount(activity));
					data1.putExtra("st", token);
					activity.setResult(Activity.RESULT_OK,data1);
					activity.finish();
				}else if(token.substring(0, 3).equalsIgnoreCase("USS")){
					String errorMsg=ErrorManager.getInstance().getErrorMessage(activity,  token.substring(5));
					Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}else{
					// The account is saved under UserName only here and in the no-rid branch, so a
					// USS token leaves storage unchanged.
					AccountStorage.getInstance().saveAccountData(activity, "UserName", AccountBindingRegistFinalActivity.getAccount(activity));
					Intent data1 = new Intent();
					data1.putExtra("username", AccountBindingRegistFinalActivity.getAccount(activity));
					data1.putExtra("st", token);
					// ttl is sent only in this branch, not with the USS-0195 token.
					data1.putExtra("ttl", tokenResult.getTtl());
					activity.setResult(Activity.RESULT_OK,data1);
					activity.finish();
				}
			}else{
				AccountStorage.getInstance().saveAccountData(activity, "UserName", AccountBindingRegistFinalActivity.getAccount(activity));
				Intent data1 = new Intent();
				data1.putExtra("username", AccountBindingRegistFinalActivity.getAccount(activity));
				activity.setResult(Activity.RESULT_OK,data1);
				Toast.makeText(activity, "success", Toast.LENGTH_SHORT).show();
				activity.finish();
			}
			
		}
		
	}

	@Override
	protected void onPreExecute() {
		// Read on the UI thread before doInBackground; whatever comes back, including null, is
		// passed unchanged to the bind call.
		tgtData = AccountStorage.getInstance().resolveUserData(
				activity, "TgtData", AccountBindingRegistFinalActivity.getHalfName(activity));
		// Dismissed at the start of onPostExecute whatever the reply.
		ProgressDialogHelper.showProgress(
				activity,
				ResourceUtil.getPrefixedResId(activity, "string",
						"account_binding_progress_description"));

	}

}
