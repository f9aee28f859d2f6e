// Stands in for the HTTP client library's bandwidth sampler (no registry serves the library).
package sdk.base;

/** A moving average of the transport's throughput, in kbit/s. */
public class BandwidthSampler {
    private static final BandwidthSampler INSTANCE = new BandwidthSampler();
    private double bandwidth;

    BandwidthSampler() {
    }

    public static BandwidthSampler getInstance() {
        return INSTANCE;
    }

    public synchronized void addSample(long bytes, long millis) {
        double kbps = bytes * 8.0 / Math.max(millis, 1);
        bandwidth = bandwidth == 0 ? kbps : bandwidth * 0.7 + kbps * 0.3;
    }

    public synchronized double getBandwidth() {
        return bandwidth;
    }
}
