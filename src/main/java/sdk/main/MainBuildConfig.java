/*
 * Fixed build constants for the main module, including the build channel and two comma-separated
 * module lists.
 */
package sdk.main;

public final class MainBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ttgame.main";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18n";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.11.0-dev1";
  public static final String BUILD_CHANNEL = "XXXX";
  /**
   * Both names here, share and voice, also appear in ALL_MODULES.
   */
  public static final String DEFAULT_MODULES = "share,voice";
  public static final String ALL_MODULES = "adjust,voice,share,push,debug_sdk,screenrecord,translate,rating,download,upgrade,im,rn,gpm_monitor,ad,mediaupload,udp,location,emoticon";
}
