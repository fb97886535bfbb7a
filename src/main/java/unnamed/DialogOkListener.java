/*
 * Handles OK clicks. Under DialogUtil's class lock it dismisses the shared dialog unless the
 * persistent flag is set, then calls the listener's onOk outside the lock.
 */
package unnamed;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.DialogListener;

/**
 * dialog listener for ok
 */
final class DialogOkListener implements View.OnClickListener {

    final DialogListener listener;

    DialogOkListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        synchronized (DialogUtil.class) {
            if (!DialogUtil.persistent) {
                DialogUtil.dismiss();
            }
        }
        if (listener != null) {
            listener.onOk();
        }
    }
}
