package com.bytedance.ttgame.module.netdiagnose.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.module.netdiagnose.api.data.DnsAddressResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResultCallback;
import com.bytedance.ttgame.module.netdiagnose.api.data.IpAddressResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.PingIPResult;

/** Facts about the device's network and measurements of it. */
public interface INetDiagnoseService extends IService {

    /**
     * The type of the active network, as text.
     */
    String getNetworkType(Context context);

    /**
     * Both address families come in one result; a missing one is "".
     */
    IpAddressResult getIPAddress(Context context);

    String getGatewayAddress(Context context);

    /**
     * The IPv4 and IPv6 servers come as two separate lists.
     */
    DnsAddressResult getDnsList(Context context);

    /** The host's addresses; none when it does not resolve. Blocks. */
    String[] resolveHostName(String hostName);

    /** Probes the host count times. Blocks. */
    PingIPResult pingMethod(Context context, String hostName, int count);

    /** Downloads the file in the background and calls back from there. */
    void downloadSpeed(Context context, String fileUrl, DownloadSpeedResultCallback callback);
}
