/*
 * Lazily creates a single ModuleRegistry through a nested holder class, whose static field is
 * initialized on the first getInstance call. registerModules hands a CommonBridgeModule to the
 * bridge module manager.
 */
package sdk.main;

import sdk.base.BridgeModuleManager;

/**
 * Singleton that registers the common bridge module.
 */
public final class ModuleRegistry implements ModuleRegistrar {

    private ModuleRegistry() {}

    static class InstanceHolder {

        private InstanceHolder() {}

        static ModuleRegistry INSTANCE = new ModuleRegistry();

    }

    public static ModuleRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void registerModules() {
        // Each call constructs a new CommonBridgeModule and passes it to the manager, so a second
        // call registers a second instance.
        BridgeModuleManager.INSTANCE.registerModule(new CommonBridgeModule());
    }

}
