/*
 * onCreate builds the screen in a fixed order: layout and title bar, then a WebView made in code
 * and added to the container, then its clients, bridge modules and long-press handler, and last
 * the page load. The activity is the WebPageHost and TitleCallback for its bridges, so page calls
 * reach the navigation, title, orientation and page-opening methods below. New pages and the
 * editor each open as a new instance through start. onDestroy unregisters the bridges from this
 * WebView before destroying it.
 */
package com.bytedance.ttgame.module.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.ttgame.channel.PermissionController;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.bridge.base.type.NetDiagnoseBridgeModule;
import com.bytedance.ttgame.module.bridge.base.type.SpeechRecognitionBridgeModule;

import sdk.base.BridgeModuleManager;
import sdk.main.BridgeWebViewClient;
import sdk.main.ChooseFilePresenter;
import sdk.main.DefaultTitleBridge;
import sdk.main.ImageLongPressDialog;
import sdk.main.ImageSaver;
import sdk.main.PageVisibilityCallbacks;
import sdk.main.ScreenHeightAdjuster;
import sdk.main.TitleCallback;
import sdk.main.WebEventListener;
import sdk.main.WebPageBridge;
import sdk.main.WebPageHost;

/**
 * The SDK's web screen: shows the page of the Intent's "url" and serves its bridge calls.
 */
public class WebViewActivity extends Activity implements WebPageHost, TitleCallback {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    /** Opened for the page's editor: the keyboard shows at once. */
    public static final String EXTRA_EDITOR = "editor";

    private WebView webView;
    private View titleBar;
    private TextView titleView;
    private ProgressBar progressBar;
    private View navBar;
    /**
     * After setNavBarEnabled(false), showNavBar does nothing until the bar is enabled again;
     * hideNavBar works either way.
     */
    private boolean navBarEnabled = true;
    /**
     * Shared by the chrome client, which starts file picks, and onActivityResult, which hands
     * their results back.
     */
    private ChooseFilePresenter chooseFilePresenter;

    /**
     * Pages opened by the bridge, and every editor, come through here, so each gets its own screen
     * and its own page history.
     */
    public static void start(Context context, String url, String title, boolean editor) {
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_EDITOR, editor));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gsdk_activity_webview);
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard as soon as the window gains focus.
        if (getIntent().getBooleanExtra(EXTRA_EDITOR, false)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        titleBar = findViewById(R.id.gsdk_web_title_bar);
        titleView = findViewById(R.id.gsdk_web_title);
        progressBar = findViewById(R.id.gsdk_web_progress);
        navBar = findViewById(R.id.gsdk_web_nav_bar);
        // A non-empty title from the Intent is not replaced by titles from the chrome client, but
        // the title bridge calls onTitleChanged directly and can still replace it.
        final String fixedTitle = getIntent().getStringExtra(EXTRA_TITLE);
        titleView.setText(fixedTitle);

        webView = new WebView(this);
        ((FrameLayout) findViewById(R.id.gsdk_web_container)).addView(webView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Pages and their bridge calls need JavaScript, which WebView has off by default.
        webView.getSettings().setJavaScriptEnabled(true);

        // The title bar's back steps through page history as the system back key does; close
        // finishes the screen at once, whatever the history.
        findViewById(R.id.gsdk_web_back).setOnClickListener(v -> goBack());
        findViewById(R.id.gsdk_web_close).setOnClickListener(v -> finish());
        // The nav bar's buttons act on the WebView only and never close the screen.
        findViewById(R.id.gsdk_web_nav_back).setOnClickListener(v -> webView.goBack());
        findViewById(R.id.gsdk_web_nav_forward).setOnClickListener(v -> webView.goForward());
        findViewById(R.id.gsdk_web_nav_refresh).setOnClickListener(v -> webView.reload());

        WebEventListener titleEvents = new WebEventListener() {
            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
                // The bar hides at 100 and shows again for any lower value, so each new load
                // brings it back.
                progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
            }

            /** GChromeClient hands the page's title here. */
            @Override
            public void onPageStarted(WebView view, String title) {
                // fixedTitle is read once in onCreate; an empty or missing Intent title lets page
                // titles through.
                if (TextUtils.isEmpty(fixedTitle)) {
                    onTitleChanged(title);
                }
            }
        };
        webView.setWebViewClient(new BridgeWebViewClient());
        chooseFilePresenter = new ChooseFilePresenter(this);
        // Progress reaches titleEvents through this override, while page titles reach it through
        // setChromeListener.
        GChromeClient chromeClient = new GChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                titleEvents.onProgress(newProgress);
            }
        };
        chromeClient.setChromeListener(titleEvents);
        chromeClient.setChooseFilePresenter(chooseFilePresenter);
        webView.setWebChromeClient(chromeClient);

        // Each module is registered against this WebView, the same key onDestroy unregisters by.
        BridgeModuleManager.INSTANCE.registerModule(new WebPageBridge(this), webView);
        // An empty anonymous subclass; its titles go to onTitleChanged through setTitleCallback.
        DefaultTitleBridge titleBridge = new DefaultTitleBridge() {
        };
        titleBridge.setTitleCallback(this);
        BridgeModuleManager.INSTANCE.registerModule(titleBridge, webView);
        BridgeModuleManager.INSTANCE.registerModule(new PageVisibilityCallbacks(), webView);

        // Only a long press on an image, plain or inside a link, is taken: it opens the save
        // dialog with the image URL from getExtra and returns true to consume the press. Any other
        // hit returns false, and the WebView handles it as usual.
        webView.setOnLongClickListener(v -> {
            WebView.HitTestResult hit = webView.getHitTestResult();
            if (hit.getType() != WebView.HitTestResult.IMAGE_TYPE && hit.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                return false;
            }
            ImageLongPressDialog.showDialog(this, hit.getExtra(), new ImageLongPressDialog.ImageLongPressListener() {
                @Override
                public void onSaveImage(String imageUrl) {
                    ImageSaver.save(WebViewActivity.this, imageUrl, true,
                            (success, file) -> WebViewService.logUtil.info("saveImage", success + " " + file));
                }

                @Override
                public void onCancel(String imageUrl) {
                }
            });
            return true;
        });

        ScreenHeightAdjuster.attach(this);
        // The page loads last, after every client and bridge module is in place.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /** The net-diagnose and speech modules send their events to one WebView: the page in front. */
    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume rather than once in onCreate, so that when a screen in front closes
        // and this one returns, events reach this page again.
        new NetDiagnoseBridgeModule().setWebView(webView);
        new SpeechRecognitionBridgeModule().setWebView(webView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission answer goes to PermissionController together with this activity;
        // nothing else here handles it.
        PermissionController.dispatchPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter returns true when the result belonged to its file pick; only other results
        // reach the superclass.
        if (!chooseFilePresenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        // Bridges are unregistered first, while the WebView they are keyed on is still alive.
        BridgeModuleManager.INSTANCE.unregisterModules(webView);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onTitleChanged(String title) {
        titleView.setText(title);
    }

    /** The page's history back, or the screen closes when there is none. */
    @Override
    public boolean goBack() {
        // Returns true when the page went back, and false when the screen finished instead.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        finish();
        return false;
    }

    @Override
    public void openPage(String url, String title) {
        // Opens a new instance of this screen; a non-empty title stays fixed over page titles.
        start(this, url, title, false);
    }

    /** The bridge's openByOutBrowser: the URL goes to the system's browser. */
    @Override
    public void loadUrl(String url) {
        // Does not load into this WebView; when no app can view the URL, startActivity throws
        // ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void showNavBar() {
        if (navBarEnabled) {
            navBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideNavBar() {
        navBar.setVisibility(View.GONE);
    }

    @Override
    public void openEditor(String url) {
        // The editor opens with no fixed title, so its page titles show, and with the keyboard
        // shown at once.
        start(this, url, null, true);
    }

    @Override
    public void setNavBarEnabled(boolean enabled) {
        // Setting the flag also shows or hides the bar at once.
        navBarEnabled = enabled;
        navBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitleBarEnabled(boolean enabled) {
        titleBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOrientation(String orientation) {
        // The sensor variants let the screen turn between both landscape or both portrait sides;
        // any other value, null included, clears the request.
        if ("landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if ("portrait".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
