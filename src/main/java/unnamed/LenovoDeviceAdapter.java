/*
 * List adapter used for the -333 room. It registers a device delegate and a tip delegate, and
 * setDevices copies the given devices and appends one TipBean, so the tip row always comes last.
 */
package unnamed;

import com.tuya.smart.lenovologin_api.bean.LenovoBaseBean;
import com.tuya.smart.lenovologin_api.bean.LenovoDeviceBean;
import com.tuya.smart.lenovologin_api.bean.TipBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 联想设备列表
 */
public class LenovoDeviceAdapter extends BaseDelegateAdapter<List<LenovoBaseBean>> {

    public LenovoDeviceAdapter() {
        //联想设备
        delegatesManager.addDelegate(new LenovoDeviceDelegate());
        //底部提示
        delegatesManager.addDelegate(new LenovoTipDelegate());

    }

    public void setDevices(List<LenovoDeviceBean.DevicesBean> list) {
        List<LenovoBaseBean> items = new ArrayList<>();
        items.addAll(list);

        // For example, three devices give four rows, with the TipBean at position 3.
        items.add(new TipBean());

        setItems(items);

    }
}
