/*
 * Constants for the netdiagnose module: debug off, release build type, i18n channel,
 * implementation package and revision.
 */
package sdk.main;

public final class NetDiagnoseBuildConfig {
  public static final boolean debugEnabled = false;

  public static final String implPackage = "com.bytedance.ttgame.module.netdiagnose.impl";

  public static final String buildType = "release";

  public static final String channel = "i18n";

  public static final String versionName = "2.11.0-dev1";

  public static final int configRevision = 1;
}
