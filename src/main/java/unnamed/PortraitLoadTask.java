/*
 * Loads the account's portrait in the background and shows it as a round drawable on the account
 * info screen. doInBackground logs in for a ticket and fetches the image info. It reuses the
 * locally saved bitmap when the stored version matches the server's; otherwise it downloads the
 * image, saves it and records the new version. onPostExecute clears the activity's task reference
 * and sets the avatar only if a bitmap came back and the activity is not finishing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;

public class PortraitLoadTask extends AsyncTask<Void, Void, Bitmap>
{
  final AccountInfoActivity activity;

  private PortraitLoadTask(AccountInfoActivity paramAccountInfoActivity)
  {
    activity = paramAccountInfoActivity;
  }

  /**
   * The loader argument is not kept; only the activity is stored.
   */
  public PortraitLoadTask(AccountInfoActivity paramAccountInfoActivity, AccountAvatarLoader tag)
  {
    this(paramAccountInfoActivity);
  }

  @Override
  protected Bitmap doInBackground(Void[] paramArrayOfVoid)
  {
    LoginResult localLoginResult = NormalSingleUserAuthHelper.login(activity, "lenovoid_example.lenovo.com", true);
    ImageInfo localImageInfo = AccountServerApi.getImageInfo(activity, "lenovoid_example.lenovo.com", localLoginResult.getSt());
    // Any error text in the image info skips the whole load and returns null.
    if (TextUtils.isEmpty(localImageInfo.getError()))
    {
      Bitmap localBitmap;
      String str1 = AccountInfoActivity.getPrefs(activity).loadDecrypted(activity, "protrait_version", "");
      // A matching version with no readable local file still falls through to the download below.
      if (str1.equalsIgnoreCase(localImageInfo.getVersion()))
      {
        localBitmap = AccountTypeUtil.loadBitmap(activity, AccountInfoActivity.getAccountName(activity));
        if (localBitmap != null)
          return localBitmap;
      }
      String str2 = localImageInfo.getImageUrl();
      if (!TextUtils.isEmpty(str2))
      {
        localBitmap = AccountTypeUtil.loadBitmapFromUrl(str2);
        if (localBitmap != null)
        {
          // the scaled copy is stored and shared; the original is returned
          Bitmap localScaledBitmap;
          // An image with either side over 200 px is scaled to exactly 200x200, so a 400x300 image
          // becomes 200x200 without keeping its aspect ratio.
          if ((localBitmap.getWidth() > 200) || (localBitmap.getHeight() > 200))
            localScaledBitmap = Bitmap.createScaledBitmap(localBitmap, 200, 200, true);
          else
            localScaledBitmap = localBitmap;
          AccountTypeUtil.saveBitmap(activity, localScaledBitmap, AccountInfoActivity.getAccountName(activity));
          AccountInfoActivity.getPrefs(activity).saveEncrypted(activity, "protrait_version", localImageInfo.getVersion());
          // The listener, when one is registered, gets a round drawable built from the stored
          // copy.
          if (ThirdLoginHelper.getInstance().listener != null)
            ThirdLoginHelper.getInstance().listener.onPhotoCallBack(new CircleBitmapDrawable(localScaledBitmap, AccountTypeUtil.dpToPx(activity, 80.0F)));
        }
        return localBitmap;
      }
    }
    return null;
  }

  @Override
  protected void onPostExecute(Bitmap paramBitmap)
  {
    AccountInfoActivity.setSyncTask(activity, null);
    // The task reference is cleared first, even when nothing is shown.
    if ((paramBitmap != null) && (!activity.isFinishing()))
      AccountInfoActivity.getAvatarView(activity).setImageDrawable(new CircleBitmapDrawable(paramBitmap, AccountTypeUtil.dpToPx(activity, 80.0F)));
  }

  @Override
  protected void onPreExecute()
  {
  }
}
