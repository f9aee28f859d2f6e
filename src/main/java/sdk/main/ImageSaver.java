/*
 * Saves a remote image on a new background thread: it names a file in the app-specific external
 * pictures directory, streams the HTTP body into it, asks the media scanner to index it, then
 * posts the outcome to the main looper, where the optional toast shows and the callback runs. Any
 * exception in these steps deletes the partly written file and reports failure.
 */
package sdk.main;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bytedance.ttgame.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image into the app's pictures folder off the main thread and answers on the main thread.
 */
public class ImageSaver {
    public interface Callback {
        void onResult(boolean success, File file);
    }

    public static void save(Activity activity, String url, boolean showToast, Callback callback) {
        // The application context is kept, so the worker thread and the posted result hold no
        // reference to the activity.
        final android.content.Context context = activity.getApplicationContext();
        new Thread(() -> {
            File file = null;
            boolean success = false;
            try {
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // The millisecond prefix keeps repeated saves of one URL apart, e.g. a URL ending
                // in cat.png becomes <millis>_cat.png.
                file = new File(dir, System.currentTimeMillis() + "_" + Uri.parse(url).getLastPathSegment());
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                if (file != null) {
                    file.delete();
                }
            }
            // Effectively final copies let the main-thread lambda capture the outcome; after a
            // failure that happened once the file was named, saved is the deleted file's path.
            final boolean ok = success;
            final File saved = file;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (showToast) {
                    Toast.makeText(context, ok ? R.string.gsdk_image_saved : R.string.gsdk_image_save_failed,
                            Toast.LENGTH_SHORT).show();
                }
                callback.onResult(ok, saved);
            });
        }).start();
    }
}
