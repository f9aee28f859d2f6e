/*
 * Module lifecycle hook. onInit keeps the given ModuleContext in the shared moduleContext field,
 * which stays null until then, and initialises the registered IABTestService, which must be an
 * ABTestService or the cast throws.
 */
package com.bytedance.ttgame.module.abtest

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.abtest.api.IABTestService
import com.bytedance.ttgame.module.abtest.impl.ABTestService

import sdk.base.ModuleContext

class Lifecycle : ModuleLifecycle {
    override fun onInit(subModuleContext: ModuleContext) {
        moduleContext = subModuleContext
        (ModuleManager.getService(IABTestService::class.java) as ABTestService).init(subModuleContext.context)
    }

    companion object {
        @JvmField
        var moduleContext: ModuleContext? = null
    }
}
