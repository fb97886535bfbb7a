/*
 * Logs the current account out in the background. Afterwards it opens the login screen with the
 * same rid and finishes the binding screen. The returned 0 is not read by onPostExecute.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.PreAccountBindingActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;

   public class LogoutTask extends AsyncTask<Void, Void, Integer>
   {
      final PreAccountBindingActivity activity;
      private LogoutTask(PreAccountBindingActivity activity2)
         {
          super();
		  this.activity = activity2;
         }

      protected Integer doInBackground(Void... aparams)
         {
            Logger.info("RealnameAuthActivity", "user choosed logout");
            AccountService.logout(activity, PreAccountBindingActivity.getCurrentAccount(activity), true);
            return Integer.valueOf(0);
         }

      protected void onPostExecute(Integer integer)
         {
            // Frees the task slot on the activity before navigating away.
            PreAccountBindingActivity.setChangeAccountTask(activity, null);
            Intent intent1 = new Intent(activity, PsLoginActivity.class);
            intent1.putExtra("rid", PreAccountBindingActivity.getRid(activity));
            activity.startActivity(intent1);
            activity.finish();
         }

      /**
       * Public constructor for callers holding the watcher; the watcher is not kept and only the
       * activity is passed on.
       */
      public LogoutTask(PreAccountBindingActivity activity2, PreAccountBindingWatcher watcher)
         {
            this(activity2);
         }

      protected void onPreExecute()
         {
         }

   }
