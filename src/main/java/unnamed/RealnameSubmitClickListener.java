/*
 * Handles the submit button on the second real-name screen. Rapid repeat clicks are ignored, a
 * missing network shows an error, and otherwise the captcha dialog opens.
 */
package unnamed;

import android.view.View;

import com.lenovo.lsf.lenovoid.ui.RealnameAuthSecondActivity;

public class RealnameSubmitClickListener
  implements View.OnClickListener
{
  
  final RealnameAuthSecondActivity activity;
  
  public RealnameSubmitClickListener(RealnameAuthSecondActivity activity1)
  {
    activity = activity1;
  }
  
  public void onClick(View v)
  {
    if (RealnameAuthSecondActivity.isRapidClick(activity))
      return;

    if (!ResourceUtil.isNetworkAvailable(activity))
    {
      ResourceUtil.showNetworkError(activity);
      return;
    }

    RealnameAuthSecondActivity.showCaptchaDialog(activity);
  }
}
