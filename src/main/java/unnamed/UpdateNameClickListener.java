/*
 * Click handler for the third name-update step. It ignores rapid repeat clicks and shows a network
 * error when offline; otherwise it resets the activity's verify state.
 */
package unnamed;

import android.view.View;

import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepThird;

public class UpdateNameClickListener
  implements View.OnClickListener
{
  
  final UpdateAccountNameActivityStepThird third;
  
  public UpdateNameClickListener(UpdateAccountNameActivityStepThird third1)
  {
    third = third1;
  }
  
  public void onClick(View v)
  {
    if (UpdateAccountNameActivityStepThird.checkRapidClick(third))
      return;

    if (!ResourceUtil.isNetworkAvailable(third))
    {
      ResourceUtil.showNetworkError(third);
      return;
    }

    UpdateAccountNameActivityStepThird.resetVerifyState(third);
  }
}
