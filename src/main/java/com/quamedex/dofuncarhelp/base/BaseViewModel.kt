package com.quamedex.dofuncarhelp.base

import android.arch.lifecycle.ViewModel

/**
 * 项目的基类ViewModel,请使用此ViewModel作为父类
 */
open class BaseViewModel : ViewModel()
