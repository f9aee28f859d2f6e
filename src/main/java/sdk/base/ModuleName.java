package sdk.base;

/**
 * The start-up stages; each names the sub-module whose lifecycles run at that stage.
 */
public enum ModuleName {
    ATTACH_BASE_CONTEXT("attach_base_context"),
    MAIN_PROCESS_FIRST("main_process_first"),
    MAIN_PROCESS_SECOND("main_process_second"),
    MAIN_PROCESS_LAST("main_process_last"),
    BACKGROUND("background"),
    HOME_ACTIVITY("home_activity"),
    DEBUG("debug");

    private final String name;

    ModuleName(String name) {
        this.name = name;
    }

    /**
     * The lower-case stage name, not the enum constant's name().
     */
    public String getName() {
        return name;
    }
}
