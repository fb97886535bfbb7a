package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** Draws the rows of a BaseDelegateAdapter's list whose items it takes. */
public abstract class BaseItemDelegate<T> {

    /**
     * Return true only for rows this delegate can draw, since earlier delegates are asked first.
     */
    protected abstract boolean isForViewType(T items, int position);

    protected abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder, List<Object> payloads);
}
