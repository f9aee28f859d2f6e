package sdk.base;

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
        // A later map replaces earlier targets under the same key.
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
            String target = routes.get("//" + uri.getAuthority() + uri.getPath());
            if (target == null) {
                Timber.tag("SmartRouter").w("no route for %s", uri);
                return;
            }
            // The target class is looked up in this app's package.
            context.startActivity(new Intent().setClassName(context, target).setData(uri));
        }
    }
}
