// Stand-in for the JS-bridge library's module registry (not served): objects whose @BridgeMethodInfo methods pages call.
package sdk.base;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BridgeModuleManager {
    public static final BridgeModuleManager INSTANCE = new BridgeModuleManager();

    private final List<Object> modules = new ArrayList<>();
    private final Map<WebView, List<Object>> pageModules = new WeakHashMap<>();

    /** A module for every page. */
    public synchronized void registerModule(Object module) {
        modules.add(module);
    }

    /** A module for one page only; it is looked at before the modules of every page. */
    public synchronized void registerModule(Object module, WebView webView) {
        List<Object> list = pageModules.get(webView);
        if (list == null) {
            list = new ArrayList<>();
            pageModules.put(webView, list);
        }
        list.add(module);
    }

    public synchronized void unregisterModules(WebView webView) {
        pageModules.remove(webView);
    }

    public synchronized List<Object> modulesFor(WebView webView) {
        List<Object> all = new ArrayList<>();
        List<Object> page = pageModules.get(webView);
        if (page != null) {
            all.addAll(page);
        }
        all.addAll(modules);
        return all;
    }
}
