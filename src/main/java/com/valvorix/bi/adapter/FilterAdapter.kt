/*
 * Shows a draggable list of filter strings, binding each one into the text view of the item_filter
 * layout.
 */
package com.valvorix.bi.adapter

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvorix.bi.R

class FilterAdapter(data: MutableList<String>) : BaseItemDraggableAdapter<String, BaseViewHolder>(R.layout.item_filter, data) {
  override fun convert(holder: BaseViewHolder, value: String) {
    holder.setText(R.id.textView_filter, value)
  }
}
