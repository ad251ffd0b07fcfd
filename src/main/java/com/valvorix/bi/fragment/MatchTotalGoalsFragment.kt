/*
 * Fragment page built from a MatchPeriodTotalGoalsModel in its arguments. It opens on the over 2.5
 * total and gives one listener to each of five buttons. Each listener holds ltTotals, the button
 * list and this fragment. changeButtons, setDataByTotalGoals, setTotalView and sendAnalytics are
 * the public methods those listeners can reach.
 */
package com.valvorix.bi.fragment

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.valvorix.bi.R
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.model.MatchPeriodTotalGoalsModel
import com.valvorix.bi.model.MatchTeamTotalGoalsModel
import com.valvorix.bi.model.MatchTotalGoalsModel
import com.valvorix.bi.model.TotalGoalsModel
import com.valvorix.bi.utils.animation.AnimationUtils

import kotlinx.android.synthetic.main.fragment_match_total_goals.*

/**
 * One page of the total goals widget (whole match, first or second half): for the chosen total
 * (over 0.5 … over 4.5) how often each team's matches went over it, in all its matches and in its
 * home or away matches.
 */
class MatchTotalGoalsFragment : BaseFragment() {

    companion object {
        private const val ARG_MODEL = "model"
        private const val ARG_MATCH_ID = "match_id"
        /**
         * 2 is the index of buttonTwoAndHalf in the button list, and it is paired with
         * overTwoAndAHalf in onViewCreated, so the two must change together.
         */
        private const val DEFAULT_TOTAL = 2

        /**
         * model may be null; every bar then shows "0/0".
         */
        fun newInstance(model: MatchPeriodTotalGoalsModel?, matchId: String) = MatchTotalGoalsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_MODEL, model)
                putString(ARG_MATCH_ID, matchId)
            }
        }
    }

    // The value is read lazily from the arguments on first use.
    val model: MatchPeriodTotalGoalsModel? by lazy { arguments?.getParcelable<MatchPeriodTotalGoalsModel>(ARG_MODEL) }

    override fun getLayoutResource(): Int = R.layout.fragment_match_total_goals

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both team blocks share one layout, so the same ids are looked up inside each block.
        ltHomeTotals.findViewById<TextView>(R.id.txtTeamName).text = model?.hometeamName
        ltAwayTotals.findViewById<TextView>(R.id.txtTeamName).text = model?.awayteamName

        // The index each listener passes to changeButtons is the button's place in this list.
        val buttons = arrayListOf(buttonHalf, buttonOneAndHalf, buttonTwoAndHalf, buttonThreeAndHalf, buttonFourAndHalf)
        buttonHalf.setOnClickListener(OverHalfClickListener(ltTotals, buttons, this))
        buttonOneAndHalf.setOnClickListener(OverOneAndAHalfClickListener(ltTotals, buttons, this))
        buttonTwoAndHalf.setOnClickListener(OverTwoAndAHalfClickListener(ltTotals, buttons, this))
        buttonThreeAndHalf.setOnClickListener(OverThreeAndAHalfClickListener(ltTotals, buttons, this))
        buttonFourAndHalf.setOnClickListener(OverFourAndAHalfClickListener(ltTotals, buttons, this))

        // Selecting the default button and loading its data happen together, so the first screen
        // shows the over 2.5 figures.
        changeButtons(buttons, DEFAULT_TOTAL)
        setDataByTotalGoals(model?.overTwoAndAHalf)
    }

    fun sendAnalytics() {
        // Sends {"info": {"click": <totals label>}} with this page's screen map.
        onAnalyticsEvent(Event.INFO.applyWithBiParams("click", getString(R.string.analytics_value_totals)), getScreenAnalytics())
    }

    /**
     * The chosen total is the one fully shown.
     */
    fun changeButtons(buttons: ArrayList<*>, index: Int) {
        // The list is typed ArrayList<*>, so each item is cast to View; after the cast, alpha can
        // be set directly. With index 2, the third button gets 1f and the others get 0.5f.
        buttons.forEachIndexed { i, button ->
            (button as View).isSelected = i == index
            button.alpha = if (i == index) 1f else 0.5f
        }
    }

    // A null totals model clears both blocks to "0/0" rather than leaving the previous figures on
    // screen.
    fun setDataByTotalGoals(totals: MatchTotalGoalsModel?) {
        setTeam(ltHomeTotals, totals?.home, R.string.history_home_matches)
        setTeam(ltAwayTotals, totals?.away, R.string.history_away_matches)
    }

    fun setTotalView(totalView: View) {
        // A 250 ms fade-in.
        AnimationUtils.animationFadeIn(totalView, 250L)
    }

    // homeAwayTitle labels the second row: home matches for the home team and away matches for the
    // away team.
    private fun setTeam(block: View, team: MatchTeamTotalGoalsModel?, homeAwayTitle: Int) {
        setTotal(block.findViewById(R.id.pbAll), block.findViewById(R.id.txtAllTotals), team?.allMatches)
        setTotal(block.findViewById(R.id.pbHomeAway), block.findViewById(R.id.txtHomeAwayTotals), team?.homeAwayMatches)
        block.findViewById<TextView>(R.id.txtHomeAwayStatus).text = getString(homeAwayTitle)
    }

    /**
     * "3/5": three of the five matches went over the total.
     */
    private fun setTotal(bar: ProgressBar, text: TextView, total: TotalGoalsModel?) {
        val matches = total?.matches ?: 0
        val over = total?.goalsOver ?: 0
        // With no matches the bar gets max 1 and progress 0, which shows an empty bar, while the
        // text reads "0/0".
        bar.max = if (matches > 0) matches else 1
        bar.progress = over
        text.text = "$over/$matches"
    }
}
