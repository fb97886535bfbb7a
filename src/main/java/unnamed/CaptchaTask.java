/*
 * Requests a verification code for the new account name in the third step of the account-name
 * update, sending the stored TgtData and any captcha id and code the activity holds. TgtData is
 * read on the UI thread before the background call. Afterwards the result code picks the UI
 * reaction: start the resend countdown, ask for a captcha, hand an error to the captcha helper, or
 * show a failure toast.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepThird;

public class CaptchaTask extends AsyncTask<String, Integer, Integer> {
  final UpdateAccountNameActivityStepThird activity;

  /**
   * Filled by onPreExecute before doInBackground reads it.
   */
  protected String tgtData;

  private CaptchaTask(
      UpdateAccountNameActivityStepThird activity) {
    this.activity = activity;
  }

  /**
   * The watcher argument is not used; both constructors only keep the activity.
   */
  public CaptchaTask(UpdateAccountNameActivityStepThird activity, UpdateNameTextWatcher tag) {
    this(activity);
  }

  @Override
  protected Integer doInBackground(String[] paramArrayOfString) {
    return AccountServerApi.getVerifyCode(this.activity,
        UpdateAccountNameActivityStepThird.getNewAccountName(this.activity), 4, "+86",
        this.tgtData, this.activity.captchaId, this.activity.captchaCode);
  }

  @Override
  protected void onPreExecute() {
    this.tgtData = AccountStorage.getInstance().resolveUserData(this.activity, "TgtData",
        UpdateAccountNameActivityStepThird.getCurrentAccount(this.activity));
  }

  @Override
  protected void onPostExecute(Integer paramInteger) {
    ProgressDialogHelper.dismissProgress();
    UpdateAccountNameActivityStepThird.setResendTask(this.activity, null);
    // 0: the captcha values are cleared so the next request passes null for them, the dialog
    // closes, the countdown starts and the voice code view is hidden.
    if (paramInteger == 0) {
      this.activity.captchaId = null;
      this.activity.captchaCode = null;
      CaptchaManager verifyHelper=UpdateAccountNameActivityStepThird.getVerifyHelper(this.activity);
      verifyHelper.dismissDialog();
      UpdateAccountNameActivityStepThird.getCountDownTimer(this.activity).start();
      UpdateAccountNameActivityStepThird.getVoiceCodeView(this.activity).setVisibility(View.INVISIBLE);
      return;
    }
    // 160: shows the captcha dialog and registers a callback built from this task for its result.
    if (paramInteger == 160) {
      UpdateAccountNameActivityStepThird
          .getVerifyHelper(this.activity).showDialog();
      UpdateAccountNameActivityStepThird
          .getVerifyHelper(this.activity)
          .setCallback(new ThirdStepCallback(this));
      return;
    }
    if (paramInteger==140) {
      CaptchaManager verifyHelper;
      verifyHelper=UpdateAccountNameActivityStepThird.getVerifyHelper(this.activity);
      verifyHelper.handleErrorCode(paramInteger);
      return;
    }
    // Any code other than 0, 160 and 140 shows the generic failure message.
    ResourceUtil.showToast(this.activity, "string_failed_get_captcha");
  }
}
