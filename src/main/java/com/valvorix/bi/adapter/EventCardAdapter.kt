/*
 * Pages through user event cards, one UserEventFragment each, which the caller registers with
 * addCardFragment before the pager asks for pages. getItem returns those registered instances.
 * instantiateItem then stores whichever fragment the state adapter actually attached, which may be
 * a restored one. This way getCardViewAt reads the card of the live fragment.
 */
package com.valvorix.bi.adapter

import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.valvorix.bi.fragment.UserEventFragment

class EventCardAdapter(fragmentManager: FragmentManager, dimension: Float) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

  private val fragments = mutableListOf<UserEventFragment>()
  val baseElevation = dimension

  fun getCardViewAt(position: Int): CardView? {
    return fragments[position].card
  }

  override fun getCount(): Int {
    return fragments.size
  }

  override fun getItem(position: Int): Fragment {
    return fragments[position]
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val fragment = super.instantiateItem(container, position) as UserEventFragment
    // Replaces the registered instance with the attached fragment, so later card lookups hit the
    // one on screen.
    fragments[position] = fragment
    return fragment
  }

  fun addCardFragment(fragment: UserEventFragment) {
    fragments.add(fragment)
  }
}
