/*
 * A clickable text span that forwards clicks to an optional listener and draws its text in a
 * caller-given color, without underline, on a fixed light background.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {
    private final View.OnClickListener listener;
    public String color;

    public LinkSpan(View.OnClickListener listener, String color) {
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null)
            listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // color is read on every redraw and must be a string Color.parseColor accepts, or drawing
        // throws.
        ds.setColor(Color.parseColor(color));

        ds.setUnderlineText(false); // set to false to remove underline
        ds.bgColor = Color.parseColor("#fafafa");
    }
}
