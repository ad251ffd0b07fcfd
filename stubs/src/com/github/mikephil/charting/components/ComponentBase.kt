// Stand-in for MPAndroidChart 3.0's ComponentBase, Description and Legend: chart parts that can be turned off.
package com.github.mikephil.charting.components

open class ComponentBase {
    var isEnabled = true
    /** In dp, like the library's. */
    var textSize = 10f
    var yOffset = 5f
}

class Description : ComponentBase()

class Legend : ComponentBase()
