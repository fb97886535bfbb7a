package unnamed;

import com.tuya.smart.android.common.utils.L;

/** Home page analytics: logs each event. */
public class HomeTracker {

    public static void trackEvent(String eventId) {
        // The event is only written to the log. It is not sent anywhere.
        L.i("HomeTracker", eventId);
    }
}
