package unnamed;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.ArrayList;
import java.util.List;

/** Turns the home items into the rows of a device list, one row an item. */
public class HomeItemConverter {

    public static List<IHomeUIItem> convert(List<HomeItemUIBean> items) {
        // The result is a new list, so changing it leaves items untouched. A null items list
        // throws.
        return new ArrayList<IHomeUIItem>(items);
    }
}
