package com.bytedance.ttgame.framework.module.spi

import sdk.base.ModuleName
import sdk.base.SubModule
import java.util.concurrent.ConcurrentHashMap

/**
 * Creates the SDK's module services and the sub-modules of the start-up stages, and hands them out.
 */
object ModuleManager {

    private val services = ConcurrentHashMap<Class<*>, Any>()
    private val subModules = LinkedHashMap<ModuleName, SubModule>()

    @Synchronized
    fun loadModules() {
        if (services.isNotEmpty()) {
            return
        }
        // services: filled in at integration, each interface with its implementation
        // sub-modules: the lifecycles each stage runs, filled in at integration
    }

    fun registerService(clazz: Class<*>, service: Any) {
        services[clazz] = service
    }

    fun registerSubModule(name: ModuleName, vararg lifecycles: ModuleLifecycle) {
        subModules[name] = SubModule(name, lifecycles.toList())
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(clazz: Class<T>): T? = services[clazz] as T?

    fun getAllSubModules(): List<SubModule> = subModules.values.toList()

    fun getSubModuleByName(name: ModuleName): SubModule? = subModules[name]
}
