// Stand-in for the monitor library's per-report params hook (replaces its DynamicParams).
package sdk.base;

import java.util.Map;

public interface DynamicParams {
    long getUid();

    Map<String, String> getCommonParams();

    String getSessionKey();
}
