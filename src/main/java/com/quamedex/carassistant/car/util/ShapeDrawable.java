/*
 * Builds GradientDrawable backgrounds from a fixed shape. Builder collects the corner radius and
 * stroke settings, build copies them into a ShapeDrawable, and createDrawable returns a new
 * drawable on each call, so one shape can be filled with different colors.
 */
package com.quamedex.carassistant.car.util;

import android.graphics.drawable.GradientDrawable;

public class ShapeDrawable {

    private int cornerRadius;
    private int strokeColor;
    private int strokeWidth;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;

    public GradientDrawable createDrawable(int color) {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        // With no uniform radius, per-corner radii are applied as x/y pairs in GradientDrawable's
        // required order: top-left, top-right, bottom-right, bottom-left. setCornerRadii replaces
        // the uniform radius set above.
        if (cornerRadius == 0) {
            gradientDrawable.setCornerRadii(new float[]{
                    topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius,
                    bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        }
        return gradientDrawable;
    }

    public static class Builder {
        /**
         * Only cornerRadius has a setter, so the stroke and per-corner values stay 0 when built
         * through this Builder.
         */
        private int cornerRadius = 0;
        private int strokeColor = 0;
        private int strokeWidth = 0;
        private int topLeftRadius;
        private int topRightRadius;
        private int bottomLeftRadius;
        private int bottomRightRadius;

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public ShapeDrawable build() {
            return new ShapeDrawable(this);
        }

    }

    private ShapeDrawable(Builder builder) {
        cornerRadius = builder.cornerRadius;
        strokeColor = builder.strokeColor;
        strokeWidth = builder.strokeWidth;
        topLeftRadius = builder.topLeftRadius;
        topRightRadius = builder.topRightRadius;
        bottomLeftRadius = builder.bottomLeftRadius;
        bottomRightRadius = builder.bottomRightRadius;
    }
}
