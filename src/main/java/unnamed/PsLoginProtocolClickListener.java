package unnamed;

import android.content.Intent;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.ServiceProtocolActivity;

/**
 * Opens the service terms page from the login screen; the "protocol" extra selects which text the
 * page shows.
 */
public class PsLoginProtocolClickListener implements View.OnClickListener {

    final PsLoginActivity activity;

    public PsLoginProtocolClickListener(PsLoginActivity psLoginActivity) {
        this.activity = psLoginActivity;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too close together so the page is not opened twice.
        if (PsLoginActivity.checkRapidClick(activity)) {
            return;
        }
        activity.startActivity(new Intent(activity, ServiceProtocolActivity.class)
                .putExtra("protocol", "protocol")
                .setFlags(1 << 29));
    }

}
