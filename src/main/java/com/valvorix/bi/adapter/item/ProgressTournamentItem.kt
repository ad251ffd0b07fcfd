/*
 * Defines an expandable entity whose children are ProgressMatchItem values and whose item type is
 * always 3, distinct from the children's 4.
 */
package com.valvorix.bi.adapter.item

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

class ProgressTournamentItem : AbstractExpandableItem<ProgressMatchItem>(),
    MultiItemEntity {

    override fun getItemType(): Int = 3
}
