package com.bytedance.ttgame.module.netdiagnose.api.data

/** The IPv4 and IPv6 address of this device; "" when it has none. */
class IpAddressResult(val ipv4Address: String, val ipv6Address: String)

/** The DNS servers of the active network, by address family. */
class DnsAddressResult(val ipv4Dns: List<String>, val ipv6Dns: List<String>)

/** Share of unanswered probes (0..1) and the delays in ms of the answered ones. */
class PingIPResult(val packetLoss: Float, val minDelay: Float, val maxDelay: Float, val avgDelay: Float, val stddev: Float)

/** Time in ms and size in bytes of one download. */
class DownloadSpeedResult(val fileUrl: String?, val isDownloadSuccess: Boolean, val downloadTime: Long, val fileSize: Long)

/**
 * A fun interface, so Kotlin callers can pass a lambda.
 */
fun interface DownloadSpeedResultCallback {
    fun onFinish(result: DownloadSpeedResult)
}
