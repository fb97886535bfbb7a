/*
 * Adapter delegate that takes every HomeItemUIBean row of a home device list, inflates the device
 * layout for it and binds it. Binding puts the current item on the view as its tag and installs
 * the inherited long-click listener, then sets the name text. The holder's bindItem completes the
 * binding, and the overrides here switch the row between full and reduced opacity.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

/** Draws a home device or group: its name, dimmed while it is unavailable; a long press reaches the presenter. */
public class HomeDeviceDelegate extends HomeItemDelegate {

    public HomeDeviceDelegate(LayoutInflater inflater, Context context) {
        super(inflater, context);
    }

    @Override
    protected boolean isForViewType(List<IHomeUIItem> items, int position) {
        return items.get(position) instanceof HomeItemUIBean;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DeviceViewHolder(inflater.inflate(R.layout.homepage_item_dev, parent, false));
    }

    @Override
    protected void onBindViewHolder(List<IHomeUIItem> items, int position, RecyclerView.ViewHolder holder,
            List<Object> payloads) {
        HomeItemUIBean item = (HomeItemUIBean) items.get(position);
        // Each recycled view is re-tagged with the item at this position, so a reused view never
        // keeps the item it showed before.
        holder.itemView.setTag(item);
        holder.itemView.setOnLongClickListener(longClickListener);
        ((TextView) holder.itemView).setText(item.getName());
        ((DeviceViewHolder) holder).bindItem(item);
    }

    static class DeviceViewHolder extends HomeItemViewHolder {

        DeviceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindUnavailable() {
            // Unavailable rows drop to 0.4 opacity. bindAvailable sets it back to 1 so a recycled
            // view does not stay dimmed.
            itemView.setAlpha(0.4f);
        }

        @Override
        public void bindAvailable(HomeItemUIBean item) {
            itemView.setAlpha(1f);
        }
    }
}
