/*
 * Build constants naming an implementation package, build type, channel and revision. Callers
 * compile these in as constants.
 */
package sdk.main;

public final class GodzillaBuildConfig {
  public static final boolean debugEnabled = false;

  public static final String implPackage = "com.bytedance.ttgame.module.godzilla.impl";

  public static final String buildType = "release";

  public static final String channel = "i18n";

  public static final String versionName = "2.11.0-dev1";

  public static final int configRevision = 1;
}
