/*
 * Starts the name-update network check once the code field holds exactly six characters after
 * trimming and the changed text is not blank.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepThird;

public class UpdateNameTextWatcher
  implements TextWatcher{
  
  final UpdateAccountNameActivityStepThird third;
  
  public UpdateNameTextWatcher(UpdateAccountNameActivityStepThird third1)
  {
    third = third1;
  }
  
  public void afterTextChanged(Editable s)
  {
  }
  
  public void beforeTextChanged(CharSequence s, int start, int before, int count)
  {
  }
  
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // This runs on every change, so any edit that leaves six characters calls startNetworkCheck
    // again, for example replacing one character of a full code.
    if (!"".equals(s.toString().trim()) && (UpdateAccountNameActivityStepThird.getCodeInput(third).getText().toString().trim().length() == 6))
      UpdateAccountNameActivityStepThird.startNetworkCheck(third);
  }
}
