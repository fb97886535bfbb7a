/*
 * Checks that ConfigLoader.loadConfig reads a JSON config cached in shared preferences into the
 * process-wide AccountConfig singleton and returns that same instance. The test writes the cached
 * JSON, loads it, and compares every flag and string field with the cached values.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    /** A config the SDK cached earlier wins over the shipped file; every value differs from its default. */
    @Test
    public void readsEveryKeyOfTheCachedConfig() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the cached JSON is stored before loadConfig runs
        // below.
        context.getSharedPreferences("idsdk_config", 0).edit().putString("lenovoid:config", "{\"login_style\":false,"
                + "\"login_coo_phone\":false,\"login_coo_mail\":false,\"login_coo_sina\":false,\"login_coo_qq\":false,"
                + "\"login_coo_wechat\":false,\"login_coo_google\":false,\"login_coo_facebook\":false,"
                + "\"login_coo_msgonekey\":false,\"actionbar_color\":\"#101010\",\"loginPage_logo\":\"logo\","
                + "\"text_color\":\"#202020\",\"button_drawable\":\"button\",\"loginPage_bg_color\":\"#303030\","
                + "\"hide_firstpage_backimg\":true,\"is_contact_apk\":false,\"savetoken_intoDB\":false,"
                + "\"show_uki\":false,\"show_oversea_style\":true,\"half_contact_apk\":true,\"close_mail_regist\":true}")
                .commit();
        AccountConfig config = AccountConfig.getInstance();
        // as at a fresh start of the app: nothing parsed yet
        config.themeColor = null;
        try {
            // assertSame checks that loadConfig returns the singleton itself, not a new object, so
            // callers and getInstance() see the same fields.
            assertSame(config, ConfigLoader.loadConfig(context));
            // The cached JSON has no theme color key, yet after loading themeColor is expected to
            // be "#2196F3" rather than null.
            assertEquals("#2196F3", config.themeColor);
            // The four expected true flags are hideFirstpageBackimg, showOverseaStyle,
            // halfContactApk and closeMailRegist, matching the only four keys set to true in the
            // cached JSON.
            assertArrayEquals(new boolean[] {false, false, false, false, false, false, false, false, false, true, false,
                    false, false, true, true, true}, new boolean[] {config.loginStyle, config.loginCooPhone,
                    config.loginCooMail, config.loginCooSina, config.loginCooQq, config.loginCooWechat,
                    config.loginCooGoogle, config.loginCooFacebook, config.loginCooMsgOneKey, config.hideFirstpageBackimg,
                    config.isContactApk, config.savetokenIntoDB, config.showUki, config.showOverseaStyle,
                    config.halfContactApk, config.closeMailRegist});
            // The strings map one to one: actionbar_color to actionbarColor, loginPage_logo to
            // loginPageLogo, text_color, button_drawable and loginPage_bg_color likewise.
            assertArrayEquals(new String[] {"#101010", "logo", "#202020", "button", "#303030"}, new String[] {
                    config.actionbarColor, config.loginPageLogo, config.textColor, config.buttonDrawable,
                    config.loginPageBgColor});
            // no "serialNumber" list: no certificate pinning
            assertNull(config.serialNumbers);
        } finally {
            // the next test loads the shipped file again
            config.themeColor = null;
        }
    }
}
