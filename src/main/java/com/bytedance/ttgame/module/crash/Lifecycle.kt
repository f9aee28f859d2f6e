/*
 * Module start-up hook. onInit stores the ModuleContext in the static moduleContext, then passes
 * its Android context to init on the CrashService registered for ICrashService; the cast throws if
 * another type is registered.
 */
package com.bytedance.ttgame.module.crash

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.module.crash.impl.CrashService

import sdk.base.ModuleContext

class Lifecycle : ModuleLifecycle {

    override fun onInit(subModuleContext: ModuleContext) {
        moduleContext = subModuleContext
        (ModuleManager.getService(ICrashService::class.java) as CrashService).init(subModuleContext.context)
    }

    companion object {

        @JvmField
        var moduleContext: ModuleContext? = null
    }
}
