/*
 * Base activity that inflates its data-binding layout, builds a ViewModel and then calls initData.
 * The ViewModel class is read by reflection from the subclass's generic arguments, with
 * BaseViewModel as the fallback. It also rescales display density against fixed reference sizes
 * and makes the status bar translucent in landscape.
 */
package com.quamedex.dofuncarhelp.base

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelStore
import android.content.res.Resources
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.view.WindowManager
import java.lang.reflect.ParameterizedType

/**
 * 自动根据泛型匹配ViewModel的基类Activity
 * @param VM 项目中ViewModel子类
 * @param VDB 布局中的DataBinding
 */
abstract class BaseActivity<VM : ViewModel, VDB : ViewDataBinding> : AppCompatActivity(), ActivityInitializer<VM> {

    /**
     * Set in onCreate; the binding getter throws if it is read before that.
     */
    private var _binding: VDB? = null
    val binding: VDB get() = _binding!!

    lateinit var viewModel: VM
        private set

    @Suppress("UNCHECKED_CAST")
    open val viewModelClass: Class<VM>
        get() {
            var parentClass: Class<*>? = javaClass
            var modelClass: Class<VM>? = null
            // Stops at the first class whose generic superclass names a BaseViewModel subclass, or
            // once superclass becomes null past Object.
            while (modelClass == null && parentClass != null) {
                modelClass = findViewModelClass(parentClass)
                parentClass = parentClass.superclass as Class<BaseActivity<VM, VDB>>
            }

            return modelClass ?: BaseViewModel::class.java as Class<VM>
        }

    @Suppress("UNCHECKED_CAST")
    open fun findViewModelClass(cls: Class<*>): Class<VM>? {
        val genericSuperclass = cls.genericSuperclass
        // For MainActivity : BaseActivity<MainViewModel, ActivityMainBinding>, the arguments are
        // checked in order and MainViewModel is returned; a ViewModel that does not extend
        // BaseViewModel is never matched.
        if (genericSuperclass is ParameterizedType) {
            val actualTypeArguments = genericSuperclass.actualTypeArguments
            actualTypeArguments.forEach {
                if (it is Class<*> && BaseViewModel::class.java.isAssignableFrom(it)) {
                    return it as? Class<VM>
                } else if (it is ParameterizedType) {
                    val rawType = it.rawType
                    if (rawType is Class<*> && BaseViewModel::class.java.isAssignableFrom(rawType))
                        return rawType as? Class<VM>
                }
            }
        }
        return null
    }


    override fun getResources(): Resources {
        val resources = super.getResources()
        // Overwrites density on the shared metrics on every call. Portrait 1080 wide gives
        // 1080/768 ≈ 1.41; landscape 1600x1200 has a ratio under 1.4, so 1200/1280 ≈ 0.94;
        // landscape 1920x1080 gives 1080/600 = 1.8.
        val width = resources.displayMetrics.widthPixels.toFloat()
        val height = resources.displayMetrics.heightPixels.toFloat()

        if (width > height) {
            //横屏，按宽高比是否小于1.4选择基准高度
            if (width < height * 1.4) {
                resources.displayMetrics.density = height / 1280
            } else {
                resources.displayMetrics.density = height / 600
            }
        } else {
            //竖屏
            resources.displayMetrics.density = width / 768
        }
        return resources
    }

    @Suppress("UNCHECKED_CAST")
    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding and viewModel are both set before initData runs, so it can use them.
        _binding = DataBindingUtil.setContentView(this, layoutId)
        // A new ViewModelStore is made on every onCreate, so the instance lives only as long as
        // this activity object.
        viewModel =
                (ViewModelProvider.AndroidViewModelFactory.getInstance(application)
                        ?.let { ViewModelProvider(ViewModelStore(), it) })?.get(viewModelClass) as VM
        initData(savedInstanceState)

        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        if (dm.widthPixels > dm.heightPixels) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }
}
