/*
 * Resizes an activity's content view as the soft keyboard opens and closes. attach registers a
 * global-layout listener on the first child of android.R.id.content. On the first pass the
 * listener records the view's size; on each pass it compares the window's visible frame height
 * with the root view height. A drop of more than a quarter is treated as the keyboard showing, and
 * the content height is set to the visible height; otherwise it is set to currentHeight. The
 * instance is reachable only through that listener.
 */
package sdk.main;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.bytedance.ttgame.module.webview.WebViewService;

/**
 * 根据软键盘的显示状态调整内容区域的高度。
 */
public class ScreenHeightAdjuster {


    /**
     * Must be called after setContentView, because the constructor reads the first child of the
     * content FrameLayout.
     */
    public static void attach(Activity activity) {
        new ScreenHeightAdjuster(activity);
    }

    private View contentView;
    private boolean firstLayout = true;

    /**
     * 屏幕内容区域高度
     */
    private int contentHeight;
    private int contentWidth;


    /**
     * The visible frame height at the last adjustment. It starts at 0, so the first layout pass
     * always adjusts.
     */
    private int usableHeight;
    /**
     * 当前真正的屏幕高度
     */
    private int currentHeight;

    /**
     * Children of the content FrameLayout carry FrameLayout.LayoutParams. adjustContentHeight
     * changes this object in place and then requests a layout.
     */
    private FrameLayout.LayoutParams contentLayoutParams;

    private int statusBarHeight;

    private ScreenHeightAdjuster(Activity activity) {
        Resources resources = activity.getResources();
        // Looks up the status bar height from the system dimension resource.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        WebViewService.logUtil.log("statusBarHeight", "height:" + statusBarHeight);

        FrameLayout content = activity.findViewById(android.R.id.content);

        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                          /*
                        第一次检查布局，记录 contentHeight，此时的布局为正常布局
                         */
                        if (firstLayout) {
                            contentHeight = contentView.getHeight();
                            contentWidth = contentView.getWidth();
                            firstLayout = false;
                        }

                        // In landscape the shorter recorded side is used, in portrait the longer.
                        // A first layout of 1080x2340 gives 1080 or 2340.
                        if (isLandscape()) {
                            currentHeight = Math.min(contentHeight, contentWidth);
                        } else {
                            currentHeight = Math.max(contentHeight, contentWidth);
                        }

                        WebViewService.logUtil.log("onGlobalLayout", "currentHeight:" + currentHeight);
                        adjustContentHeight();
                    }
                }
        );
        // Assigned after the listener is registered; that is safe because the listener runs only
        // on a later layout pass.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int usableHeightNow = computeUsableHeight();
        WebViewService.logUtil.log("usableHeightNow", "usableHeightNow:" + usableHeightNow);

        if (usableHeightNow != usableHeight) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: root height 2000 and visible height 1200 give a difference of 800, which is
            // more than 500, so the keyboard counts as shown. The height becomes 1200 plus the
            // status bar height on KITKAT and later.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                //键盘已显示
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight;
                } else {
                    contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                }
            } else {
                // keyboard probably just became hidden
                contentLayoutParams.height = currentHeight;
            }
            contentView.requestLayout();
            // Storing the new height means the layout pass that requestLayout triggers finds no
            // change and does not adjust again.
            usableHeight = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Measures the visible part of the window, which excludes the area the keyboard covers.
        return (r.bottom - r.top);
    }

    private boolean isLandscape() {
        Rect frame = new Rect();
        contentView.getRootView().getWindowVisibleDisplayFrame(frame);
        // Decided by the visible frame, not the configuration; a square frame counts as portrait.
        if (frame.width() > frame.height()) {
            return true;
        }
        return false;
    }

}
