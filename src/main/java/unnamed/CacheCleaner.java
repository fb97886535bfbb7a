package unnamed;

import java.util.ArrayList;

/** Drops the smart-home module's in-memory caches of the signed-out account. */
public class CacheCleaner {

    public static void clear() {
        // An empty list, not null, so readers need no null check.
        LenovoUserCache.INSTANCE.setDeviceBean(new ArrayList<>());
    }
}
