/*
 * Builds a page from a MatchModel passed in the fragment arguments and fills its views once they
 * exist.
 */
package com.valvorix.bi.fragment

import android.os.Bundle
import android.view.View

import com.valvorix.bi.R
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.TimeUtils
import com.valvorix.bi.utils.loadCircleLogo

import kotlinx.android.synthetic.main.fragment_match_item.*

/**
 * One page of the last matches widget: a past match with its date, tournament, teams and score.
 */
class MatchItemFragment : BaseFragment() {

    companion object {
        private const val ARG_MATCH = "match"

        /**
         * Storing the match as a Parcelable in the arguments lets it be restored when the fragment
         * is recreated.
         */
        fun getInstance(match: MatchModel) = MatchItemFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_MATCH, match) }
        }
    }

    // The value is read lazily, on first access, which is after getInstance has set the arguments.
    private val match: MatchModel? by lazy { arguments?.getParcelable<MatchModel>(ARG_MATCH) }

    override fun getLayoutResource(): Int = R.layout.fragment_match_item

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a match, every view keeps its layout defaults.
        val match = match ?: return
        txtMatchDate.text = TimeUtils.showDate(match.time)
        txtTournament.text = match.tournament?.name
        txtHomeTeam.text = match.homeTeam?.team?.name
        txtAwayTeam.text = match.awayTeam?.team?.name
        // A missing score shows as 0: a home score of 2 with no away score gives "2 : 0".
        txtScore.text = "${match.homeTeam?.score ?: 0} : ${match.awayTeam?.score ?: 0}"
        // Both logos use the same team placeholder drawable.
        ivHomeTeam.loadCircleLogo(match.homeTeam?.team?.logo, R.drawable.ic_placeholder_team)
        ivAwayTeam.loadCircleLogo(match.awayTeam?.team?.logo, R.drawable.ic_placeholder_team)
    }
}
