/*
 * Serves the web bridge's gallery and saveImage calls for a page hosted in an Activity. gallery
 * reads image URLs and a start index from the JSON params. tryOpenGallery parses them into Uri
 * values, and launchGallery hands them to the one GalleryLauncher kept per bridge instance; the
 * outcome comes back synchronously as a code of 1 or 0. saveImage instead passes the URL to
 * ImageSaver and answers later through context.callback. Both methods log the call through
 * WebViewService.logUtil and reply with an error result when the context has no Activity.
 */
package sdk.main;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.bytedance.common.utility.Logger;
import com.bytedance.ttgame.module.webview.WebViewService;

import sdk.base.BridgeContext;
import sdk.base.BridgeContextParam;
import sdk.base.BridgeMethodInfo;
import sdk.base.BridgeParam;
import sdk.base.BridgeResult;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultGalleryBridge extends GalleryBridge {
    private static final String TAG = DefaultGalleryBridge.class.getSimpleName();
    /**
     * One launcher per bridge object, reused for every gallery call.
     */
    private GalleryLauncher galleryLauncher = new GalleryLauncher();


    @Override
    @NotNull
    public BridgeResult gallery(BridgeContext context, JSONObject params) {
        WebViewService.logUtil.logCall("gallery", String.valueOf(params));
        JSONObject result = new JSONObject();
        Activity activity = context.getActivity();
        // Without an Activity nothing is attempted, and the error result carries an empty JSON
        // object.
        if (activity == null) {
            return BridgeResult.Companion.createErrorResult("Activity is null", result);
        }
        try {
            // Once an Activity exists, the reply is a success result, and the code field alone
            // reports the outcome: 1 when the gallery was launched, 0 when there were no usable
            // images or parsing failed.
            if (tryOpenGallery(activity, params)) {
                result.put(ParamKeys.KEY_CODE, 1);
            } else {
                result.put(ParamKeys.KEY_CODE, 0);
            }
        } catch (Exception e) {
        }
        return BridgeResult.Companion.createSuccessResult(result, ParamKeys.VALUE_SUCCESS);
    }

    /**
     * Asynchronous: the reply is sent from the ImageSaver callback, not returned, so every branch
     * of the callback must call context.callback exactly once.
     */
    @BridgeMethodInfo(value = "saveImage")
    @NotNull
    public void saveImage(@BridgeContextParam BridgeContext context, @BridgeParam(value = ParamKeys.KEY_ALL_PARAMS) JSONObject params) {
        WebViewService.logUtil.logCall("saveImage", String.valueOf(params));
        JSONObject result = new JSONObject();
        Activity activity = context.getActivity();
        if (activity == null) {
            context.callback(BridgeResult.Companion.createErrorResult("Activity is null", result));
            return;
        }
        // A missing url is passed as an empty string and a missing show_toast as false, the
        // defaults that optString and optBoolean supply.
        ImageSaver.save(activity, params.optString("url"), params.optBoolean("show_toast"), (success, file) -> {
            WebViewService.logUtil.logResult("saveImage", "success:" + success + " image:" + file);
            if (success) {
                try {
                    result.put(ParamKeys.KEY_CODE, 1);
                    // On success, the saved file's absolute path is added under "path" next to
                    // code 1.
                    result.put("path", file.getAbsoluteFile());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                context.callback(BridgeResult.Companion.createSuccessResult(result, ParamKeys.VALUE_SUCCESS));
            } else {
                try {
                    result.put(ParamKeys.KEY_CODE, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                context.callback(BridgeResult.Companion.createErrorResult("fail", result));
            }
        });
    }

    private boolean tryOpenGallery(Context ctx, JSONObject json) {
        try {
            // index defaults to 0 when it is absent or not numeric.
            int index = json.optInt("index", 0);

            List<Uri> urlList = new ArrayList<>();
            JSONArray array = json.optJSONArray("images");
            // Every entry of "images" (or of "image_list", read when "images" gives none) must be
            // a string; a non-string entry throws and the whole call returns false.
            if (array != null && array.length() > 0) {
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    urlList.add(Uri.parse(array.getString(i)));
                }
            }
            array = null;
            // "image_list" is read only when "images" is missing or empty; when both hold entries,
            // "images" wins.
            if (urlList.isEmpty()) {
                array = json.optJSONArray("image_list");
                for (int i = 0; array != null && i < array.length(); i++) {
                    urlList.add(Uri.parse(array.getString(i)));
                }
            }
            // An out-of-range index falls back to the first image: index 5 with three URLs opens
            // at 0, and a negative index is reset the same way.
            if (index < 0 || index >= urlList.size()) {
                index = 0;
            }
            if (urlList.isEmpty()) {
                return false;
            }
            launchGallery(ctx, urlList, index);
            return true;
        } catch (Exception e) {
            if (Logger.debug()) {
                Logger.d(TAG, "call gallery fail: " + e);
            }
        }
        return false;
    }

    private void launchGallery(Context ctx, List<Uri> list, int index) {
        // tryOpenGallery already rejects an empty list before calling here, so this guard matters
        // only for other callers.
        if (list == null || list.isEmpty()) {
            return;
        }
        galleryLauncher.launch(ctx, list, index);
    }

}
