/*
 * Decides whether the host of a URL is on the bridge whitelist. The list comes from the static
 * whiteList field when it is set, and otherwise from the list stored under WHITE_LIST_KEY in
 * PrivacyFlagStore. Each entry is first tried as a plain domain matching the host or any
 * subdomain. If it holds characters beyond word characters, dots and hyphens, it is also tried as
 * a regular expression that must match the whole host. Any exception along the way gives false.
 */
package sdk.main;

import android.net.Uri;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.webview.WebViewService;

import sdk.base.PrivacyFlagStore;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import timber.log.Timber;

public class WhiteListManager {

    /**
     * When non-null this list takes precedence over the stored one; null entries in it are skipped
     * during matching.
     */
    public static List<String> whiteList                   = null;
    public static final String WHITE_LIST_KEY              = "bridge_white_list";

    /**
     * 判断当前url是否在白名单内。
     */
    public static boolean isSafeDomain(String url) {
        try {
            List<String> domainList = null;

            if (null != whiteList) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < whiteList.size(); i++) {
                    sb.append(whiteList.get(i));
                }

                Timber.tag(WebViewService.TAG).d("getWhitelist is" + sb.toString());
                domainList = whiteList;
            } else {
                domainList = PrivacyFlagStore.getStringList(WHITE_LIST_KEY,
                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            }

            if (null == domainList) {
                WebViewService.logUtil.warn("isSafeDomain", "false");
                return false;
            }

            // Uri.getHost is null for strings without an authority, such as relative paths, and
            // those are rejected below.
            String host = Uri.parse(url).getHost();

            if (host == null) {
                WebViewService.logUtil.warn("isSafeDomain", "false");
                return false;
            }

            for (int i = 0; i < domainList.size(); i++) {
                if (null == domainList.get(i)) {
                    continue;
                }

                if (isHostInDomain(host, domainList.get(i))) {
                    WebViewService.logUtil.warn("isSafeDomain", "true");
                    return true;
                }

                // A plain domain is matched above only: its dots are no regex wildcards.
                if (domainList.get(i).matches("[\\w.-]*")) {
                    continue;
                }
                try {
                    // Entries are compiled on every call; an invalid pattern throws
                    // PatternSyntaxException, which is caught so the loop moves on to the next
                    // entry.
                    Pattern   pattern = Pattern.compile(domainList.get(i));
                    Matcher   matcher = pattern.matcher(host);

                    if (matcher.matches()) {
                        WebViewService.logUtil.warn("isSafeDomain", "true");
                        return true;
                    }
                } catch (PatternSyntaxException e) {
                }
            }
        } catch (Exception e) {
        }

        WebViewService.logUtil.warn("isSafeDomain", "false");
        return false;
    }

    /**
     * Case-insensitive match on a dot boundary: for domain example.com, hosts example.com and
     * a.Example.com match but badexample.com does not, and a blank entry never matches.
     */
    private static boolean isHostInDomain(String host, String domain) {
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.trim().toLowerCase(Locale.ROOT);
        if (d.isEmpty()) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    public static boolean isAlwaysSafe(String url) {
        return true;
    }
}
