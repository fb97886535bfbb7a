/*
 * Inflates a layout chosen by a subclass and wires its ScrollViewPager to a PagerTab, recording
 * tracking events on each page selection. setAdapter attaches the adapter, binds the tab strip to
 * the pager and jumps to page zero. The layout and view ids come from abstract getters that the
 * constructor calls.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tuya.smart.uispecs.component.ScrollViewPager;
import com.tuya.smart.uispecs.component.tab.PagerTab;

import java.lang.ref.WeakReference;

public abstract class TabPagerHolder {

    private WeakReference<Activity> activityRef;

    private ScrollViewPager viewPager;
    private PagerTab pagerTab;
    protected View rootView;

    public TabPagerHolder(Activity activity) {
        this.activityRef = new WeakReference<>(activity);

        // getLayoutId, getViewPagerId and getPagerTabId run from this constructor, before subclass
        // fields are set, so overrides must not depend on subclass state.
        rootView = LayoutInflater.from(activityRef.get()).inflate(getLayoutId(), null);

        viewPager = rootView.findViewById(getViewPagerId());
        pagerTab = rootView.findViewById(getPagerTabId());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page zero records one extra event on top of the one sent for every selection.
                if (position == 0) {
                    HomeTracker.trackEvent("4NO8ufDvZKwToTYY2AogA");
                }
                HomeTracker.trackEvent("4u8FFj1aelqnwLIfBsDts");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void release() {
        // Only the activity reference is dropped; the views, the listener and the adapter stay
        // attached. The null check lets release be called more than once.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    public View getRootView() {
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract int getViewPagerId();

    protected abstract int getPagerTabId();

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        pagerTab.setViewPager(viewPager);

        selectFirstPage();
    }

    public void removeAllPages() {
        // removeAllViews removes the pager's child views directly, without calling the adapter's
        // destroyItem.
        viewPager.removeAllViews();
    }

    public void refreshTabs() {
        pagerTab.refresh();
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public void selectFirstPage() {
        viewPager.setCurrentItem(0);
    }

    public void setVisible(int vis) {
        // Any value other than VISIBLE, including INVISIBLE, hides the root through
        // ViewVisibilityUtils.
        if (vis == View.VISIBLE) {
            ViewVisibilityUtils.show(rootView);
        } else {
            ViewVisibilityUtils.hide(rootView);
        }
    }
}
