/*
 * Shows tournament standings for a match. The tournament and team ids arrive as intent extras and
 * are read on first use in onCreate. When the home and away tournaments differ, each tournament
 * gets its own TournamentTableFragment in a tab of a pager. When they are the same, one fragment
 * in a plain container receives both team ids. On each page change, the Lottie animation on the
 * selected page plays and those on the other pages pause.
 */
package com.valvorix.bi.activity

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.valvorix.bi.R
import com.valvorix.bi.adapter.ViewPagerAdapter
import com.valvorix.bi.fragment.TournamentTableFragment
import com.valvorix.bi.utils.CustomOnPageChangeListener
import com.valvorix.bi.utils.multiLet
import com.valvorix.bi.utils.visible

class TableActivity : BaseActivity() {

    override val layoutResource = R.layout.activity_table

    /**
     * Read lazily, so the intent is only touched after the activity exists; the list must hold at
     * least two names for the two-tab branch.
     */
    private val tournamentNamesList by lazy { intent.getStringArrayListExtra("tournamentNames") }
    private val homeTournamentId by lazy { intent.getStringExtra("homeTournamentId") }
    private val awayTournamentId by lazy { intent.getStringExtra("awayTournamentId") }
    private val homeTeamId by lazy { intent.getStringExtra("homeTeamId") }
    private val awayTeamId by lazy { intent.getStringExtra("awayTeamId") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = with(toolbar.resources) {
            getString(R.string.table)
        }
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Different tournaments need two tables, one per team; equal ids let a single table show
        // both teams.
        if (homeTournamentId != awayTournamentId) {

            // Only the first ". " becomes a line break, so "A. B. C" becomes "A\nB. C" and the tab
            // title wraps onto two lines.
            val homeTitle = tournamentNamesList[0]?.replaceFirst(". ", "\n")
            val awayTitle = tournamentNamesList[1]?.replaceFirst(". ", "\n")
            val tabs = findViewById<TabLayout>(R.id.tabs).apply { visible(true) }
            val viewPager = findViewById<ViewPager>(R.id.pager).apply { visible(true) }
            val adapter = ViewPagerAdapter(supportFragmentManager)
            val fragmentStatistic1 = createFragmentWithIds(homeTournamentId, arrayListOf(homeTeamId))
            val fragmentStatistic2 = createFragmentWithIds(awayTournamentId, arrayListOf(awayTeamId))

            multiLet(homeTitle, awayTitle) { home, away ->
                adapter.addFragment(fragmentStatistic1, home)
                adapter.addFragment(fragmentStatistic2, away)
            }

            viewPager.adapter = adapter
            // The page listener is added before setupWithViewPager, so it is in place before the
            // tabs are linked to the pager.
            addHandlerAnimation(viewPager, adapter)
            tabs.setupWithViewPager(viewPager)
        } else {
            // Only the container is made visible here; the tabs and pager are left untouched.
            findViewById<FrameLayout>(R.id.container).apply { visible(true) }
            val fragment = createFragmentWithIds(homeTournamentId, arrayListOf(homeTeamId, awayTeamId))
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commit()
        }
    }

    private fun addHandlerAnimation(pager: ViewPager, adapter: ViewPagerAdapter) {
        // Example: with two pages, selecting page 1 pauses page 0 and plays page 1.
        pager.addOnPageChangeListener(CustomOnPageChangeListener().apply {
            onPageSelected { position ->
                (0 until adapter.count).filter { it != position }.forEach { itPosition ->
                    pause(adapter, itPosition)
                }
                play(adapter, position)
            }
        })
    }

    private fun play(adapter: ViewPagerAdapter, it: Int) {
        // A fragment's view is null until it has been created, so play and pause do nothing for
        // pages not yet built.
        val img = adapter.getItem(it).view?.findViewById<LottieAnimationView>(R.id.image)
        img?.playAnimation()
    }

    private fun pause(adapter: ViewPagerAdapter, it: Int) {
        val img = adapter.getItem(it).view?.findViewById<LottieAnimationView>(R.id.image)
        img?.pauseAnimation()
    }

    private fun createFragmentWithIds(tournamentId: String, teamIds: ArrayList<String>): TournamentTableFragment =
            TournamentTableFragment().apply {
                arguments = Bundle().apply {
                    putString("tournamentId", tournamentId)
                    // With one id it goes under homeTeamId even for the away tab, so each tab's
                    // fragment reads its team from that key; with two, the second goes under
                    // awayTeamId.
                    if (teamIds.size == 1)
                        putString("homeTeamId", teamIds[0])
                    else {
                        putString("homeTeamId", teamIds[0])
                        putString("awayTeamId", teamIds[1])
                    }
                }
            }

}
