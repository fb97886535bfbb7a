/*
 * Keeps the area-code screen's submit button, clear button and account layout background in step
 * with the watched text. Non-empty text enables the submit button only when the activity's phone
 * input is also non-empty after trimming; empty text always disables it and hides the clear
 * button.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.IncludeAreaCodeActivity;

public class AreaCodeTextWatcher implements
		TextWatcher {
	final IncludeAreaCodeActivity activity;
	
	public AreaCodeTextWatcher(IncludeAreaCodeActivity areaCodeActivity) {
		activity = areaCodeActivity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// When this text is non-empty but the phone input is blank, nothing changes, so the
		// controls keep whatever state they already had.
		if(!"".equals(s.toString())){
			if(!"".equals(IncludeAreaCodeActivity.getPhoneInput(activity).getText().toString().trim())){
				IncludeAreaCodeActivity.getSubmitButton(activity).setEnabled(true);
				IncludeAreaCodeActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#ffffff"));
				 IncludeAreaCodeActivity.getClearButton(activity).setVisibility(View.VISIBLE);
				 IncludeAreaCodeActivity.getAccountLayout(activity).setBackgroundResource(
		   	    		ResourceUtil.getPrefixedResId(activity, "drawable", "edite_background_focus"));
			}
		}else{
			IncludeAreaCodeActivity.getSubmitButton(activity).setEnabled(false);
			IncludeAreaCodeActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#42000000"));
			 // INVISIBLE keeps the clear button's space in the layout, so the field does not shift
			 // when it hides.
			 IncludeAreaCodeActivity.getClearButton(activity).setVisibility(View.INVISIBLE);
			 IncludeAreaCodeActivity.getAccountLayout(activity).setBackgroundResource(
		   	    		ResourceUtil.getPrefixedResId(activity, "drawable", "edite_background"));
		}
		
	}

}
