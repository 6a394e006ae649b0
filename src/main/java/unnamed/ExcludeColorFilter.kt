/*
 * Palette filter rejecting only colours exactly equal to excludedColor.
 */
package unnamed

import androidx.palette.graphics.Palette

class ExcludeColorFilter(val excludedColor: Int) : Palette.Filter {

    override fun isAllowed(rgb: Int, hsl: FloatArray): Boolean {
        return rgb != excludedColor
    }

}
