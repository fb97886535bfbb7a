package unnamed;

import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;

/**
 * Saves the uploaded avatar as the account's cached portrait off the UI thread, then shows the
 * round avatar on the UI thread.
 */
class PortraitSaveRunnable implements Runnable {
    final PortraitUploadTask owner;
    final Bitmap bitmap;

    PortraitSaveRunnable(PortraitUploadTask owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The save completes on this thread before the UI update is queued.
        AccountTypeUtil.saveBitmap(owner.activity, bitmap, AccountInfoActivity.getAccountName(owner.activity));
        // Views may only be touched on the UI thread, hence runOnUiThread.
        owner.activity.runOnUiThread(new AvatarSetter(this));
    }
}
