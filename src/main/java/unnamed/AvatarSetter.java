/*
 * Runnable that sets the avatar view of the activity reached via holder.owner to its round avatar;
 * it touches a view, so it must run on the UI thread.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;

class AvatarSetter implements Runnable {
    final PortraitSaveRunnable holder;

    AvatarSetter(final PortraitSaveRunnable holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        AccountInfoActivity.getAvatarView(this.holder.owner.activity).setImageDrawable(AccountInfoActivity.getRoundAvatar(this.holder.owner.activity));
    }
}
