/*
 * Finishes the activity it was built with on any broadcast it receives, ignoring the intent's
 * contents, and logs the activity's class name when Logger.DEBUG is on.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloseAllReceiver extends BroadcastReceiver
{
    private Activity activity;
    
    public CloseAllReceiver(Activity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null activity makes the receiver a no-op.
        if (activity != null)
        {
            String closedMsg = "closed:" + activity.getLocalClassName();
            if (Logger.DEBUG)
                Logger.d("accountID", closedMsg);
            activity.finish();
        }
    }
}
