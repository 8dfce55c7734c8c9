/*
 * Sets a screen-adaptation design size from the device's pixel size and orientation, and
 * cancelMatchScreen restores the saved display metrics.
 */
package com.quamedex.carassistant.car.util

import android.content.Context
import android.content.res.Configuration
import app.util.LogUtils

class ScreenMatcher {
    companion object {
        // Picks the design size from the orientation and the screen's aspect ratio.
        fun matchScreen(context: Context) {
            // Writes the current pixel size into the shared match info before choosing, so the
            // ratio below uses it.
            ScreenAdapter.getMatchInfo().run {
                height = context.resources.displayMetrics.heightPixels
                width = context.resources.displayMetrics.widthPixels
            }
            LogUtils.debug(
                "BaseFragmentActivity", "matchScreen %sx%s",
                ScreenAdapter.getMatchInfo().width, ScreenAdapter.getMatchInfo().height
            )
            // Portrait always takes 768, whatever the ratio.
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ScreenAdapter.setDesignSize(context, 768f)
            } else {
                // Width over height as a float: 1920x1200 gives 1.6 and takes 1024, while
                // 1920x1080 gives about 1.78 and takes 600 with the extra argument 1.
                if ((ScreenAdapter.getMatchInfo().width / ScreenAdapter.getMatchInfo().height.toFloat()) <= 1.6) {
                    ScreenAdapter.setDesignSize(context, 1024f)
                } else {
                    ScreenAdapter.setDesignSize(context, 600f, 1)
                }
            }
        }

        fun cancelMatchScreen(context: Context) {
            LogUtils.debug("BaseFragmentActivity", "cancelMatchScreen")
            ScreenAdapter.restoreMetrics(context)
        }
    }
}
