/*
 * Opens the system content picker with GET_CONTENT for the given MIME type and routes the picked
 * item back to the one callback waiting. Multi-file callbacks get an array and single ones a bare
 * Uri; both get null on cancel.
 */
package sdk.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Picks files for a page's file input through the system's picker; the Activity hands its result to
 * {@link #onActivityResult}. One request at a time: a new one cancels the one before.
 */
public class ChooseFilePresenter {
    public static final int REQUEST_CODE = 0x6c1;

    private final Activity activity;
    private ValueCallback<Uri[]> pendingMany;
    private ValueCallback<Uri> pendingOne;

    public ChooseFilePresenter(Activity activity) {
        this.activity = activity;
    }

    public void showFileChooser(ValueCallback<Uri[]> callback, String acceptType, String capture) {
        start(callback, null, acceptType);
    }

    public void showVideoChooser(ValueCallback<Uri[]> callback) {
        start(callback, null, "video/*");
    }

    /**
     * The raw callback is stored as a single-Uri callback, unchecked.
     */
    @SuppressWarnings("unchecked")
    public void openFileChooser(ValueCallback callback, String acceptType, String capture) {
        start(null, callback, acceptType);
    }

    @SuppressWarnings("unchecked")
    public void openVideoChooser(ValueCallback callback) {
        start(null, callback, "video/*");
    }

    private void start(ValueCallback<Uri[]> many, ValueCallback<Uri> one, String type) {
        // Any callback still waiting from an earlier start is answered with null before it is
        // replaced.
        deliver(null);
        pendingMany = many;
        pendingOne = one;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE);
    }

    /** Returns true when the result was this presenter's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // Only an OK result with data yields a Uri. Pressing back gives RESULT_CANCELED, so the
        // waiting callback gets null.
        deliver(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        return true;
    }

    private void deliver(Uri uri) {
        if (pendingMany != null) {
            // Only one item is read from the result, so a multi-file callback gets at most a
            // one-element array.
            pendingMany.onReceiveValue(uri == null ? null : new Uri[]{uri});
        }
        if (pendingOne != null) {
            pendingOne.onReceiveValue(uri);
        }
        // Cleared so that a later result with this request code delivers nothing a second time.
        pendingMany = null;
        pendingOne = null;
    }
}
