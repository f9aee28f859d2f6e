/*
 * Runs the lifecycles of one start-up stage in list order, each with its own ModuleContext around
 * SdkCoreData.appContext. That context must be set before init.
 */
package sdk.base;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle;

import java.util.List;

import sdk.main.SdkCoreData;

/**
 * The lifecycles of one start-up stage. init() may be called again: each lifecycle runs once.
 */
public class SubModule {

    private final ModuleName moduleName;
    private final List<ModuleLifecycle> lifecycles;
    private boolean initialized;

    public SubModule(ModuleName moduleName, List<ModuleLifecycle> lifecycles) {
        this.moduleName = moduleName;
        this.lifecycles = lifecycles;
    }

    public String getName() {
        return moduleName.getName();
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        // Set before the loop, so a nested init from a lifecycle on the same thread, which the
        // reentrant lock lets in, returns at once.
        initialized = true;
        Context context = SdkCoreData.appContext;
        for (ModuleLifecycle lifecycle : lifecycles) {
            lifecycle.onInit(new ModuleContext(context));
        }
    }
}
