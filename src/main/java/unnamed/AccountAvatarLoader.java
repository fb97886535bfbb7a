/*
 * Loads the account's avatar bitmap on the thread running this Runnable. When a bitmap is found,
 * it posts an AvatarSetRunnable carrying it to the activity's UI thread.
 */
package unnamed;

import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;

public class AccountAvatarLoader
  implements Runnable
{
  
  final AccountInfoActivity activity;
  public AccountAvatarLoader(AccountInfoActivity activity2)
  {
    this.activity = activity2;
  }
  
  public void run()
  {
    Bitmap bitmap = AccountTypeUtil.loadBitmap(activity, AccountInfoActivity.getAccountName(this.activity));
    // A null bitmap posts nothing, so the current avatar stays as it is.
    if (bitmap != null)
    {
      this.activity.runOnUiThread(new AvatarSetRunnable(this, bitmap));
    }
  }
}
