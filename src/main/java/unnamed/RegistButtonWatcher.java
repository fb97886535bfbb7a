/*
 * Enables the register button and marks it selected only when the changed text and the password
 * field are both non-empty. Otherwise the button is disabled and its text colour changed.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivityThirdStep;

public class RegistButtonWatcher
  implements TextWatcher
{
  
  final RegistByPhoneActivityThirdStep step;
  public RegistButtonWatcher(RegistByPhoneActivityThirdStep step)
  {
    this.step =  step;
  }
  
  public void afterTextChanged(Editable s)
  {
  }
  
  public void beforeTextChanged(CharSequence s, int start, int before, int count)
  {
  }
  
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // The password field is checked as well as s, so an empty password keeps the button disabled
    // even when s has text.
    if( ("".equals(s.toString())) || ("".equals(RegistByPhoneActivityThirdStep.getPasswordEdit(step).getText().toString()))) {
      RegistByPhoneActivityThirdStep.getRegisterButton(step).setEnabled(false);
	  RegistByPhoneActivityThirdStep.getRegisterButton(step).setTextColor(Color.parseColor("#42000000"));
    }else {
		RegistByPhoneActivityThirdStep.getRegisterButton(step).setEnabled(true);		
		// Selected is set only in this branch and is never cleared in the disabled branch.
		RegistByPhoneActivityThirdStep.getRegisterButton(step).setSelected(true);		
	    RegistByPhoneActivityThirdStep.getRegisterButton(step).setTextColor(Color.parseColor("#ffffff"));
	}
  }

}
