/*
 * Resolves a data-binding class for an inflated view from its layout resource id and the view's
 * tag. Layout ids are first mapped to small internal codes, then the tag string picks the binding
 * class for that resource variant. collectDependencies adds the data binding library's base
 * adapter mapper so its layouts resolve as well.
 */
package com.quamedex.carassistant.car;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.quamedex.carassistant.car.binding.PrimaryLayoutBinding;
import com.quamedex.carassistant.car.binding.SecondaryLayoutBinding;
import com.quamedex.carassistant.car.binding.WebLayoutBinding;
import com.quamedex.carassistant.car.binding.IndicatorLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper{
  /**
   * Codes start at 1 because SparseIntArray.get returns 0 for a missing key, and the lookups treat
   * 0 as an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_DIALOGHTMLCONFIRM = 2;

  private static final int LAYOUT_GOAPPDIALOG = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);
  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_html_confirm, LAYOUT_DIALOGHTMLCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.go_app_dialog, LAYOUT_GOAPPDIALOG);
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, R.layout.activity_main maps to 1; any layout not in the table yields 0, and the
    // method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root carries no tag cannot be matched to a variant, so this throws
      // instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new PrimaryLayoutBinding(bindingComponent, view);
          }
          // The layout-port tag marks the portrait variant of activity_main, which has its own
          // binding class; any other tag on a known layout throws IllegalArgumentException.
          if ("layout-port/activity_main_0".equals(tag)) {
            return new SecondaryLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGHTMLCONFIRM: {
          if ("layout/dialog_html_confirm_0".equals(tag)) {
            return new WebLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_html_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_GOAPPDIALOG: {
          if ("layout/go_app_dialog_0".equals(tag)) {
            return new IndicatorLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for go_app_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup; otherwise only views[0] is checked for
    // a tag.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
