/*
 * Implements MultiItemEntity with the fixed item type 4 and carries no data.
 */
package com.valvorix.bi.adapter.item

import com.chad.library.adapter.base.entity.MultiItemEntity

class ProgressMatchItem : MultiItemEntity {

    override fun getItemType(): Int = 4
}
