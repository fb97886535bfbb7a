package unnamed;

import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

/** The presenter of the host's home page, which the device lists tell of a long-pressed item. */
public abstract class HomePresenter extends BasePresenter {

    /**
     * Called with the item tagged on the pressed view.
     */
    public abstract void onItemLongClick(HomeItemUIBean item);
}
