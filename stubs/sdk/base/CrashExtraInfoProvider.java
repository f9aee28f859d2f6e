// Stand-in for the crash capture library's attach-user-data hook (replaces the library's CrashExtraInfoProvider).
package sdk.base;

import java.util.Map;

public interface CrashExtraInfoProvider {
    Map<? extends String, String> collectExtraInfo(CrashType type);
}
