/*
 * Base class that stores the BridgeHost its subclasses use for privilege checks.
 */
package sdk.main;

import org.jetbrains.annotations.NotNull;

public abstract class BaseBridgeModule {
    protected BridgeHost bridge;

    protected BaseBridgeModule(@NotNull BridgeHost bridge) {
        this.bridge = bridge;
    }
}
