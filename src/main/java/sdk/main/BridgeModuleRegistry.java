/*
 * Singleton registrar that adds bridge modules to the shared BridgeModuleManager when
 * registerModules runs. The clipboard and gallery modules are always registered. The share, speech
 * recognition and network diagnosis modules are each registered only if a probe interface can be
 * loaded by name, so a missing one is logged and skipped rather than failing registration.
 */
package sdk.main;

import com.bytedance.ttgame.module.bridge.base.type.NetDiagnoseBridgeModule;
import com.bytedance.ttgame.module.bridge.base.type.ShareBridgeModule;
import com.bytedance.ttgame.module.bridge.base.type.SpeechRecognitionBridgeModule;

import sdk.base.BridgeModuleManager;

import timber.log.Timber;

public class BridgeModuleRegistry implements ModuleRegistrar {
    private BridgeModuleRegistry() {

    }

    /**
     * Lazy holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that thread-safe without locking.
     */
    static class SingletonHolder {
        public static BridgeModuleRegistry instance = new BridgeModuleRegistry();

        private SingletonHolder() {

        }
    }

    public static final BridgeModuleRegistry getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void registerModules() {
        BridgeModuleManager.INSTANCE.registerModule(new ClipboardBridgeModule());
        BridgeModuleManager.INSTANCE.registerModule(new DefaultGalleryBridge());

        // share module
        Class<?> shareClass = null;
        // Class.forName throws when the share service interface cannot be loaded; shareClass then
        // stays null and the share module is skipped.
        try {
            shareClass = Class.forName("com.bytedance.ttgame.module.share.api.IShareService");
        } catch (Exception e) {
            Timber.tag("gsdk_bridge").d("share module not exist");
            e.printStackTrace();
        }

        if (null != shareClass) {
            Timber.tag("gsdk_bridge").d("share module exist");
            BridgeModuleManager.INSTANCE.registerModule(new ShareBridgeModule());
        }

        // voice
        try {
            // Only the load matters here; if it throws, the registerModule call below never runs
            // and the message is logged.
            Class.forName("com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService");
            BridgeModuleManager.INSTANCE.registerModule(new SpeechRecognitionBridgeModule());
        } catch (Exception e) {
            Timber.tag("gsdk_bridge").d("voice module not exist ==>" + e.getMessage());
        }

        // net diagnose
        try {
            Class.forName("com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService");
            BridgeModuleManager.INSTANCE.registerModule(new NetDiagnoseBridgeModule());
            Timber.tag("gsdk_bridge").d("netdiagnose module exist");
        } catch (Exception e) {
            Timber.tag("gsdk_bridge").d("netdiagnose module not exist ==>" + e.getMessage());
        }
    }
}
