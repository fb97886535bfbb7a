/*
 * Decides how a home item is drawn. Non-group items that are offline or updating go to
 * bindUnavailable; every other item, including every group, goes to bindAvailable.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

public abstract class HomeItemViewHolder extends RecyclerView.ViewHolder {

    public HomeItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bindItem(HomeItemUIBean item) {
        // Groups are never treated as unavailable; an offline or updating group still binds as
        // available.
        boolean isUnavailable = !item.isOnline() && !item.isGroup();
        boolean isUpdating = item.isUpdating() && !item.isGroup();

        if (isUnavailable || isUpdating) {
            bindUnavailable();
        } else {
            bindAvailable(item);
        }
    }

    public abstract void bindUnavailable();
    public abstract void bindAvailable(HomeItemUIBean item);

}
