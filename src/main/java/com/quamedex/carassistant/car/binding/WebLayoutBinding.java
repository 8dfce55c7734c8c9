/*
 * Binds a ConstraintLayout screen holding two buttons, a title TextView and a WebView, and has no
 * binding variables. mapBindings fills five slots through sViewsWithIds, and the private
 * constructor passes slots 1 to 4 on to WebViewLayoutBinding. dirtyFlags only records whether the
 * pending rebind has run.
 */
package com.quamedex.carassistant.car.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

public class WebLayoutBinding extends WebViewLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131231122, 1);
        sViewsWithIds.put(2131231168, 2);
        sViewsWithIds.put(2131230806, 3);
        sViewsWithIds.put(2131230805, 4);
    }

    private final ConstraintLayout rootLayout;

    /**
     * Starts with every bit set; invalidateAll sets it to 1 and executeBindings clears it to 0,
     * which is the value hasPendingBindings tests.
     */
    private long dirtyFlags = -1L;

    public WebLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // 5 is the root in slot 0 plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private WebLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the base parameters: slot 4 becomes primaryButton, slot 3 becomes
        // secondaryButton, slot 1 becomes titleText and slot 2 becomes webView.
        super(bindingComponent, root, 0,
                (android.widget.Button) bindings[4], (android.widget.Button) bindings[3],
                (android.widget.TextView) bindings[1], (android.webkit.WebView) bindings[2]
        );
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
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
