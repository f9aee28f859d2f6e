// Stand-in for the crash capture library's common-params provider (replaces the library's CrashCommonParams).
package sdk.base;

import java.util.List;
import java.util.Map;

public interface CrashCommonParams {
    List<String> getPatchInfo();

    Map<String, Integer> getPluginInfo();

    long getUserId();

    String getDeviceId();

    Map<String, Object> getCommonParams();

    String getSessionId();
}
