/*
 * Opens ServiceProtocolActivity with a "privacy" extra on tap, unless
 * ProtocolClickListener.isRapidClick reports a too-quick repeat; that check applies only on the
 * three screen types it recognizes and lets every other activity through.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.ServiceProtocolActivity;

public class PrivacyClickListener implements View.OnClickListener {

    final Activity activity;

    public PrivacyClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ProtocolClickListener.isRapidClick(activity)) {
            return;
        }
        activity.startActivity(new Intent(activity, ServiceProtocolActivity.class)
                .putExtra("privacy", "privacy")
                .setFlags(1 << 29));
    }


}
