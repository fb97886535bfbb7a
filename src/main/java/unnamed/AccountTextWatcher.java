/*
 * Reacts to edits in the account field of AccountBindingActivity. It toggles the clear button and
 * the OK button and, once the text holds an "@", rebuilds the field's autocomplete list from the
 * activity's email suffixes. Only onTextChanged does any work; the other two callbacks are empty.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.ui.AccountBindingActivity;

import java.util.ArrayList;
import java.util.List;

public class AccountTextWatcher implements TextWatcher
{
    final AccountBindingActivity activity;

    public AccountTextWatcher(AccountBindingActivity accountActivity)
    {
        this.activity = accountActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Empty text takes the else branch, which hides the clear button and disables OK whatever
        // the password holds.
        if (!"".equalsIgnoreCase(s.toString())) {
            AccountBindingActivity.getClearButton(this.activity).setVisibility(View.VISIBLE);

            String str = AccountBindingActivity.getPasswordInput(this.activity).getText().toString().trim();

            // OK is enabled only when both fields are non-empty; with an empty password this
            // branch leaves the button's current state as it was.
            if (!"".equals(str)) {
                AccountBindingActivity.getOkButton(this.activity).setEnabled(true);
                AccountBindingActivity.getOkButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
            }
            if (s.toString().contains("@")) {
                // Everything from the first "@" on is dropped; for example "bob@ex" keeps "bob".
                String value = s.toString();
                if (value.contains("@")) {
                    value = value.substring(0, s.toString().indexOf("@"));
                }

                List temp = new ArrayList();
                String[] emailSuffixes; int j = (emailSuffixes = AccountBindingActivity.getEmails(this.activity)).length;
                for (int i = 0; i < j; i++) {
                    String suffix = emailSuffixes[i];
                    temp.add(value + suffix);
                }

                // The bare prefix goes first, so with suffixes {s1, s2} the list reads "bob",
                // "bob"+s1, "bob"+s2.
                temp.add(0, value);
                // A new adapter is built on every change while the text contains "@".
                ArrayAdapter adapter = new ArrayAdapter(this.activity, ResourceUtil.getResId(this.activity, "layout", "com_lenovo_lsf_autocomplete_item"), temp);
                AccountBindingActivity.getAccountInput(this.activity).setAdapter(adapter);
            }

        } else {
            AccountBindingActivity.getClearButton(this.activity).setVisibility(View.INVISIBLE);
            AccountBindingActivity.getOkButton(this.activity).setEnabled(false);
            AccountBindingActivity.getOkButton(this.activity).setTextColor(Color.parseColor("#42000000"));
        }
    }

    public void afterTextChanged(Editable s)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after)
    {
    }
}
