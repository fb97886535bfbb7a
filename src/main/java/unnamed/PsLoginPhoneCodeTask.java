/*
 * Requests an SMS login code for the entered mobile number and reacts to the server's status.
 * onPreExecute strips the country code from the trimmed account text and stores it as the current
 * account; doInBackground posts it with realm, device id, locale and the saved t and code to the
 * USS URL; onPostExecute parses the JSON status. Status 10001 opens the voice helper dialog with a
 * PsLoginPhoneCodeCallback, whose result saves t and code on the activity and starts the request
 * again, so savedAccount and savedCode carry state between runs.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.PsLoginPhoneCodeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PsLoginPhoneCodeTask extends AsyncTask<String, Void, String> {

	final PsLoginPhoneCodeActivity activity;
		
	private PsLoginPhoneCodeTask(PsLoginPhoneCodeActivity psLoginPhoneCodeActivity){
		activity = psLoginPhoneCodeActivity;
	}

	public PsLoginPhoneCodeTask(PsLoginPhoneCodeActivity psLoginPhoneCodeActivity, PsLoginPhoneCodeWatcher watcher){
		this(psLoginPhoneCodeActivity);
	}

	

	@Override
	protected String doInBackground(String... params) {
		Context context = activity.getBaseContext();
		String account = PsLoginPhoneCodeActivity.getCurrentAccount(activity);
		String realm = "lenovoid_example.lenovo.com";
		String deviceId = DeviceIdentifier.getUuid(context);
		String t = activity.savedAccount;
		String code = activity.savedCode;
		String lang = DeviceIdentifier.getLocale(context);
			    String path = "accounts1.2/1.4/sendRegLoginClientCode";
			    // Flat name/value pairs: even indexes are names and odd indexes their values; t
			    // and code are null unless the voice dialog has filled them.
			    String[] data = {
			      "mobile", account, 
			      "realm", realm, "deviceId", deviceId, 
			      "t", t, "code", code, 
			      "lang", lang };
			    String response = null;
			    HttpResponse httpResponse = null;
			    try {
			     httpResponse = AccountServerApi.sendRequest(context, HttpMethod.POST, 
			    		 ResourceUtil.getUssUrl(context), 
			    		 path, data, null);
			     // A 200 response returns the body for JSON parsing; any other status returns the
			     // errorCodeString text, which goes through the same parsing in onPostExecute.
			     if(httpResponse.statusCode==200){
			      response = httpResponse.getBodyText();
			     }else{
			      response = AccountServerApi.errorCodeString(httpResponse);
			     }
			    } catch (ServerException e) {
			     Logger.e("LenovoIdServerApi", "getStData", e);
			     // A ServerException becomes a fixed code string, so onPostExecute always gets a
			     // string from this path.
			     response = "USS-C0203";
			    }
			    return response;
		 }


	@Override
	protected void onPostExecute(String result) {
		// The activity's task reference is cleared before parsing, so a new request can start
		// whichever branch follows.
		PsLoginPhoneCodeActivity.setSmsCodeTask(activity, null);
		  if(result!=null){
		    try {
		     JSONObject resultJson = new JSONObject(result);
		     // A missing or non-numeric status gives -1, which shows the same generic message as
		     // an unknown status.
		     int status = resultJson.optInt("status", -1);
		     if(status==-1){
		    	 ResourceUtil.showToast(activity, "lenovouser_register_error6");
		     }else{
		      switch (status) {
		      // Sent: the saved t and code are cleared so the next request goes out without them,
		      // the countdown starts and the voice-code view is hidden.
		      case 1:
		       Logger.d("PsLoginPhoneCodeActivity", "短息发出");
		       PsLoginPhoneCodeActivity.getVoiceHelper(activity).dismissDialog();
		       activity.savedAccount = null;
		       activity.savedCode = null;
		       PsLoginPhoneCodeActivity.getCountDownTimer(activity).start();
		       PsLoginPhoneCodeActivity.getVoiceCodeView(activity).setVisibility(View.INVISIBLE);
		       break;
		      case 10009:
		    	  ResourceUtil.showToast(activity, "error_phone_detail");
		       break;
		      // The callback built here restarts this request once the dialog returns values.
		      case 10001:
		       PsLoginPhoneCodeActivity.getVoiceHelper(activity).dismissDialog();
		       PsLoginPhoneCodeActivity.getVoiceHelper(activity).setCallback(new PsLoginPhoneCodeCallback(this));
		       PsLoginPhoneCodeActivity.getVoiceHelper(activity).showDialog();
		       break;
		      // 110002 is handed to the voice helper as error 140.
		      case 110002:
		       PsLoginPhoneCodeActivity.getVoiceHelper(activity).handleErrorCode(140);
		       break;
		      default:
		    	  Logger.d("PsLoginPhoneCodeActivity", "status:" + status);
		    	  ResourceUtil.showToast(activity, "lenovouser_register_error6");
		       break;
		      }
		     }
		    } catch (JSONException exByJson) {      
		    	 Logger.d("PsLoginPhoneCodeActivity", "result:" + result);
		    	 ResourceUtil.showToast(activity, "lenovouser_register_error6");
		    }
		   }else{
			   ResourceUtil.showToast(activity, "lenovouser_register_error6");
		   }
	}

	
	
    @Override  
    protected void onPreExecute() {  
    	PsLoginPhoneCodeActivity.setCurrentAccount(activity, AccountTypeUtil.stripCountryCode(PsLoginPhoneCodeActivity.getAccountEdit(activity).getText().toString().trim()));
    }  


}
