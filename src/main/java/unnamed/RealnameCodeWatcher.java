/*
 * Starts verification on the second real-name screen once the code field holds exactly six
 * characters after trimming. If the network is unavailable, a network error is shown instead.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.RealnameAuthSecondActivity;

public class RealnameCodeWatcher
  implements TextWatcher {
   
  final RealnameAuthSecondActivity activity;
  
  public RealnameCodeWatcher(RealnameAuthSecondActivity activity1)
  {
    activity = activity1;
  }
  
  public void afterTextChanged(Editable s)
  {
  }
  
  public void beforeTextChanged(CharSequence s, int start, int before, int count)
  {
  }
  
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // The changed text must not be blank, and the field's trimmed text must be six long. For
    // example, " 123456 " trims to "123456", and that string is passed to the verify task.
    if (!"".equals(s.toString().trim()) && RealnameAuthSecondActivity.getInputField(activity).getText().toString().trim().length() == 6)
    {
	  if (!ResourceUtil.isNetworkAvailable(activity))
      {
        ResourceUtil.showNetworkError(activity);
        return;
      }
      RealnameAuthSecondActivity.startVerifyTask(activity, RealnameAuthSecondActivity.getAuthName(activity), RealnameAuthSecondActivity.getInputField(activity).getText().toString().trim());
    }
  }
}
