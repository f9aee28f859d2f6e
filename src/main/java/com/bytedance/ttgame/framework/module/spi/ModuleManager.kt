/*
 * A process-wide registry keyed by service interface. loadModules fills it once, binding each
 * interface to a factory wrapped in Kotlin lazy: the implementation is built on the first
 * getService call, and the same instance is returned afterwards. It also records, in registration
 * order, the sub-modules for the first and last stages of main-process start-up, each listing the
 * lifecycles to init. getService returns null for any interface never registered, so loadModules
 * must run before services are requested.
 */
package com.bytedance.ttgame.framework.module.spi

import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.network.RetrofitService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.MainInternalService
import com.bytedance.ttgame.module.abtest.api.IABTestService
import com.bytedance.ttgame.module.abtest.impl.ABTestService
import com.bytedance.ttgame.module.account.StubAccountService
import com.bytedance.ttgame.module.asr.StubSpeechRecognitionService
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService
import com.bytedance.ttgame.module.cdkey.CDKeyService
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService
import com.bytedance.ttgame.module.cloud.CloudService
import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.module.crash.impl.CrashService
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.impl.DatabaseService
import com.bytedance.ttgame.module.godzilla.StubGodzillaService
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService
import com.bytedance.ttgame.module.monitor.StubMonitorService
import com.bytedance.ttgame.module.monitor.api.IMonitorService
import com.bytedance.ttgame.module.netdiagnose.NetDiagnoseService
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService
import com.bytedance.ttgame.module.secure.StubSecureService
import com.bytedance.ttgame.module.secure.api.ISecureService
import com.bytedance.ttgame.module.share.ShareService
import com.bytedance.ttgame.module.share.api.IShareService
import com.bytedance.ttgame.rocketapi.account.IAccountService
import sdk.base.ModuleName
import sdk.main.LogMonitorLifecycle
import sdk.base.SubModule
import java.util.concurrent.ConcurrentHashMap

/**
 * Registers the SDK's module services, each created when it is first asked for, and the sub-modules
 * of the start-up stages, and hands them out.
 */
object ModuleManager {

    /**
     * ConcurrentHashMap allows lookups from any thread, and Kotlin's default lazy is synchronized,
     * so two threads asking at once still build only one instance.
     */
    private val services = ConcurrentHashMap<Class<*>, Lazy<Any>>()
    /**
     * Keeps insertion order, so getAllSubModules lists MAIN_PROCESS_FIRST before
     * MAIN_PROCESS_LAST.
     */
    private val subModules = LinkedHashMap<ModuleName, SubModule>()

    @Synchronized
    fun loadModules() {
        // Any registered service marks loading as done, so a second call does nothing. A
        // registerService call made before loadModules also makes loadModules skip all of its
        // registrations.
        if (services.isNotEmpty()) {
            return
        }
        registerService(IMainInternalService::class.java) { MainInternalService() }
        registerService(IRetrofitService::class.java) { RetrofitService() }
        registerService(IDatabaseService::class.java) { DatabaseService() }
        registerService(ICloudService::class.java) { CloudService() }
        registerService(IABTestService::class.java) { ABTestService() }
        registerService(ICDKeyService::class.java) { CDKeyService() }
        registerService(ICrashService::class.java) { CrashService() }
        registerService(INetDiagnoseService::class.java) { NetDiagnoseService() }
        registerService(IShareService::class.java) { ShareService() }
        // stand-ins for the host's sign-in, billing, secure, speech, godzilla and trace services (stubs/)
        registerService(IAccountService::class.java) { StubAccountService() }
        registerService(ISecureService::class.java) { StubSecureService() }
        registerService(ISpeechRecognitionService::class.java) { StubSpeechRecognitionService() }
        registerService(IGodzillaService::class.java) { StubGodzillaService() }
        registerService(IMonitorService::class.java) { StubMonitorService() }

        // The lifecycles are stored in the order given, e.g. LogMonitorLifecycle before the crash
        // module's Lifecycle.
        registerSubModule(ModuleName.MAIN_PROCESS_FIRST, LogMonitorLifecycle(), com.bytedance.ttgame.module.crash.Lifecycle())
        registerSubModule(ModuleName.MAIN_PROCESS_LAST, com.bytedance.ttgame.module.abtest.Lifecycle(),
            com.bytedance.ttgame.module.cdkey.Lifecycle(), com.bytedance.ttgame.module.bridge.base.Lifecycle())
    }

    fun registerService(clazz: Class<*>, service: () -> Any) {
        // Registering an interface again replaces its factory; an instance already built from the
        // old lazy leaves the map, though code that holds it keeps using it.
        services[clazz] = lazy(service)
    }

    fun registerSubModule(name: ModuleName, vararg lifecycles: ModuleLifecycle) {
        // Registering the same stage again replaces its sub-module, and LinkedHashMap keeps the
        // stage in its original position.
        subModules[name] = SubModule(name, lifecycles.toList())
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(clazz: Class<T>): T? = services[clazz]?.value as T?

    fun getAllSubModules(): List<SubModule> = subModules.values.toList()

    /**
     * Null when the stage was never registered.
     */
    fun getSubModuleByName(name: ModuleName): SubModule? = subModules[name]
}
