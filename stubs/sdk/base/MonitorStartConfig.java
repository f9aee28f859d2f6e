// Stand-in for the monitor library's start configuration (replaces its MonitorStartConfig); it keeps what
// the stand-in agent logs and ignores the upload and detection options.
package sdk.base;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public final class MonitorStartConfig {
    public final int aid;
    public final String deviceId, appVersion, updateVersionCode, channel;
    public final JSONObject extraParams;
    public final List<String> settingsUrls, reportUrls, exceptionReportUrls;

    private MonitorStartConfig(Builder b) {
        aid = b.aid;
        deviceId = b.deviceId;
        appVersion = b.appVersion;
        updateVersionCode = b.updateVersionCode;
        channel = b.channel;
        extraParams = b.extraParams;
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
        private JSONObject extraParams;
        private List<String> settingsUrls = Collections.emptyList(), reportUrls = Collections.emptyList(),
                exceptionReportUrls = Collections.emptyList();

        public Builder aid(int v) { aid = v; return this; }

        public Builder deviceId(String v) { deviceId = v; return this; }

        public Builder appVersion(String v) { appVersion = v; return this; }

        public Builder updateVersionCode(String v) { updateVersionCode = v; return this; }

        public Builder channel(String v) { channel = v; return this; }

        public Builder httpService(HttpService v) { return this; }

        public Builder blockDetect(boolean v) { return this; }

        public Builder seriousBlockDetect(boolean v) { return this; }

        public Builder reportDelay(long v) { return this; }

        /**
         * In this stub, enableLogRecovery, enableNetMonitor and dynamicParams below also discard
         * their arguments, like the upload and detection options, whereas the library's builder
         * keeps each option for its agent.
         */
        public Builder enableLogRecovery(boolean v) { return this; }

        public Builder enableNetMonitor(boolean v) { return this; }

        public Builder extraParams(JSONObject v) { extraParams = v; return this; }

        public Builder dynamicParams(DynamicParams v) { return this; }

        public Builder settingsUrls(List<String> v) { settingsUrls = v; return this; }

        public Builder reportUrls(List<String> v) { reportUrls = v; return this; }

        public Builder exceptionReportUrls(List<String> v) { exceptionReportUrls = v; return this; }

        public MonitorStartConfig build() {
            return new MonitorStartConfig(this);
        }
    }
}
