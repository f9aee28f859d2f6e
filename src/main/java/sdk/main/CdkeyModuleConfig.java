/*
 * Compile-time constants for the CDKey implementation module's build: its package, a release build
 * type, the version name and code, a debug flag set to false, and the region.
 */
package sdk.main;

/**
 * CDKey module build configuration.
 *
 * @version 2.11.0-dev1
 */
public final class CdkeyModuleConfig {
    public static final String MODULE_PACKAGE = "com.bytedance.ttgame.module.cdkey.impl";

    public static final String BUILD_TYPE = "release";

    public static final String VERSION_NAME = "2.11.0-dev1";

    public static final int VERSION_CODE = 1;

    public static final boolean DEBUG_FLAG = false;

    public static final String REGION = "i18n";
}
