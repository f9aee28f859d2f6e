/*
 * Compile-time constants for the gameinfo module. Java inlines them into callers, so changes need
 * those callers recompiled.
 */
package sdk.main;

public final class GameInfoBuildConfig {
  public static final boolean debugEnabled = false;

  public static final String implPackage = "com.bytedance.ttgame.module.gameinfo.impl";

  public static final String buildType = "release";

  public static final String channel = "i18n";

  public static final String versionName = "2.11.0-dev1";

  public static final int configRevision = 1;
}
