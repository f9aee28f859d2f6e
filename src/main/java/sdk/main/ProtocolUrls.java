package sdk.main;

import android.content.Context;

/**
 * The user agreement and privacy policy pages served when the cloud configuration names none: one page per
 * language of the context's locale.
 */
final class ProtocolUrls {
    private static final String BASE = "https://cdn.example/wgame/protocol/";

    static String getDefaultProtocolUrl(Context context) {
        // E.g. language "en" gives BASE + "en/user_agreement.html".
        return BASE + language(context) + "/user_agreement.html";
    }

    static String getDefaultPolicyUrl(Context context) {
        return BASE + language(context) + "/privacy_policy.html";
    }

    private static String language(Context context) {
        // Only the language of the first locale, e.g. "en" for en_US; getLocales needs API 24.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
