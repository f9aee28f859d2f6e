/*
 * Keeps the context passed to onInit in a static field for the module; it stays null until onInit
 * runs.
 */
package com.bytedance.ttgame.module.cdkey

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import sdk.base.ModuleContext
import kotlin.jvm.JvmField

class Lifecycle : ModuleLifecycle {

    override fun onInit(subModuleContext: ModuleContext) {
        moduleContext = subModuleContext
    }


    companion object {
        @JvmField var moduleContext: ModuleContext? = null
    }
}
