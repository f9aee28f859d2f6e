/*
 * Shows a full-width, bottom-anchored dialog for one image URL, with save and cancel buttons. Taps
 * are reported through an ImageLongPressListener. The static showDialog keeps at most one dialog
 * in currentDialog: it dismisses a dialog that is showing before it creates and shows the next
 * one. The constructor builds the window and wires both buttons, and showDialog sets the listener
 * before calling show. Button taps, back presses and outside touches all reach dismiss, which
 * calls onDismiss and resets the shared static fields.
 */
package sdk.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.ttgame.main.R;

import timber.log.Timber;

/**
 * 图片长按菜单
 */
public class ImageLongPressDialog extends Dialog {

    private static final String tag = "ImageLongPressDialog";
    /**
     * Reset to false on each dismiss. The three-argument showDialog passes its current value on.
     */
    private static volatile boolean suppressed = false;
    /**
     * The dialog last opened through showDialog, or null after a dismiss. It is volatile so other
     * threads see the latest reference.
     */
    private static volatile ImageLongPressDialog currentDialog;
    private View contentView;
    private ImageLongPressListener listener;
    private String imageUrl;
    /**
     * onDismiss has an empty default, so a subclass must implement only the two button callbacks.
     */
    public static abstract class ImageLongPressListener {
        public void onDismiss() {
        }

        public abstract void onSaveImage(String imageUrl);

        public abstract void onCancel(String imageUrl);
    }

    public ImageLongPressDialog(Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
        // initWindow must run first, because it inflates the contentView that bindButtons
        // searches.
        initWindow();
        bindButtons();
    }

    public void setListener(ImageLongPressListener listener) {
        this.listener = listener;
    }

    private void initWindow() {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view is inflated with no parent, so its root layout params are dropped; the window
        // attributes below set the size instead.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.qr_remind_dialog, null);
        setContentView(contentView);
        final Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        final View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.bottom_dialog_animation);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.horizontalMargin = 0.0f;
        window.setAttributes(attributes);
        // Sets the current display width as the minimum, for example 1080 px on a 1080-wide
        // screen. This backs up MATCH_PARENT.
        final int minWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        decorView.setMinimumWidth(minWidth);
        decorView.setBackgroundColor(Color.TRANSPARENT);
        // Back presses and outside touches cancel the dialog, and cancelling runs dismiss.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void bindButtons() {
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share this listener. Each forwards the URL to its own callback, and
                // every click dismisses the dialog.
                if (v.getId() == R.id.tv_save_image && listener != null) {
                    listener.onSaveImage(imageUrl);
                } else if (v.getId() == R.id.tv_cancel && listener != null) {
                    listener.onCancel(imageUrl);
                }
                dismiss();
            }
        };
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.tv_save_image).setOnClickListener(onClickListener);
    }

    public static void showDialog(Context context, String imageUrl, ImageLongPressListener listener) {
        showDialog(context, imageUrl, suppressed, listener);
    }

    /**
     * 如果重复弹则先dismiss
     *
     * @param suppressed {@link #suppressed}
     */
    public synchronized static void showDialog(Context context, String imageUrl, boolean suppressed, ImageLongPressListener listener) {
        // With a null context it logs and returns, leaving currentDialog unchanged.
        if (context == null) {
            Timber.tag("gsdk_showdialog").e(tag, "[showDialog] context is null");
            return;
        }
        // Dismissing the old dialog sets currentDialog to null, and the new dialog then takes its
        // place.
        if (currentDialog != null && currentDialog.isShowing()) {
            Timber.tag("gsdk_showdialog").w(tag, "[showDialog] dialog is showing");
            currentDialog.dismiss();
        }
        currentDialog = new ImageLongPressDialog(context, imageUrl);

        currentDialog.setListener(listener);
        currentDialog.show();
    }

    @Override
    public void dismiss() {
        // If super.dismiss throws, onDismiss is skipped and the error is logged, not rethrown.
        try {
            super.dismiss();
            if (listener != null) {
                listener.onDismiss();
            }
        } catch (Exception e) {
            Timber.tag("gsdk_showdialog").w(tag, "[dismiss] " + e.toString());
        } finally {
            // Runs even after an exception, so the static state is always cleared.
            suppressed = false;
            currentDialog = null;
        }
    }

}
