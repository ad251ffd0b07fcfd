/*
 * Shows a full-screen pager of event cards, with one UserEventFragment for each ForecastModel in
 * the "events" intent extra. It opens on the card whose id matches the "event_id" extra. onCreate
 * builds the adapter and shadow transformer, or finishes at once when the list is empty.
 * onActivityResult passes results on to the fragment of the page currently shown.
 */
package com.valvorix.bi.activity

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.valvorix.bi.R
import com.valvorix.bi.adapter.EventCardAdapter
import com.valvorix.bi.fragment.UserEventFragment
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.ui.pager.ShadowTransformer
import kotlinx.android.synthetic.main.activity_user_event.*
import org.jetbrains.anko.dip

class UserEventActivity: BaseActivity() {

    companion object {}

    override val layoutResource: Int
        get() = R.layout.activity_user_event
    override val screenTheme: Int
        get() = R.style.EventUserDialog
    override val screenThemeAd: Int
        get() = R.style.EventUserDialog

    private var models = arrayListOf<ForecastModel>()
    private lateinit var adapter: EventCardAdapter
    private var eventId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the window draw behind the system bars, and the next call stretches it to fill the
        // screen.
        window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )
        window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        )
        // A missing extra becomes an empty list, which takes the finish() branch below.
        models = intent?.getParcelableArrayListExtra("events") ?: arrayListOf()
        eventId = intent?.getStringExtra("event_id")
        if (models.isNotEmpty()){
            adapter = EventCardAdapter(supportFragmentManager, dip(2).toFloat())
            // The transformer is built only after the adapter exists, because it is given that
            // adapter.
            val shadowTransformer = ShadowTransformer(pager, adapter)
            models.forEach {model ->
                adapter.addCardFragment(UserEventFragment.newInstance(model))
            }
            // The adapter is attached before currentItem is set, so the index chosen below refers
            // to loaded pages.
            pager.adapter = adapter
            eventId?.run {
                // indexOfFirst yields -1 when no card has the requested id.
                pager.currentItem = models.indexOfFirst { it.id == this@run }
            }
            pager.setPageTransformer(false, shadowTransformer)
            // Keeps up to three pages on each side of the current one alive instead of recreating
            // their fragments.
            pager.offscreenPageLimit = 3
        }else{
            finish()
        }

        indicator.setViewPager(pager)
        ltClose.setOnClickListener {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the result to the fragment shown on the current page.
        adapter.getItem(pager.currentItem).onActivityResult(requestCode, resultCode, data)
    }

}
