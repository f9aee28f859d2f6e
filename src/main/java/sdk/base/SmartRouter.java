package sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * Opens the screen a deep link names. A route maps "//host/path" of the link (any scheme) to the
 * screen's class name; the screen gets the link as its intent data.
 */
public class SmartRouter {
    private static final Map<String, String> routes = new ConcurrentHashMap<>();

    public static void registerRoutes(Context context, Map<String, String> routeMap) {
        routes.putAll(routeMap);
    }

    public static Route buildRoute(Context context, String url) {
        return new Route(context, Uri.parse(url));
    }

    public static class Route {
        private final Context context;
        private final Uri uri;

        Route(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        public void open() {
            String path = uri.getPath() == null ? "" : uri.getPath();
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String target = routes.get("//" + uri.getAuthority() + path);
            if (target == null) {
                Timber.tag("SmartRouter").w("no route for %s", uri);
                return;
            }
            Intent intent = new Intent().setClassName(context, target).setData(uri);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
