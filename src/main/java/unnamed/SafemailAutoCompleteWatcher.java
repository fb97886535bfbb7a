/*
 * Reacts to each change in the safe-mail or phone field of SetSafemailOrBindPhoneNumActivity. It
 * toggles the confirm and clear buttons and, once an '@' is typed, offers mail completions built
 * from the activity's suffix list through the input view's adapter. When the text has no '@', the
 * adapter already set stays in place.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity;

import java.util.ArrayList;
import java.util.List;

public class SafemailAutoCompleteWatcher implements TextWatcher {
    final SetSafemailOrBindPhoneNumActivity activity;

    public SafemailAutoCompleteWatcher(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if ("".equals(s.toString())) {
            SetSafemailOrBindPhoneNumActivity.getConfirmButton(activity).setEnabled(false);
            SetSafemailOrBindPhoneNumActivity.getConfirmButton(activity).setTextColor(Color.parseColor("#42000000"));
            // INVISIBLE here, unlike GONE on the phone registration screen, keeps the clear
            // button's space in the layout.
            SetSafemailOrBindPhoneNumActivity.getClearButton(activity).setVisibility(View.INVISIBLE);
            return;
        }
        SetSafemailOrBindPhoneNumActivity.getConfirmButton(activity).setEnabled(true);
        SetSafemailOrBindPhoneNumActivity.getConfirmButton(activity).setTextColor(Color.parseColor("#ffffff"));
        SetSafemailOrBindPhoneNumActivity.getClearButton(activity).setVisibility(View.VISIBLE);
        if (s.toString().contains("@")) {
            // The typed text is cut at the first '@' and each suffix is appended to that part.
            String local = s.toString().substring(0, s.toString().indexOf("@"));
            // A new list and adapter are built on every change. For "tom@g" the local part is
            // "tom", and each suffix S gives "tom" + S. The text after the '@' is dropped and does
            // not filter the list.
            List<String> list = new ArrayList<String>();
            for (String email : SetSafemailOrBindPhoneNumActivity.getEmailSuffixes(activity)) {
                list.add(local + email);
            }
            // The bare local part is inserted at position 0, ahead of every completion.
            list.add(0, local);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, ResourceUtil.getResId(activity,
                    "layout", "com_lenovo_lsf_autocomplete_item"), list);
            SetSafemailOrBindPhoneNumActivity.getInputView(activity).setAdapter(adapter);
        }
    }
}
