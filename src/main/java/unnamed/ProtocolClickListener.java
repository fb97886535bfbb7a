package unnamed;

import android.content.Intent;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivity;
import com.lenovo.lsf.lenovoid.ui.ServiceProtocolActivity;

/**
 * Opens the service terms page; the "protocol" extra selects which text the page shows.
 */
public class ProtocolClickListener implements View.OnClickListener {

    final RegistByPhoneActivity activity;

    public ProtocolClickListener(RegistByPhoneActivity registByPhoneActivity) {
        this.activity = registByPhoneActivity;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too close together so the page is not opened twice.
        if (RegistByPhoneActivity.checkRapidClick(activity)) {
            return;
        }
        activity.startActivity(new Intent(activity, ServiceProtocolActivity.class)
                .putExtra("protocol", "protocol")
                .setFlags(1 << 29));
    }

}
