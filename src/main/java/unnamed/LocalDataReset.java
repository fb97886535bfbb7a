package unnamed;

/** Wipes what the smart-home module keeps on the device about the signed-in account. */
public class LocalDataReset {

    public static void reset() {
        // Clears the whole file, id and token alike. The device list held in memory is left as it
        // is.
        LenovoUserCache.prefs().edit().clear().apply();
    }
}
