/*
 * Counts down the resend wait on the phone activation screen, ticking every 500 ms, then restores
 * the resend button through resetResendButton.
 */
package unnamed;

import android.os.CountDownTimer;

import com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity;

public class SmsCountDownTimer extends CountDownTimer {
    final ActivationbyPhoneActivity activity;

    public SmsCountDownTimer(ActivationbyPhoneActivity activationbyPhoneActivity, long j) {
        super(j, 500);
        this.activity = activationbyPhoneActivity;
    }

    @Override
    public void onFinish() {
        ActivationbyPhoneActivity.resetResendButton(activity);
    }

    @Override
    public void onTick(long j) {
        // Integer division drops the fraction, e.g. 59,600 ms left shows "(59)".
        ActivationbyPhoneActivity.getResendButton(activity).setText(ActivationbyPhoneActivity.getResendText(activity) + "(" + (j / 1000) + ")");
    }

}
