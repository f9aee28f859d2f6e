/*
 * Opens the web screen on a local page and calls its share, speech and net-diagnose bridge methods
 * by handing jsbridge URLs to the WebView's client, the way a page's script does. Answers and
 * events come back as scripts the WebView evaluates; sent waits for one carrying a mark and parses
 * its payload, while CountingWebView keeps every script so answers per callback id can be counted.
 * Share is checked with the storage permission granted, asked for and denied, and with an unknown
 * platform.
 */
package com.bytedance.ttgame.module.bridge.base.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.webview.WebViewActivity;
import com.bytedance.ttgame.testsupport.SdkTest;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The share, speech and net-diagnose bridge calls of a page on the web screen, made as a page makes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class, shadows = BridgeModulesTest.CountingWebView.class)
public class BridgeModulesTest extends SdkTest {
    /**
     * Controller of the open web screen, used to pause and resume it.
     */
    private ActivityController<WebViewActivity> screen;
    private WebViewActivity activity;
    private WebView webView;
    /**
     * Increases with each call, giving each call its own callback id.
     */
    private int calls;

    /** Keeps every script a WebView evaluates, so that a call's answers can be counted. */
    @Implements(WebView.class)
    public static class CountingWebView extends ShadowWebView {
        /**
         * Static, so it keeps scripts from every WebView, and open clears it; a copy-on-write list
         * can be read while scripts are being added.
         */
        static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Delegates after recording, so the shadow still keeps the last evaluated script that
            // sent reads.
            super.evaluateJavascript(script, callback);
        }
    }

    private void open() {
        startGame();
        // Cleared after startGame, so only this page's scripts are counted.
        CountingWebView.scripts.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, "http://localhost/page.html");
        screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = screen.get();
        // The WebView is expected as the first child of the screen's web container.
        webView = (WebView) ((FrameLayout) activity.findViewById(R.id.gsdk_web_container)).getChildAt(0);
    }

    /** The page opens a second web screen, which is closed again, and the first comes back to the front. */
    private void openAndCloseASecondScreen() {
        screen.pause();
        // A second screen with the same intent runs its full lifecycle while the first is paused,
        // and the first is then resumed.
        Robolectric.buildActivity(WebViewActivity.class, screen.getIntent()).setup().pause().stop().destroy();
        screen.resume();
    }

    /** How many answers the page got for the call with this callback id. */
    private static long answers(String id) {
        // Runs queued main-looper work first, so answers posted but not yet evaluated are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return CountingWebView.scripts.stream().filter(js -> js.contains("\"__callback_id\":\"" + id + "\"")).count();
    }

    private String hand(String method, JSONObject params) {
        String id = "cb" + (++calls);
        String url = "jsbridge://dispatch_message/?method=" + method + "&params=" + Uri.encode(params.toString())
                + "&callback_id=" + id;
        // The client must claim the URL by returning true.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        return id;
    }

    /** The __params of the last message to the page, once it carries mark. */
    private JSONObject sent(String what, String mark) throws Exception {
        waitFor(what, () -> {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            return js != null && js.contains(mark);
        });
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The payload is the JSON between the first '(' and the last ')' of the script, and only
        // its __params is returned.
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getJSONObject("__params");
    }

    /** The {code, msg, data} answer of the call. */
    private JSONObject call(String method, JSONObject params) throws Exception {
        // Marks the answer by the callback id that hand returned.
        return sent(method + " answer", "\"__callback_id\":\"" + hand(method, params) + "\"");
    }

    /** The data of the event, sent in reply to the call. */
    private JSONObject event(String method, JSONObject params, String event) throws Exception {
        hand(method, params);
        // Marks the reply by its event id instead of a callback id.
        return sent(event, "\"__event_id\":\"" + event + "\"");
    }

    @Test
    public void shareToAPlatformAndToThePanel() throws Exception {
        open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JSONObject answer = call("share", new JSONObject().put("platform", "weixin").put("title", "Event")
                .put("desc", "Join us").put("url", "http://localhost/event.html"));
        // Code 1 means the share was accepted; the text sent through the chooser is the
        // description, a newline, then the URL.
        assertEquals(1, answer.getInt("code"));
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join us\nhttp://localhost/event.html", send.getStringExtra(Intent.EXTRA_TEXT));
        // Exactly one answer for the call, not one per step.
        assertEquals(1, answers("cb" + calls));

        // With platform "all" and share_type 1, the text sent is the title alone.
        answer = call("share", new JSONObject().put("platform", "all").put("share_type", 1).put("title", "Hello"));
        assertEquals(1, answer.getInt("code"));
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hello", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, answers("cb" + calls));
    }

    @Test
    public void shareWaitsForThePermissionTheScreenHandsOn() throws Exception {
        open();
        String id = hand("share", new JSONObject().put("platform", "weixin").put("share_type", 1).put("title", "Hi"));
        // Without the storage permission no answer is sent yet; the screen asks the system first.
        assertEquals(0, answers(id));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, answers(id));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        id = hand("share", new JSONObject().put("platform", "weixin").put("share_type", 1).put("title", "Hi"));
        answerPermission(PackageManager.PERMISSION_DENIED);
        // After a denial a toast shows, the single answer carries "permission denied", and no
        // chooser is started.
        assertEquals(activity.getString(R.string.gsdk_webview_upload_permission_file), ShadowToast.getTextOfLatestToast());
        assertEquals(1, answers(id));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("permission denied"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The user's choice on the system's storage permission dialog, handed to the screen as the system does. */
    private void answerPermission(int result) {
        // The permission request shows up as a started activity with ACTION_REQUEST_PERMISSIONS.
        Intent asking = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asking.getAction());
        // The result is handed back with the permission names and results as extras, the form in
        // which the system answers a permission request.
        shadowOf(activity).receiveResult(asking, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void shareToAnUnknownPlatformIsRefused() throws Exception {
        open();
        JSONObject answer = call("share", new JSONObject().put("platform", "carrier_pigeon"));
        // An unknown platform is refused with code 0 and "not support platform", and nothing is
        // started.
        assertEquals(0, answer.getInt("code"));
        assertEquals("not support platform", answer.getString("msg"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void speechCallsAnswerAndSendTheirEvents() throws Exception {
        open();
        // The speech calls are made only after another web screen has opened and closed, so they
        // are checked on the screen that came back to the front.
        openAndCloseASecondScreen();
        JSONObject init = call("ASRInit", new JSONObject().put("playModel", 1));
        assertEquals(1, init.getInt("code"));
        assertEquals("success", init.getJSONObject("data").getString("ASR_status"));
        assertEquals("Engine_Start", event("ASRStart", new JSONObject(), "view.onASRStart").getString("ASR_status"));
        JSONObject stop = event("ASRStop", new JSONObject(), "view.onASRStop");
        assertEquals("Engine_Stop", stop.getString("ASR_status"));
        // No ASR_Result field is expected in the stop event.
        assertFalse(stop.has("ASR_Result"));
        // The voice id passed in the list comes back in the play-complete event.
        JSONObject played = event("StartPlayAudio", new JSONObject().put("voiceIdList", new org.json.JSONArray().put("voice-7")),
                "view.onCompletePlayAudio");
        assertEquals("voice-7", played.getString("Voice_Id"));
    }

    @Test
    public void netDiagnoseCallsMeasureAndSendTheirEvents() throws Exception {
        open();
        openAndCloseASecondScreen();
        JSONObject info = call("getInfo", new JSONObject());
        assertEquals(1, info.getInt("code"));
        assertTrue(info.getJSONObject("data").has("network_type"));
        // No IPv6 gateway is reported as an empty string.
        assertEquals("", info.getJSONObject("data").getString("ipv6_gateway"));

        JSONObject resolved = event("resolveHostName", new JSONObject().put("hostName", "localhost"),
                "network.onResolveHostNameResult");
        // Resolving "localhost" must give a loopback address.
        assertTrue(InetAddress.getByName(resolved.getString("ip_address")).isLoopbackAddress());

        // Two pings to the loopback address: a connection with no packet loss and a maximum delay
        // no lower than the minimum.
        JSONObject ping = event("pingMethod", new JSONObject().put("hostName", "127.0.0.1").put("count", 2),
                "network.onPingResult");
        assertTrue(ping.getBoolean("connect_result"));
        assertEquals(0.0, ping.getDouble("packet_loss"), 0.0);
        assertTrue(ping.getDouble("max_delay") >= ping.getDouble("min_delay"));

        // The file the test server serves is expected to be 64 * 1024 = 65536 bytes, reported back
        // with the URL.
        String file = server().url() + "/files/speed_test.bin";
        JSONObject speed = event("downloadSpeed", new JSONObject().put("fileUrl", file), "network.onDownloadSpeedResult");
        assertEquals(file, speed.getString("fileUrl"));
        assertEquals(64 * 1024, speed.getLong("download_file_size"));
    }
}
