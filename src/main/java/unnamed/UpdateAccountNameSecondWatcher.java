/*
 * Updates the account-name screen as text is typed: non-empty text enables the confirm button and
 * shows the clear button, empty text reverses both. When the text contains @, the part before the
 * first @ is joined with each of the activity's email suffixes to fill the input's autocomplete
 * adapter, with the bare prefix first.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepSecond;

import java.util.ArrayList;
import java.util.List;

public class UpdateAccountNameSecondWatcher implements
		TextWatcher {
	final UpdateAccountNameActivityStepSecond activity;

	public UpdateAccountNameSecondWatcher(
			UpdateAccountNameActivityStepSecond desActivity) {
		activity = desActivity;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(!"".equalsIgnoreCase(s.toString())){
			UpdateAccountNameActivityStepSecond.getConfirmButton(activity).setEnabled(true);
			UpdateAccountNameActivityStepSecond.getConfirmButton(activity).setTextColor(Color.parseColor("#ffffff"));
			UpdateAccountNameActivityStepSecond.getClearButton(activity).setVisibility(View.VISIBLE);  
			
			// Example: for "ann@g" the prefix is "ann", each suffix is appended to it directly,
			// and "ann" itself is inserted at index 0; text after @ is dropped, so the list is
			// rebuilt on every change.
			if(s.toString().contains("@")){
				String str = s.toString();
				if(str.contains("@")){
					str = str.substring(0, s.toString().indexOf("@"));
				}					
				List<String> contentList = new ArrayList<String>();
				for(String email : UpdateAccountNameActivityStepSecond.getEmailSuffixes(activity)){
					contentList.add(str + email);
				}
				contentList.add(0, str);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, ResourceUtil.getResId(activity,
						"layout", "com_lenovo_lsf_autocomplete_item"),
						contentList);
				UpdateAccountNameActivityStepSecond.getAccountInput(activity).setAdapter(adapter);
			}
			
			
		}else{
			UpdateAccountNameActivityStepSecond.getConfirmButton(activity).setEnabled(false);
			UpdateAccountNameActivityStepSecond.getConfirmButton(activity).setTextColor(Color.parseColor("#42000000"));
			UpdateAccountNameActivityStepSecond.getClearButton(activity).setVisibility(View.INVISIBLE);
		}
		
	}
}
