// Stand-in for Anko 0.10's view property helpers (textColor, background*, textResource, singleLine, applyRecursively).
package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

var View.backgroundResource: Int
    get() = error("backgroundResource has no getter")
    set(value) = setBackgroundResource(value)

var TextView.textResource: Int
    get() = error("textResource has no getter")
    set(value) = setText(value)

@JvmName("setTextResourceOf")
fun TextView.setTextResource(resId: Int) = setText(resId)

var TextView.singleLine: Boolean
    get() = maxLines == 1
    set(value) = setSingleLine(value)

/** Applies [f] to this view and then to every view below it. */
fun View.applyRecursively(f: (View) -> Unit): View {
    f(this)
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).applyRecursively(f)
    return this
}
