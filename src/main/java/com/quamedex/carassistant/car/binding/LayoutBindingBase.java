/*
 * Abstract binding base that receives the layout's seven views but keeps only the center
 * indicator, exposed as icon; the other arguments are accepted and dropped.
 */
package com.quamedex.carassistant.car.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class LayoutBindingBase extends ViewDataBinding {

    public final ImageView icon;

    protected LayoutBindingBase(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount,
                                Guideline guideline3, ImageView indicatorBottom, ImageView indicatorCenter,
                                ImageView indicatorRight, ImageView indicatorTop, TextView tvHint, TextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.icon = indicatorCenter;
    }
}
