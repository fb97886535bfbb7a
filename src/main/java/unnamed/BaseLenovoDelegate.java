/*
 * Turns the list-level callbacks of BaseItemDelegate into per-row ones by fetching
 * items.get(position). Subclasses then test and bind a single row object.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.lenovologin_api.bean.LenovoBaseBean;

import java.util.List;

/** A delegate of the partner device list, handed the row's own item. */
public abstract class BaseLenovoDelegate extends BaseItemDelegate<List<LenovoBaseBean>> {

    @Override
    protected boolean isForViewType(List<LenovoBaseBean> items, int position) {
        // The position must be inside the list. The adapter only asks for positions below
        // getItemCount.
        return isForViewType(items.get(position), items, position);
    }

    @Override
    protected void onBindViewHolder(List<LenovoBaseBean> items, int position, RecyclerView.ViewHolder holder,
            List<Object> payloads) {
        onBindViewHolder(items.get(position), holder, payloads);
    }

    /**
     * The row arrives typed as Object, so a subclass checks its class itself. It also gets the
     * whole list and the position.
     */
    protected abstract boolean isForViewType(Object item, List items, int position);

    protected abstract void onBindViewHolder(Object item, RecyclerView.ViewHolder holder, List payloads);
}
