// Stand-in for the JS-bridge library's configuration (not served).
package sdk.base;

public class BridgeConfig {
    /** When set, a call of an unknown method is answered with an error instead of being dropped. */
    public final boolean checkInvalidBridge;

    private BridgeConfig(Builder builder) {
        this.checkInvalidBridge = builder.checkInvalidBridge;
    }

    public static class Builder {
        private boolean checkInvalidBridge;

        /** Ignored: this runtime has one URL format only. */
        public Builder setCompatMode(boolean compatMode) {
            return this;
        }

        public Builder setCheckInvalidBridge(boolean checkInvalidBridge) {
            this.checkInvalidBridge = checkInvalidBridge;
            return this;
        }

        public BridgeConfig build() {
            return new BridgeConfig(this);
        }
    }
}
