package com.bytedance.ttgame.channel.utils;

import android.content.Context;

import java.io.File;

/** Deletes one of the app's data files or folders, given its path. */
public class DataCleanCustomUtil {
    public static void cleanApplicationData(Context context, String filePath) {
        delete(new File(filePath));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
