/*
 * Opens WebViewActivity on a URL once the game has started and the whitelist has loaded, and takes
 * the WebView as the first child of the web container. Bridge calls are made by handing jsbridge
 * URLs to the WebView client's shouldOverrideUrlLoading. Each answer comes back as JavaScript the
 * screen evaluates. call waits for a script carrying its callback id, then parses the JSON between
 * the first '(' and the last ')'. Every test opens a fresh activity, and the calls counter keeps
 * the callback ids within a test distinct.
 */
package com.bytedance.ttgame.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.testsupport.SdkTest;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.AppLogNewUtils;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import sdk.main.GalleryLauncher;
import sdk.main.WhiteListManager;

/** A page on the web screen calls the bridge as pages do: by handing bridge URLs to the screen's WebView client. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class WebScreenTest extends SdkTest {
    /**
     * A localhost page, which the tests expect the whitelist to accept, unlike the host used in
     * privilegedCallFromAnUnlistedPageIsRefused.
     */
    private static final String LISTED = "http://localhost/page.html";
    private WebViewActivity activity;
    private WebView webView;
    /**
     * Numbers the callback ids cb1, cb2 and so on, so each answer can be told apart from earlier
     * ones.
     */
    private int calls;

    private void open(String url) {
        startGame();
        // The activity is built only after WhiteListManager.whiteList is set, so the list is in
        // place before any bridge call is made.
        waitFor("whitelist", () -> WhiteListManager.whiteList != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(WebViewActivity.EXTRA_URL, url);
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Every test relies on the WebView being child 0 of gsdk_web_container.
        webView = (WebView) ((FrameLayout) activity.findViewById(R.id.gsdk_web_container)).getChildAt(0);
    }

    private boolean hand(String method, JSONObject params, String callbackId) {
        // params is URI-encoded because the JSON holds quotes, braces and colons. For example,
        // method setTitle with {"title":"Event page"} and id cb1 becomes
        // ...?method=setTitle&params=%7B%22title%22%3A%22Event%20page%22%7D&callback_id=cb1.
        String url = "jsbridge://dispatch_message/?method=" + method + "&params=" + Uri.encode(params.toString())
                + "&callback_id=" + callbackId;
        // True means the client took the URL over instead of letting the WebView load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** The {code, msg, data} the page's callback gets. */
    private JSONObject call(String method, JSONObject params) throws Exception {
        // The counter is incremented before use, so the first call in a test gets cb1.
        String id = "cb" + (++calls);
        assertTrue(hand(method, params, id));
        // Waiting for this id, rather than for any script, keeps an earlier call's answer, still
        // held as the last evaluated script, from being read by mistake.
        String mark = "\"__callback_id\":\"" + id + "\"";
        waitFor(method + " answer", () -> {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            return js != null && js.contains(mark);
        });
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The text inside the outermost parentheses is parsed, so a script of the form
        // fn({...,"__params":{...}}) yields the inner __params object.
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getJSONObject("__params");
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    @Test
    public void setClipboardDataPutsTheText() throws Exception {
        open(LISTED);
        JSONObject answer = call("setClipboardData", json("{\"content\":\"code-1234\"}"));
        // For this method the success code 1 sits inside data; for saveImage, setTitle and close
        // the tests read it at the top level.
        assertEquals(1, answer.getJSONObject("data").getInt("code"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void galleryLaunchesWithTheImages() throws Exception {
        open(LISTED);
        // index 1 makes the second image the intent's data, while both images go in the
        // EXTRA_IMAGES extra.
        JSONObject answer = call("gallery", json("{\"images\":[\"http://localhost/a.png\",\"http://localhost/b.png\"],\"index\":1}"));
        assertEquals(1, answer.getJSONObject("data").getInt("code"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("http://localhost/b.png"), started.getData());
        assertEquals(2, started.getParcelableArrayListExtra(GalleryLauncher.EXTRA_IMAGES).size());

        // image_list is accepted in place of images, and with no index the first image is shown.
        answer = call("gallery", json("{\"image_list\":[\"http://localhost/c.png\"]}"));
        assertEquals(1, answer.getJSONObject("data").getInt("code"));
        assertEquals(Uri.parse("http://localhost/c.png"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void saveImageSavesAServedImage() throws Exception {
        open(LISTED);
        // The stub server serves these bytes, and the answer's data.path must name a file that
        // holds them, read back as UTF-8.
        server().answer("/img/pic.png", "PNG-BYTES");
        JSONObject answer = call("saveImage", new JSONObject().put("url", server().url() + "/img/pic.png"));
        assertEquals(1, answer.getInt("code"));
        File saved = new File(answer.getJSONObject("data").getString("path"));
        assertEquals("PNG-BYTES", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    @Test
    public void getAppInfoAndSendLogV3() throws Exception {
        open(LISTED);
        JSONObject info = call("getAppInfo", new JSONObject()).getJSONObject("data");
        assertEquals(TeaAgent.getServerDeviceId(), info.getString("device_id"));
        assertEquals("android", info.getString("device_platform"));
        // The event's params arrive as a JSON string inside the JSON, and the kept event is
        // expected to hold them parsed into an object.
        JSONObject sent = call("sendLogV3", json("{\"event\":\"web_click\",\"params\":\"{\\\"button\\\":\\\"buy\\\"}\"}"));
        assertEquals(1, sent.getJSONObject("data").getInt("code"));
        JSONObject kept = AppLogNewUtils.getEvents().get(AppLogNewUtils.getEvents().size() - 1);
        assertEquals("web_click", kept.getString("event"));
        assertEquals("buy", kept.getJSONObject("params").getString("button"));
    }

    @Test
    public void registerExperimentsThenGetExperimentValue() throws Exception {
        open(LISTED);
        JSONObject registered = call("registerExperiments",
                json("{\"key\":\"example_experiment\",\"owner\":\"web\",\"desc\":\"d\",\"defaultValue\":\"group_a\"}"));
        assertEquals(1, registered.getInt("code"));
        // The expected value is whatever the AB test service itself returns for the key, so the
        // test does not depend on which group is assigned.
        JSONObject value = call("getExperimentValue", json("{\"key\":\"example_experiment\",\"exposure\":\"true\"}"));
        assertEquals(ModuleManager.INSTANCE.getService(IABTestService.class).getExperimentValue("example_experiment"),
                value.getJSONObject("data").opt("result"));
    }

    @Test
    public void closeAndOpen() throws Exception {
        open(LISTED);
        JSONObject opened = call("open", json("{\"url\":\"http://localhost/next.html\",\"title\":\"Next\"}"));
        assertEquals(1, opened.getJSONObject("data").getInt("code"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost/next.html", next.getStringExtra(WebViewActivity.EXTRA_URL));
        assertEquals("Next", next.getStringExtra(WebViewActivity.EXTRA_TITLE));

        // close answers with code 1 and finishes the activity.
        assertEquals(1, call("close", new JSONObject()).getInt("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewCallsAreActedOn() throws Exception {
        open(LISTED);
        View navBar = activity.findViewById(R.id.gsdk_web_nav_bar);
        call("view.setNavBarVisible", new JSONObject());
        assertEquals(View.VISIBLE, navBar.getVisibility());
        // Making the nav bar invisible is expected to give GONE, not INVISIBLE.
        call("view.setNavBarInvisible", new JSONObject());
        assertEquals(View.GONE, navBar.getVisibility());
        call("view.enableNavBar", json("{\"enable\":true}"));
        assertEquals(View.VISIBLE, navBar.getVisibility());
        call("view.enableTitleBar", json("{\"enable\":false}"));
        assertEquals(View.GONE, activity.findViewById(R.id.gsdk_web_title_bar).getVisibility());
        // "landscape" maps to the sensor-driven landscape orientation.
        call("view.setOrientation", json("{\"orientation\":\"landscape\"}"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        call("view.showEditor", json("{\"url\":\"http://localhost/editor.html\"}"));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost/editor.html", editor.getStringExtra(WebViewActivity.EXTRA_URL));
        // showEditor starts another WebViewActivity, marked with the editor flag.
        assertTrue(editor.getBooleanExtra(WebViewActivity.EXTRA_EDITOR, false));
        call("view.openByOutBrowser", json("{\"url\":\"http://localhost/out.html\"}"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // openByOutBrowser hands the URL to an ACTION_VIEW intent instead of a WebViewActivity.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://localhost/out.html"), browser.getData());
    }

    @Test
    public void setTitleShowsTheTitle() throws Exception {
        open(LISTED);
        assertEquals(1, call("setTitle", json("{\"title\":\"Event page\"}")).getInt("code"));
        assertEquals("Event page", ((TextView) activity.findViewById(R.id.gsdk_web_title)).getText().toString());
    }

    @Test
    public void visibilityCallsAreAccepted() throws Exception {
        open(LISTED);
        // hand is used here instead of call, because these methods are not expected to send any
        // answer script back.
        for (String method : new String[]{"onPageVisible", "onPageInvisible", "onPageStateChange"}) {
            assertTrue(hand(method, new JSONObject(), "v-" + method));
        }
        // Idling the main looper lets any queued answer script run before the null check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript()); // found, so no "no such method" answer
    }

    @Test
    public void privilegedCallFromAnUnlistedPageIsRefused() throws Exception {
        // A page whose host the whitelist is not expected to hold.
        open("https://unlisted.example.org/page.html");
        JSONObject answer = call("open", json("{\"url\":\"http://localhost/next.html\"}"));
        // The refusal answers -1, and no activity is started.
        assertEquals(-1, answer.getInt("code"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void chromeClientShowsTitleAndPicksAFile() throws Exception {
        open(LISTED);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Page title");
        assertEquals("Page title", ((TextView) activity.findViewById(R.id.gsdk_web_title)).getText().toString());

        // A one-element array lets the lambda store the picked URIs where the test can read them.
        Uri[][] picked = new Uri[1][];
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> picked[0] = uris, null));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A RESULT_OK result carrying a content Uri is fed back to the activity and is expected to
        // reach the chooser's callback.
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://files/1")));
        assertEquals(Uri.parse("content://files/1"), picked[0][0]);
    }

    @Test
    public void longPressedImageIsOfferedAndSaved() throws Exception {
        open(LISTED);
        server().answer("/img/long.png", "LONG-PRESS");
        // The hit test reports an image at the stub server URL, as the WebView would for a long
        // press on an image.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.IMAGE_TYPE, server().url() + "/img/long.png"));
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView)); // as the WebView passes a long press on
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_image).performClick();
        File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        // The save finishes after the click returns, so the test waits for a file ending in
        // long.png in the app's external pictures directory.
        waitFor("saved image", () -> dir.list() != null && java.util.Arrays.stream(dir.list()).anyMatch(n -> n.endsWith("long.png")));
        waitFor("toast", () -> "Image saved".equals(ShadowToast.getTextOfLatestToast()));
    }
}
