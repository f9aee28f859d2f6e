// Stands in for the HTTP client library's download bandwidth sampler (no registry serves the library).
package sdk.base;

/** The throughput of downloads (binary bodies) only. */
public class CdnBandwidthSampler extends BandwidthSampler {
    private static final CdnBandwidthSampler INSTANCE = new CdnBandwidthSampler();

    public static CdnBandwidthSampler getInstance() {
        return INSTANCE;
    }
}
