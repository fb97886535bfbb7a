/*
 * Grid-style device list adapter whose only delegate is the device delegate, so every row is drawn
 * as a device card.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tuya.smart.homepage.device.list.base.adapter.IMultiStyleAdapter;

import java.util.Collections;
import java.util.List;

/** The device list of the grid style: one card an item, each one column wide. */
public class HomeMultiStyleAdapter extends HomeDelegateAdapter implements IMultiStyleAdapter {

    public HomeMultiStyleAdapter(Context context) {
        super(context);
    }

    @Override
    protected List<HomeItemDelegate> createDelegates(Context context, LayoutInflater inflater) {
        return Collections.singletonList(new HomeDeviceDelegate(inflater, context));
    }

    @Override
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        // DefaultSpanSizeLookup gives every position a span of 1, so each card fills one column
        // whatever span count the grid uses.
        return new GridLayoutManager.DefaultSpanSizeLookup();
    }
}
