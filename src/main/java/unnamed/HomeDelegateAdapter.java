/*
 * Base RecyclerView adapter for home items. The constructor builds its per-view-type delegates
 * once through the subclass hook createDelegates and registers each one with delegatesManager. It
 * keeps that list so a later presenter and the final release reach every delegate. Incoming
 * HomeItemUIBean lists pass through HomeItemConverter before reaching setItems.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;

import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.homepage.device.list.base.adapter.IHomeAdapter;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

public abstract class HomeDelegateAdapter extends BaseDelegateAdapter<List<IHomeUIItem>> implements IHomeAdapter<HomeItemUIBean> {

    private List<HomeItemDelegate> delegates;

    public HomeDelegateAdapter(Context context) {
        super();

        LayoutInflater inflater = LayoutInflater.from(context);

        // createDelegates runs inside this constructor, so a subclass override runs before the
        // subclass's own field initializers and can rely only on its arguments.
        delegates = createDelegates(context, inflater);
        for (HomeItemDelegate delegate : delegates) {
            delegatesManager.addDelegate(delegate);
        }
    }

    @Override
    public void setHomeItems(List<HomeItemUIBean> items) {
        setItems(HomeItemConverter.convert(items));
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast throws ClassCastException for any presenter that is not a HomePresenter.
        HomePresenter homePresenter = (HomePresenter)presenter;
        for (HomeItemDelegate delegate : delegates) {
            delegate.setPresenter(homePresenter);
        }
    }

    protected abstract List<HomeItemDelegate> createDelegates(Context context, LayoutInflater inflater);

    @Override
    public void releaseDelegates() {
        for (HomeItemDelegate delegate : delegates) {
            delegate.release();
        }
        // After clearing, setPresenter and a second release loop over an empty list.
        delegates.clear();
    }
}
