/*
 * Answers network diagnostic queries from Android and java.net: connection type, local IP
 * addresses, gateway and DNS servers from the active network's link properties, name resolution,
 * reachability probes with latency statistics, and a timed HTTP download. Most methods block the
 * caller and return empty values instead of throwing. Only downloadSpeed runs on the network
 * executor and answers through its callback.
 */
package com.bytedance.ttgame.module.netdiagnose;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.os.Build;

import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.module.netdiagnose.api.data.DnsAddressResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResultCallback;
import com.bytedance.ttgame.module.netdiagnose.api.data.IpAddressResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.PingIPResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/** Measures the network with the platform's APIs: interfaces, link properties, DNS, reachability, HTTP. */
public class NetDiagnoseService implements INetDiagnoseService {
    private static final String TAG = "NetDiagnoseService";
    /**
     * Used as the per-probe timeout in pingMethod and as both the connect and read timeout in
     * downloadSpeed.
     */
    private static final int TIMEOUT_MS = 3000;

    @Override
    public String getNetworkType(Context context) {
        NetworkInfo info = connectivity(context).getActiveNetworkInfo();
        // Both no active network and one that is not connected report "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                // Any other connection type, e.g. VPN or Bluetooth, reports "other".
                return "other";
        }
    }

    @Override
    public IpAddressResult getIPAddress(Context context) {
        String ipv4 = "";
        String ipv6 = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Keeps the first IPv4 address and the first non-link-local IPv6 address found
                    // across interfaces in enumeration order; each stays "" when none is found.
                    if (address instanceof Inet4Address && ipv4.isEmpty()) {
                        ipv4 = address.getHostAddress();
                    } else if (address instanceof Inet6Address && ipv6.isEmpty() && !address.isLinkLocalAddress()) {
                        // Strips a scope suffix, e.g. "2001:db8::1%wlan0" becomes "2001:db8::1".
                        ipv6 = address.getHostAddress().replaceFirst("%.*$", "");
                    }
                }
            }
        } catch (IOException e) {
            // On an enumeration error, the addresses found so far are still returned.
            Timber.tag(TAG).w(e);
        }
        return new IpAddressResult(ipv4, ipv6);
    }

    @Override
    public String getGatewayAddress(Context context) {
        LinkProperties properties = linkProperties(context);
        if (properties != null) {
            for (RouteInfo route : properties.getRoutes()) {
                // Returns the gateway of the first default IPv4 route; the result is "" when there
                // is none or link properties are unavailable.
                if (route.isDefaultRoute() && route.getGateway() instanceof Inet4Address) {
                    return route.getGateway().getHostAddress();
                }
            }
        }
        return "";
    }

    @Override
    public DnsAddressResult getDnsList(Context context) {
        List<String> ipv4 = new ArrayList<>();
        List<String> ipv6 = new ArrayList<>();
        LinkProperties properties = linkProperties(context);
        if (properties != null) {
            // Sorts each DNS server into a list by address family; both lists stay empty when link
            // properties are unavailable.
            for (InetAddress dns : properties.getDnsServers()) {
                (dns instanceof Inet4Address ? ipv4 : ipv6).add(dns.getHostAddress());
            }
        }
        return new DnsAddressResult(ipv4, ipv6);
    }

    @Override
    public String[] resolveHostName(String hostName) {
        try {
            // Blocks on DNS; an unknown host yields an empty array rather than an exception.
            InetAddress[] addresses = InetAddress.getAllByName(hostName);
            String[] ips = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                ips[i] = addresses[i].getHostAddress();
            }
            return ips;
        } catch (UnknownHostException e) {
            Timber.tag(TAG).w(e);
            return new String[0];
        }
    }

    /** Each probe is {@link InetAddress#isReachable} (ICMP echo, or a TCP connect when not allowed). */
    @Override
    public PingIPResult pingMethod(Context context, String hostName, int count) {
        List<Float> delays = new ArrayList<>();
        try {
            InetAddress address = InetAddress.getByName(hostName);
            // Probes run one after another, each waiting up to TIMEOUT_MS, so the caller can be
            // blocked for about count × 3 seconds.
            for (int i = 0; i < count; i++) {
                long start = System.nanoTime();
                if (address.isReachable(TIMEOUT_MS)) {
                    // Records the delay of each answered probe in milliseconds from the nanosecond
                    // clock; a timed-out probe adds nothing.
                    delays.add((System.nanoTime() - start) / 1e6f);
                }
            }
        } catch (IOException e) {
            // An unresolvable host or a probe error stops the loop; since loss divides by count,
            // the probes not made count as lost.
            Timber.tag(TAG).w(e);
        }
        int n = delays.size();
        if (n == 0) {
            // No replies, including count 0 or an unknown host, gives loss 1 and zero delays; this
            // also avoids dividing by n.
            return new PingIPResult(1f, 0, 0, 0, 0);
        }
        float sum = 0;
        for (float delay : delays) {
            sum += delay;
        }
        float avg = sum / n;
        float squares = 0;
        for (float delay : delays) {
            squares += (delay - avg) * (delay - avg);
        }
        // Loss is the missed share of count, and the last value is the population standard
        // deviation. Example: count 4 with replies of 10, 20 and 30 ms gives loss 0.25, min 10,
        // max 30, average 20 and deviation sqrt(200 / 3) ≈ 8.16.
        return new PingIPResult((count - n) / (float) count, Collections.min(delays), Collections.max(delays),
                avg, (float) Math.sqrt(squares / n));
    }

    @Override
    public void downloadSpeed(Context context, String fileUrl, DownloadSpeedResultCallback callback) {
        // Runs on the network executor, and the callback is called once on that thread, after the
        // download ends or fails with an IOException.
        AppExecutors.getInstance().networkIO().execute(() -> {
            long size = 0;
            boolean success = false;
            // The clock starts before connecting, so the elapsed time includes connection setup
            // and the status request, not just the transfer.
            long start = System.currentTimeMillis();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(fileUrl).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // Only a 2xx status is read; any other status leaves success false and size 0.
                if (connection.getResponseCode() / 100 == 2) {
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            // Counts bytes as they arrive and discards the data; if reading fails
                            // midway, the bytes counted so far are reported with success false.
                            size += read;
                        }
                    }
                    success = true;
                }
            } catch (IOException e) {
                Timber.tag(TAG).w(e);
            } finally {
                if (connection != null) {
                    // Releases the connection whether or not the download succeeded.
                    connection.disconnect();
                }
            }
            callback.onFinish(new DownloadSpeedResult(fileUrl, success, System.currentTimeMillis() - start, size));
        });
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static LinkProperties linkProperties(Context context) {
        // getActiveNetwork needs API 23, so older devices get null here and the callers fall back
        // to empty results.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        ConnectivityManager manager = connectivity(context);
        return manager.getLinkProperties(manager.getActiveNetwork());
    }
}
