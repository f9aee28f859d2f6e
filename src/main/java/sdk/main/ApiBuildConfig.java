/*
 * Fixed build constants for the API module: a release build of the i18n flavor with debugging off.
 */
package sdk.main;

public final class ApiBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ttgame.module.api.impl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18n";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.11.0-dev1";
}
