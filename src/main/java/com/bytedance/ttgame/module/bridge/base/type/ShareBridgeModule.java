/*
 * Handles a page's share request over the JavaScript bridge and answers it through the bridge
 * context. share parses parameters into an H5ShareInfo, rejects platforms that getShareType cannot
 * map unless they are the panel value "all", and checks storage permission; on grant, tryShare
 * picks an SDK or system strategy and dispatches on share type to a builder that assembles a
 * TTShareModel. doShare hands the model to the share service as a panel or a direct share, and the
 * model's event callback feeds shareResultCallback, which answers the page.
 */
package com.bytedance.ttgame.module.bridge.base.type;

import android.Manifest;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.PermissionMediator;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContentBuilder;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;
import com.bytedance.ttgame.module.webview.WebViewService;

import sdk.base.BridgeContext;
import sdk.base.BridgeContextParam;
import sdk.base.BridgeMethodInfo;
import sdk.base.BridgeParam;
import sdk.base.BridgeResult;
import sdk.main.ParamKeys;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 *  分享 bridge
 */
@Keep
public class ShareBridgeModule {

    private static final String TAG = "gsdk_share_bridge";

    /**
     * Channel values for which the SDK strategy is kept; any other channel switches to system
     * sharing and also gets an immediate success answer in share.
     */
    private static final String BYTE_CHANNEL = "bsdk";
    private static final String BYTE_OVERSEAS_CHANNEL = "bsdkintl";
    /**
     * Platform keys sent by the page; getShareType maps each to a share item type, and qzone_sns
     * and qzone map to the same one.
     */
    private static final String WX = "weixin"; //微信
    private static final String WX_MOMENTS = "weixin_moments"; //微信朋友圈
    private static final String QQ = "qq";  //QQ
    private static final String QZONE_SNS = "qzone_sns"; //空间
    private static final String QZONE = "qzone"; // qzone
    private static final String DOUYIN = "awe"; //抖音
    private static final String DOUYIN_IM = "aweim"; //抖音私信
    private static final String WEIBO = "weibo"; //微博
    private static final String FACEBOOK = "facebook"; //facebook
    private static final String LINE = "line"; //line
    private static final String KAKAO = "kakao"; //kakao
    private static final String WHATSAPP = "whatsapp"; //whatsapp
    private static final String TWITTER = "twitter"; //twitter
    private static final String TIKTOK = "tiktok"; //tiktok
    private static final String SNAPCHAT = "snapchat"; //snapchat
    private static final String INSTAGRAM = "instagram"; //instagram
    private static final String FLIPCHAT = "flipchat"; //flipchat
    private static final String MESSENGER = "messenger"; //messenger
    private static final String TOUTIAO = "toutiao"; //今日头条
    private static final String IMAGE_SHARE = "image_share";

    /**
     * Platform value that opens the share panel instead of a single target; getShareType returns
     * null for it, so usePanel is what lets it pass the platform check.
     */
    private static final String ALL = "all"; //全部

    /**
     * Values of share_type; anything outside 0 to 3 is answered with "no such share type" by
     * tryShare, and a missing share_type reads as 0, a link share.
     */
    private static final int SHARE_TYPE_LINK = 0; //分享链接
    private static final int SHARE_TYPE_TEXT = 1; //分享文本
    private static final int SHARE_TYPE_IMAGE = 2; //分享图片
    private static final int SHARE_TYPE_VIDEO = 3; //分享视频

    /**
     * Values of share_strategy; 1 forces system sharing on any channel, while 0, also the default,
     * leaves the choice to the channel.
     */
    private static final int SHARE_STRATEGY_SDK = 0;   // 分享策略，sdk分享
    private static final int SHARE_STRATEGY_SYS = 1;  // 分享策略，系统分享

    /**
     * Parsed share parameters plus the bridge context that every later step uses to answer the
     * page; one is built per share call and captured by the permission and share callbacks.
     */
    public static class H5ShareInfo {
        public BridgeContext context;
        public String platform;
        public String title;
        public String desc;
        public String image;
        public String url;
        public String videoUrl;
        public int shareId;
        public int shareType;
        public int shareStrategy;
        public String repost_schema;

        /**
         * A null message leaves all fields unset. getString makes platform mandatory: a missing
         * key throws JSONException, which share's catch turns into an error answer. For weitoutiao
         * only repost_schema is read and the other fields keep their defaults; otherwise optString
         * gives empty strings for absent keys and both ints default to 0.
         */
        public void extract(JSONObject msg) throws JSONException {
            if (msg == null) {
                return;
            }
            this.platform = msg.getString("platform");
            if (platform != null && platform.equals("weitoutiao")) {
                this.repost_schema = msg.optString("repost_schema");
            } else {
                title = msg.optString("title");
                desc = msg.optString("desc");
                image = msg.optString("image");
                url = msg.optString("url");
                videoUrl = msg.optString("videoUrl");
                shareType = msg.optInt("share_type", 0);
                shareStrategy = msg.optInt("share_strategy", 0);
            }
        }
    }

    @BridgeMethodInfo(value = "share")
    public void share(@BridgeContextParam BridgeContext context, @BridgeParam(value = ParamKeys.KEY_ALL_PARAMS) JSONObject jsonObject) {
        WebViewService.logUtil.info("web_share", "params: " + jsonObject.toString());
        final H5ShareInfo info;
        // Shared result object; the success answer in the permission callback adds code 1 to it,
        // and the error answers send it as their data.
        final JSONObject jsonObjectResult = new JSONObject();
        try {
            Timber.tag(TAG).d("share invoke");
            info = new H5ShareInfo();
            info.context = context;
            info.extract(jsonObject);
            // Example: platform "weixin" maps to a type and passes, "all" passes through usePanel,
            // and "weitoutiao" or an unknown string gets "not support platform" before any
            // permission prompt.
            if (getShareType(info.platform) == null && !usePanel(info.platform)) {
                context.callback(BridgeResult.Companion.createErrorResult("not support platform", jsonObjectResult));
                return;
            }

            // Storage permission is required before sharing; when denied, a toast is shown and the
            // bridge call is resolved with an error.
            PermissionMediator.checkPermission(context.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionMediator.PermissionCallback() {
                @Override
                public void onPermissionRequest(boolean isGrant, String perm) {
                    // If permission is denied while the activity is gone, this branch is skipped
                    // and share(info) runs, which then answers "fail: activity is null".
                    if (!isGrant && context.getActivity() != null) {
                        Toast.makeText(
                                context.getActivity(),
                                context.getActivity().getString(R.string.gsdk_webview_upload_permission_file),
                                Toast.LENGTH_SHORT)
                            .show();
                        context.callback(BridgeResult.Companion.createErrorResult("permission denied", jsonObjectResult));
                        return;
                    }
                    // The share is started before the channel check so the SDK flow always runs on
                    // grant; a share that did not start has answered the page already.
                    boolean started = ShareBridgeModule.this.share(info);
                    // The config is read again so the same channel rule as tryShare decides this
                    // extra answer: for channels other than bsdk and bsdkintl the page gets code 1
                    // and success as soon as a share started, before the share service reports its
                    // result.
                    SdkConfig sdkConfig = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
                    if (started && sdkConfig != null && !BYTE_CHANNEL.equals(sdkConfig.getChannelOp())
                            && !BYTE_OVERSEAS_CHANNEL.equals(sdkConfig.getChannelOp())) {
                        try {
                            jsonObjectResult.put("code", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Timber.tag(TAG).d("success");
                        context.callback(BridgeResult.Companion.createSuccessResult(jsonObjectResult, "success"));
                    }
                }

                // The multi-permission form forwards only the first permission's name with the
                // overall grant flag; an empty array produces no call at all.
                @Override
                public void onPermissionRequest(boolean isGrant, @NonNull String[] perms, int[] grantResults) {
                    if (perms.length > 0) {
                        onPermissionRequest(isGrant, perms[0]);
                    }
                }
            });
        }catch (Exception e) {
            // Any exception from parsing or the permission check, such as a missing platform key,
            // ends the call with an error whose message holds the exception text.
            context.callback(BridgeResult.Companion.createErrorResult("error:" + e.toString(), jsonObjectResult));
            Timber.tag(TAG).e("error："+e.toString());
        } catch (Throwable e) {
            // errors are swallowed silently
        }
    }

    /**
     * Returns true only when tryShare dispatched a known share type; a null info or empty platform
     * returns false without answering the page.
     */
    private boolean share(H5ShareInfo info) {
        if (info == null || TextUtils.isEmpty(info.platform)) {
            return false;
        }
        if (info.context == null || info.context.getActivity() == null) {
            // No share callback will follow, so the call is answered here.
            if (info.context != null) {
                info.context.callback(BridgeResult.Companion.createErrorResult("fail: activity is null", new JSONObject()));
            }
            return false;
        }
        Timber.tag(TAG).d("tryShare");
        return tryShare(info);
    }

    private boolean tryShare(final H5ShareInfo info) {
        if (info == null || info.context == null || info.context.getActivity() == null) {
            return false;
        }
        String shareStrategy = "sdk";
        SdkConfig sdkConfig = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
        // Strategy rule, with && binding tighter than ||: system sharing when a config exists and
        // its channel is neither bsdk nor bsdkintl, or when the page asked for share_strategy 1.
        // E.g. channel bsdk with strategy 0 stays sdk, channel bsdk with strategy 1 becomes sys,
        // and a null config with strategy 0 stays sdk.
        if (sdkConfig != null && !BYTE_CHANNEL.equals(sdkConfig.getChannelOp()) && !BYTE_OVERSEAS_CHANNEL.equals(sdkConfig.getChannelOp()) || info.shareStrategy == SHARE_STRATEGY_SYS ) {
            shareStrategy = "sys";
        }

        // Each share type builds a different model; an unknown type answers the page here and
        // returns false, so share sends no extra success answer.
        if (info.shareType == SHARE_TYPE_TEXT) {//纯文本分享
            doShareText(info, shareStrategy);
        } else if (info.shareType == SHARE_TYPE_LINK) {
            doShareWithLink(info, shareStrategy);
        } else if (info.shareType == SHARE_TYPE_IMAGE) {
            doShareWithImage(info, shareStrategy);
        }else if (info.shareType == SHARE_TYPE_VIDEO) {
            doShareWithVideo(info, shareStrategy);
        } else {
            info.context.callback(BridgeResult.Companion.createErrorResult("no such share type", new JSONObject()));
            return false;
        }
        return true;
    }

    /**
     * 纯文本分享
     */
    private void doShareText(H5ShareInfo info, String shareStrategy) {
        Timber.tag(TAG).d("doShareText");

        if (info == null) {
            return;
        }

        // A text share sends only the title; desc, url and image are not used.
        TTShareModel shareContent = new TTShareModel.Builder()
                .setIsOnlyShareText(true)
                .setTitle(info.title)
                .setShareStrategy(shareStrategy)
                .setShareType(getShareType(info.platform))
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {

                    // The result of this share goes back to the same bridge context held in info.
                    public void onShareResultEvent(TTShareResult result) {
                        shareResultCallback(info, result);
                    }
                })
                .build();

        doShare(info, shareContent);
    }

    /**
     * 通过分享链接 的方式做来分享
     */
    private void doShareWithLink(H5ShareInfo info, String shareStrategy) {
        if (info == null) {
            return;
        }
        Timber.tag(TAG).d("doShareWithLink");

        // The link share is the only one that uses title, desc, url and image together, with image
        // as the thumbnail.
        TTShareModel shareContent = new TTShareModel.Builder()
                .setTitle(info.title)
                .setText(info.desc)
                .setLinkUrl(info.url)
                .setThumbnailUrl(info.image)
                .setShareStrategy(shareStrategy)
                .setIsOnlyShareH5(true)
                .setShareType(getShareType(info.platform))
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {

                    public void onShareResultEvent(TTShareResult result) {
                        shareResultCallback(info, result);
                    }

                })
                .build();

        doShare(info, shareContent);
    }

    /**
     * 通过分享图片的方式来分享
     */
    private void doShareWithImage(H5ShareInfo info, String shareStrategy) {
        if (info == null) {
            return;
        }
        Timber.tag(TAG).d("doShareWithImage");

        // An image share sends only the image URL; title and description are dropped.
        TTShareModel shareContent = new TTShareModel.Builder()
                .setIsOnlyShareImage(true)
                .setImageUrl(info.image)
                .setShareStrategy(shareStrategy)
                .setShareType(getShareType(info.platform))
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {

                    public void onShareResultEvent(TTShareResult result) {
                        shareResultCallback(info, result);
                    }
                })
                .build();

        doShare(info, shareContent);
    }

    /**
     *  通过分享视频的方式来分享
     */
    private void doShareWithVideo(H5ShareInfo info, String shareStrategy) {
        if (info == null) {
            return;
        }
        Timber.tag(TAG).d("doShareWithVideo");

        // A video share sends only videoUrl.
        TTShareModel shareContent = new TTShareModel.Builder()
                .setIsOnlyShareVideo(true)
                .setVideoUrl(info.videoUrl)
                .setShareStrategy(shareStrategy)
                .setShareType(getShareType(info.platform))
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {

                    public void onShareResultEvent(TTShareResult result) {
                        shareResultCallback(info, result);
                    }
                })
                .build();

        doShare(info, shareContent);
    }

    /**
     * 当 usePanel 方法为true时，直接弹显分享面板，否者直接调用分享流程
     */
    private void doShare(H5ShareInfo info, TTShareModel shareContent) {

        // With a null context there is nothing to call back, so the call is left unanswered and
        // only logged.
        if (info.context == null) {
            Timber.e("jsb context or activity is null");
            return;
        }

        // Platform all shows the share panel built around the model, whose share type is null,
        // letting the user choose a target; any other platform shares directly to the mapped type.
        if (usePanel(info.platform) && info.context.getActivity()!=null) {
            TTPanelContent panelContent = new TTPanelContentBuilder(info.context.getActivity())
                    .withShareContent(shareContent)
                    .build();
            IShareService shareService = ModuleManager.INSTANCE.getService(IShareService.class);
            shareService.showPanel(info.context.getActivity(), panelContent);
        } else if (info.context.getActivity()!=null){
            IShareService shareService = ModuleManager.INSTANCE.getService(IShareService.class);
            shareService.share(info.context.getActivity(), shareContent);
        } else {
            info.context.callback(BridgeResult.Companion.createErrorResult("fail: activity is null", new JSONObject()));
        }
    }

    /**
     * Exact, case-sensitive match; null or any other value gives false.
     */
    private boolean usePanel(String platform) {
        return ALL.equals(platform);
    }

    /**
     * Turns the share service's result into the bridge answer. A null result answers "fail" with
     * an empty object. Otherwise the data always holds code 1 plus error_code and error_message,
     * and only errorCode 10000 counts as success; any other code answers an error whose message is
     * the service's errorMsg.
     */
    private void shareResultCallback(H5ShareInfo info, TTShareResult shareResult) {
        BridgeContext context = info.context;
        if (shareResult != null) {
            Timber.tag(TAG).d("onShareResultEvent" + shareResult.errorCode + shareResult.errorMsg);
        }

        if (context == null) {
            Timber.tag(TAG).e("context is null");
            return;
        }

        final JSONObject jsonObject = new JSONObject();
        Timber.tag(TAG).d("onShareResultEvent");
        if (null == shareResult) {
            Timber.tag(TAG).e("fail result null");
            context.callback(BridgeResult.Companion.createErrorResult("fail", jsonObject));
            return;
        }

        try {
            jsonObject.put("code", 1);
            jsonObject.put("error_code", shareResult.errorCode);
            jsonObject.put("error_message", shareResult.errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (shareResult.errorCode == 10000) {
            Timber.tag(TAG).d("success");
            context.callback(BridgeResult.Companion.createSuccessResult(jsonObject, "success"));
        } else {
            Timber.tag(TAG).d("fail");
            context.callback(BridgeResult.Companion.createErrorResult(shareResult.errorMsg, jsonObject));
        }
    }

    /**
     * Maps a page platform key to a share item type by exact, case-sensitive comparison; null,
     * "all" and any unlisted key return null, which share treats as unsupported unless the key is
     * all.
     */
    private TTShareItemType getShareType(String type) {
        if (WX.equals(type)) {
            return TTShareItemType.WX;
        } else if (WX_MOMENTS.equals(type)) {
            return TTShareItemType.WX_TIMELINE;
        } else if (QQ.equals(type)) {
            return TTShareItemType.QQ;
        } else if (QZONE_SNS.equals(type) || QZONE.equals(type)) {
            return TTShareItemType.QZONE;
        } else if (DOUYIN.equals(type)) {
            return TTShareItemType.DOUYIN;
        } else if (DOUYIN_IM.equals(type)) {
            return TTShareItemType.DOUYIN_IM;
        } else if (TOUTIAO.equals(type)) {
            return TTShareItemType.TOUTIAO;
        } else if (WEIBO.equals(type)) {
            return TTShareItemType.WEIBO;
        } else if (FACEBOOK.equals(type)) {
            return TTShareItemType.FACEBOOK;
        } else if (LINE.equals(type)) {
            return TTShareItemType.LINE;
        } else if (KAKAO.equals(type)) {
            return TTShareItemType.KAKAO;
        } else if (WHATSAPP.equals(type)) {
            return TTShareItemType.WHATSAPP;
        } else if (TWITTER.equals(type)){
            return TTShareItemType.TWITTER;
        } else if (MESSENGER.equals(type)) {
            return TTShareItemType.MESSENGER;
        } else if (TIKTOK.equals(type)) {
            return TTShareItemType.TIKTOK;
        } else if (IMAGE_SHARE.equals(type)) {
            return TTShareItemType.IMAGE_SHARE;
        } else if (SNAPCHAT.equals(type)) {
            return TTShareItemType.SNAPCHAT;
        } else if (INSTAGRAM.equals(type)) {
            return TTShareItemType.INSTAGRAM;
        } else if(FLIPCHAT.equals(type)){
            return TTShareItemType.FLIPCHAT;
        }
        return null;
    }
}
