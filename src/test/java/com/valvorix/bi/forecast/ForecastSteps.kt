package com.valvorix.bi.forecast

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.ForecastActivity
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.model.ForecastModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.robolectric.shadows.ShadowDialog

/**
 * Steps the forecast tests share. Forecast ids are those of the backend stand-in's seed (stubs/backend/seed.json):
 * the n-th seeded bet has the id n + 6.
 */
abstract class ForecastSteps : AppTest() {

    companion object {
        /** Anna Moderator's draw in Ashford United – Kingsport City, a day ahead, at 3.78. */
        const val UPCOMING = "47"
        /** Max Tipster's pick without a description in the same match. */
        const val PLAIN = "48"
        /** Old Fox's pick with a description in Redhill Rovers – Sporting Ribera, a day ahead. */
        const val DESCRIBED = "109"
        /** Old Fox's total over in CD Valderon's match, which started ten minutes before the backend. */
        const val LIVE = "105"
        /** Value Hunter's under on the oldest finished match, with a comment of Old Fox and a reply to it. */
        const val COMMENTED = "7"
    }

    /** Opens the forecast screen with the intent a forecast card builds (ForecastListFragment.openForecast). */
    fun openForecast(id: String, position: Int = 0): ForecastActivity {
        val screen = launch(ForecastActivity::class.java, Intent(app, ForecastActivity::class.java)
            .putExtra(ForecastActivity.EXTRA_ID, id).putExtra(ForecastActivity.EXTRA_POSITION, position))
        waitUntil("forecast $id") { screen.findViewById<View>(R.id.cvForecast).visibility == View.VISIBLE }
        return screen
    }

    /** A view of the forecast card of the forecast screen (the bet sheet has views of the same ids). */
    fun <T : View> ForecastActivity.card(id: Int): T = findViewById<View>(R.id.cvForecast).findViewById(id)

    fun <T : View> FragmentActivity.sheet(id: Int): T = findViewById<View>(R.id.bottomsheet).findViewById(id)

    /** The dialog on screen that holds [id], the last shown if several do. */
    fun dialogWith(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    fun awaitDialog(what: String, id: Int): Dialog {
        waitUntil(what) { dialogWith(id) != null }
        return dialogWith(id)!!
    }

    fun Dialog.click(id: Int) {
        findViewById<View>(id).performClick()
        settle(300)
    }

    /**
     * A new account confirmed the way the app does it: a like asked of an unconfirmed account opens the confirm-e-mail
     * dialog, whose request the backend takes as followed; the main screen's session check then stores the confirmed
     * account.
     */
    fun confirmedAccount(): String {
        val email = signUp()
        val screen = openForecast(UPCOMING)
        screen.card<View>(R.id.txtLike).performClick()
        awaitDialog("the confirm-e-mail dialog", R.id.dialog_bet_confirm_bet).click(R.id.dialog_bet_confirm_bet)
        awaitDialog("the confirmation sent", R.id.dialog_bet_success_txt).click(R.id.dialog_bet_success_txt)
        screen.finish()
        val main = launch(MainActivity::class.java)
        waitUntil("the confirmed account") { app.isConfirmedAccount() }
        main.finish()
        return email
    }

    /** The list page [T] of the main screen's forecast tab. */
    inline fun <reified T : Fragment> MainActivity.page(): T = supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<T>().single()

    @Suppress("UNCHECKED_CAST")
    fun RecyclerView.forecasts(): List<ForecastModel> =
        (adapter as ListDelegationAdapter<MutableList<Any>>).items.filterIsInstance<ForecastModel>()

    /** The card of forecast [id], scrolled into view. */
    @Suppress("UNCHECKED_CAST")
    fun RecyclerView.cardOf(id: String): View {
        val position = (adapter as ListDelegationAdapter<MutableList<Any>>).items.indexOfFirst { it is ForecastModel && it.id == id }
        scrollToPosition(position)
        settle(200)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Another device of the signed-in account (the web site, say) sends a GraphQL document to the backend with the
     * account's session; the app's stored data doesn't hear of it.
     */
    fun otherDevice(document: String): JSONObject {
        val body = JSONObject().put("query", document).toString().toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url("https://gw.host-two.example/graphql/en/").post(body)
            .header("Authorization", "Bearer ${app.user!!.sessionId}").build()
        return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }
}
