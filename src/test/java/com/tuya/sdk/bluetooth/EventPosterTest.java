/*
 * Registers the test itself on the platform event bus, calls EventPoster's two post methods, and
 * checks that both events arrived in order with code 1 and the given key and value. The list is
 * read only after unregistering, so both events must reach the subscribers before unregister runs.
 */
package com.tuya.sdk.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tuya.smart.sdk.TuyaSdk;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.BooleanEvent;
import unnamed.StringEvent;

@RunWith(RobolectricTestRunner.class)
public class EventPosterTest {

    /**
     * Both subscriber methods add to this one list, so its order records the order of delivery.
     */
    private final List<Object> received = new ArrayList<>();

    @Subscribe
    public void onBooleanEvent(BooleanEvent event) {
        received.add(event);
    }

    @Subscribe
    public void onStringEvent(StringEvent event) {
        received.add(event);
    }

    @Test
    public void postsBooleanAndStringEventsToThePlatformBusSubscribers() {
        TuyaSdk.getEventBus().register(this);
        try {
            EventPoster.postBoolEvent("ota_finished", true);
            EventPoster.postStringEvent("ota_state", "upgrading");
        } finally {
            TuyaSdk.getEventBus().unregister(this);
        }
        assertEquals(2, received.size());
        BooleanEvent bool = (BooleanEvent) received.get(0);
        assertEquals(1, bool.getCode());
        assertEquals("ota_finished", bool.getKey());
        assertTrue(bool.getValue());
        StringEvent text = (StringEvent) received.get(1);
        assertEquals(1, text.getCode());
        assertEquals("ota_state", text.getKey());
        assertEquals("upgrading", text.getValue());
    }
}
