package com.valvorix.bi.people

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.valvorix.bi.AppTest
import com.valvorix.bi.tree
import com.valvorix.bi.R
import com.valvorix.bi.activity.BettorActivity

/** What the people and rating tests share: the screens' intents as their callers build them, and reading what shows. */
abstract class PeopleTest : AppTest() {

    /** The intent the rating, followers and forecast lists build for a tap on a bettor. */
    fun bettorIntent(id: String, name: String? = null, avatar: String? = null): Intent =
        Intent(app, BettorActivity::class.java).putExtra("id", id).putExtra("arg_user_name", name).putExtra("arg_user_avatar", avatar)

    fun openBettor(id: String, name: String? = null): BettorActivity = launch(BettorActivity::class.java, bettorIntent(id, name))

    /** The texts of the shown TextViews under [view], in layout order. */
    fun shownTexts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) } else emptyList()
    }

    /** The shown TextView under [root] with this text. */
    fun textView(root: View, text: String): TextView = root.tree().filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }

    fun shownTexts(activity: Activity): List<String> = shownTexts(activity.window.decorView)

    /** Every fragment the activity holds, nested ones included. */
    fun FragmentActivity.allFragments(): List<Fragment> {
        fun walk(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { walk(it) }
        return supportFragmentManager.fragments.flatMap { walk(it) }
    }

    inline fun <reified T : Fragment> FragmentActivity.fragment(): T = allFragments().filterIsInstance<T>().first()
}
