/*
 * Shows a web page under a title with two buttons; each button reports to the caller's
 * ClickCallback and then closes the dialog.
 */
package com.quamedex.carassistant.car.dialog

import android.content.Context
import android.os.Bundle
import com.quamedex.carassistant.car.R
import com.quamedex.carassistant.car.base.BaseBindingDialog
import com.quamedex.carassistant.car.binding.WebViewLayoutBinding

class WebDialog(context: Context, private val clickCallBack: ClickCallback, private val url: String, private val title: String) : BaseBindingDialog<WebViewLayoutBinding>(context) {


    /**
     * The caller implements this to learn which button ended the dialog.
     */
    interface ClickCallback {
        fun cancel()
        fun onConfirm()
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        binding.webView.loadUrl(url)
        binding.titleText.text = title
        // The primary button maps to cancel() and the secondary to onConfirm(); the callback runs
        // before dismiss().
        binding.primaryButton.setOnClickListener {
            clickCallBack.cancel()
            dismiss()
        }

        binding.secondaryButton.setOnClickListener {
            clickCallBack.onConfirm()
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_html_confirm
    }
}
