/*
 * Asks the server for a voice verification code for the new account name, passing the two execute
 * arguments, and updates the captcha dialog from the returned code. The activity's task slot is
 * cleared first. Each code then picks a dialog message, and code 1 also starts the resend
 * countdown and hides the voice code view.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepThird;

public class UpdateNameVoiceCodeTask extends AsyncTask<String, Void, Integer> {

  private UpdateNameVoiceCodeTask(UpdateAccountNameActivityStepThird activity) {
    this.activity = activity;
  }

  public UpdateNameVoiceCodeTask(UpdateAccountNameActivityStepThird activity, UpdateNameTextWatcher tag) {
    this(activity);
  }

  /**
   * Declared after the constructors but assigned only by the private one, which the public one
   * calls.
   */
  final UpdateAccountNameActivityStepThird activity;

  @Override
  protected Integer doInBackground(String[] paramArrayOfString) {
    // paramArrayOfString needs at least two entries; fewer throws inside the background call.
    return
        AccountServerApi.getVoiceCode(this.activity,
            UpdateAccountNameActivityStepThird.getNewAccountName(this.activity),
            paramArrayOfString[0],
            paramArrayOfString[1], 4);
  }

  @Override
  protected void onPreExecute() {
  }


  @Override
  protected void onPostExecute(Integer paramInteger) {
    // Clears the activity's submit-task slot before any branch runs, so every outcome releases it.
    UpdateAccountNameActivityStepThird.setSubmitTask(this.activity, null);

    Logger.debug("UpdateAccountNameActivityStepThird", "voicecode:" + paramInteger);
    CaptchaManager verifyHelper;

    switch (paramInteger) {
      // 0 shows the avatartoo_often message in mode 2 and does not start the countdown.
      case 0:
        verifyHelper = UpdateAccountNameActivityStepThird.getVerifyHelper(this.activity);
        verifyHelper.dismissDialog();

        UpdateAccountNameActivityStepThird.getVerifyHelper(this.activity)
            .setMode(2, "avatartoo_often");
        UpdateAccountNameActivityStepThird.getVerifyHelper(this.activity).showDialog();
        break;
      // 1 is the only code that starts the countdown and hides the voice code view.
      case 1:
        verifyHelper = UpdateAccountNameActivityStepThird.getVerifyHelper(this.activity);
        verifyHelper.dismissDialog();
        UpdateAccountNameActivityStepThird.getVerifyHelper(this.activity)
            .setMode(2, "string_voice_code_subtitle");
        UpdateAccountNameActivityStepThird.getVerifyHelper(this.activity).showDialog();
        UpdateAccountNameActivityStepThird.getCountDownTimer(this.activity).start();
        UpdateAccountNameActivityStepThird.getVoiceCodeView(this.activity).setVisibility(View.INVISIBLE);
        return;
      // Placing default before case 20020 does not change matching: 20020 still reaches its own
      // case, and any unlisted code lands here.
      default:
        // any other code is reported as a failed voice code request
        verifyHelper = UpdateAccountNameActivityStepThird.getVerifyHelper(this.activity);
        verifyHelper.dismissDialog();
        UpdateAccountNameActivityStepThird.getVerifyHelper(this.activity)
            .setMode(2, "string_voice_code_fail_msg");
        UpdateAccountNameActivityStepThird.getVerifyHelper(this.activity).showDialog();
        break;
      // 20020 is handed to the helper as error 140 without closing the dialog.
      case 20020:
        UpdateAccountNameActivityStepThird.getVerifyHelper(this.activity).handleErrorCode(140);
        return;
    }
  }
}
