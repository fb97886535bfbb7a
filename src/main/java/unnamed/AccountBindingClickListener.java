package unnamed;

import android.view.View;

import com.lenovo.lsf.lenovoid.ui.AccountBindingRegistActivity;

/**
 * Click on the voice-code link of the binding screen: opens the captcha dialog whose answer
 * requests the voice code.
 */
public class AccountBindingClickListener implements View.OnClickListener {
    final AccountBindingRegistActivity activity;

    public AccountBindingClickListener(AccountBindingRegistActivity accountBindingRegistActivity) {
        activity = accountBindingRegistActivity;
    }

    @Override
    public void onClick(View v) {
        // When the throttle check holds, the click is dropped and no dialog opens.
        if (AccountBindingRegistActivity.isClickThrottled(activity))
            return;

        // Offline, only the network error shows and nothing is requested.
        if (!ResourceUtil.isNetworkAvailable(activity)) {
            ResourceUtil.showNetworkError(activity);
            return;
        }

        AccountBindingRegistActivity.startSmsListening(activity);
    }
}
