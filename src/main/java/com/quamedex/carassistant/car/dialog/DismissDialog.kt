/*
 * Shows the go_app_dialog layout through the base binding dialog and closes it when its icon is
 * tapped.
 */
package com.quamedex.carassistant.car.dialog

import android.content.Context
import android.os.Bundle
import com.quamedex.carassistant.car.R
import com.quamedex.carassistant.car.base.BaseBindingDialog
import com.quamedex.carassistant.car.binding.LayoutBindingBase

class DismissDialog(context: Context) : BaseBindingDialog<LayoutBindingBase>(context) {


    override fun onViewReady(savedInstanceState: Bundle?) {
        // The icon is the only control this class wires up.
        binding.icon.setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.go_app_dialog
    }

}
