package sdk.main;

/** The two halves of a successful start: Channel.init finished and the device id arrived. */
public class InitState {
    /**
     * A start counts as successful only when both flags are true.
     */
    public boolean deviceIdReady;
    public boolean initFinished;
}
