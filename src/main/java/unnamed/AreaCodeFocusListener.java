/*
 * Swaps the account layout's background between the focused and the normal edit drawable as the
 * watched view gains or loses focus, looking both up by name through ResourceUtil on each change.
 */
package unnamed;

import android.view.View;

import com.lenovo.lsf.lenovoid.ui.IncludeAreaCodeActivity;

public class AreaCodeFocusListener implements View.OnFocusChangeListener {
	final IncludeAreaCodeActivity activity;
	
	
	public AreaCodeFocusListener(IncludeAreaCodeActivity areaCodeActivity) {
		activity = areaCodeActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			IncludeAreaCodeActivity.getAccountLayout(activity).setBackgroundResource(
   	    		ResourceUtil.getPrefixedResId(activity, "drawable", "edite_background_focus"));
		}else{
			IncludeAreaCodeActivity.getAccountLayout(activity).setBackgroundResource(
			   	    		ResourceUtil.getPrefixedResId(activity, "drawable", "edite_background"));
		}
		
	}

}
