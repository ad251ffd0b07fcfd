/*
 * Moves the checked state in the bottom navigation menu to the item at a given page position. The
 * item is remembered in a shared Ref so that the next call can uncheck it.
 */
package com.valvorix.bi.main

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvorix.bi.R
import kotlin.jvm.internal.Ref

// Keeps the bottom menu selection in step with the selected page
private class PageChangeMenuSync(private val prevMenuItem: Ref.ObjectRef<MenuItem?>, private val activity: MainActivity) : Function1<Int, Unit> {
        override fun invoke(position: Int) {
            // Before any change has been recorded, item 0 is assumed checked and cleared instead.
            // For example, a first call with position 2 unchecks item 0 and checks item 2.
            if(prevMenuItem.element != null)
                prevMenuItem.element?.isChecked = false
            else
                activity.findViewById<BottomNavigationView>(R.id.bnMenu).menu.getItem(0).isChecked = false

            // The position must be a valid menu index, or getItem throws.
            activity.findViewById<BottomNavigationView>(R.id.bnMenu).menu.getItem(position).isChecked = true
            prevMenuItem.element = activity.findViewById<BottomNavigationView>(R.id.bnMenu).menu.getItem(position)
        }
    }
