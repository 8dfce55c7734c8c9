/*
 * Binds the views of a ConstraintLayout screen that has no binding variables. mapBindings walks
 * the inflated layout and fills a 99-slot array, with sViewsWithIds sending each view id to its
 * slot. The private constructor casts those slots to their view types and hands them to
 * BaseLayoutBinding, whose fields callers use. Because nothing is bound, a rebind only clears
 * dirtyFlags, which invalidateAll sets and hasPendingBindings reads under the same lock.
 */
package com.quamedex.carassistant.car.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

public class PrimaryLayoutBinding extends BaseLayoutBinding {

    /**
     * With no included layouts, mapBindings has no include table to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 1 through 98, leaving slot 0 for the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers must stay distinct and below the count passed to mapBindings. The
        // constructor reads each slot by the number given here, so renumbering an entry also means
        // changing its cast in the constructor.
        sViewsWithIds.put(2131231041, 1);
        sViewsWithIds.put(2131230888, 2);
        sViewsWithIds.put(2131230889, 3);
        sViewsWithIds.put(2131231165, 4);
        sViewsWithIds.put(2131230934, 5);
        sViewsWithIds.put(2131230923, 6);
        sViewsWithIds.put(2131231094, 7);
        sViewsWithIds.put(2131231096, 8);
        sViewsWithIds.put(2131231164, 9);
        sViewsWithIds.put(2131230988, 10);
        sViewsWithIds.put(2131230991, 11);
        sViewsWithIds.put(2131230990, 12);
        sViewsWithIds.put(2131230989, 13);
        sViewsWithIds.put(2131231123, 14);
        sViewsWithIds.put(2131231125, 15);
        sViewsWithIds.put(2131231124, 16);
        sViewsWithIds.put(2131231126, 17);
        sViewsWithIds.put(2131231128, 18);
        sViewsWithIds.put(2131231127, 19);
        sViewsWithIds.put(2131231132, 20);
        sViewsWithIds.put(2131231134, 21);
        sViewsWithIds.put(2131231133, 22);
        sViewsWithIds.put(2131230878, 23);
        sViewsWithIds.put(2131231090, 24);
        sViewsWithIds.put(2131231092, 25);
        sViewsWithIds.put(2131231091, 26);
        sViewsWithIds.put(2131231135, 27);
        sViewsWithIds.put(2131231137, 28);
        sViewsWithIds.put(2131231136, 29);
        sViewsWithIds.put(2131231129, 30);
        sViewsWithIds.put(2131231131, 31);
        sViewsWithIds.put(2131231130, 32);
        sViewsWithIds.put(2131231139, 33);
        sViewsWithIds.put(2131230875, 34);
        sViewsWithIds.put(2131231076, 35);
        sViewsWithIds.put(2131231075, 36);
        sViewsWithIds.put(2131230877, 37);
        sViewsWithIds.put(2131231138, 38);
        sViewsWithIds.put(2131231140, 39);
        sViewsWithIds.put(2131230874, 40);
        sViewsWithIds.put(2131231068, 41);
        sViewsWithIds.put(2131230928, 42);
        sViewsWithIds.put(2131231107, 43);
        sViewsWithIds.put(2131230946, 44);
        sViewsWithIds.put(2131230812, 45);
        sViewsWithIds.put(2131231141, 46);
        sViewsWithIds.put(2131231157, 47);
        sViewsWithIds.put(2131230804, 48);
        sViewsWithIds.put(2131230876, 49);
        sViewsWithIds.put(2131231097, 50);
        sViewsWithIds.put(2131231099, 51);
        sViewsWithIds.put(2131231100, 52);
        sViewsWithIds.put(2131231098, 53);
        sViewsWithIds.put(2131231158, 54);
        sViewsWithIds.put(2131231156, 55);
        sViewsWithIds.put(2131230926, 56);
        sViewsWithIds.put(2131231086, 57);
        sViewsWithIds.put(2131230931, 58);
        sViewsWithIds.put(2131231109, 59);
        sViewsWithIds.put(2131231110, 60);
        sViewsWithIds.put(2131230932, 61);
        sViewsWithIds.put(2131231111, 62);
        sViewsWithIds.put(2131231112, 63);
        sViewsWithIds.put(2131231163, 64);
        sViewsWithIds.put(2131231113, 65);
        sViewsWithIds.put(2131231115, 66);
        sViewsWithIds.put(2131231114, 67);
        sViewsWithIds.put(2131231166, 68);
        sViewsWithIds.put(2131231143, 69);
        sViewsWithIds.put(2131231145, 70);
        sViewsWithIds.put(2131231144, 71);
        sViewsWithIds.put(2131231160, 72);
        sViewsWithIds.put(2131231101, 73);
        sViewsWithIds.put(2131231103, 74);
        sViewsWithIds.put(2131231102, 75);
        sViewsWithIds.put(2131231161, 76);
        sViewsWithIds.put(2131231104, 77);
        sViewsWithIds.put(2131231106, 78);
        sViewsWithIds.put(2131231105, 79);
        sViewsWithIds.put(2131230920, 80);
        sViewsWithIds.put(2131230924, 81);
        sViewsWithIds.put(2131230927, 82);
        sViewsWithIds.put(2131230930, 83);
        sViewsWithIds.put(2131230900, 84);
        sViewsWithIds.put(2131230901, 85);
        sViewsWithIds.put(2131230899, 86);
        sViewsWithIds.put(2131230896, 87);
        sViewsWithIds.put(2131230898, 88);
        sViewsWithIds.put(2131230903, 89);
        sViewsWithIds.put(2131230904, 90);
        sViewsWithIds.put(2131230953, 91);
        sViewsWithIds.put(2131231120, 92);
        sViewsWithIds.put(2131230954, 93);
        sViewsWithIds.put(2131231121, 94);
        sViewsWithIds.put(2131230951, 95);
        sViewsWithIds.put(2131231072, 96);
        sViewsWithIds.put(2131230952, 97);
        sViewsWithIds.put(2131231119, 98);
    }

    /**
     * Taken from slot 0 of the bindings array and kept so the root's tag can be cleared.
     */
    private final ConstraintLayout rootLayout;

    /**
     * Starts at -1, with every bit set, so the object counts as dirty even before the constructor
     * calls invalidateAll; after that only 1 and 0 occur.
     */
    private long dirtyFlags = -1L;

    /**
     * Public entry point for a root view that has already been inflated.
     */
    public PrimaryLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Java requires this() to come first, so the slot array is built inline as its argument.
        // 99 is slot 0 for the root plus the 98 ids above, so adding an entry with slot 99 would
        // need 100 here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 99, sIncludes, sViewsWithIds));
    }

    private PrimaryLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 local fields match onFieldChange never handling one. Each argument is cast to the
        // type the base constructor expects at that position, so a slot that holds a different
        // view type throws ClassCastException when the binding is created. Each null argument
        // leaves that base field null, so code that works through the base class must allow for
        // null there.
        super(bindingComponent, root, 0,
                (android.widget.Button) bindings[48], (android.widget.CheckBox) bindings[45],
                (android.support.constraint.Group) bindings[40], (android.support.constraint.Group) bindings[34],
                (android.support.constraint.Group) bindings[49], (android.support.constraint.Group) bindings[37],
                (android.support.constraint.Group) bindings[23], null, null,
                (android.support.constraint.Guideline) bindings[2], (android.support.constraint.Guideline) bindings[3],
                (android.widget.ImageView) bindings[87], (android.widget.ImageView) bindings[88],
                (android.widget.ImageView) bindings[86], (android.widget.ImageView) bindings[84],
                (android.widget.ImageView) bindings[85], (android.widget.ImageView) bindings[89],
                (android.widget.ImageView) bindings[90], (android.widget.ImageView) bindings[80],
                (android.widget.ImageView) bindings[6], (android.widget.ImageView) bindings[81],
                (android.widget.ImageView) bindings[56], (android.widget.ImageView) bindings[82],
                (android.widget.ImageView) bindings[42], (android.widget.ImageView) bindings[83],
                (android.widget.ImageView) bindings[58], (android.widget.ImageView) bindings[61],
                (android.widget.ImageView) bindings[5], (android.widget.LinearLayout) bindings[44],
                (android.widget.LinearLayout) bindings[95], (android.widget.LinearLayout) bindings[97],
                (android.widget.LinearLayout) bindings[91], (android.widget.LinearLayout) bindings[93],
                (android.widget.RadioGroup) bindings[10], (android.widget.RadioButton) bindings[13],
                (android.widget.RadioButton) bindings[12], (android.widget.RadioButton) bindings[11],
                (com.quamedex.carassistant.car.view.StatusBarView) bindings[1], (android.view.View) bindings[41],
                (android.widget.TextView) bindings[36], (android.widget.TextView) bindings[35],
                (android.widget.TextView) bindings[57], (android.widget.TextView) bindings[24],
                (android.widget.TextView) bindings[26], (android.widget.TextView) bindings[25],
                (android.widget.TextView) bindings[7], (android.widget.TextView) bindings[8],
                (android.widget.TextView) bindings[50], (android.widget.TextView) bindings[53],
                (android.widget.TextView) bindings[51], (android.widget.TextView) bindings[52],
                (android.widget.TextView) bindings[73], (android.widget.TextView) bindings[75],
                (android.widget.TextView) bindings[74], (android.widget.TextView) bindings[77],
                (android.widget.TextView) bindings[79], (android.widget.TextView) bindings[78],
                (android.widget.TextView) bindings[43], (android.widget.TextView) bindings[59],
                (android.widget.TextView) bindings[60], (android.widget.TextView) bindings[62],
                (android.widget.TextView) bindings[63], (android.widget.TextView) bindings[65],
                (android.widget.TextView) bindings[67], (android.widget.TextView) bindings[66],
                (android.widget.TextView) bindings[96], (android.widget.TextView) bindings[98],
                (android.widget.TextView) bindings[92], (android.widget.TextView) bindings[94],
                (android.widget.TextView) bindings[14], (android.widget.TextView) bindings[16],
                (android.widget.TextView) bindings[15], (android.widget.TextView) bindings[17],
                (android.widget.TextView) bindings[19], (android.widget.TextView) bindings[18],
                (android.widget.TextView) bindings[30], (android.widget.TextView) bindings[32],
                (android.widget.TextView) bindings[31], (android.widget.TextView) bindings[20],
                (android.widget.TextView) bindings[22], (android.widget.TextView) bindings[21],
                (android.widget.TextView) bindings[27], (android.widget.TextView) bindings[29],
                (android.widget.TextView) bindings[28], (android.widget.TextView) bindings[38],
                (android.widget.TextView) bindings[33], (android.widget.TextView) bindings[39],
                (android.widget.TextView) bindings[46], (android.widget.TextView) bindings[69],
                (android.widget.TextView) bindings[71], (android.widget.TextView) bindings[70],
                null, null, (android.view.View) bindings[55], (android.widget.ImageView) bindings[47],
                (android.view.View) bindings[54], (android.view.View) bindings[72],
                (android.view.View) bindings[76], (android.view.View) bindings[64],
                (android.view.View) bindings[9], (android.view.View) bindings[4],
                (android.view.View) bindings[68]);
        // The root is read by position rather than through sViewsWithIds, since the table has no
        // entry for slot 0.
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings read from the root; setRootTag then attaches this
        // binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Written under the lock because executeBindings can clear it on the thread that runs
            // the rebind.
            dirtyFlags = 0x1L;
        }
        // Called outside the lock; requestRebind schedules executeBindings instead of running it
        // here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Example: right after construction dirtyFlags is 1, so this returns true; once
        // executeBindings sets it to 0, it returns false until invalidateAll runs again.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, executing the bindings only clears the dirty flag.
            this.dirtyFlags = 0;
        }
    }

    /**
     * The layout declares no variables, so none is ever set.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that the variable id was not accepted.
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
