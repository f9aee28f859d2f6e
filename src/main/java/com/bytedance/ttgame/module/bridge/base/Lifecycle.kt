package com.bytedance.ttgame.module.bridge.base

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import sdk.base.ModuleContext

/**
 * The bridge's start-up: registers the bridge modules and fetches the whitelist.
 */
class Lifecycle : ModuleLifecycle {
    override fun onInit(subModuleContext: ModuleContext) {
        BridgeService.init()
    }
}
