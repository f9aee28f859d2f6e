/*
 * Exposes speech recognition and recorded-voice playback to JavaScript running in a WebView, as
 * named bridge methods that hand their work to the speech recognition service. ASRInit fetches the
 * service and registers two observers; the other bridge methods then drive the service directly.
 * The service reports back through the observers: the init outcome goes to the ASRInit callback,
 * and every later engine, result or playback change is pushed to the page as a named JS event.
 * Events reach the page only through the WebView stored by setWebView, which is shared by all
 * instances.
 */
package com.bytedance.ttgame.module.bridge.base.type;

import android.webkit.WebView;

import androidx.annotation.Keep;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.asr.api.ASRInitConfig;
import com.bytedance.ttgame.module.asr.api.ASRResult;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService;
import com.bytedance.ttgame.module.voice.api.IPlayVoiceListener;
import com.bytedance.ttgame.module.webview.WebViewService;

import sdk.base.BridgeContextParam;
import sdk.base.BridgeMethodInfo;
import sdk.base.BridgeParam;
import sdk.base.JsBridgeEventHelper;
import sdk.base.BridgeResult;
import sdk.base.BridgeContext;
import sdk.main.ParamKeys;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Keep
public class SpeechRecognitionBridgeModule {

    private final static String TAG = SpeechRecognitionBridgeModule.class.getName();
    private static final int PLAY_MODE_DEFAULT = 0;
    private static final int PLAY_MODE_SPEAKERPHONE = 1;
    private ISpeechRecognitionService mService;
    /**
     * Static, so the WebView set on any instance is the one every observer sends events to; the
     * weak reference does not keep the WebView alive.
     */
    private static WeakReference<WebView> mWebView;

    /**
     * Must run before any engine or playback callback fires, because sendJSEvent dereferences this
     * reference without a null check on the reference itself.
     */
    public void setWebView(WebView webView) {
        mWebView = new WeakReference<WebView>(webView);
    }

    /**
     * Assigns mService, the only place it is set, so ASRStart, ASRStop, ASRUnInit, StartPlayAudio
     * and StopPlayAudio all need this to have run first on the same instance. The bridge call is
     * answered later by initSuccess or initFiled, not when this method returns.
     */
    @BridgeMethodInfo(value = "ASRInit")
    public void init(@BridgeContextParam BridgeContext context,
                     @BridgeParam(value = ParamKeys.KEY_ALL_PARAMS) JSONObject params) {

        WebViewService.logUtil.info("SpeechInit", "params: " + params);
        mService = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);

        int playMode = PLAY_MODE_DEFAULT;
        // If "playModel" is missing or not an int, getInt throws before either assignment and
        // playMode stays at the default. Only 1 selects speakerphone; for example 2 or 0 both map
        // to PLAY_MODE_DEFAULT.
        try {
            playMode = params.getInt("playModel");
            playMode = playMode == 1 ? PLAY_MODE_SPEAKERPHONE : PLAY_MODE_DEFAULT;
        } catch (JSONException e) {
            Timber.tag(TAG).e("JsonError：" + e.toString());
        }

        ASRInitConfig config = new ASRInitConfig(context.getActivity(), playMode,
                new ASRInitObserver(context), new PlayVoiceObserver(context));

        mService.init(config);
    }

    /**
     * Holds one JSONObject for its whole life and mutates it on every callback, so keys persist
     * between events until overwritten or removed. For example, "Error" set by engineError is
     * still present in a later view.onASRPartialResult payload. ASR_status always reflects the
     * latest callback.
     */
    static class ASRInitObserver implements ISpeechRecognitionListener {

        private BridgeContext mBridgeContext;
        private JSONObject mJSONObject;

        public ASRInitObserver(BridgeContext context) {
            this.mBridgeContext = context;
            this.mJSONObject = new JSONObject();
        }

        /**
         * Answers the pending ASRInit call through its BridgeContext callback. The engine and
         * result callbacks below instead push events through sendJSEvent.
         */
        @Override
        public void initSuccess(String result) {
            WebViewService.logUtil.info("SpeechInitSuccess", result);
            try {
                mJSONObject.put("ASR_status", result);
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            mBridgeContext.callback(BridgeResult.Companion.createSuccessResult(mJSONObject, "success"));
        }

        @Override
        public void initFiled(int errorCode, String msg) {
            WebViewService.logUtil.error("SpeechInitFailed", "code: " + errorCode + " msg:" + msg);
            try {
                // String.format with %s accepts the int code, giving text such as "errorCode = 5 &
                // errorMsg = timeout".
                mJSONObject.put("ASR_status", String.format("errorCode = %s & errorMsg = %s", errorCode, msg));
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            // On failure the status object goes with the error result.
            mBridgeContext.callback(BridgeResult.Companion.createErrorResult("fail", mJSONObject));
        }

        @Override
        public void engineStart(String result) {
            WebViewService.logUtil.debug("SpeechEngineStart", result);
            try {
                mJSONObject.put("ASR_status", "Engine_Start");
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onASRStart", mJSONObject);
        }

        @Override
        public void engineStop(String result) {
            WebViewService.logUtil.debug("SpeechEngineStop", result);
            try {
                mJSONObject.put("ASR_status", "Engine_Stop");
                // Clears the previous recognition text so a stop event does not carry a stale
                // ASR_Result; "Error" and "Voice_Id" are left in place.
                if (mJSONObject.has("ASR_Result")) {
                    mJSONObject.remove("ASR_Result");
                }
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onASRStop", mJSONObject);
        }

        @Override
        public void engineError(int errorCode, String result) {
            // Logs under the same tag as engineStop, so error entries are told apart only by their
            // message.
            WebViewService.logUtil.debug("SpeechEngineStop", result);
            try {
                mJSONObject.put("ASR_status", "Engine_Error");
                mJSONObject.put("Error", result);
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onASRError", mJSONObject);
        }

        @Override
        public void partialResult(String voiceId, String jsonResult) {
            WebViewService.logUtil.debug("SpeechPartialResult", "result: " + voiceId + " origin:" + jsonResult);
            try {
                mJSONObject.put("ASR_status", "PartialResult");
                mJSONObject.put("ASR_Result", jsonResult);
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onASRPartialResult", mJSONObject);
        }

        @Override
        public void finalResultSuccess(ASRResult result) {
            WebViewService.logUtil.debug("SpeechPartialResult", "result: " + result);

            try {
                mJSONObject.put("ASR_status", "FinalResultSuccess");
                mJSONObject.put("ASR_Result", result.getOriginalData());
                mJSONObject.put("Voice_Id", result.getVoiceId());
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onASRFinalResult", mJSONObject);
        }

        /**
         * Sends the same event name as finalResultSuccess; the page tells the two apart by
         * ASR_status being "FinalResultFailed" and by the presence of "Error". Any Voice_Id from
         * an earlier success remains in the payload.
         */
        @Override
        public void finalResultFailed(ASRResult result, int errorCode, String errorMsg) {
            WebViewService.logUtil.debug("SpeechPartialResult", "result: " + result + " code:" + errorCode + " msg:" + errorMsg);

            try {
                mJSONObject.put("ASR_status", "FinalResultFailed");
                mJSONObject.put("ASR_Result", result.getOriginalData());
                mJSONObject.put("Error", String.format("errorCode = %s & errorMsg = %s", errorCode, errorMsg));
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onASRFinalResult", mJSONObject);
        }
    }

    // PlayVoice Observer
    static class PlayVoiceObserver implements IPlayVoiceListener {

        private BridgeContext mBridgeContext;
        private JSONObject mJSONObject;

        public PlayVoiceObserver(BridgeContext context) {
            this.mBridgeContext = context;
            mJSONObject = new JSONObject();
        }

        @Override
        public void onStart(String voiceId) {
            WebViewService.logUtil.debug("PlayVoiceStart", "voiceId: " + voiceId);

            try {
                mJSONObject.put("Voice_Id", voiceId);
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onStartPlayAudio", mJSONObject);
        }

        @Override
        public void onComplete(String voiceId) {
            WebViewService.logUtil.debug("PlayVoiceComplete", "voiceId: " + voiceId);

            try {
                mJSONObject.put("Voice_Id", voiceId);
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onCompletePlayAudio", mJSONObject);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            WebViewService.logUtil.warn("PlayVoiceError", "errorCode: " + errorCode + " msg:" + errorMsg);

            try {
                mJSONObject.put("Error", String.format("errorCode = %s & errorMsg = %s", errorCode, errorMsg));
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onErrorPlayAudio", mJSONObject);
        }
    }

    /**
     * Thin delegations to the service; each requires mService from ASRInit, and results arrive
     * asynchronously through the observers.
     */
    @BridgeMethodInfo(value = "ASRStart")
    public void start() {
        WebViewService.logUtil.info("speechStart", "time:" + System.currentTimeMillis());
        mService.startRecord();
    }

    @BridgeMethodInfo(value = "ASRStop")
    public void stop() {
        WebViewService.logUtil.info("speechStop", "time:" + System.currentTimeMillis());
        mService.stopRecord();
    }

    @BridgeMethodInfo(value = "ASRUnInit")
    public void unInit() {
        WebViewService.logUtil.info("speechUnInit", "time:" + System.currentTimeMillis());
        mService.unInit();
    }

    @BridgeMethodInfo(value = "StartPlayAudio")
    public void playVoice(@BridgeParam(value = ParamKeys.KEY_ALL_PARAMS) JSONObject params) {
        WebViewService.logUtil.info("playVoice", "params:" + params);
        try {
            // optString yields the value as text, so both a JSON array and a string holding array
            // text are accepted; anything that does not parse as an array throws JSONException,
            // which is logged and nothing is played.
            JSONArray jsonArray = new JSONArray(params.optString("voiceIdList"));
            // An empty list skips the service call entirely. For example, "[\"a\",\"b\"]" plays
            // two voice ids in order, while "[]" plays nothing.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getString converts non-string elements to text, so numeric ids such as [12]
                    // become "12"; a null element throws and aborts the whole request.
                    list.add(jsonArray.getString(i));
                }
                mService.playVoice(list);
            }
        } catch (JSONException e) {
            Timber.tag(TAG).e("JsonError：" + e.toString());
        }
    }

    @BridgeMethodInfo(value = "StopPlayAudio")
    public void stopVoice() {
        WebViewService.logUtil.info("stopVoice", "time:" + System.currentTimeMillis());
        mService.stopVoice();
    }

    /**
     * Silently drops the event when the WebView has been collected or the context has no Activity.
     * Delivery is posted to the UI thread because Android WebView methods must be called there.
     */
    private static void sendJSEvent(@BridgeContextParam BridgeContext context, String eventName, JSONObject data) {
        if (mWebView.get() != null && context.getActivity() != null) {
            context.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The WebView is read again inside the Runnable, so it may have been collected
                    // between the check above and this point.
                    JsBridgeEventHelper.INSTANCE.sendEvent(eventName, data, mWebView.get());
                }
            });
        }
    }
}
