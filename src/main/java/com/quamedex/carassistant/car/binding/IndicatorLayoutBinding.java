/*
 * Data-binding class for a ConstraintLayout that declares no variables. The public constructor
 * maps the view tree into an eight-slot array, with slot 0 as the root and slots 1–7 as the views
 * keyed in sViewsWithIds, and hands those views to LayoutBindingBase. mDirtyFlags only records
 * whether a rebind is pending. executeBindings just clears it because nothing is bound.
 */
package com.quamedex.carassistant.car.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class IndicatorLayoutBinding extends LayoutBindingBase {

    /**
     * The layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each entry maps a view ID to its slot in the bindings array. The slots must agree with
        // the casts in the private constructor.
        sViewsWithIds.put(2131231079, 1);
        sViewsWithIds.put(2131230929, 2);
        sViewsWithIds.put(2131230922, 3);
        sViewsWithIds.put(2131230918, 4);
        sViewsWithIds.put(2131231055, 5);
        sViewsWithIds.put(2131230921, 6);
        sViewsWithIds.put(2131230885, 7);
    }

    // views BEGIN
    private final ConstraintLayout rootLayout;

    // views END
    private long mDirtyFlags = -1;

    public IndicatorLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 8 is the array size: the root plus the seven mapped views.
        this(bindingComponent, root, ViewDataBinding
                .mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private IndicatorLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order must match the slots. For example, slot 7 is the Guideline and slot 6
        // becomes indicatorCenter, the only view the base class keeps.
        super(bindingComponent, root, 0
                , (Guideline) bindings[7]
                , (ImageView) bindings[4]
                , (ImageView) bindings[6]
                , (ImageView) bindings[3]
                , (ImageView) bindings[2]
                , (TextView) bindings[5]
                , (TextView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tags the root with this binding so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flags start at -1, so a binding counts as pending until the first
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        super.requestRebind();
    }

    /**
     * The layout declares no variables, so none is ever set.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable fields are bound, so no field change needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
