/*
 * Requests a verification code for the real-name verification screen, sending the stored TgtData
 * and the phone number and verify code the activity currently holds. TgtData is read on the UI
 * thread in onPreExecute, and the result code picks the reaction in onPostExecute.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.ui.RealnameAuthSecondActivity;

public class RealnameResendTask extends AsyncTask<String, Object, Integer> {
  /**
   * Set in onPreExecute before doInBackground uses it.
   */
  private String tgtData;
  final RealnameAuthSecondActivity activity;

  private RealnameResendTask(RealnameAuthSecondActivity activity) {
    this.activity = activity;
  }

  /**
   * The watcher argument is not used.
   */
  public RealnameResendTask(RealnameAuthSecondActivity activity,
      RealnameCodeWatcher tag) {
    this(activity);
  }

  @Override
  protected Integer doInBackground(String[] paramArrayOfString) {
    return Integer.valueOf(
        AccountServerApi.getVerifyCode(this.activity,
            this.activity.getAuthName(this.activity), 6, "+86", this.tgtData,
            RealnameAuthSecondActivity.getPhoneNumber(this.activity),
            RealnameAuthSecondActivity.getVerifyCode(this.activity)));
  }

  @Override
  protected void onPreExecute() {
    this.tgtData = AccountStorage.getInstance().resolveUserData(this.activity, "TgtData",
        this.activity.getAccountName(this.activity));
  }

  @Override
  protected void onPostExecute(Integer resultCode) {
    // Cleared before the branches, so every outcome frees the activity's resend slot.
    RealnameAuthSecondActivity.setResendTask(this.activity, null);
    // 0 starts the countdown, clears the held values so the next request sends none, closes the
    // dialog and hides the voice code view.
    if (resultCode == 0) {
      RealnameAuthSecondActivity.getCountDownTimer(this.activity).start();
      RealnameAuthSecondActivity.setPhoneNumber(this.activity, null);
      RealnameAuthSecondActivity.setVerifyCode(this.activity, null);
      RealnameAuthSecondActivity.getDialogHelper(this.activity).dismissDialog();
      RealnameAuthSecondActivity.getVoiceCodeView(this.activity).setVisibility(View.INVISIBLE);
      return;
    }
    if (resultCode==140){
      RealnameAuthSecondActivity.getDialogHelper(this.activity).handleErrorCode(140);
      return;}
    // 160 opens the dialog and wires a RealnameResendCallback, which feeds the entered values back
    // and starts the request again.
    if (resultCode == 160) {
      RealnameAuthSecondActivity.getDialogHelper(this.activity).showDialog();
      RealnameAuthSecondActivity.getDialogHelper(this.activity).setCallback(new RealnameResendCallback(this));
      return;
    }
    // Other codes are shown as raw numbers; for example, 500 appears as the text 500.
    Toast.makeText(this.activity, resultCode + "", Toast.LENGTH_SHORT).show();
  }
}
