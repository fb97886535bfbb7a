/*
 * Reacts to typing in the find-password account field. Empty text hides the clear button and
 * disables the next button, and any other text shows and enables them. When the text contains '@',
 * the part before the first '@' is joined with each suffix from the activity's email list. The
 * results become the field's autocomplete adapter.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.ui.FindPasswordActivity;

import java.util.ArrayList;
import java.util.List;

public class FindPasswordEmailWatcher implements TextWatcher {
	
	final FindPasswordActivity activity;
  
  public FindPasswordEmailWatcher(FindPasswordActivity activity1)
  {
    this.activity = activity1;
  }
  
  public void afterTextChanged(Editable s)
  {
  }
  
  public void beforeTextChanged(CharSequence s, int start, int before, int count)
  {
  }
  
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // Only a truly empty string counts here, so text made only of spaces still enables the next
    // button.
    if ("".equalsIgnoreCase(s.toString()))
    {
      FindPasswordActivity.getClearButton(this.activity).setVisibility(View.INVISIBLE);
      FindPasswordActivity.getNextButton(this.activity).setEnabled(false);
	  FindPasswordActivity.getNextButton(this.activity).setTextColor(Color.parseColor("#42000000"));
      return;
    }
    FindPasswordActivity.getClearButton(this.activity).setVisibility(View.VISIBLE);
    FindPasswordActivity.getNextButton(this.activity).setEnabled(true);
	FindPasswordActivity.getNextButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
    if (s.toString().contains("@"))
    {
      String str1 = s.toString();
      if (s.toString().contains("@")) {
        // For "bob@x" the prefix is "bob", so each suggestion is "bob" followed by one entry of
        // getEmails.
        str1 = s.toString().substring(0, s.toString().indexOf("@"));
      }
      String[] emails = FindPasswordActivity.getEmails(this.activity);
      List<String> list = new ArrayList<String>();
      int length = emails.length;
      int num = 0;
      while(true)
      {
        if (num >= length) 
        {
		  // The bare prefix is added at index 0 after the loop, so it is listed ahead of every
		  // suffixed suggestion.
		  list.add(0, str1);
          ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.activity, ResourceUtil.getResId(this.activity, "layout", "com_lenovo_lsf_autocomplete_item"), list);
		  FindPasswordActivity.getAccountInput(this.activity).setAdapter(adapter);
          break;
        }
        list.add(str1 + emails[num]);
        num++;
      }
    }

  }
}
