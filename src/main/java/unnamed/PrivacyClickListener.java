package unnamed;

import android.content.Intent;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivity;
import com.lenovo.lsf.lenovoid.ui.ServiceProtocolActivity;

/**
 * Opens the privacy policy page; the "privacy" extra selects which text the page shows.
 */
public class PrivacyClickListener implements View.OnClickListener {

    final RegistByPhoneActivity activity;

    public PrivacyClickListener(RegistByPhoneActivity registByPhoneActivity) {
        this.activity = registByPhoneActivity;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too close together so the page is not opened twice.
        if (RegistByPhoneActivity.checkRapidClick(activity)) {
            return;
        }
        activity.startActivity(new Intent(activity, ServiceProtocolActivity.class)
                .putExtra("privacy", "privacy")
                .setFlags(1 << 29));
    }


}
