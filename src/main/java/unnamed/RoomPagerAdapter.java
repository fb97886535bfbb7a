/*
 * Turns a list of rooms into ViewPager pages, each a RecyclerView whose adapter is built once per
 * room id and cached in adapters. setItems and updateRooms fill the shared item and room lists.
 * instantiateItem looks up or creates the page view and its adapter, and destroyItem removes both,
 * keyed by the room id stored as the view's tag. A style change drops every cached adapter and
 * rebuilds each live page, while an unchanged style only refreshes the items of cached adapters.
 * Subclasses supply the per-room adapter and filter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;

import com.tuya.smart.homepage.device.list.base.adapter.IHomeAdapter;
import com.tuya.smart.homepage.device.list.base.adapter.IMultiStyleAdapter;
import com.tuya.smart.homepage.view.bean.IDevUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;
import com.tuya.smart.homepage.view.bean.Style;
import com.tuya.smart.lenovologin_api.LenovoLoginService;
import com.tuyasmart.stencil.adapter.CatchLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class RoomPagerAdapter<T extends IDevUIBean> extends PagerAdapter {

    /**
     * Items are copied into this list, so later changes to the caller's list are not seen until
     * setItems runs again.
     */
    private List<T> items;
    private List<RoomUIBean> rooms;
    /**
     * Live pages with their ViewPager position, room id and view; entries are added in
     * instantiateItem and removed in destroyItem.
     */
    private List<PageEntry> pages;

    /**
     * Keyed by room id rather than page position, so a room that moves to another position keeps
     * its adapter.
     */
    protected LongSparseArray<RecyclerView.Adapter> adapters;
    private RecyclerView.OnScrollListener scrollListener;

    protected Context context;
    private final LayoutInflater inflater;

    /**
     * Starts as TYPE_FEW and changes only through updateStyle, which also empties the adapter
     * cache.
     */
    protected Style style = Style.TYPE_FEW;

    /**
     * Spacing and padding are read once per instance from application resources; the spacing
     * decoration goes only on grid pages.
     */
    int itemSpacing = AppContextHolder.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_7);
    int lineSpacing = AppContextHolder.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_6);
    private SpacingItemDecoration spacingDecoration = new SpacingItemDecoration(
            lineSpacing, itemSpacing);

    int gridPadding = AppContextHolder.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_10);
    int linearPadding = AppContextHolder.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_6);

    /**
     * Held weakly so this adapter does not keep the activity alive; release clears it.
     */
    private final WeakReference<Activity> activityRef;

    public RoomPagerAdapter(Activity activity) {
        this.activityRef = new WeakReference<>(activity);

        // context keeps a strong reference taken here; release clears only activityRef.
        context = activityRef.get();
        inflater = LayoutInflater.from(activityRef.get());

        pages = new ArrayList<>();
        adapters = new LongSparseArray<>();
        rooms = new ArrayList<>();
        items = new ArrayList<>();
    }

    public void notifyPagesChanged() {
        for (int i = 0; i < adapters.size(); i++) {
            adapters.valueAt(i).notifyDataSetChanged();
        }
    }

    public void setScrollListener(RecyclerView.OnScrollListener listener) {
        this.scrollListener = listener;

        // Only existing pages get the listener now; pages created later pick it up in
        // instantiateItem.
        for (PageEntry entry : pages) {
            if (entry.getView() != null) {
                entry.getView().addOnScrollListener(scrollListener);
            }
        }
    }

    private RecyclerView getPageView(int pageIndex) {

        PageEntry entry = findPage(pageIndex);
        if (entry == null) {
            return null;
        } else {
            return entry.getView();
        }
    }

    /**
     * Linear scan that returns the last entry with a matching index, or null when none matches.
     */
    private PageEntry findPage(int pos) {
        PageEntry ret = null;

        for (PageEntry entry : pages) {
            if (entry.getIndex() == pos) {
                ret = entry;
            }
        }
        return ret;
    }

    public boolean isPageAtTop(int currentPage) {
        RecyclerView view = getPageView(currentPage);
        // A page that is not instantiated counts as not at the top; a scroll offset of zero or
        // less counts as the top.
        return view != null && view.computeVerticalScrollOffset() <= 0;
    }

    public void clearAll() {
        // pages is left untouched, so existing views stay listed while adapters are created again
        // when a page is next instantiated.
        adapters.clear();
        rooms.clear();
        items.clear();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return rooms.get(position).getName();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return o == view;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged,
        // so pages are rebuilt against the current room list.
        return POSITION_NONE;
    }

    public void release() {
        // Each IHomeAdapter releases its delegates before the cache is emptied; rooms is kept.
        if (adapters.size() != 0) {
            for (int i = 0; i < adapters.size(); i++) {
                RecyclerView.Adapter adapter = adapters.valueAt(i);
                if (adapter instanceof IHomeAdapter) {
                    ((IHomeAdapter)adapter).releaseDelegates();
                }
            }
        }

        pages.clear();
        adapters.clear();
        items.clear();
        activityRef.clear();
    }

    public abstract RecyclerView.Adapter createAdapter(int size, long roomId);

    public abstract List<T> filterItems(List<T> items, long roomId);

    private boolean updateStyle(Style newStyle) {
        // Returns true only on a real change; the cache is emptied then so every room gets an
        // adapter of the new style.
        if (newStyle != style) {
            style = newStyle;
            adapters.clear();
            return true;
        }
        return false;
    }

    public boolean updateRooms(List<RoomUIBean> newRooms) {
        // Compares sizes first, then each room in order with equals, so the same rooms in a new
        // order count as an update. The list is replaced only when something differs, and the
        // result tells the caller whether to refresh.
        boolean isUpdated = rooms.size() != newRooms.size();

        if (!isUpdated) {
            for (int i = 0; i < rooms.size(); i++) {
                if (!newRooms.get(i).equals(rooms.get(i))) {
                    isUpdated = true;
                    break;
                }
            }
        }

        if (isUpdated) {
            rooms.clear();
            rooms.addAll(newRooms);
        }

        return isUpdated;
    }

    /**
     * Creates and caches an adapter the first time a room id is seen, then pushes fresh data.
     * IHomeAdapter instances get the subclass-filtered items, and LenovoDeviceAdapter gets the
     * device list from LenovoLoginService.
     */
    private RecyclerView.Adapter getOrCreateAdapter(List<T> items, long roomId) {
        updateStyle(style);

        RecyclerView.Adapter adapter = adapters.get(roomId);
        if (adapter == null) {
            if (roomId != -333) { //普通房间
                adapter = createAdapter(items.size(), roomId);
            } else { //联想设备
                adapter = new LenovoDeviceAdapter();
            }

            adapters.put(roomId, adapter);
        }

        if (adapter instanceof IHomeAdapter) {
            ((IHomeAdapter) adapter).setHomeItems(filterItems(items, roomId));
        }

        //联想设备
        if (adapter instanceof LenovoDeviceAdapter) {
            LenovoLoginService service = (LenovoLoginService) AppContextHolder.findService(LenovoLoginService.class.getName());
            ((LenovoDeviceAdapter) adapter).setDevices(service.getDevices());
        }
        return adapter;
    }

    public void setItems(List<T> items, Style newStyle) {
        this.items.clear();
        this.items.addAll(items);

        // With a new style the cache was just emptied, so every live page gets a new adapter and a
        // fresh RecyclerView setup. Otherwise only cached adapters get new data, and pages keep
        // their views and layout managers.
        if (updateStyle(newStyle)) {
            for (PageEntry entry : pages) {
                RecyclerView.Adapter adapter = getOrCreateAdapter(this.items, entry.id);
                setupRecyclerView(entry.view, adapter);
            }
        } else {
            for (int i = 0; i < adapters.size(); i++) {
                RecyclerView.Adapter adapter = adapters.valueAt(i);
                if (adapter instanceof IHomeAdapter) {
                    ((IHomeAdapter) adapter).setHomeItems(filterItems(items, adapters.keyAt(i)));
                } else if (adapter instanceof LenovoDeviceAdapter) {
                    LenovoLoginService service = (LenovoLoginService) AppContextHolder.findService(LenovoLoginService.class.getName());
                    ((LenovoDeviceAdapter) adapter).setDevices(service.getDevices());
                }
            }
        }
    }

    private void setupRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        RecyclerView.LayoutManager layoutManager;
        // Grid pages use two spans with the adapter's span lookup; linear pages use
        // CatchLinearLayoutManager and no decoration.
        if (adapter instanceof IMultiStyleAdapter) {
            recyclerView.setPadding(gridPadding, 0, gridPadding, 0);

            layoutManager = new GridLayoutManager(context, 2);
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(((IMultiStyleAdapter) adapter).getSpanSizeLookup());

            recyclerView.setLayoutManager(layoutManager);
            // The decoration is removed before it is added, so repeated setups of the same view
            // never stack it.
            recyclerView.removeItemDecoration(spacingDecoration);
            recyclerView.addItemDecoration(spacingDecoration);
        } else {
            recyclerView.setPadding(linearPadding, 0, linearPadding, 0);

            layoutManager = new CatchLinearLayoutManager(activityRef.get());
            recyclerView.removeItemDecoration(spacingDecoration);
            recyclerView.setLayoutManager(layoutManager);
        }

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position indexes rooms directly, so updateRooms must have filled rooms past this
        // position.
        long roomId = rooms.get(position).getId();

        RecyclerView.Adapter adapter = getOrCreateAdapter(items, roomId);

        RecyclerView recyclerView = null;
        // A page already at this position reuses its view. If a different room now sits there, the
        // entry and the view tag take the new id so destroyItem drops the right cache entry.
        PageEntry pageEntry = findPage(position);
        if (pageEntry != null) {
            recyclerView = pageEntry.getView();
            if (pageEntry.getId() != roomId) {
                pageEntry.setId(roomId);
                recyclerView.setTag(roomId);
            }
        }
        if (recyclerView == null) {
            // Inflated without a parent; the view is added to the container below only while it
            // has no parent.
            recyclerView = (RecyclerView)inflater.inflate(R.layout.layout_family_home_dev_list,null);
            recyclerView.setContentDescription(context.getString(R.string.auto_test_homepage_devicelist));

            if (scrollListener != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }

            recyclerView.setHasFixedSize(false);
            // Change animations are turned off so rebinding an item does not flash it.
            if(recyclerView.getItemAnimator() != null) {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            recyclerView.setTag(roomId);
            pages.add(new PageEntry(position, roomId, recyclerView));
        }

        setupRecyclerView(recyclerView, adapter);

        if (recyclerView.getParent() == null) {
            container.addView(recyclerView);
        }

        return recyclerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object objectView) {
        // The view is found through pages, not through objectView; a position with no entry
        // removes nothing.
        PageEntry pageEntry = findPage(position);
        if (pageEntry != null) {
            pages.remove(pageEntry);
        }
        RecyclerView recyclerView = (pageEntry == null) ? null : pageEntry.getView();

        if (recyclerView != null) { //确保销毁视图是数据非空视图
            container.removeView(recyclerView);
            // The tag set in instantiateItem is the room id, so destroying a page also drops that
            // room's cached adapter, and the next visit builds a new one.
            if (recyclerView.getTag() != null && recyclerView.getTag() instanceof Long) {
                adapters.remove((Long) recyclerView.getTag());
            }
        }
    }

    /**
     * Links a ViewPager position to its room id and RecyclerView; the id changes when a different
     * room takes that position.
     */
    class PageEntry {
        int index;
        long id;
        RecyclerView view;

        public PageEntry(int index, long id, RecyclerView view) {
            this.index = index;
            this.id = id;
            this.view = view;
        }

        public int getIndex() {
            return index;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public RecyclerView getView() {
            return view;
        }

    }
}
