package sdk.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

public class ScreenUtils {
    /** The status bar's height in pixels. */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the resource is missing, and getDimensionPixelSize(0) then
        // throws Resources.NotFoundException.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(id);
    }

    /** True when the screen has a cutout (notch) where the Activity's window shows. */
    public static boolean isConcaveScreen(Context context) {
        // Cutouts are reported from API 28; a context that isn't an Activity has no window to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return false;
        }
        // Root insets are null before the view is attached, so an early call returns false.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
