/*
 * Asks the server whether the typed account exists and branches on the integer code it returns.
 * Code 103 opens the registration screen with the account, rid, third-party name, half name and
 * app key, using request code 8 for the result. Code 0 shows the thirdbind_registed toast. Code
 * 100 and any other code show the string_account_pattern_is_wrong toast.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.AccountBindingRegistActivity;
import com.lenovo.lsf.lenovoid.ui.PreAccountBindingActivity;

 public class PreAccountBindingCheckTask extends AsyncTask<Void, Void, Integer> {
		final PreAccountBindingActivity activity;
		private PreAccountBindingCheckTask(PreAccountBindingActivity activity2)
        {
         super();
		 this.activity = activity2;
      }

      protected Integer doInBackground(Void... aparams)
         {
          // The account is read from the activity at the time the background work runs, not when
          // the task was created.
          return AccountServerApi.isAccountExist(activity, PreAccountBindingActivity.getInputAccount(activity));  
         }
      protected void onPostExecute(Integer integer)
         {         
		  // Clearing the task slot first lets a new check start once this one has finished,
		  // whatever code came back.
		  PreAccountBindingActivity.setNextTask(activity, null);			  			
	      if(integer == 103){
	        
			Intent intent = new Intent(activity, AccountBindingRegistActivity.class);					
            intent.putExtra("current_account", PreAccountBindingActivity.getInputAccount(activity));
			intent.putExtra("rid", PreAccountBindingActivity.getRid(activity));
			intent.putExtra("thirdPartyName", PreAccountBindingActivity.getThirdPartyName(activity));
			intent.putExtra("halfName", PreAccountBindingActivity.getHalfName(activity)); 			
			intent.putExtra("appkey",
					PreAccountBindingActivity.getAppKey(activity));
			activity.startActivityForResult(intent, 8);
			 
			}else if(integer == 0){
			
			ResourceUtil.showToast(activity, ResourceUtil.getPrefixedResId(activity, "string", "thirdbind_registed"));
			
			}else if (integer == 100){
			ResourceUtil.showToast(activity, ResourceUtil.getPrefixedResId(activity, "string", "string_account_pattern_is_wrong"));
			}
			else {
			ResourceUtil.showToast(activity, ResourceUtil.getPrefixedResId(activity, "string", "string_account_pattern_is_wrong"));

			}
         }

      protected void onPreExecute()
         {
            super.onPreExecute();
         }

      /**
       * Public constructor taking the watcher, which is ignored; it forwards only the activity.
       */
      public PreAccountBindingCheckTask(PreAccountBindingActivity activity2, PreAccountBindingWatcher watcher)
         {
            this(activity2);
         }

   }
