/*
 * Base dialog that inflates a data-binding layout from the subclass's getLayoutId, sets it as
 * content and then calls onViewReady. show sizes the window to the screen after the dialog is
 * displayed.
 */
package com.quamedex.carassistant.car.base

import android.app.Dialog
import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import com.quamedex.carassistant.car.R

abstract class BaseBindingDialog<VDB : ViewDataBinding>(context: Context):Dialog(context), DialogView {
    private var _binding: VDB? = null

    /**
     * Throws through the non-null assertion if read before onCreate has run.
     */
    val binding: VDB
        get() = _binding!!


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = DataBindingUtil.inflate(LayoutInflater.from(context), getLayoutId(), null, false)
        setContentView(binding?.root)
        onViewReady(savedInstanceState)
    }

    /**
     * Sizing happens after super.show so the window attributes are set on a dialog that has
     * already been created.
     */
    override fun show() {
        super.show()
        val dm = DisplayMetrics()
        window?.windowManager?.defaultDisplay?.getMetrics(dm)
        window?.setBackgroundDrawableResource(R.color.transparent)
        val lp = window?.attributes
        lp?.apply {
            gravity = Gravity.CENTER
            // Example: 1920x720 gives 1920 > 864, so height is 576 and width is 1022; 720x1280
            // falls to the else branch, giving width 648 and height 504.
            if (dm.widthPixels > dm.heightPixels * 1.2) {//宽高比大于1.2
                height = (dm.heightPixels * 0.8).toInt()
                width = (dm.heightPixels * 1.42).toInt()
            } else {//宽高比不大于1.2
                width = (dm.widthPixels * 0.9).toInt()
                height = (dm.widthPixels * 0.7).toInt()
            }
        }
        window?.attributes = lp
    }


}
