// Stand-in for the monitor library's start configuration (replaces its MonitorStartConfig).
package sdk.base;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public final class MonitorStartConfig {
    public final int aid;
    public final String deviceId, appVersion, updateVersionCode, channel;
    public final HttpService httpService;
    public final boolean blockDetect, seriousBlockDetect, enableLogRecovery, enableNetMonitor;
    public final long reportDelay;
    public final JSONObject extraParams;
    public final DynamicParams dynamicParams;
    public final List<String> settingsUrls, reportUrls, exceptionReportUrls;

    private MonitorStartConfig(Builder b) {
        aid = b.aid;
        deviceId = b.deviceId;
        appVersion = b.appVersion;
        updateVersionCode = b.updateVersionCode;
        channel = b.channel;
        httpService = b.httpService;
        blockDetect = b.blockDetect;
        seriousBlockDetect = b.seriousBlockDetect;
        enableLogRecovery = b.enableLogRecovery;
        enableNetMonitor = b.enableNetMonitor;
        reportDelay = b.reportDelay;
        extraParams = b.extraParams;
        dynamicParams = b.dynamicParams;
        settingsUrls = b.settingsUrls;
        reportUrls = b.reportUrls;
        exceptionReportUrls = b.exceptionReportUrls;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "aid=" + aid + ",channel=" + channel + ",deviceId=" + deviceId + ",appVersion=" + appVersion
                + ",updateVersionCode=" + updateVersionCode + ",settingsUrls=" + settingsUrls
                + ",reportUrls=" + reportUrls + ",exceptionReportUrls=" + exceptionReportUrls + ",extra=" + extraParams;
    }

    public static final class Builder {
        private int aid;
        private String deviceId, appVersion, updateVersionCode, channel;
        private HttpService httpService;
        private boolean blockDetect, seriousBlockDetect, enableLogRecovery, enableNetMonitor;
        private long reportDelay;
        private JSONObject extraParams;
        private DynamicParams dynamicParams;
        private List<String> settingsUrls = Collections.emptyList(), reportUrls = Collections.emptyList(),
                exceptionReportUrls = Collections.emptyList();

        public Builder aid(int v) { aid = v; return this; }

        public Builder deviceId(String v) { deviceId = v; return this; }

        public Builder appVersion(String v) { appVersion = v; return this; }

        public Builder updateVersionCode(String v) { updateVersionCode = v; return this; }

        public Builder channel(String v) { channel = v; return this; }

        public Builder httpService(HttpService v) { httpService = v; return this; }

        public Builder blockDetect(boolean v) { blockDetect = v; return this; }

        public Builder seriousBlockDetect(boolean v) { seriousBlockDetect = v; return this; }

        public Builder reportDelay(long v) { reportDelay = v; return this; }

        public Builder enableLogRecovery(boolean v) { enableLogRecovery = v; return this; }

        public Builder enableNetMonitor(boolean v) { enableNetMonitor = v; return this; }

        public Builder extraParams(JSONObject v) { extraParams = v; return this; }

        public Builder dynamicParams(DynamicParams v) { dynamicParams = v; return this; }

        public Builder settingsUrls(List<String> v) { settingsUrls = v; return this; }

        public Builder reportUrls(List<String> v) { reportUrls = v; return this; }

        public Builder exceptionReportUrls(List<String> v) { exceptionReportUrls = v; return this; }

        public MonitorStartConfig build() {
            return new MonitorStartConfig(this);
        }
    }
}
