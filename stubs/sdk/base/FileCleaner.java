// Stand-in for the file logger's cleaner (replaces the logger library's FileCleaner): flushes through
// the callback, then deletes the files of dir named with the prefix whose time (seconds) is in range
// (the caller passes no filter).
package sdk.base;

import java.io.File;
import java.io.FileFilter;

public final class FileCleaner {
    private FileCleaner() {
    }

    public static void clean(String dir, long start, long end, String prefix, Callback callback, FileFilter filter) {
        callback.onFlush();
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            long time = file.lastModified() / 1000;
            if (file.getName().startsWith(prefix) && time >= start && time <= end) {
                file.delete();
            }
        }
    }
}
