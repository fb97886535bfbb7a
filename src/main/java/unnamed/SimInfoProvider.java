/*
 * Process-wide singleton that fetches, by reflection, the default instance of a multi-SIM helper
 * class and asks it for the device ID of a SIM slot. The helper is resolved once, with the first
 * caller's context. When it is null, every lookup returns null.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Method;

public class SimInfoProvider {

    private Object multiSimUtils;
    
    private SimInfoProvider(Context context) {
        multiSimUtils = ResourceUtil.invokeStaticMethod(
            "android.provider.MultiSIMUtils",
            "getDefault",
            new Class<?>[]{Context.class},
            context
        );
    }

    private static SimInfoProvider instance;
    
    /**
     * Synchronized so concurrent first calls create only one instance. The context of any later
     * call is ignored.
     */
    public static synchronized SimInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new SimInfoProvider(context);
        }
        return instance;
    }

    public String getDeviceIdBySlot(int slotIndex) {
        Object rawResult = null;
        if (multiSimUtils != null) {
            try {
                Class<?>[] paramTypes = {int.class};
                Object[] args = {slotIndex};
                // The method name is first checked among the class's declared methods, then
                // resolved with a single int parameter. Any reflection failure is swallowed and
                // leaves the result null.
                if (ResourceUtil.hasDeclaredMethod(multiSimUtils.getClass(), "getDeviceId")) {
                    Method method = multiSimUtils.getClass().getMethod("getDeviceId", paramTypes);
                    rawResult = method.invoke(multiSimUtils, args);
                }
            } catch (Exception ignored) {

            }
        }
        if (rawResult != null) {
            return (String) rawResult;
        }
        return null;
    }
}
