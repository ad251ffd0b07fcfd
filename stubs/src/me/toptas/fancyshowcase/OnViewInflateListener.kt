// Stand-in for FancyShowCaseView's OnViewInflateListener: called with the custom view once it is inflated.
package me.toptas.fancyshowcase

import android.view.View

fun interface OnViewInflateListener {
    fun onViewInflated(view: View)
}
