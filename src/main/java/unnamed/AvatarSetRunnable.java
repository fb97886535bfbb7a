/*
 * Sets the avatar view of AccountInfoActivity to the given bitmap, drawn as a circle 80 dp across
 * and converted to pixels for the device. It touches a view, so it must run on the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;

class AvatarSetRunnable implements Runnable {
	final AccountAvatarLoader outer;
	final Bitmap bitmap;

	AvatarSetRunnable(AccountAvatarLoader avatar, Bitmap mp) {
		outer = avatar;
		bitmap = mp;
	}

	@Override
	public void run() {
		AccountInfoActivity.getAvatarView(outer.activity).setImageDrawable(new CircleBitmapDrawable(bitmap, AccountTypeUtil.dpToPx(outer.activity,80.0F)));
	}
}
