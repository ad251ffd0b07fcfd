/*
 * Adds verticalSpaceHeight pixels below a match list item when it and the item after it are both
 * type 1 or both type 4. A private MatchListAdapter holds a copy of the list's data, so view types
 * can still be resolved from the layout position when a view has no adapter position.
 */
package com.valvorix.bi.ui.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.adapter.MatchListAdapter
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.view.GlobalMatchListView

class MatchListDecoration(context: Context, private val verticalSpaceHeight: Int, utils: PreferenceUtils) : RecyclerView.ItemDecoration() {

    // Copy of the list data, used to resolve view types of views no longer bound to the adapter.
    private var adapter = MatchListAdapter(utils, object : GlobalMatchListView {}, false, {}, {})

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val viewType: Int
        val nextViewType: Int?

        if (parent.getChildAdapterPosition(view) == -1) {
            val manager = parent.layoutManager
            if (manager != null) {
                viewType = adapter.getItemViewType(manager.getPosition(view))
                nextViewType = if (manager.getPosition(view) + 1 < adapter.itemCount) {
                    adapter.getItemViewType(manager.getPosition(view) + 1)
                } else {
                    null
                }
            } else {
                viewType = 0
                nextViewType = 0
            }
        } else {
            val parentAdapter = parent.adapter
            if (parentAdapter != null) {
                // Only a count mismatch refreshes the copy; equal counts keep the existing copy
                // even if its contents differ. The cast requires the attached adapter to be a
                // MatchListAdapter.
                if (adapter.itemCount != parentAdapter.itemCount) {
                    adapter.removeAll()
                    adapter.addData((parentAdapter as MatchListAdapter).getData())
                }

                viewType = parentAdapter.getItemViewType(parent.getChildAdapterPosition(view))
                nextViewType = if (parent.getChildAdapterPosition(view) + 1 < parentAdapter.itemCount) {
                    parentAdapter.getItemViewType(parent.getChildAdapterPosition(view) + 1)
                } else {
                    null
                }
            } else {
                viewType = 0
                nextViewType = 0
            }
        }

        // For example, types 1 then 1 add space, while 1 then 4 or a last item (next type null)
        // add none; the fallback of 0 for both types never matches.
        if ((viewType == 1 && nextViewType != null && nextViewType == 1) || (viewType == 4 && nextViewType != null && nextViewType == 4)) {
            outRect.bottom = verticalSpaceHeight
        }
    }
}
