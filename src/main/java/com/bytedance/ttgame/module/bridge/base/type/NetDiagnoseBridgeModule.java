/*
 * Exposes network diagnostics to web pages through a JavaScript bridge: each annotated method is a
 * bridge entry that asks the diagnose service, looked up from the module registry, for data and
 * turns it into JSON. getInfo answers synchronously with a bridge result, while the host-name
 * lookup, ping and download-speed methods answer later by firing a named JavaScript event into a
 * WebView. The WebView is held in a static weak reference set by setWebView, which must run before
 * any asynchronous result arrives; sendJSEvent reads it and posts delivery to the main thread.
 * Every event carries a JSON object, empty when the service is missing.
 */
package com.bytedance.ttgame.module.bridge.base.type;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.module.netdiagnose.api.data.DnsAddressResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResultCallback;
import com.bytedance.ttgame.module.netdiagnose.api.data.IpAddressResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.PingIPResult;
import com.bytedance.ttgame.module.webview.WebViewService;

import sdk.base.BridgeContext;
import sdk.base.BridgeContextParam;
import sdk.base.BridgeMethodInfo;
import sdk.base.BridgeParam;
import sdk.base.BridgeResult;
import sdk.base.JsBridgeEventHelper;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Keep
public class NetDiagnoseBridgeModule {

    private static final String TAG = "NetDiagnoseBridgeModule";

    /**
     * Static, so one WebView is shared by every instance and the last setWebView call wins; weak,
     * so holding it here does not keep a closed page alive, and events aimed at a collected
     * WebView are dropped.
     */
    private static WeakReference<WebView> mWebView;

    /**
     * Replaces the shared target for all later events, including those of calls already running in
     * the background.
     */
    public void setWebView(WebView webView) {
        mWebView = new WeakReference<>(webView);
    }

    @BridgeMethodInfo(value = "getInfo", sync = "SYNC",
            privilege = "public")
    @NotNull
    public BridgeResult getInfo(@BridgeContextParam BridgeContext context) {

        // With no diagnose service registered the page gets a failed result with an empty data
        // object instead of partial data.
        INetDiagnoseService netDiagnoseService = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
        if (netDiagnoseService == null) {
            Timber.tag(TAG).w("getInfo failed, netDiagnoseService is null");
            return BridgeResult.Companion.createFailedResult("fail", new JSONObject());
        }

        JSONObject dataJson = new JSONObject();
        IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        Context applicationContext = mainService.getAppContext();

        // Collects seven fields in a fixed shape; any JSONException from put abandons the partly
        // filled object and returns a failed result.
        try {
            String networkTypeString = netDiagnoseService.getNetworkType(applicationContext);
            dataJson.put("network_type", networkTypeString);
            IpAddressResult ipAddressResult = netDiagnoseService.getIPAddress(applicationContext);
            dataJson.put("ipv4_address", ipAddressResult.getIpv4Address());
            dataJson.put("ipv6_address", ipAddressResult.getIpv6Address());
            String gateWay = netDiagnoseService.getGatewayAddress(applicationContext);
            dataJson.put("ipv4_gateway", gateWay);
            // The IPv6 gateway is not queried; the key is always present with an empty string so
            // the page sees a stable set of keys.
            dataJson.put("ipv6_gateway", "");
            DnsAddressResult dnsAddressResult = netDiagnoseService.getDnsList(applicationContext);
            // Only the first DNS server of each family is reported, and an empty list yields an
            // empty string rather than a missing key; e.g. IPv4 servers [a, b] give ipv4_dns a.
            if (!dnsAddressResult.getIpv4Dns().isEmpty()) {
                dataJson.put("ipv4_dns", dnsAddressResult.getIpv4Dns().get(0));
            } else {
                dataJson.put("ipv4_dns", "");
            }
            if (!dnsAddressResult.getIpv6Dns().isEmpty()) {
                dataJson.put("ipv6_dns", dnsAddressResult.getIpv6Dns().get(0));
            } else {
                dataJson.put("ipv6_dns", "");
            }

            WebViewService.logUtil.info("NetDiagnoseInfo", String.valueOf(dataJson));
            return BridgeResult.Companion.createSuccessResult(dataJson, "success");

        } catch (JSONException e) {
            Timber.tag(TAG).w(e.toString());
            return BridgeResult.Companion.createFailedResult("fail", new JSONObject());
        }
    }

    @BridgeMethodInfo(value = "resolveHostName")
    public void resolveHostName(@BridgeContextParam BridgeContext context,
                                @BridgeParam(value = "hostName") String hostName) {

        // The lookup runs on the network IO executor so the bridge call returns at once; the
        // answer arrives as the network.onResolveHostNameResult event.
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                INetDiagnoseService netDiagnoseService = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
                if (netDiagnoseService == null) {
                    WebViewService.logUtil.warn("resolveHostName", "failed, because netDiagnoseService is null");
                    sendJSEvent("network.onResolveHostNameResult", new JSONObject());
                    return;
                }

                JSONObject dataJson = new JSONObject();
                try {
                    String[] ipList = netDiagnoseService.resolveHostName(hostName);
                    // Only the first resolved address is sent; no addresses gives ip_address as an
                    // empty string.
                    if (ipList.length > 0) {
                        dataJson.put("ip_address", ipList[0]);
                    } else {
                        dataJson.put("ip_address", "");
                    }
                } catch (JSONException e) {
                    Timber.tag(TAG).w("resolveHostName -> exception : %s", e.toString());
                } finally {
                    WebViewService.logUtil.info("resolveHostName", "params:" + hostName + " data:" + dataJson.toString());
                    sendJSEvent("network.onResolveHostNameResult", dataJson);
                }

            }
        });
    }

    @BridgeMethodInfo(value = "pingMethod")
    public void pingMethod(@BridgeContextParam BridgeContext context,
                           @BridgeParam(value = "hostName") String hostName,
                           @BridgeParam(value = "count") int count) {

        // Pinging blocks, so it runs on the network IO executor and replies through the
        // network.onPingResult event.
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                INetDiagnoseService netDiagnoseService = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
                if (netDiagnoseService == null) {
                    WebViewService.logUtil.warn("pingMethod", "failed, because netDiagnoseService is null");
                    sendJSEvent("network.onPingResult", new JSONObject());
                    return;
                }

                IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                Context applicationContext = mainService.getAppContext();
                PingIPResult pingIPResult = netDiagnoseService.pingMethod(applicationContext, hostName, count);

                JSONObject dataJson = new JSONObject();
                try {
                    float packetLoss = pingIPResult.getPacketLoss();
                    dataJson.put("hostName", hostName);
                    // connect_result is true unless every packet was lost: a loss of 0.25 gives
                    // true, a loss of 1.0 gives false.
                    dataJson.put("connect_result", packetLoss < 1.0f);
                    dataJson.put("packet_loss", packetLoss);
                    dataJson.put("min_delay", pingIPResult.getMinDelay());
                    dataJson.put("max_delay", pingIPResult.getMaxDelay());
                    dataJson.put("avg_delay", pingIPResult.getAvgDelay());
                    dataJson.put("std_dev", pingIPResult.getStddev());
                } catch (JSONException e) {
                    Timber.tag(TAG).w("pingMethod -> exception : %s", e.toString());
                } finally {
                    WebViewService.logUtil.info("resolveHostName", "params:" + hostName + " count:" + count + " data:" + dataJson);
                    sendJSEvent("network.onPingResult", dataJson);
                }

            }
        });
    }

    @BridgeMethodInfo(value = "downloadSpeed")
    public void downloadSpeedTest(@BridgeContextParam BridgeContext context,
                                  @BridgeParam(value = "fileUrl") String fileUrl) {

        // Unlike resolveHostName and pingMethod, this method calls the service on the bridge's
        // calling thread; the event is sent whenever the service invokes onFinish.
        INetDiagnoseService netDiagnoseService = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
        if (netDiagnoseService == null) {
            WebViewService.logUtil.warn("downloadSpeedTest", "failed, because netDiagnoseService is null");
            sendJSEvent("network.onDownloadSpeedResult", new JSONObject());
            return;
        }

        IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        Context applicationContext = mainService.getAppContext();
        netDiagnoseService.downloadSpeed(applicationContext, fileUrl, new DownloadSpeedResultCallback() {
            @Override
            public void onFinish(DownloadSpeedResult netMonitorResult) {
                JSONObject dataJson = new JSONObject();
                try {
                    dataJson.put("fileUrl", netMonitorResult.getFileUrl());
                    // A failed download reports zero time and size but still includes fileUrl, so
                    // the page can tell which request failed.
                    if (netMonitorResult.isDownloadSuccess()) {
                        dataJson.put("download_time", netMonitorResult.getDownloadTime());
                        dataJson.put("download_file_size", netMonitorResult.getFileSize());
                    } else {
                        dataJson.put("download_time", 0);
                        dataJson.put("download_file_size", 0);
                    }
                } catch (JSONException e) {
                    Timber.tag(TAG).w(e.toString());
                } finally {
                    WebViewService.logUtil.info("resolveHostName", "params:" + fileUrl + " data:" + dataJson);
                    sendJSEvent("network.onDownloadSpeedResult", dataJson);
                }
            }
        });
    }

    /**
     * Delivers a bridge event on the main thread, as WebView calls must be made there; the WebView
     * is resolved from the weak reference before posting, and if it is already gone the event is
     * silently discarded.
     */
    private static void sendJSEvent(final String eventName, final JSONObject jsonObject) {
        final WebView webView = mWebView.get();
        if (webView != null) {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    JsBridgeEventHelper.INSTANCE.sendEvent(eventName, jsonObject, webView);
                }
            });
        }
    }
}
