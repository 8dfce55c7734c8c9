/*
 * Hooks a dialog supplies: its layout resource id and a post-creation callback.
 */
package com.quamedex.carassistant.car.base

import android.os.Bundle

interface DialogView {
    /**
     * 创建视图view后的回调
     */
    fun onViewReady(bundle: Bundle?)
    fun getLayoutId(): Int
}
