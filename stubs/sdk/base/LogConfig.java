// Stand-in for the file logger's configuration (replaces the logger library's LogConfig):
// log files go to <files dir>/alog.
package sdk.base;

import android.app.Application;

import java.io.File;

public class LogConfig {
    private final String logDir;
    private final int maxFileSize;

    private LogConfig(String logDir, int maxFileSize) {
        this.logDir = logDir;
        this.maxFileSize = maxFileSize;
    }

    public String getLogDir() {
        return logDir;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public static class Builder {
        private final Application application;
        private int maxFileSize = 2 * 1024 * 1024;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setMaxFileSize(int size) {
            maxFileSize = size;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(new File(application.getFilesDir(), "alog").getAbsolutePath(), maxFileSize);
        }
    }
}
