/*
 * Drives the area-code picker web page and the phone login that follows it. A test opens
 * IncludeAreaCodeActivity, follows its click to CountryCodeH5Activity, and pickCountry acts as the
 * page by handing its WebViewClient a navigation that carries the chosen country. The picker's
 * result is delivered back by hand with receiveResult, because Robolectric does not pass activity
 * results between screens. The chosen code is held in AccountTypeUtil for the whole process, so it
 * is reset after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.lenovo.lsf.lenovoid.ui.CountryCodeH5Activity;
import com.lenovo.lsf.lenovoid.ui.IncludeAreaCodeActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeTest extends ScreenTest {

    /** The area code is process-wide; other tests start from the default. */
    @After
    public void restoreTheAreaCode() {
        // Without this reset, the "+853" picked below would stay in place for later tests.
        AccountTypeUtil.setCountryCode("+86");
    }

    @Test
    public void theAreaCodePickedOnThePageIsTheOnePhoneLoginThenUses() {
        // The account holds the bare local number, which is also what is typed into et_phonenum
        // below.
        AccountServer.addAccount("91234567", "abcd1234");
        IncludeAreaCodeActivity areaScreen = Robolectric.buildActivity(IncludeAreaCodeActivity.class).setup().get();
        areaScreen.findViewById(id("tv_area_num")).performClick();
        // The picker's Intent is kept so that its result can be delivered against it.
        Intent toPicker = shadowOf(areaScreen).getNextStartedActivity();
        CountryCodeH5Activity picker = pickCountry(toPicker, "countryName=Macau&areacode=+853");
        // A result carrying both countryName and areacode makes the picker finish at once.
        assertTrue(picker.isFinishing());
        // The picker's code and data are delivered to the area screen here by hand.
        shadowOf(areaScreen).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("+853", ((TextView) areaScreen.findViewById(id("tv_area_num"))).getText().toString());
        // The country name is kept in AccountTypeUtil, not only in the view.
        assertEquals("Macau", AccountTypeUtil.getCountryName());

        ((EditText) areaScreen.findViewById(id("et_phonenum"))).setText("91234567");
        // Continuing starts PsLoginCommonActivity, whose account field shows the area code placed
        // before the number: "+853" + "91234567".
        areaScreen.findViewById(id("bt_common")).performClick();
        PsLoginCommonActivity common = Robolectric.buildActivity(PsLoginCommonActivity.class,
                shadowOf(areaScreen).getNextStartedActivity()).setup().get();
        assertEquals("+85391234567", ((TextView) common.findViewById(id("et_account"))).getText().toString());
        ((EditText) common.findViewById(id("et_password"))).setText("abcd1234");
        common.findViewById(id("b_login")).performClick();
        // The screen finishes only after the login round trip, so the test waits for it.
        await(common::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(common).getResultCode());
        assertTrue(shadowOf(common).getResultIntent().getBooleanExtra("ret", false));
    }

    @Test
    public void aResultWithoutTheAreaCodeShowsAnErrorAndKeepsThePageOpen() {
        // An empty Intent is enough here; the result string lacks "areacode".
        CountryCodeH5Activity picker = pickCountry(new Intent(), "countryName=Japan");
        // The picker reports the missing code in a dialog instead of returning a partial result,
        // and it stays open.
        assertEquals(text("lenovouser_login_error21"), dialogMessage());
        assertFalse(picker.isFinishing());
    }

    /** Opens the picker, waits for its page to load and lets the page navigate to the result address. */
    private CountryCodeH5Activity pickCountry(Intent intent, String result) {
        CountryCodeH5Activity picker = Robolectric.buildActivity(CountryCodeH5Activity.class, intent).setup().get();
        WebView page = picker.findViewById(id("webview"));
        // The page loads after setup returns, so the helper polls until the WebView records a URL.
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("wauthen2/sdk/select?select=country&lpsust=country"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, context.getPackageName() + ".h5info://" + result);
        return picker;
    }

    private int id(String name) {
        return ResourceUtil.getPrefixedResId(context, "id", name);
    }
}
