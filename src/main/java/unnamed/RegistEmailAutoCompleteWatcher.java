/*
 * Reacts to edits on RegistByEmailActivity. Non-empty text shows the clear button and, when it
 * contains "@", replaces the account field's adapter with the part before "@" followed by that
 * part joined with each entry from getEmails. Empty text hides the clear button. Every change ends
 * with updateSubmitButton receiving the current text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.ui.RegistByEmailActivity;

import java.util.ArrayList;
import java.util.List;

public class RegistEmailAutoCompleteWatcher implements TextWatcher {
    final RegistByEmailActivity activity;

    public RegistEmailAutoCompleteWatcher(RegistByEmailActivity registByEmailActivity) {

        activity = registByEmailActivity;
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
            RegistByEmailActivity.getClearButton(activity).setVisibility(View.VISIBLE);


            if (s.toString().contains("@")) {
                String loginid = s.toString();
                if (loginid.contains("@")) {
                    // Cuts at the first "@". For example, "bo@q" with entries "x" and "y" yields
                    // "bo", "box", "boy".
                    loginid = loginid.substring(0,
                            s.toString()
                                    .indexOf("@"));
                }
                final List<String> nameList = new ArrayList<String>();
                for (String string : RegistByEmailActivity
                        .getEmails(activity)) {
                    nameList.add(loginid + string);
                }
                // Inserting at index 0 after the loop puts the bare local part first in the
                // dropdown.
                nameList.add(0, loginid);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        activity,
                        ResourceUtil.getResId(activity, "layout", "com_lenovo_lsf_autocomplete_item"),
                        nameList);
                RegistByEmailActivity.getAccountField(activity).setAdapter(adapter);
            }
        } else {
            RegistByEmailActivity.getClearButton(activity).setVisibility(View.INVISIBLE);
        }
        // Runs on both branches, after any adapter update, so the submit button state follows
        // every edit.
        RegistByEmailActivity.updateSubmitButton(activity, s.toString());

    }

}
