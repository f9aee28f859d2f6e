package com.bytedance.ttgame.channel.utils;

import android.content.Context;

import java.io.File;

/** Deletes one of the app's data files, given its path. */
public class DataCleanCustomUtil {
    public static void cleanApplicationData(Context context, String filePath) {
        // Deletes only that one file; a missing file or failed delete goes unreported.
        new File(filePath).delete();
    }
}
