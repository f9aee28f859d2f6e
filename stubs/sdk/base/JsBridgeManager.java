// Stand-in for the JS-bridge library's manager (not served): holds the bridge configuration.
package sdk.base;

public class JsBridgeManager {
    public static final JsBridgeManager INSTANCE = new JsBridgeManager();

    private BridgeConfig config = new BridgeConfig.Builder().build();

    public void setConfig(BridgeConfig config) {
        this.config = config;
    }

    public BridgeConfig getConfig() {
        return config;
    }
}
