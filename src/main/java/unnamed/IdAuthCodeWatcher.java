package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.IdAuthActivtySecond;

/**
 * Code field watcher of the identity check: once six characters are typed, goes on to the safe
 * question with the code.
 */
public class IdAuthCodeWatcher implements TextWatcher {

  final IdAuthActivtySecond activity;

  public IdAuthCodeWatcher(IdAuthActivtySecond activity1)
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
    // The code comes from the code input, whichever field s belongs to. Both must be filled.
    String code = IdAuthActivtySecond.getCodeInput(activity).getText().toString().trim();
    if (!"".equals(s.toString().trim()) && code.length() == 6)
      IdAuthActivtySecond.startSafeQuestion(activity, code);
  }
}
