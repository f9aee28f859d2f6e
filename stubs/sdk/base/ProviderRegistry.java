// Replaces the settings library's provider registry: one provider per interface.
package sdk.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProviderRegistry {

    private static final Map<Class<?>, Object> sProviders = new ConcurrentHashMap<>();

    private ProviderRegistry() {
    }

    public static <T> void register(Class<T> clazz, T provider) {
        sProviders.put(clazz, provider);
    }

    public static <T> T get(Class<T> clazz) {
        return clazz.cast(sProviders.get(clazz));
    }
}
