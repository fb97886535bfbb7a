/*
 * Base delegate for home items that holds the inflater and presenter shared with subclasses. Its
 * long-click listener reads the clicked HomeItemUIBean from the view tag and forwards it to the
 * presenter. release is an empty hook that subclasses can override.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

public abstract class HomeItemDelegate extends BaseItemDelegate<List<IHomeUIItem>> {
    protected HomePresenter presenter;
    protected LayoutInflater inflater;
    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // This listener expects the long-clicked view's tag to hold a HomeItemUIBean and
            // expects a presenter to be set before any long click.
            HomeItemUIBean item = (HomeItemUIBean)view.getTag();
            presenter.onItemLongClick(item);

            ViewTrackerAgent.onLongClick(view);
            // Returning false leaves the long click unconsumed.
            return false;
        }
    };

    public HomeItemDelegate(LayoutInflater inflater, Context context) {
        this.inflater = inflater;
    }

    public void setPresenter(BasePresenter presenter) {
        this.presenter = (HomePresenter) presenter;
    }

    public void release() {
    }
}
