package sdk.main

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.main.internal.IMainInternalService
import sdk.base.ModuleContext

/**
 * Starts the log files and the monitor at start-up; the monitor takes the regional hosts in the
 * i18n flavor and the domestic ones otherwise.
 */
class LogMonitorLifecycle : ModuleLifecycle {
    override fun onInit(subModuleContext: ModuleContext) {
        val context = subModuleContext.context
        LogManager.init(context)
        // The !! throws if the main internal service isn't registered before this module inits;
        // LogManager starts first.
        MonitorManager.initialize(context, isI18nFlavor(),
            ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig)
    }
}
