/*
 * A TextView that drops to 0.3 alpha while pressed and returns to full opacity otherwise.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PressTextView extends TextView {
    private float pressedAlpha = 0.3f;

    public PressTextView(Context context) {
        super(context);
    }

    public PressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // This runs on every drawable state change, so alpha follows press and release and
        // overwrites any alpha set elsewhere.
        setAlpha(isPressed() ? pressedAlpha : 1.0f);
    }
}
