// Stand-in for the JS-bridge library's configuration (not served).
package sdk.base;

public class BridgeConfig {
    /** Kept as given; this runtime has one URL format only. */
    public final boolean compatMode;
    /** When set, a call of an unknown method is answered with an error instead of being dropped. */
    public final boolean checkInvalidBridge;

    private BridgeConfig(Builder builder) {
        this.compatMode = builder.compatMode;
        this.checkInvalidBridge = builder.checkInvalidBridge;
    }

    public static class Builder {
        private boolean compatMode;
        private boolean checkInvalidBridge;

        public Builder setCompatMode(boolean compatMode) {
            this.compatMode = compatMode;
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
