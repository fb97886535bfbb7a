/*
 * Keeps the binding screen's confirm and clear buttons in step with the account field and offers
 * email completions. Empty input disables confirm and hides clear, while any input enables and
 * shows them. When the text holds '@', the text before the first '@' is paired with each suffix
 * from the activity's email list. The results are set as the field's autocomplete adapter.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.ui.PreAccountBindingActivity;

import java.util.ArrayList;
import java.util.List;

public class PreAccountBindingWatcher
  implements TextWatcher
{
  final PreAccountBindingActivity activity;
  public PreAccountBindingWatcher(PreAccountBindingActivity activity)
  {
    this.activity = activity;
  }
  
  public void afterTextChanged(Editable s)
  {
  }
  
  public void beforeTextChanged(CharSequence s, int start, int before, int count)
  {
  }
  
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // "".equals(s) is true only when s is a String, so the second test, which reads the field's
    // own text, is what reliably catches an empty field.
    if( ("".equals(s)) || ("".equals(PreAccountBindingActivity.getAccountInput(this.activity).getText().toString())))
    {
	  PreAccountBindingActivity.getConfirmButton(this.activity).setEnabled(false);
	  PreAccountBindingActivity.getConfirmButton(this.activity).setTextColor(Color.parseColor("#42000000"));
	  PreAccountBindingActivity.getClearButton(this.activity).setVisibility(View.INVISIBLE);
      return;
    }
    PreAccountBindingActivity.getConfirmButton(this.activity).setEnabled(true);
    PreAccountBindingActivity.getConfirmButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
    PreAccountBindingActivity.getClearButton(this.activity).setVisibility(View.VISIBLE);
    if (s.toString().contains("@"))
    {
      String str1 = s.toString();
      if (s.toString().contains("@")) {
        str1 = s.toString().substring(0, s.toString().indexOf("@"));
      }
      String[] emails = PreAccountBindingActivity.getEmails(this.activity);
      List<String> list = new ArrayList<String>();
      int length = emails.length;
      int num = 0;
      while(true)
      {
        if (num >= length) 
        {
		  // The bare prefix goes in at index 0 after the loop, so it comes before all suffixed
		  // suggestions.
		  list.add(0, str1);
          ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.activity, ResourceUtil.getResId(this.activity, "layout", "com_lenovo_lsf_autocomplete_item"), list);
		  PreAccountBindingActivity.getAccountInput(this.activity).setAdapter(adapter);
          break;
        }
        list.add(str1 + emails[num]);
        num++;
      }
    }
  }
}
