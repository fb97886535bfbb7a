/*
 * Renders the single trailing TipBean row. It claims any item that is a TipBean, inflates a fixed
 * layout for it and binds nothing, so the row's content comes entirely from the layout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.lenovologin_api.bean.LenovoBaseBean;
import com.tuya.smart.lenovologin_api.bean.TipBean;

import java.util.List;

public class LenovoTipDelegate extends BaseLenovoDelegate {

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder holder, List payloads) {
        // The casts hold only when this delegate's isForViewType selected the item and its own
        // createViewHolder built the holder.
        onBindViewHolder((TipBean) item, (TipViewHolder) holder, payloads);
    }

    @Override
    protected boolean isForViewType(Object item, List items, int position) {
        return isForViewType((LenovoBaseBean) item, items, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    protected boolean isForViewType(LenovoBaseBean item, List<LenovoBaseBean> items, int position) {
        return item instanceof TipBean;
    }

    protected TipViewHolder createViewHolder(ViewGroup parent) {
        // Inflating with the parent and attachToRoot false gives the row the parent's layout
        // params without adding it; the RecyclerView attaches it later.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.homepage_item_last, parent, false);
        return new TipViewHolder(view);
    }

    protected void onBindViewHolder(TipBean items, TipViewHolder viewHolder, List<Object> payloads) {
    }

    static class TipViewHolder extends RecyclerView.ViewHolder {

        public TipViewHolder(View itemView) {
            super(itemView);
        }
    }

}
