/*
 * Fixed build constants for the A/B test module: a release build of the i18n flavor with debugging
 * off.
 */
package sdk.main;

public final class AbTestBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ttgame.module.abtest.impl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18n";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.11.0-dev1";
}
