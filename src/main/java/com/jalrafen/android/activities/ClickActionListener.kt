/*
 * Sends one click to one of four handlers picked by actionType. Case 0 treats target as a
 * CropperActivity, shows its loader and writes the cropped image through WriteToFileAsynctask.
 * Cases 1 and 2 and every other value hand the click to rnscreens views.
 */
package com.jalrafen.android.activities

import android.view.KeyEvent
import android.view.View
import com.jalrafen.android.misc.WriteToFileAsynctask
import com.swmansion.rnscreens.CustomSearchView
import com.swmansion.rnscreens.ScreenStackHeaderConfig
import com.swmansion.rnscreens.SearchBarView

/**
 * Click listener shared by several views; [actionType] selects which view's click handling runs.
 */
class ClickActionListener(@JvmField val target: KeyEvent.Callback, @JvmField val actionType: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // Each branch casts target to its own type, so an actionType that doesn't match target's
        // class throws ClassCastException.
        when (actionType) {
            0 -> {
                val activity = target as CropperActivity
                activity.showLoader()
                WriteToFileAsynctask(`CropperActivity$1`(activity))
                    .execute(activity.cropImageView.croppedImage)
            }
            1 -> {
                val searchView = target as CustomSearchView
                searchView.s0?.onClick(v)
                searchView.t0.a()
            }
            2 -> ScreenStackHeaderConfig.a(target as ScreenStackHeaderConfig)
            else -> (target as SearchBarView).d("onOpen", null)
        }
    }

}
