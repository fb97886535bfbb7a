/*
 * Reacts to edits of the watched account text on PsLoginCommonActivity. It shows or hides the
 * clear button and enables login only when the password field is also filled. Once the text
 * contains "@", it rebuilds the account field's dropdown adapter from the part before "@" combined
 * with each email suffix from the activity.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;

import java.util.ArrayList;
import java.util.List;

public class PsLoginEmailAutoCompleteWatcher implements TextWatcher {

    final PsLoginCommonActivity activity;


    public PsLoginEmailAutoCompleteWatcher(PsLoginCommonActivity psLoginCommonActivity) {
        activity = psLoginCommonActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        if (!"".equalsIgnoreCase(s.toString())) {
            PsLoginCommonActivity.getClearAccountButton(activity).setVisibility(View.VISIBLE);
            // Enabling also sets the button selected; the disabled branch leaves the selected
            // state as it was.
            if (!"".equals(PsLoginCommonActivity.getPasswordEdit(activity).getText().toString())) {

                PsLoginCommonActivity.getLoginButton(activity).setEnabled(true);
                PsLoginCommonActivity.getLoginButton(activity).setSelected(true);
                PsLoginCommonActivity.getLoginButton(activity).setTextColor(Color.parseColor("#ffffff"));
            } else {
                PsLoginCommonActivity.getLoginButton(activity).setEnabled(false);
                PsLoginCommonActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));


            }
            // The suggestion list and adapter are rebuilt on every edit while "@" is present.
            if (s.toString().contains("@")) {
                String loginid = s.toString();
                if (loginid.contains("@")) {
                    // Keeps only what precedes the first "@". For example, "ann@gm" with suffixes
                    // "x" and "y" gives the list "ann", "annx", "anny".
                    loginid = loginid.substring(0,
                            s.toString().indexOf("@"));
                }
                final List<String> nameList = new ArrayList<String>();
                for (String string : PsLoginCommonActivity
                        .getEmailSuffixes(activity)) {
                    nameList.add(loginid + string);
                }
                // The bare local part goes in at index 0 so it heads the dropdown.
                nameList.add(0, loginid);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        activity,
                        ResourceUtil.getResId(activity, "layout", "com_lenovo_lsf_autocomplete_item"),
                        nameList);
                PsLoginCommonActivity.getAccountEdit(activity).setAdapter(adapter);
            }
        } else {
            // Empty text hides the clear button and disables login regardless of the password
            // field.
            PsLoginCommonActivity.getClearAccountButton(activity).setVisibility(View.INVISIBLE);
            PsLoginCommonActivity.getLoginButton(activity).setEnabled(false);
            PsLoginCommonActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));
        }

    }
}
