package unnamed;

import android.content.Intent;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.ServiceProtocolActivity;

/**
 * Opens the privacy policy page from the login screen; the "privacy" extra selects which text the
 * page shows.
 */
public class PsLoginPrivacyClickListener implements View.OnClickListener {

    final PsLoginActivity activity;

    public PsLoginPrivacyClickListener(PsLoginActivity psLoginActivity) {
        this.activity = psLoginActivity;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too close together so the page is not opened twice.
        if (PsLoginActivity.checkRapidClick(activity)) {
            return;
        }
        activity.startActivity(new Intent(activity, ServiceProtocolActivity.class)
                .putExtra("privacy", "privacy")
                .setFlags(1 << 29));
    }

}
