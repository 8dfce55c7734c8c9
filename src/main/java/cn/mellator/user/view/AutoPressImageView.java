/*
 * An AutoImageView that drops to 30% opacity while pressed and returns to full opacity when
 * released, because drawableStateChanged runs each time the view's drawable state changes.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;

public class AutoPressImageView extends AutoImageView {
    private float pressAlpha = 0.3f;

    public AutoPressImageView(Context context) {
        super(context);
    }

    public AutoPressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Alpha applies to the whole view, so the image and its background fade together.
        this.setAlpha(this.isPressed() ? pressAlpha : 1);
    }
}
