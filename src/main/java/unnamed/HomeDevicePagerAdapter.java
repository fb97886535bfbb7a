/*
 * Supplies one home-item list adapter per room page. createAdapter picks the multi or few layout
 * from the inherited style and hands the new adapter any presenter already set. filterItems
 * chooses which items each room shows and in what order. The presenter may arrive before or after
 * pages exist, so setPresenter stores it for future adapters and pushes it to every adapter
 * already cached.
 */
package unnamed;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeDevicePagerAdapter extends RoomPagerAdapter<HomeItemUIBean> {
    private HomePresenter presenter;

    public HomeDevicePagerAdapter(Activity activity) {
        super(activity);
    }

    public void setPresenter(HomePresenter presenter) {
        this.presenter = presenter;
        if (adapters.size() == 0) {
            return;
        }

        // Each cached adapter is cast to PresenterReceiver before the presenter is passed on.
        for (int i = 0; i < adapters.size(); i++) {
            ((PresenterReceiver)adapters.valueAt(i)).setPresenter(presenter);
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter(int size, long roomId) {
        HomeDelegateAdapter homeAdapter;
        if (style == Style.TYPE_MULTI) {
            homeAdapter = new HomeMultiStyleAdapter(context);
        } else {
            homeAdapter = new HomeFewStyleAdapter(context);
        }
        if (presenter != null) {
            homeAdapter.setPresenter(presenter);
        }

        return homeAdapter;
    }

    @Override
    public List<HomeItemUIBean> filterItems(List<HomeItemUIBean> items, long roomId) {
        List<HomeItemUIBean> ret = new ArrayList<>();

        // Room id -1 keeps every item and orders them by client sort id, highest first.
        if (-1 == roomId) {
            for (HomeItemUIBean item : items) {
                ret.add(item);
            }
            // Sorting is skipped for zero or one item because the order cannot change.
            if (ret.size() >= 2) {
                Collections.sort(ret, clientSortComparator);
            }

            return ret;
        } else if (-2 == roomId){
            for (HomeItemUIBean item : items) {
                if (item.getRoomBelongList() != null && !item.getRoomBelongList().isEmpty()) {
                    ret.add(item);
                    continue;
                }
                if (item.isShared()) {
                    ret.add(item);
                }
            }
            if (ret.size() >= 2) {
                Collections.sort(ret, clientSortComparator);
            }
        } else {
            // Any other id keeps items whose room list contains that id and orders them by room
            // sort id, lowest first.
            for (HomeItemUIBean item : items) {
                if (item.getRoomBelongList().contains(roomId)) {
                    ret.add(item);
                }
            }
            if (ret.size() >= 2) {
                Collections.sort(ret, roomSortComparator);
            }
        }

        return ret;
    }

    /**
     * Sorts descending by client sort id. For item1 with id 3 and item2 with id 5, compare returns
     * 1, so 5 is placed before 3.
     */
    private Comparator clientSortComparator = new Comparator() {
        public int compare(Object arg0, Object arg1) {
            return compareClientSort((HomeItemUIBean)arg0, (HomeItemUIBean)arg1);
        }

        public int compareClientSort(HomeItemUIBean item1, HomeItemUIBean item2) {
            if (item2.getClientSortId() > item1.getClientSortId())
                return 1;
            return item2.getClientSortId() == item1.getClientSortId() ? 0 : -1;
        }
    };

    /**
     * Sorts ascending by room sort id. For item1 with id 7 and item2 with id 2, item2 is not
     * larger and the ids differ, so compare returns 1 and 2 is placed before 7.
     */
    private Comparator roomSortComparator = new Comparator() {
        public int compare(Object arg0, Object arg1) {
            return compareRoomSort((HomeItemUIBean)arg0, (HomeItemUIBean)arg1);
        }

        public int compareRoomSort(HomeItemUIBean item1, HomeItemUIBean item2) {
            if (item2.getRoomSortId() > item1.getRoomSortId())
                return -1;
            return item2.getRoomSortId() == item1.getRoomSortId() ? 0 : 1;
        }
    };
}
