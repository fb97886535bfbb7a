package unnamed;

import com.tuya.smart.android.mvp.presenter.BasePresenter;

/** A device list that is handed the home page's presenter. */
public interface PresenterReceiver {

    /**
     * Any BasePresenter may be passed; the list sees only that base type.
     */
    void setPresenter(BasePresenter presenter);
}
