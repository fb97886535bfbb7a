/*
 * Listens for account status broadcasts and sends a session logout notification when the status
 * extra is 1. The expected action depends on the loaded config and on which account apps are
 * installed or enabled. Broadcasts with any other action are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserStatusReceiver extends BroadcastReceiver {
  public UserStatusReceiver() {
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent) {
    AccountConfig cfg = ConfigLoader.loadConfig(paramContext);
    // the status action depends on which account provider is available
    String statusAction;
    // A config whose isContactApk is false uses the sdk action outright. Otherwise, as with no
    // config, an enabled user app wins, then an installed lsf package, then the sdk action.
    if (cfg != null) {
      if (!cfg.isContactApk) {
        statusAction = "com.lenovo.lsf.sdk.LENOVOUSER_STATUS";
      } else {
        if (!AccountTypeUtil.isUserAppEnabled(paramContext)) {
          if (AccountTypeUtil.isLsfInstalled(paramContext)) {
            statusAction = "android.intent.action.LENOVOUSER_STATUS";
          } else {
            statusAction = "com.lenovo.lsf.sdk.LENOVOUSER_STATUS";
          }
        } else {
          statusAction = "com.lenovo.lsf.user.LENOVOUSER_STATUS";
        }
      }
    } else {
      if (!AccountTypeUtil.isUserAppEnabled(paramContext)) {
        if (AccountTypeUtil.isLsfInstalled(paramContext)) {
          statusAction = "android.intent.action.LENOVOUSER_STATUS";
        } else {
          statusAction = "com.lenovo.lsf.sdk.LENOVOUSER_STATUS";
        }
      } else {
        statusAction = "com.lenovo.lsf.user.LENOVOUSER_STATUS";
      }
    }

    if (statusAction.equals(paramIntent.getAction())) {
      // The status extra must be a decimal string; a missing or non-numeric value makes parseInt
      // throw. A status of "1" triggers notifyLogout, while "0" is only logged.
      Logger.info("UserAuthManager",
              Integer.parseInt(paramIntent.getStringExtra("status")) + "--state");
      if (Integer.parseInt(paramIntent.getStringExtra("status")) == 1) {
        SessionManager.getInstance().notifyLogout();
      }
    }
  }
}
