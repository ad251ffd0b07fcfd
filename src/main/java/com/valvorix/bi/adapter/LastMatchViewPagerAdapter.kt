package com.valvorix.bi.adapter

import android.content.Context
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.valvorix.bi.R
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.getColorIdFromAttribute

/**
 * Keeps three index-aligned lists (fragments, titles, matches); every add and remove touches all
 * three so one position refers to the same page everywhere.
 */
class LastMatchViewPagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()
    val matches = ArrayList<MatchModel>()

    private lateinit var matchHomeTeamName: String
    /**
     * -1 means no tab chosen yet.
     */
    private var mCurrentActiveTabIndex: Int = -1

    /**
     * Index of active tab
     */
    var currentActiveTabIndex: Int
        get() {
            // The first read with no tab set picks the middle page and stores it, e.g. 5 fragments
            // gives 2, 4 gives 2. A read before any fragment is added stores 0.
            if (mCurrentActiveTabIndex == -1) {
                mCurrentActiveTabIndex = mFragmentList.size / 2
            }
            return mCurrentActiveTabIndex
        }
        set(index: Int) {
            mCurrentActiveTabIndex = index
        }

    /**
     * Must be called before getTabColorAt or getTabTypeAt reach the name comparison, because the
     * lateinit field throws if read unset.
     */
    fun setMatchHomeTeamName(name: String) {
        matchHomeTeamName = name
    }

    /**
     * Returns fragment by position
     */
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * Push fragment to bottom stack
     */
    fun addFragment(fragment: Fragment, title: String, match: MatchModel) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
        matches.add(match)
    }

    /**
     * Add fragment in [index] position
     */
    fun addFragment(fragment: Fragment, title: String, match: MatchModel, index: Int) {
        mFragmentList.add(index, fragment)
        mFragmentTitleList.add(index, title)
        matches.add(index, match)
    }

    /**
     * Returns fragment title
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]
    }

    /**
     * Remove fragment by [position]
     */
    fun removeFragmentAt(position: Int) {
        // A position at or past the end is ignored rather than thrown.
        if (mFragmentList.isNotEmpty() && position < mFragmentList.size) {
            mFragmentList.removeAt(position)
            mFragmentTitleList.removeAt(position)
            matches.removeAt(position)
        }
    }


    /**
     * Clear match list
     */
    fun clear() {
        // Removes from the last index down so earlier indices stay valid, notifying after each
        // removal.
        for (i in matches.size - 1 downTo 0) {
            removeFragmentAt(i)
            notifyDataSetChanged()
        }
    }


    /**
     * @param position - index of match item
     * @param context - necessary for apply theme color styles
     * @return color resource id depending on match result
     */
    @ColorRes
    fun getTabColorAt(position: Int, context: Context): Int {
        val homeTeamInfo = matches[position].homeTeam
        val awayTeamInfo = matches[position].awayTeam
        if (homeTeamInfo != null && awayTeamInfo != null) {
            val homeScore = homeTeamInfo.score
            val awayScore = awayTeamInfo.score
            // The result is seen from matchHomeTeamName's side. If that team was home, a higher
            // home score is a win; otherwise win and loss swap. The draw colour comes from a theme
            // attribute, so it needs the context.
            return if (matches[position].homeTeam?.team?.name == matchHomeTeamName) {
                if (homeScore > awayScore) R.color.color_match_win else if (homeScore < awayScore) R.color.color_match_loose else context.getColorIdFromAttribute(R.attr.color_match_draw)
            } else {
                if (homeScore > awayScore) R.color.color_match_loose else if (homeScore < awayScore) R.color.color_match_win else context.getColorIdFromAttribute(R.attr.color_match_draw)
            }
        }
        // White when either team info is missing.
        return R.color.colorWhite
    }


    /**
     * @param position - index of match item
     * @return [TabTypeEnum] enum depending on match result (win, draw or lose)
     * @see [LastMatchViewPagerAdapter.TabTypeEnum]
     */
    fun getTabTypeAt(position: Int): TabTypeEnum {
        val homeTeamInfo = matches[position].homeTeam
        val awayTeamInfo = matches[position].awayTeam
        if (homeTeamInfo != null && awayTeamInfo != null) {
            val homeScore = homeTeamInfo.score
            val awayScore = awayTeamInfo.score
            // Same win/loss swap as getTabColorAt, giving NONE when either team is missing.
            return if (matches[position].homeTeam?.team?.name == matchHomeTeamName) {
                if (homeScore > awayScore) TabTypeEnum.WIN else if (homeScore < awayScore) TabTypeEnum.LOSE else TabTypeEnum.DRAW
            } else {
                if (homeScore > awayScore) TabTypeEnum.LOSE else if (homeScore < awayScore) TabTypeEnum.WIN else TabTypeEnum.DRAW
            }
        }
        return TabTypeEnum.NONE
    }

    /**
     * Return bar height
     * @param position index of match item
     * @param barType type of bar item
     */
    fun getBarHeightAt(position: Int, barType: Int): Float {
        // Score difference from the chosen side, e.g. 3-1 gives HOME_TEAM 2 and AWAY_TEAM -2. Any
        // other bar type, or a match missing either team info, counts as 0.
        val homeTeamInfo = matches[position].homeTeam
        val awayTeamInfo = matches[position].awayTeam
        val dif = if (homeTeamInfo == null || awayTeamInfo == null) 0 else when (barType) {
            HOME_TEAM -> (homeTeamInfo.score as Int) - (awayTeamInfo.score as Int)
            AWAY_TEAM -> (awayTeamInfo.score as Int) - (homeTeamInfo.score as Int)
            else -> 0
        }
        // Height depends only on the size of the difference: 0 gives 1.5, 1 gives 3, 2 gives 5,
        // and 3 or more is capped at 7.
        return when {
            dif < -2 -> 7f
            dif == -2 -> 5f
            dif == -1 -> 3f
            dif == 0 -> 1.5f
            dif == 1 -> 3f
            dif == 2 -> 5f
            dif > 2 -> 7f
            else -> 0f
        }
    }

    enum class TabTypeEnum {
        WIN, DRAW, LOSE, NONE;
    }

    /**
     * Needs to get correct position of fragment after notify adapter
     */

    override fun getItemPosition(item: Any): Int {
        // Always reports POSITION_NONE, so every page is rebuilt on notifyDataSetChanged.
        return POSITION_NONE
    }

    companion object {
        const val HOME_TEAM = 0
        const val AWAY_TEAM = 1
    }

}
