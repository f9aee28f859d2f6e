/*
 * Single-method contract for registering bridge modules, implemented by BridgeModuleRegistry.
 */
package sdk.main;

public interface ModuleRegistrar {
    void registerModules();
}
