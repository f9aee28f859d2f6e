package com.bytedance.ttgame.framework.module.spi

import sdk.base.ModuleContext

/**
 * A module's start-up hook, run once when the sub-module of its stage is inited.
 */
interface ModuleLifecycle {
    /**
     * Called with the context of the sub-module being inited.
     */
    fun onInit(subModuleContext: ModuleContext)
}
