/*
 * A clickable text span that draws in one fixed color and passes taps to an optional click
 * listener.
 */
package sdk.main;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class ColorClickableSpan extends ClickableSpan {
    private View.OnClickListener clickListener;
    private int color;

    public ColorClickableSpan(View.OnClickListener clickListener, int color) {
        this.color = color;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
    }
}
