/*
 * Fetches a country service code in the background, then builds the country selection page URL
 * from it and loads that URL in the activity's WebView. onPreExecute shows a loading progress
 * dialog first. If no code comes back, the progress is dismissed and a network error is shown
 * instead.
 */
package unnamed;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.CountryCodeH5Activity;

import java.net.URLEncoder;

public class CountryCodeLoadTask
  extends AsyncTask
{
  final CountryCodeH5Activity activity;
  
  public CountryCodeLoadTask(CountryCodeH5Activity activity2)
  {
	  this.activity = activity2;
  }
  
  protected Object doInBackground(Object[] params)
  {
	return AccountServerApi.getSdkCode(activity, "country");
  }
  
  protected void onPostExecute(Object result)
  {
    String serviceCode = (String) result;
    // The task slot on the activity is cleared before either branch runs, so a new load can be
    // started after this one ends.
    CountryCodeH5Activity.setLoadTask(this.activity, null);
    if (serviceCode != null)
    {
      try
      {
        // If encoding throws, the exception is only logged and the unencoded code goes into the
        // URL.
        serviceCode = URLEncoder.encode(serviceCode, "utf-8");
      }
      catch (Exception e)
      {
        Logger.debug("CountryCodeH5Activity", e.toString());
      }
      String s = ResourceUtil.getUssUrl(this.activity) + "wauthen2/sdk/select?";
      // The oversea query value is "1" when this check is true and "0" otherwise.
      boolean launchLenovoMode = LoginModeChecker.isOversea(this.activity);
      String launchLenovoModeString;
	  if (launchLenovoMode){
        launchLenovoModeString = "1"; 
      } else {
        launchLenovoModeString = "0"; 
      }
      s = s + "select=country&lpsust=country&realm=lenovoid_example.lenovo.com&lang=" + DeviceIdentifier.getLocale(this.activity) + "&oversea=" + launchLenovoModeString + "&packagename=" + this.activity.getPackageName() + "&secret=" + serviceCode;
      // the secret parameter is kept out of the log
      Logger.debug("CountryCodeH5Activity", "url:" + s.substring(0, s.lastIndexOf("&secret=")));
      CountryCodeH5Activity.getWebView(this.activity).setWebViewClient(CountryCodeH5Activity.getWebViewClient(this.activity));
      CountryCodeH5Activity.getWebView(this.activity).loadUrl(s);
    }
    else
    {
      ProgressDialogHelper.dismissProgress();
      ResourceUtil.showNetworkError(this.activity);
    }
  }
  
  protected void onPreExecute()
  {
    ProgressDialogHelper.showProgress(this.activity, ResourceUtil.getPrefixedResId(this.activity, "string", "common_msg_loading"));
  }

}
