package unnamed;

import android.app.Application;

/** Sets the account SDK up again on the application, as initSdk did at the start. */
public class LenovoSdkInitializer {

    public static void init(Application application) {
        // No finish listener is passed, so nothing is told when init is done.
        LenovoIdManager.init(application, "com.lenovo.linkapppro", null);
    }
}
