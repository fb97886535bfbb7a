/*
 * Logs in the first stored account for a service ticket in the background, trades that ticket for
 * a code, and loads a web page built from the code into the activity's WebView. The progress
 * dialog shown before the work is dismissed here only when no code came back.
 */
package unnamed;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.SafeQuestionActivity;

public class SafeQuestionTask extends AsyncTask<String, Boolean, String> {

  final SafeQuestionActivity activity;

  public SafeQuestionTask(SafeQuestionActivity activity) {
    this.activity = activity;
  }

  @Override
  protected String doInBackground(String[] paramArrayOfString) {
    SafeQuestionActivity activity = this.activity;
    // The result is stored on the activity and read back for its ticket on the next line.
    LoginResult loginStatus = NormalSingleUserAuthHelper.login(activity, "rid.example", false);
    SafeQuestionActivity.setLoginResult(activity, loginStatus);
    return AccountServerApi.getSdkCode(this.activity,
        SafeQuestionActivity.getLoginResult(this.activity).getSt());
  }

  @Override
  protected void onPreExecute() {
    int messageId = ResourceUtil.getPrefixedResId(this.activity, "string", "common_msg_loading");
    ProgressDialogHelper.showProgress(activity, messageId);
  }

  @Override
  protected void onPostExecute(String paramString) {
    SafeQuestionActivity.setLoadTask(this.activity, null);
    // On success the dialog stays open; a null code is treated as a network error.
    if (paramString != null) {
      paramString = SafeQuestionActivity.buildUrl(this.activity, paramString);
      SafeQuestionActivity.getWebView(this.activity).setWebViewClient(SafeQuestionActivity.getWebViewClient(this.activity));
      SafeQuestionActivity.getWebView(this.activity).loadUrl(paramString);
      return;
    }
    ProgressDialogHelper.dismissProgress();
    ResourceUtil.showNetworkError(this.activity);
  }
}
