package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.android.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list adapter whose rows are drawn by delegates: each row goes to the first delegate that takes
 * its item. A row that no delegate takes stays empty.
 */
public class BaseDelegateAdapter<T extends List<?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PresenterReceiver {

    protected DelegatesManager<T> delegatesManager = new DelegatesManager<>();
    private T items;

    public void setItems(T items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** A list without a presenter ignores it. */
    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public int getItemCount() {
        // No items yet means an empty list, not a crash.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1 means no delegate took the row. A bare view gives it a holder that is never bound.
        if (viewType < 0) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        // The view type is the delegate's index, so delegates must not be removed or reordered
        // while rows are shown.
        return delegatesManager.delegates.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes to the payload overload with an empty list, so delegates implement one bind only.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int viewType = getItemViewType(position);
        // Placeholder rows are left unbound.
        if (viewType >= 0) {
            delegatesManager.delegates.get(viewType).onBindViewHolder(items, position, holder, payloads);
        }
    }

    /** The delegates of a list; a delegate's view type is its place here. */
    public static class DelegatesManager<T> {
        private final List<BaseItemDelegate<T>> delegates = new ArrayList<>();

        public void addDelegate(BaseItemDelegate<T> delegate) {
            delegates.add(delegate);
        }

        int getItemViewType(T items, int position) {
            // The first match wins, so the order of addDelegate sets priority.
            for (int i = 0; i < delegates.size(); i++) {
                if (delegates.get(i).isForViewType(items, position)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
