/*
 * Checks ResourceUtil under Robolectric. It covers resource lookup by short or full name and the
 * behaviour of getResId and getPrefixedResId for ids, raw files, unknown names and a null context.
 * It also covers string encryption keyed by a caller name and the format checks for e-mail, phone
 * and password.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void findsAResourceUnderEachNamingForm() {
        // The expected id, read from Resources by its full name.
        int ok = context.getResources().getIdentifier("com_lenovo_lsf_lenovouser_btn_ok", "string", context.getPackageName());
        assertNotEquals(0, ok);
        // Both methods resolve the short and the full string name to the same id.
        assertEquals(ok, ResourceUtil.getPrefixedResId(context, "string", "lenovouser_btn_ok"));
        assertEquals(ok, ResourceUtil.getPrefixedResId(context, "string", "com_lenovo_lsf_lenovouser_btn_ok"));
        assertEquals(ok, ResourceUtil.getResId(context, "string", "com_lenovo_lsf_lenovouser_btn_ok"));
        assertEquals(ok, ResourceUtil.getResId(context, "string", "lenovouser_btn_ok"));
        // ids are never prefixed
        int tip = ResourceUtil.getPrefixedResId(context, "id", "lenovodialog_tip");
        assertNotEquals(0, tip);
        assertEquals(tip, ResourceUtil.getResId(context, "id", "lenovodialog_tip"));
        // A raw resource resolves under its own name.
        assertNotEquals(0, ResourceUtil.getResId(context, "raw", "lenovo_model_setting"));
        // An unknown name gives 0, as getIdentifier does.
        assertEquals(0, ResourceUtil.getResId(context, "string", "com_lenovo_lsf_no_such_text"));
        // A null context gives -1, which differs from the 0 of a missing resource.
        assertEquals(-1, ResourceUtil.getPrefixedResId(null, "string", "lenovouser_btn_ok"));
    }

    @Test
    public void encryptsWithTheCallersKeyAndDecryptsBack() throws Exception {
        String sealed = ResourceUtil.encrypt("alice@example.com", "security.app");
        assertNotEquals("alice@example.com", sealed);
        // The same key gives the same output each time, a different key gives a different one, and
        // decrypt with the key restores the input.
        assertEquals(sealed, ResourceUtil.encrypt("alice@example.com", "security.app"));
        assertNotEquals(sealed, ResourceUtil.encrypt("alice@example.com", "other.app"));
        assertEquals("alice@example.com", ResourceUtil.decrypt(sealed, "security.app"));
    }

    @Test
    public void checksAccountNamesPasswordsAndPhoneNumbers() {
        assertTrue(ResourceUtil.isValidEmail("alice.b-c@mail.example.com"));
        assertFalse(ResourceUtil.isValidEmail("alice@"));
        assertFalse(ResourceUtil.isValidEmail("alice.example.com"));
        assertTrue(ResourceUtil.isValidPhone("13800138000"));
        // A leading zero and a short number both fail.
        assertFalse(ResourceUtil.isValidPhone("0138001"));
        assertFalse(ResourceUtil.isValidPhone("1380"));
        assertTrue(ResourceUtil.isValidPassword("abcd1234"));
        // Letters only fails, six characters is too short, and twenty-one is too long.
        assertFalse(ResourceUtil.isValidPassword("abcdefgh"));
        assertFalse(ResourceUtil.isValidPassword("abc123"));
        assertFalse(ResourceUtil.isValidPassword("abcdefghij1234567890x"));
    }
}
