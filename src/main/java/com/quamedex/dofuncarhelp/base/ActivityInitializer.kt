/*
 * Contract for activities: supply a layout resource id and set up data from the saved-state
 * bundle.
 */
package com.quamedex.dofuncarhelp.base

import android.arch.lifecycle.ViewModel
import android.os.Bundle

/**
 * activity数据与界面初始化
 * @param LayoutId activity的layout_id
 */
interface ActivityInitializer<VM : ViewModel> {
    val layoutId: Int

    fun initData(bundle: Bundle?)
}
