/*
 * Draws one row per LenovoDeviceBean.DevicesBean, showing its name and a status badge. For status
 * "1", a tap on the row or the badge opens a confirm dialog, and confirming asks
 * LenovoLoginService to upgrade the device. On success an update page is opened; on error the
 * returned message is shown as a toast, both on the main thread. The Context used by the dialog
 * and callbacks is captured when a view holder is created, so createViewHolder must run before any
 * click.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.lenovologin_api.LenovoLoginService;
import com.tuya.smart.lenovologin_api.bean.LenovoBaseBean;
import com.tuya.smart.lenovologin_api.bean.LenovoDeviceBean;
import com.tuya.smart.lenovologin_api.callback.LenovoCallBack;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.List;

public class LenovoDeviceDelegate extends BaseLenovoDelegate {
    private Context context;

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder holder, List payloads) {
        // The untyped overrides only cast and forward to the typed methods below; an item or
        // holder of another type throws ClassCastException.
        onBindViewHolder((LenovoDeviceBean.DevicesBean) item, (DeviceViewHolder) holder, payloads);
    }

    @Override
    protected boolean isForViewType(Object item, List items, int position) {
        return isForViewType((LenovoBaseBean) item, items, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    protected boolean isForViewType(LenovoBaseBean item, List<LenovoBaseBean> items, int position) {
        return item instanceof LenovoDeviceBean.DevicesBean;
    }

    protected DeviceViewHolder createViewHolder(ViewGroup parent) {
        // Each new holder overwrites the shared context field, so later dialogs and callbacks use
        // the context of the most recent parent.
        context = parent.getContext();
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.homepage_classic_item_dev_lenovo, parent, false));
    }

    protected void onBindViewHolder(final LenovoDeviceBean.DevicesBean device, DeviceViewHolder holder, List<Object> payloads) {
        holder.nameView.setText(device.getDevice_name());

        // Only status "1" gets the need-update text and badge; any other value shows the offline
        // text and badge.
        if (device.getStatus().equals("1")) {
            holder.statusView.setText(AppContextHolder.getApplication().getString(R.string.homepage_lenovo_device_need_update));
            holder.statusView.setBackgroundResource(R.drawable.homepage_lenovo_device_status);
        } else {
            holder.statusView.setText(AppContextHolder.getApplication().getString(R.string.homepage_lenovo_device_offline));
            holder.statusView.setBackgroundResource(R.drawable.homepage_lenovo_device_status_offline);
        }

        // The row and the badge apply the same rule: a tap on either opens the dialog only for
        // status "1" and otherwise only records the click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                if (device.getStatus().equals("1")) {
                    showUpdateDialog(device.getDevice_id());
                }
            }
        });

        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                if (device.getStatus().equals("1")) {
                    showUpdateDialog(device.getDevice_id());
                }
            }
        });
    }

    private void showUpdateDialog(final String deviceId) {
        // Both buttons return true from their listeners; only confirm starts the upgrade.
        FamilyDialogUtils.showConfirmDialog(context, "",
                context.getString(R.string.lenovo_ota_update_alert_content)
                , context.getString(R.string.lenovo_ota_alert_confirm)
                , context.getString(R.string.lenovo_ota_alert_cancel), new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object data) {
                        startUpdate(deviceId);
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object data) {
                        return true;
                    }
                });
    }

    private void startUpdate(String deviceId) {
        // The service is looked up by its class name each time an upgrade starts.
        LenovoLoginService service = (LenovoLoginService) AppContextHolder.findService(LenovoLoginService.class.getName());
        service.upgradeDevice(deviceId, new LenovoCallBack() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((String) data);
            }

            @Override
            public void onError(final String data) {

                // UI work is posted to the main looper so the toast and the navigation run on the
                // UI thread whichever thread delivers the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(context, data);
                    }
                });
            }

            public void handleSuccess(String data) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The page opened comes from a string resource, not from the callback
                        // data.
                        UrlNavigator.open(context, context.getString(R.string.lenovo_ota_device_update_url));
                    }
                });
            }

        });
    }

    /**
     * Holds the name and status views, found once for each inflated row.
     */
    static class DeviceViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;

        private final TextView statusView;

        public DeviceViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_dev_name);
            statusView = itemView.findViewById(R.id.lenovo_device_status);
        }

    }

}
