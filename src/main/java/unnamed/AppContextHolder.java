package unnamed;

import android.app.Application;

import com.tuya.smart.sdk.TuyaSdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host application and the registry of the services the host and the modules provide, each
 * under the name of its API class.
 */
public class AppContextHolder {
    private static final ServiceManager SERVICES = new ServiceManager();

    /** The application the host started the home platform with. */
    public static Application getApplication() {
        return TuyaSdk.getApplication();
    }

    public static ServiceManager getServiceManager() {
        return SERVICES;
    }

    public static Object findService(String name) {
        return SERVICES.getService(name);
    }

    public static class ServiceManager {
        /**
         * Lookups and registrations may come from any thread. A null name or service throws, as
         * ConcurrentHashMap forbids null keys and values.
         */
        private final Map<String, Object> services = new ConcurrentHashMap<>();

        /** The service registered under this name, or null. */
        public Object getService(String name) {
            return services.get(name);
        }

        public void registerService(String name, Object service) {
            // A second registration under the same name replaces the first.
            services.put(name, service);
        }
    }
}
