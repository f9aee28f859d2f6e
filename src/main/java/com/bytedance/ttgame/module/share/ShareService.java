/*
 * Turns a TTShareModel into an ACTION_SEND intent and starts it from the given activity. share may
 * pin the intent to one installed app, found by matching package names against the share type.
 * showPanel always wraps the intent in a chooser titled with the model's title. Both paths end in
 * start, which catches a missing activity and reports the outcome through the model's
 * eventCallBack.
 */
package com.bytedance.ttgame.module.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

import java.util.Locale;

import timber.log.Timber;

/**
 * Hands the content to the platform's app when one is installed (strategy "sdk"), else to the
 * system share sheet, and tells the model's callback whether the hand-over worked. A share under
 * strategy "sys" reports nothing: the system gives no result of the share itself.
 */
public class ShareService implements IShareService {

    @Override
    public void share(Activity activity, TTShareModel model) {
        Intent send = buildIntent(model);
        // Under strategy "sys" no package lookup is made, so the intent always goes through the
        // chooser; any other strategy, null included, tries to find the platform's app.
        String pkg = "sys".equals(model.shareStrategy) ? null : platformPackage(activity, send, model.shareType);
        if (pkg != null) {
            send.setPackage(pkg);
        }
        // With a package set the platform's app opens directly; without one the user picks from
        // the chooser.
        start(activity, pkg != null ? send : Intent.createChooser(send, model.title), model);
    }

    @Override
    public void showPanel(Activity activity, TTPanelContent content) {
        TTShareModel model = content.shareContent;
        // The panel ignores shareType and always shows the chooser, but start still checks
        // shareStrategy before calling back.
        start(activity, Intent.createChooser(buildIntent(model), model.title), model);
    }

    private static Intent buildIntent(TTShareModel model) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // At most one media field is used: the image when onlyShareImage is set (it wins over
        // onlyShareVideo), else the video when onlyShareVideo is set, else none.
        String media = model.onlyShareImage ? model.imageUrl : model.onlyShareVideo ? model.videoUrl : null;
        // Only a content: URI is attached as a stream with read permission granted to the
        // receiver; any other image or video URL falls through and is sent as plain text.
        if (media != null && media.startsWith("content:")) {
            intent.setType(model.onlyShareImage ? "image/*" : "video/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(media));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return intent;
        }
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, model.title);
        // onlyShareText sends the title alone and onlyShareH5 sends text and link; otherwise the
        // non-content media URL is sent, which is null when no media flag is set.
        String text = model.onlyShareText ? model.title : model.onlyShareH5 ? join(model.text, model.linkUrl) : media;
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * Joins with a newline, dropping an empty side: ("Play", "u") gives "Play\nu", ("", "u") gives
     * "u", and an empty text returns the url as given, even when null.
     */
    private static String join(String text, String url) {
        if (TextUtils.isEmpty(text)) {
            return url;
        }
        return TextUtils.isEmpty(url) ? text : text + "\n" + url;
    }

    /** The installed app taking the intent whose package bears the platform's name, if any. */
    private static String platformPackage(Activity activity, Intent send, TTShareItemType type) {
        // IMAGE_SHARE and a missing type name no platform, so they go to the chooser.
        if (type == null || type == TTShareItemType.IMAGE_SHARE) {
            return null;
        }
        // The key is the enum name, lowercased, up to its first underscore: WX_TIMELINE gives
        // "wx", DOUYIN_IM gives "douyin", FACEBOOK gives "facebook".
        String key = type.name().toLowerCase(Locale.ROOT).split("_")[0];
        // Only apps that resolve this same intent are candidates, so the chosen app accepts its
        // MIME type; the first package in query order whose name contains the key wins.
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(send, 0)) {
            if (info.activityInfo.packageName.toLowerCase(Locale.ROOT).contains(key)) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }

    /**
     * SUCCESS means the activity started, not that the user finished sharing; only
     * ActivityNotFoundException is caught.
     */
    private static void start(Activity activity, Intent intent, TTShareModel model) {
        TTShareResult result;
        try {
            activity.startActivity(intent);
            result = new TTShareResult(TTShareResult.SUCCESS, "success");
        } catch (ActivityNotFoundException e) {
            Timber.tag("gsdk_share").w(e);
            // getMessage may be null; String.valueOf turns that into the text "null".
            result = new TTShareResult(TTShareResult.FAILED, String.valueOf(e.getMessage()));
        }
        // For any strategy but "sys", eventCallBack must be set, or this call throws
        // NullPointerException.
        if (!"sys".equals(model.shareStrategy)) {
            model.eventCallBack.onShareResultEvent(result);
        }
    }
}
