package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    @Test
    public void loadsTheShippedSettingsIntoTheSharedConfig() {
        Context context = RuntimeEnvironment.getApplication();
        AccountConfig config = ConfigLoader.loadConfig(context);
        assertNotNull(config);
        assertSame(AccountConfig.getInstance(), config);
        assertEquals("#2196F3", config.themeColor);
        assertTrue(config.loginCooPhone);
        assertTrue(config.loginCooMail);
        assertTrue(config.savetokenIntoDB);
        assertFalse(config.closeMailRegist);
        assertFalse(config.showOverseaStyle);
        // no "serialNumber" list in the shipped file: no certificate pinning
        assertNull(config.serialNumbers);
        assertSame(config, ConfigLoader.loadConfig(context));
    }
}
