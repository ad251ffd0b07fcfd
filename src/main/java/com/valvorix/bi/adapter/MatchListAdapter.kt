/*
 * Drives a RecyclerView list that mixes tournament headers, their match rows, placeholder progress
 * rows, a sponsor block and odds cells. Tournaments are expandable: expand and collapse splice a
 * tournament's sub-items into or out of the flat list. A tournament with no loaded matches instead
 * gets two progress rows and asks the fragment view to fetch them, and the result comes back
 * through onMatchListForTournament. The progress flags, rateType and the held ad are state that
 * convert or the callers read when rows are bound. Each mutator edits the list first and then
 * sends the matching notify call, so the positions reported to the view follow the list's new
 * contents.
 */
package com.valvorix.bi.adapter

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.IExpandable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.ProgressMatchItem
import com.valvorix.bi.adapter.item.ProgressTournamentItem
import com.valvorix.bi.enums.MatchStateEnum
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.model.OddsModel
import com.valvorix.bi.model.TournamentModel
import com.valvorix.bi.ui.MinAndMaxLenghtFilter
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.TimeUtils
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.getColorFromCode
import com.valvorix.bi.utils.getRateTitle
import com.valvorix.bi.utils.isAdAvailable
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.utils.loadLogo
import com.valvorix.bi.view.GlobalMatchListView
import com.valvorix.bi.view.MatchListView
import kotlinx.android.synthetic.main.re_item_match_list_live.view.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

/**
 * list is handed to the base adapter as its data, and the code indexes list, mData and data as the
 * same sequence. fragmentView is used only when it is a MatchListView, to request one tournament's
 * matches. showAds gates the sponsor block.
 */
class MatchListAdapter(
        private val utils: PreferenceUtils,
        private val fragmentView: GlobalMatchListView? = null,
        private val showAds: Boolean,
        val openSponsorLinkListener: (adsModel: AdsModel) -> Unit,
        private val isAdReadyListener: () -> Unit,
        val list: ArrayList<MultiItemEntity> = ArrayList()) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(list) {

    /**
     * Set by setAd and read on bind; the sponsor block appears only when isAdAvailable accepts it.
     */
    private var adsModel: AdsModel? = null
    /**
     * Set by showProgress and cleared only by removeAll; exposed through isShowProgress.
     */
    private var progress: Boolean = false
    /**
     * Cleared by both removeAll and removeShortProgress.
     */
    private var shortProgress: Boolean = false
    /**
     * Starts from the stored preference, is replaced by notifyRateTypeChanged and is read by
     * setRateText on every bind.
     */
    private var rateType: String = utils.coeffWriteType

    /**
     * Registers a layout for each of the four type constants in the companion object.
     */
    init {
        addItemType(TYPE_TOURNAMENT, R.layout.item_tournament_list)
        addItemType(TYPE_MATCH, R.layout.re_item_match_list_live)

        addItemType(TYPE_PROGRESS_TOURNAMENT, R.layout.item_progress_tournament)
        addItemType(TYPE_PROGRESS_MATCH, R.layout.item_progress_match)
    }

    /**
     * The size is taken before clearing so the removal range covers every old row, placeholders
     * included. Both flags are reset so either progress skeleton can be shown again.
     */
    fun removeAll() {
        val size: Int = list.size
        list.clear()

        notifyItemRangeRemoved(0, size)

        progress = false
        shortProgress = false
    }

    /**
     * Appends a skeleton of two tournament placeholders, each followed by two match placeholders,
     * after any existing rows; size is where the insert starts.
     */
    fun showProgress() {
        val size: Int = list.size
        list.add(ProgressTournamentItem())
        list.add(ProgressMatchItem())
        list.add(ProgressMatchItem())
        list.add(ProgressTournamentItem())
        list.add(ProgressMatchItem())
        list.add(ProgressMatchItem())

        notifyItemRangeInserted(size, list.size)
        progress = true
    }

    /**
     * Appends one tournament and one match placeholder as a footer. For example, with 10 rows it
     * inserts positions 10 and 11.
     */
    fun showShortProgress() {
        val size: Int = list.size
        list.add(ProgressTournamentItem())
        list.add(ProgressMatchItem())

        notifyItemRangeInserted(size, 2)
        shortProgress = true
    }

    /**
     * Walks backwards so a removal never shifts an index still to be visited. It removes every
     * placeholder of either kind, not only the two from showShortProgress, including any shown
     * under a loading tournament.
     */
    fun removeShortProgress() {
        for (i in list.size - 1 downTo 0) {
            val itemEntity = list[i]
            if (itemEntity is ProgressTournamentItem || itemEntity is ProgressMatchItem) {
                val position = getItemPosition(itemEntity)
                list.removeAt(position)
                notifyItemRemoved(position)
            }
        }

        shortProgress = false
    }

    /**
     * Adds or drops two match placeholders right after position. Removing position+2 before
     * position+1 keeps the second index valid: for position 4, index 6 goes first, then 5, and the
     * range 5..6 is notified.
     */
    private fun toggleMatchesForTournamentLoadingProgress(position: Int, isLoading: Boolean) {
        if (isLoading) {
            list.add(position + 1, ProgressMatchItem())
            list.add(position + 2, ProgressMatchItem())
            notifyItemRangeInserted(position + 1, 2)
        } else {
            list.removeAt(position + 2)
            list.removeAt(position + 1)
            notifyItemRangeRemoved(position + 1, 2)
        }
    }

    fun isShowProgress(): Boolean = progress

    fun isShowShortProgress(): Boolean = shortProgress

    /**
     * Notifies from the old end of the list. For example, 8 rows plus 3 new items notifies
     * positions 8 to 10.
     */
    override fun addData(newData: Collection<MultiItemEntity>) {
        list.addAll(newData)
        notifyItemRangeInserted(list.size - newData.size, newData.size)
    }

    /**
     * Puts a new favorites header at row 0 and expands it, so its matches fill rows 1..n. There is
     * no check for an existing favorites header.
     */
    fun addDataToHead(newData: List<MatchModel>, favoritesTitle: String) {
        val tournamentModel = TournamentModel(name = favoritesTitle)
        tournamentModel.subItems = newData
        list.add(0, tournamentModel)
        notifyItemInserted(0)
        if (!tournamentModel.isExpanded) {
            expand(0)
        }
    }

    /**
     * Reuses the head tournament only when its name equals favoritesTitle, and otherwise creates
     * one. A reused, expanded header gets the match inserted directly at row 1. A collapsed one
     * has it shown by expand(0) below together with its other sub-items. list[0] needs a non-empty
     * list.
     */
    fun addItemToHead(item: MatchModel, favoritesTitle: String) {
        val tournamentModel: TournamentModel
        val favoriteTourOfList = list[0] as? TournamentModel
        if (favoriteTourOfList?.name != favoritesTitle) {
            tournamentModel = TournamentModel(name = favoritesTitle)
            tournamentModel.subItems = arrayListOf(item)
            list.add(0, tournamentModel)
            notifyItemInserted(0)
        } else {
            tournamentModel = (list[0] as TournamentModel)
            tournamentModel.addSubItem(item)
            if (tournamentModel.isExpanded) {
                list.add(1, item)
                notifyItemInserted(1)
            }
        }

        if (!tournamentModel.isExpanded) {
            expand(0)
        }
    }

    /**
     * Removes one favorite row. If the row after the head is then another tournament, the
     * favorites header has no visible matches left and is removed too. The match stays in the
     * header's sub-items.
     */
    fun removeItemFromHead(item: MultiItemEntity) {
        val position = getItemPosition(item)
        list.remove(item)
        notifyItemRemoved(position)
        if (list[1] is TournamentModel) {
            list.removeAt(0)
            notifyItemRemoved(0)
        }
    }

    /**
     * Returns the first match row with this id, or null; headers and placeholders never match.
     */
    fun getItemById(id: String): MultiItemEntity? {
        return list.firstOrNull { it is MatchModel && it.id == id }
    }

    /**
     * recursiveCollapse removes the visible descendants from mData, then the item is marked
     * collapsed and the removed count is returned. With animate, the notified range starts one
     * past the header, offset by header views. For example, position 3 with no headers and 4
     * children notifies rows 4..7. A non-expandable position returns 0.
     */
    override fun collapse(position: Int, animate: Boolean, notify: Boolean): Int {
        var internalPosition = position
        val expandable = getExpandableItem(internalPosition) ?: return 0
        val itemCount = recursiveCollapse(internalPosition)
        expandable.isExpanded = false
        val subItemCount: Int
        if (!notify) {
            subItemCount = itemCount
        } else {
            internalPosition = position + headerLayoutCount
            if (animate) {
                internalPosition++
                subItemCount = itemCount
                notifyItemRangeRemoved(internalPosition, itemCount)
            } else {
                notifyDataSetChanged()
                subItemCount = itemCount
            }
        }

        return subItemCount
    }

    /**
     * An item with no sub-items is marked collapsed and 0 is returned with no row change. A
     * collapsed item gets its sub-items inserted after it, then the children of any sub-item
     * already expanded, and both are counted. An item already expanded adds nothing and notifies
     * an empty range. For example, position 2 with 3 matches fills rows 3..5 and notifies 3 items
     * from row 3.
     */
    override fun expand(position: Int, animate: Boolean, shouldNotify: Boolean): Int {
        var internalPosition = position
        val expandable = getExpandableItem(internalPosition) ?: return 0

        if (!hasSubItems(expandable)) {
            expandable.isExpanded = false
            return 0
        } else {
            var subItemCount = 0
            if (!expandable.isExpanded) {
                // The cast requires the sub-item list to be a mutable list of entities.
                val subItems = expandable.subItems as MutableList<MultiItemEntity>
                mData.addAll(internalPosition + 1, subItems)
                subItemCount += recursiveExpand(internalPosition + 1, subItems)
                expandable.isExpanded = true
                subItemCount += subItems.size
            }

            internalPosition = position + headerLayoutCount
            if (shouldNotify) {
                if (animate) {
                    notifyItemRangeInserted(internalPosition + 1, subItemCount)
                } else {
                    notifyDataSetChanged()
                }
            }

            return subItemCount
        }
    }

    /**
     * Stores the loaded matches, rebinds and expands the header, then removes the two placeholders
     * that now sit after the matches. For example, a header at 4 with 3 matches fills rows 5..7
     * and pushes the placeholders to 8 and 9. toggle is called with 7 and removes 9, then 8. An id
     * that matches no tournament is ignored.
     */
    fun onMatchListForTournament(values: List<MatchModel>, tournamentId: String) {
        val size = list.size
        for (i in 0 until size) {
            val item = list[i]
            if (item is TournamentModel) {
                if (tournamentId == item.id) {
                    item.subItems = values
                    notifyItemChanged(i)
                    expand(i, true)
                    toggleMatchesForTournamentLoadingProgress(i + values.size, isLoading = false)
                    return
                }
            }
        }
    }

    /**
     * Binds rows by view type; placeholder types get no binding. Each branch resets every view it
     * touches because holders are recycled between items.
     */
    override fun convert(viewHolder: BaseViewHolder?, item: MultiItemEntity?) {
        if (viewHolder == null) {
            return
        }

        when (viewHolder.itemViewType) {
            TYPE_TOURNAMENT -> {
                if (item is TournamentModel) {
                    viewHolder.setText(R.id.txtTourTitle, item.name)

                    // Arrow rotation 0 means expanded and 180 means collapsed. The divider is
                    // hidden while expanded.
                    if (item.isExpanded) {
                        viewHolder.getView<ImageView>(R.id.imgArrow).rotation = 0f
                        viewHolder.getView<View>(R.id.vDivider).visibility = View.INVISIBLE
                    } else {
                        viewHolder.getView<ImageView>(R.id.imgArrow).rotation = 180f
                        viewHolder.getView<View>(R.id.vDivider).visibility = View.VISIBLE
                    }

                    // adapterPosition is read at click time, so it reflects inserts and removals
                    // made after this bind.
                    viewHolder.itemView.setOnClickListener {
                        val position = viewHolder.adapterPosition
                        if (item.isExpanded) {
                            collapse(position, true)
                            clockRotation(viewHolder.getView(R.id.imgArrow), 0f, 180f)
                            viewHolder.getView<View>(R.id.vDivider).visibility = View.VISIBLE
                        } else {
                            if (!item.hasSubItem()) {
                                // Matches not loaded yet: show placeholders and request them once
                                if (position < list.size - 1 && list[position + 1] !is ProgressMatchItem || position == list.size - 1) {
                                    toggleMatchesForTournamentLoadingProgress(position, isLoading = true)
                                    if (fragmentView is MatchListView) {
                                        item.id?.let { fragmentView.getMatchListForTournament(it) }
                                    }
                                }
                            } else {
                                expand(position, true)
                                clockRotation(viewHolder.getView(R.id.imgArrow), 180f, 360f)
                                viewHolder.getView<View>(R.id.vDivider).visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            }

            TYPE_MATCH -> {
                // Taps on the subscribe icon and the team area go to the base adapter's
                // child-click listener.
                viewHolder.addOnClickListener(R.id.imgSubscribe)
                viewHolder.addOnClickListener(R.id.layoutTeams)
                if (item is MatchModel) {
                    // Default status text, replaced below for not-started matches with bets and
                    // for live matches.
                    viewHolder.setText(R.id.txtStatus, "${TimeUtils.showDate(item.time)}  |  ${item.status?.name}")
                    // The sponsor block goes only on the row from getSecondMatchPosition.
                    // isAdReadyListener is invoked on every such bind, not once.
                    if (showAds && viewHolder.adapterPosition == getSecondMatchPosition() && isAdAvailable(adsModel)) {
                        adsModel?.let { ad ->
                            isAdReadyListener.invoke()
                            viewHolder.setGone(R.id.llSponsorBlock, true)
                            viewHolder.itemView.apply {
                                llSponsor.backgroundColor = getColorFromCode(ad.color)
                                txtSponsorTitle.text = ad.text
                                txtSponsorTitle.textColor = getColorFromCode(ad.textColor)
                                imgSponsor.loadLogo(ad.image, R.color.transparent)
                                llSponsor.setOnClickListener {
                                    openSponsorLinkListener(ad)
                                }
                            }
                        }
                    } else {
                        viewHolder.setGone(R.id.llSponsorBlock, false)
                    }

                    // In this holder, setGone(id, true) shows a view and false removes it from
                    // layout. Ended matches show only the scores. Postponed or canceled matches
                    // hide scores, odds and subscribe. Not-started matches show subscribe, and
                    // odds when present. Live matches show the title, subscribe, scores, and odds
                    // when present.
                    when (item.state) {
                        MatchStateEnum.MATCH_ENDED -> {
                            viewHolder.apply {
                                setGone(R.id.llTitleLayout, false)
                                setGone(R.id.imgSubscribe, false)
                                setGone(R.id.llBetsLayout, false)
                                setGone(R.id.txt1, true)
                                setGone(R.id.txt2, true)
                            }
                        }
                        MatchStateEnum.MATCH_POSTPONED,
                        MatchStateEnum.MATCH_CANCELED -> {
                            viewHolder.apply {
                                setGone(R.id.llTitleLayout, false)
                                setGone(R.id.imgSubscribe, false)
                                setGone(R.id.llBetsLayout, false)
                                setGone(R.id.txt1, false)
                                setGone(R.id.txt2, false)
                            }
                        }
                        MatchStateEnum.MATCH_NOT_START -> {
                            viewHolder.apply {
                                setGone(R.id.llTitleLayout, false)
                                setGone(R.id.imgSubscribe, true)
                                setGone(R.id.llBetsLayout, item.odds.isNotEmpty())
                                setGone(R.id.txt1, false)
                                setGone(R.id.txt2, false)
                                if (item.betsCount != 0) {
                                    // A minute of 0 selects the date-based bets text; any other
                                    // minute selects the live wording.
                                    val statusLine = if (item.minute == 0) {
                                        itemView.resources.getQuantityString(R.plurals.count_of_bets_not_started, item.betsCount, TimeUtils.showDate(item.time), item.betsCount)
                                    } else {
                                        itemView.resources.getQuantityString(R.plurals.count_of_bets_live, item.betsCount, item.minute, item.betsCount)
                                    }
                                    viewHolder.setText(R.id.txtStatus, statusLine)

                                }
                            }
                        }
                        MatchStateEnum.MATCH_LIVE -> {
                            val groupIsGone = item.odds.isNotEmpty()
                            viewHolder.apply {
                                setGone(R.id.llTitleLayout, true)
                                setGone(R.id.imgSubscribe, true)
                                setGone(R.id.llBetsLayout, groupIsGone)
                                setGone(R.id.txt1, true)
                                setGone(R.id.txt2, true)
                            }

                            // With no bets, a fixed template with the minute and status name is
                            // used; otherwise the plural bets string.
                            val statusLine: SpannableString = if (item.betsCount == 0) {
                                val mockTextStatus = viewHolder.itemView.context.getString(R.string.count_of_bets_live_mock, item.minute, item.status?.name)
                                SpannableString(mockTextStatus)
                            } else {
                                SpannableString(viewHolder.itemView.resources.getQuantityString(R.plurals.count_of_bets_live, item.betsCount, item.minute, item.betsCount))
                            }

                            when {
                                item.minute.toString().length == 1 -> {
                                    statusLine.setSpan(ForegroundColorSpan(viewHolder.itemView.context.getColorFromAttribute(R.attr.colorActive)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                                else -> {
                                    statusLine.setSpan(ForegroundColorSpan(viewHolder.itemView.context.getColorFromAttribute(R.attr.colorActive)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            }

                            viewHolder.setText(R.id.txtStatus, statusLine)
                        }
                        null -> {}
                    }

                    // The penalty marker shows only when penaltyWin equals 1; null or any other
                    // value hides it.
                    if (item.homeTeam?.penaltyWin == 1) viewHolder.setGone(R.id.txtPenaltyWinHome, true) else viewHolder.setGone(R.id.txtPenaltyWinHome, false)
                    if (item.awayTeam?.penaltyWin == 1) viewHolder.setGone(R.id.txtPenaltyWinAway, true) else viewHolder.setGone(R.id.txtPenaltyWinAway, false)
                    // The subscription state comes from preferences, by match id or either team
                    // id, and is written back to the model.
                    item.let { match ->
                        val isSubscribe = utils.isSubscribeMatch(match.id, match.homeTeam?.teamId, match.awayTeam?.teamId)
                        viewHolder.getView<ImageView>(R.id.imgSubscribe).isActivated=isSubscribe
                        match.subscribe = isSubscribe
                    }

                    // The filters are set before the rate texts below, so TextView applies them to
                    // those texts as well.
                    viewHolder.getView<TextView>(R.id.txtRateTeamFirst).filters= arrayOf<InputFilter>(MinAndMaxLenghtFilter(5))
                    viewHolder.getView<TextView>(R.id.txtRateDraw).filters= arrayOf<InputFilter>(MinAndMaxLenghtFilter(5))
                    viewHolder.getView<TextView>(R.id.txtRateTeamSecond).filters= arrayOf<InputFilter>(MinAndMaxLenghtFilter(5))

                    // The cells are reset to a dash so a recycled holder never shows another
                    // match's rates.
                    viewHolder.setText(R.id.txtRateTeamFirst, "-")
                    viewHolder.setText(R.id.txtRateDraw, "-")
                    viewHolder.setText(R.id.txtRateTeamSecond, "-")
                    // Only the three 1X2 odd types are shown, and any other type is ignored; a
                    // missing type shows the layout's "-".
                    for (i in item.odds ) {
                        when (i.type) {
                            "home_team_win" -> {
                                viewHolder.setRateText(R.id.txtRateTeamFirst, i.rate)
                            }
                            "draw" -> {
                                viewHolder.setRateText(R.id.txtRateDraw, i.rate)
                            }
                            "away_team_win" -> {
                                viewHolder.setRateText(R.id.txtRateTeamSecond, i.rate)
                            }
                        }
                    }

                    viewHolder.setText(R.id.txtNameHomeTeam, item.homeTeam?.team?.name)
                    viewHolder.setText(R.id.txtNameAwayTeam, item.awayTeam?.team?.name)
                    viewHolder.setText(R.id.txt1, "${item.homeTeam?.score}")
                    viewHolder.setText(R.id.txt2, "${item.awayTeam?.score}")
                    viewHolder.getView<ImageView>(R.id.imgTeamFirst).loadCircleLogo(item.homeTeam?.team?.logo, R.drawable.ic_placeholder_team)
                    viewHolder.getView<ImageView>(R.id.imgTeamSecond).loadCircleLogo(item.awayTeam?.team?.logo, R.drawable.ic_placeholder_team)
                }
            }
        }
    }

    /**
     * Formats through the current rateType, so a full rebind after notifyRateTypeChanged
     * re-renders every cell.
     */
    private fun BaseViewHolder.setRateText(viewId: Int, rate: Float) {
        setText(viewId, getRateTitle(rate, rateType))
    }

    /**
     * Only the animation turns the arrow; the rotation property stays as convert set it. When that
     * property is 180, both angles shift by 180. For example, expanding a header bound as
     * collapsed animates 360 to 540. fillAfter holds the final frame.
     */
    private fun clockRotation(view: ImageView, st: Float, en: Float) {
        var startAngle = st
        var endAngle = en
        if (view.rotation == 180f) {
            startAngle += 180
            endAngle += 180
        }
        val rotate = RotateAnimation(startAngle, endAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 400L
        rotate.repeatCount = 0
        rotate.fillAfter = true
        view.startAnimation(rotate)
    }

    /**
     * Returns the index of the first element equal to item, or -1 for null or empty data.
     */
    fun getItemPosition(item: MultiItemEntity?): Int {
        return if (item != null && mData != null && !mData.isEmpty()) {
            mData.indexOf(item as MultiItemEntity)
        } else -1
    }

    /**
     * Only stores the ad; rows pick it up on their next bind.
     */
    fun setAd(ad: AdsModel) {
        adsModel = ad
    }

    /**
     * Returns row 2 when the first tournament has more than one sub-item, else 3. For example, a
     * head with one match gives 3. data[0] must be a tournament, or the cast throws.
     */
    fun getSecondMatchPosition(): Int {
        val tournament = data[0] as TournamentModel
        return if (tournament.subItems.size > 1) 2 else 3
    }

    /**
     * Returns null for position -1 or for an item that isn't expandable.
     */
    private fun getExpandableItem(position: Int): IExpandable<*>? {
        val item = getItem(position)
        return if (isExpandable(item)) {
            item as IExpandable<*>
        } else null
    }

    /**
     * -1 maps to null; any other index must be in range.
     */
    override fun getItem(position: Int): MultiItemEntity? {
        return if (position == -1) null else mData[position]
    }

    /**
     * Removes children last to first, collapsing an expanded child's own rows before removing that
     * child. This way each computed index still points at the intended row. It returns the total
     * rows removed, nested ones included.
     */
    private fun recursiveCollapse(position: Int): Int {
        val item = getItem(position)
        if (!isExpandable(item)) {
            return 0
        } else {
            val expandable = item as IExpandable<*>
            return if (!expandable.isExpanded) {
                0
            } else {
                val subItems = expandable.subItems
                var subItemCount = 0

                for (i in subItems.indices.reversed()) {
                    val subItem = subItems[i]
                    val pos = position + 1 + i
                    if (pos < 0) {
                        continue
                    }

                    if (subItem is IExpandable<*>) {
                        subItemCount += recursiveCollapse(pos)
                    }

                    mData.removeAt(pos)
                    ++subItemCount
                }

                subItemCount
            }
        }
    }

    /**
     * A null or empty sub-item list counts as having none.
     */
    override fun hasSubItems(item: IExpandable<*>): Boolean {
        val subItems = item.subItems
        return subItems != null && subItems.size > 0
    }

    /**
     * pos starts at the last sibling's row, for example 6 for position 3 with 4 siblings. Walking
     * backwards, it inserts each expanded sibling's children after it, so earlier siblings' rows
     * stay put. Only nested rows are counted; expand adds the direct count itself.
     */
    private fun recursiveExpand(position: Int, list: List<MultiItemEntity>): Int {
        var pos = position + list.size - 1
        var count = 0

        for (i in list.indices.reversed()) {
            val item = list[i] as? IExpandable<*>
            if (item != null) {
                if (item.isExpanded && hasSubItems(item)) {
                    val subList = item.subItems as MutableList<MultiItemEntity>
                    mData.addAll(pos + 1, subList)
                    count += recursiveExpand(pos + 1, subList)
                }
            }
            --pos
        }

        return count
    }

    /**
     * Scans from the top when isUp is true and from the bottom otherwise. It flips the first match
     * with this id, rebinds that row and returns the match, or null if there is none.
     */
    fun changeSubscribe(id: String, isUp: Boolean): MatchModel? {
        val size = list.size - 1

        if (size >= 0) {
            for (i in 0..size) {
                val position = if (isUp) i else size - i
                val item = list[position]

                if (item is MatchModel) {
                    if (item.id == id) {
                        item.subscribe = !item.subscribe
                        notifyItemChanged(position)
                        return item
                    }
                }
            }
        }

        return null
    }

    /**
     * For each incoming odd, finds match rows with that matchId and replaces the odd with the same
     * id by a copy holding the new rate, keeping its other fields. The row is rebound once per
     * replaced odd. The cast requires odds to be an ArrayList.
     */
    fun updateOdds(odds: ArrayList<OddsModel>) {
        for (oddsIndex in 0 until odds.size) {
            for (tourIndex in 0 until list.size) {
                if (data[tourIndex].itemType == TYPE_MATCH) {
                    val model = list[tourIndex] as MatchModel
                    if (model.id == odds[oddsIndex].matchId) {
                        model.odds.forEachIndexed { index, oddsModel ->
                            if (oddsModel.id == odds[oddsIndex].id) {
                                val newOdds = oddsModel.copy(rate = odds[oddsIndex].rate)
                                (model.odds as ArrayList<OddsModel>)[index] = newOdds
                                notifyItemChanged(tourIndex)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the format and rebinds every row so all rate cells use it.
     */
    fun notifyRateTypeChanged(type: String) {
        rateType = type
        notifyDataSetChanged()
    }

    /**
     * View type values registered in init and returned by the items' itemType.
     */
    companion object {
        const val TYPE_TOURNAMENT = 0
        const val TYPE_MATCH = 1
        const val TYPE_PROGRESS_TOURNAMENT = 3
        const val TYPE_PROGRESS_MATCH = 4
    }
}
