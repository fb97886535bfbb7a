package unnamed;

import android.view.View;

import com.lenovo.lsf.lenovoid.ui.IdAuthActivtySecond;

/**
 * Voice-code link of the identity check: opens the captcha dialog whose answer requests the voice
 * code.
 */
public class IdAuthClickListener
  implements View.OnClickListener
{

  final IdAuthActivtySecond activity;

  public IdAuthClickListener(IdAuthActivtySecond activity1)
  {
    activity = activity1;
  }

  public void onClick(View v)
  {
    // The frequency check comes first, so fast repeated taps do nothing, not even the network
    // error.
    if (IdAuthActivtySecond.isClickTooFrequent(activity))
      return;

    if (!ResourceUtil.isNetworkAvailable(activity))
    {
      ResourceUtil.showNetworkError(activity);
      return;
    }

    // Reached only with a network available. The captcha's answer then asks for the voice code.
    IdAuthActivtySecond.startCaptcha(activity);
  }
}
