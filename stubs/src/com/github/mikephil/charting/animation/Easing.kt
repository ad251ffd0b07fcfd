// Stand-in for MPAndroidChart 3.0's Easing: the easing curves an animation can follow.
package com.github.mikephil.charting.animation

object Easing {
    enum class EasingOption(val ease: (Float) -> Float) {
        EaseInCubic({ it * it * it })
    }
}
