package com.valvorix.bi.app

import android.graphics.PixelFormat
import android.graphics.Rect
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.arlib.floatingsearchview.FloatingSearchView
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.activity.OnBoardingActivity
import com.valvorix.bi.activity.TermsRulesActivity
import com.valvorix.bi.fragment.SignUpFragment
import com.valvorix.bi.fragment.onboarding.OnBoardingAuthFragment
import com.valvorix.bi.fragment.onboarding.OnBoardingUsersSearchFragment
import com.valvorix.bi.holders.SearchHolder
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.tree
import com.valvorix.bi.utils.PreferenceUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The onboarding that the splash opens on the first launch. */
class OnBoardingTest : AppTest() {

    private val utils get() = PreferenceUtils(app)

    /** Sticky events outlive a test in this JVM: an earlier test's sign-in would make the main screen load that user's follows. */
    @Before
    fun forgetEarlierStickyEvents() = EventBus.getDefault().removeAllStickyEvents()

    @Test
    fun continuingWithoutRegistrationOpensTheMainScreenSignedOut() {
        val onboarding = launch(OnBoardingActivity::class.java)
        onboarding.click(R.id.txtContinue)
        val next = shadowOf(onboarding).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertFalse(next.getBooleanExtra("created", true))
        assertTrue(onboarding.isFinishing)
        assertNull(app.user)
    }

    @Test
    fun signingUpOnTheOnboardingLeadsToFollowingBettorsThenToTheMainScreen() {
        val onboarding = launch(OnBoardingActivity::class.java)
        val pager = onboarding.findViewById<ViewPager>(R.id.pager)
        // The e-mail button opens the sign-in form and turns the link below into "sign up".
        onboarding.click(R.id.btnEmail)
        onboarding.click(R.id.txtContinue)
        assertEquals(app.getString(R.string.auth_sign_up_title), onboarding.text(R.id.txtAction))

        val signUp = onboarding.supportFragmentManager.find(SignUpFragment::class.java)!!
        signUp.type(R.id.etEmail, "fan${System.nanoTime()}@mail.example")
        signUp.type(R.id.etPassword, "secret12")
        signUp.type(R.id.etPasswordConfirm, "secret12")
        signUp.requireView().findViewById<View>(R.id.btnSignUp).performClick()
        waitUntil("the search page") { pager.currentItem == 1 }
        val me = app.user!!.userId
        assertTrue(onboarding.findViewById<View>(R.id.btnOkay).isShown)

        // The bettors' tab lists the users; following one is answered by the server.
        val users = onboarding.supportFragmentManager.find(OnBoardingUsersSearchFragment::class.java)!!
        val row = waitForRow(users, "Max Tipster")
        row.imgAction.performClick()
        waitUntil("the follow") { row.imgAction.isActivated }
        assertTrue("1" in utils.newSubscribeUsersList)

        // The main screen reads the follows back from the server.
        utils.newSubscribeUsersList = hashSetOf()
        onboarding.click(R.id.btnOkay)
        val next = shadowOf(onboarding).nextStartedActivity
        assertTrue(next.getBooleanExtra("created", false))
        launch(MainActivity::class.java, next)
        waitUntil("the follows of $me") { "1" in utils.newSubscribeUsersList }
    }

    @Test
    fun signingInWithAnExistingAccountOnTheOnboardingLeadsToTheMainScreenAsNotCreated() {
        val email = signUp()
        utils.user = null
        val onboarding = launch(OnBoardingActivity::class.java)
        onboarding.click(R.id.btnEmail)
        onboarding.type(R.id.etLogin, email)
        onboarding.type(R.id.etPassword, "secret12")
        onboarding.click(R.id.btnSignIn)
        waitUntil("the search page") { onboarding.findViewById<ViewPager>(R.id.pager).currentItem == 1 }
        assertTrue(app.user != null)

        onboarding.click(R.id.btnOkay)
        assertFalse(shadowOf(onboarding).nextStartedActivity.getBooleanExtra("created", true))
    }

    @Test
    fun theSignUpStepLinksTheTermsAndThePolicyAndBackStepsOutAgain() {
        val onboarding = launch(OnBoardingActivity::class.java)
        onboarding.click(R.id.btnEmail)
        onboarding.click(R.id.txtContinue)

        // The link below the form now holds the terms text, with a link on the terms and one on the policy's name.
        val link = onboarding.findViewById<TextSwitcher>(R.id.txtContinue)
        val rules = (0 until link.childCount).map { link.getChildAt(it) as TextView }.first { it.text is Spanned }
        val text = rules.text as Spanned
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf("Terms of Use", "Privacy Policy"), spans.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        listOf("terms", "policy").forEachIndexed { i, type ->
            spans[i].onClick(rules)
            val next = shadowOf(onboarding).nextStartedActivity
            assertEquals(TermsRulesActivity::class.java.name, next.component!!.className)
            assertEquals(type, next.getStringExtra(TermsRulesActivity.TYPE))
        }
        // A tap beside the links opens nothing.
        onboarding.click(R.id.txtContinue)
        assertNull(shadowOf(onboarding).nextStartedActivity)

        // Back steps from the sign-up form to the sign-in form, whose link offers the sign-up again.
        onboarding.onBackPressed()
        settle(1000)
        assertEquals(app.getString(R.string.auth_sign_in_title), onboarding.text(R.id.txtAction))
        assertTrue(onboarding.findViewById<View>(R.id.btnSignIn).isShown)
        assertNull(onboarding.findViewById(R.id.btnSignUp))
        onboarding.click(R.id.txtContinue)
        assertTrue(onboarding.findViewById<View>(R.id.btnSignUp).isShown)
        assertNull(shadowOf(onboarding).nextStartedActivity)
    }

    /** A phone's screen: on Robolectric's 470dp default the sign-in form above the social buttons is too short for its button. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun eachStepOfTheEmailPageShowsWhatItHoldsUncovered() {
        val onboarding = launch(OnBoardingActivity::class.java)
        fun seen(vararg ids: Int) = ids.forEach { assertTrue(onboarding.resources.getResourceEntryName(it), onboarding.findViewById<View>(it).seen()) }
        // 0: the social buttons; 1: the sign-in form and "Sign up"; 2: the sign-up form and the terms; back to 1, then 0.
        seen(R.id.btnEmail, R.id.txtContinue)
        onboarding.click(R.id.btnEmail)
        seen(R.id.etLogin, R.id.btnSignIn, R.id.txtContinue)
        onboarding.click(R.id.txtContinue)
        seen(R.id.etEmail, R.id.btnSignUp, R.id.txtContinue)
        onboarding.onBackPressed()
        settle(1000)
        seen(R.id.etLogin, R.id.btnSignIn, R.id.txtContinue)
        // The activity's Back would leave the onboarding here: the social fragment under the sign-in form counts as visible.
        onboarding.supportFragmentManager.find(OnBoardingAuthFragment::class.java)!!.onBackPressed()
        settle(1000)
        seen(R.id.btnEmail, R.id.txtContinue)
    }

    @Test
    fun typingInTheSearchBoxSearchesTheOpenTabAfterAPause() {
        val onboarding = launch(OnBoardingActivity::class.java)
        onboarding.findViewById<ViewPager>(R.id.pager).currentItem = 1
        val users = onboarding.supportFragmentManager.find(OnBoardingUsersSearchFragment::class.java)!!
        waitForRow(users, "Lucia Goals")

        // The user taps the search box and types; the search waits for the typing to pause.
        val input = onboarding.findViewById<FloatingSearchView>(R.id.svSearch).findViewById<EditText>(R.id.search_bar_text)
        assertTrue(input.requestFocus())
        input.setText("tips")
        input.setText("tipster")
        waitUntil("the users named like the text") {
            val names = rows(users).map { it.txtName.text.toString() }
            "Max Tipster" in names && names.all { "tipster" in it.lowercase() }
        }
    }

    @Test
    fun leavingRightAfterTypingInTheSearchBoxRunsNoSearch() {
        val screen = Robolectric.buildActivity(OnBoardingActivity::class.java).setup()
        screen.get().findViewById<ViewPager>(R.id.pager).currentItem = 1
        settle(300)
        val input = screen.get().findViewById<FloatingSearchView>(R.id.svSearch).findViewById<EditText>(R.id.search_bar_text)
        assertTrue(input.requestFocus())
        input.setText("tips")
        screen.pause().stop().destroy()
        settle(1000)
    }

    @Test
    fun followingWhileSignedOutAsksForTheSignIn() {
        val onboarding = launch(OnBoardingActivity::class.java)
        onboarding.findViewById<ViewPager>(R.id.pager).currentItem = 1
        val users = onboarding.supportFragmentManager.find(OnBoardingUsersSearchFragment::class.java)!!
        waitForRow(users, "Max Tipster").imgAction.performClick()
        assertEquals(AuthActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)
        assertTrue(utils.newSubscribeUsersList.isEmpty())
    }

    private fun waitForRow(fragment: Fragment, name: String): SearchHolder {
        var row: SearchHolder? = null
        waitUntil("the row of $name") {
            row = rows(fragment).firstOrNull { it.txtName.text.toString() == name }
            row != null
        }
        return row!!
    }

    /** The search rows the list shows now. */
    private fun rows(fragment: Fragment): List<SearchHolder> {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvSearch)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<SearchHolder>()
    }

    /** On screen, and no view with a background drawn after it (a later sibling of it or of an ancestor, or inside one) overlaps it. */
    private fun View.seen(): Boolean {
        val rect = Rect()
        if (!isShown || !getGlobalVisibleRect(rect)) return false
        var view = this
        while (view.parent is ViewGroup) {
            val parent = view.parent as ViewGroup
            val later = (parent.indexOfChild(view) + 1 until parent.childCount).flatMap { parent.getChildAt(it).tree() }
            if (later.any { it.isShown && it.background.let { b -> b != null && b.opacity != PixelFormat.TRANSPARENT } &&
                            Rect().let { r -> it.getGlobalVisibleRect(r) && Rect.intersects(r, rect) } }) return false
            view = parent
        }
        return true
    }

    private fun <T : Fragment> FragmentManager.find(type: Class<T>): T? =
            fragments.firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else it.childFragmentManager.find(type) }

    private fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)
}
