package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.RegistByEmailActivity;
import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivity;
import com.lenovo.lsf.lenovoid.ui.ServiceProtocolActivity;

/**
 * Opens the service terms page; the "protocol" extra selects which text the page shows. Used by
 * the login and registration screens that show the agreement link.
 */
public class ProtocolClickListener implements View.OnClickListener {

    final Activity activity;

    public ProtocolClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too close together so the page is not opened twice.
        if (isRapidClick(activity)) {
            return;
        }
        activity.startActivity(new Intent(activity, ServiceProtocolActivity.class)
                .putExtra("protocol", "protocol")
                .setFlags(1 << 29));
    }

    /**
     * Each screen keeps its own click timer, shared with its other buttons.
     */
    static boolean isRapidClick(Activity activity) {
        if (activity instanceof RegistByEmailActivity) {
            return RegistByEmailActivity.isRapidClick((RegistByEmailActivity) activity);
        }
        if (activity instanceof PsLoginActivity) {
            return PsLoginActivity.checkRapidClick((PsLoginActivity) activity);
        }
        return activity instanceof RegistByPhoneActivity
                && RegistByPhoneActivity.checkRapidClick((RegistByPhoneActivity) activity);
    }

}
