package unnamed;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.Collections;
import java.util.List;

/** The device list of the list style: one row an item. */
public class HomeFewStyleAdapter extends HomeDelegateAdapter {

    public HomeFewStyleAdapter(Context context) {
        super(context);
    }

    @Override
    protected List<HomeItemDelegate> createDelegates(Context context, LayoutInflater inflater) {
        // A single delegate draws every row.
        return Collections.singletonList(new HomeDeviceDelegate(inflater, context));
    }
}
