/*
 * Displays a given drawable in a centered dialog with a close button, sizing the window from the
 * screen metrics each time it is shown.
 */
package com.quamedex.carassistant.car.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.widget.ImageView
import com.quamedex.carassistant.car.R

class ImageDialog(context: Context, private val drawable: Drawable) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_image_show)
        findViewById<ImageView>(R.id.show_image).setImageDrawable(drawable)
        findViewById<ImageView>(R.id.close).apply {
            this.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Sizing happens after super.show(), and the changed attributes are written back to the window
     * at the end.
     */
    override fun show() {
        super.show()
        val displayMetrics = DisplayMetrics()
        // If the window or display is missing, the metrics stay at zero and both sizes come out as
        // zero.
        window?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        window?.setBackgroundDrawableResource(R.color.frost_black)
        val attributes = window?.attributes
        attributes?.let {
            it.gravity = Gravity.CENTER
            // Example: on 1920x720 the screen is wider than 864, so height is 576 and width is
            // 1022; on 1080x1920 the else branch gives height 561 and width 864.
            if (displayMetrics.widthPixels > displayMetrics.heightPixels * 1.2) {
                //屏幕宽大于高的1.2倍时按屏幕高度计算宽高
                it.height = (displayMetrics.heightPixels * 0.8).toInt()
                it.width = (displayMetrics.heightPixels * 1.42).toInt()
            } else {
                it.height = (displayMetrics.widthPixels * 0.52).toInt()
                it.width = (displayMetrics.widthPixels * 0.8).toInt()

            }
        }
        window?.attributes = attributes
    }
}
