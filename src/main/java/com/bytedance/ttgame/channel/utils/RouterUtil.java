package com.bytedance.ttgame.channel.utils;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

/** Tells whether a link's scheme is the game's own, which the router serves. */
public class RouterUtil {
    /** The game's scheme is "gsdk" followed by its app id (from the launch config). */
    public static final String SCHEME_PREFIX = "gsdk";

    public static boolean isRouteMatch(String scheme) {
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        // Exact, case-sensitive match: app id 1234 gives "gsdk1234". Needs the main service
        // registered through loadModules first.
        return (SCHEME_PREFIX + service.getSdkConfig().appId).equals(scheme);
    }
}
