/*
 * Robolectric tests of the signed-in user's own side: the profile tab of MainActivity,
 * EditProfileActivity with its checks on name and about text and its avatar upload, and
 * FavoritesActivity. Saved edits are checked through fetchedProfile, which clears the stored own
 * profile and opens the bettor screen. The values checked there therefore come from a fresh load
 * and not from the stored copy. The avatar tests answer the image picker through pick, which
 * registers the bytes with the shadow content resolver and returns a content uri to the editor.
 */
package com.valvorix.bi.people

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputLayout
import com.valvorix.bi.R
import com.valvorix.bi.tree
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.activity.EditProfileActivity
import com.valvorix.bi.activity.FavoritesActivity
import com.valvorix.bi.activity.SearchListActivity
import com.valvorix.bi.activity.SettingsActivity
import com.valvorix.bi.enums.SearchTypeEnum
import com.valvorix.bi.fragment.ProfileFragment
import com.valvorix.bi.fragment.UserFragment
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream

/** The profile tab, editing the profile, the favourites screen. */
class OwnProfileTest : PeopleTest() {

    /**
     * The profile tab is page 4 of the main pager.
     */
    private fun profileTab(): MainActivity = launch(MainActivity::class.java).also { main ->
        main.click(R.id.action_profile)
        assertEquals(4, main.findViewById<ViewPager>(R.id.pager).currentItem)
    }

    /**
     * The favourites entry lives in the toolbar menu of ProfileFragment.
     */
    private fun ProfileFragment.favoritesItem() = requireView().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.miFavorites)

    private fun editor(): EditProfileActivity = launch(EditProfileActivity::class.java)

    /**
     * The save entry is the editor's toolbar menu item.
     */
    private fun EditProfileActivity.saveItem() = findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_item_profile_edit)

    /** The profile as the backend now holds it: the screen of a bettor, read with no stored copy of the own profile. */
    private fun fetchedProfile(id: String): BettorActivity {
        PreferenceUtils(app).profile = null
        return openBettor(id)
    }

    @Test
    fun theProfileTabOffersSignInToASignedOutUser() {
        val main = profileTab()
        val profile = main.fragment<ProfileFragment>()
        // A signed-out user gets the sign-in fragment tagged fragment_auth, and the favourites
        // entry stays hidden.
        assertNotNull(profile.childFragmentManager.findFragmentByTag("fragment_auth"))
        assertFalse(profile.favoritesItem().isVisible)
    }

    @Test
    fun theProfileTabShowsTheOwnProfileWithItsCounts() {
        val email = signUp()
        // Following bettor 5 gives the own profile a subscriptions count of 1.
        openBettor("5").click(R.id.btnSubscribe)

        val main = profileTab()
        val own = main.fragment<UserFragment>().requireView()
        waitUntil("the own profile") { own.findViewById<TextView>(R.id.txtValueSubscriptions).text == "1" }
        assertEquals(email.substringBefore('@'), own.findViewById<TextView>(R.id.txtUsernameNew).text.toString())
        // The balance is shown with two decimals and the currency sign after it.
        assertEquals("10000.00 ß", own.findViewById<TextView>(R.id.txtValueNew).text.toString())
        // The own profile shows no follow button.
        assertFalse(own.findViewById<View>(R.id.btnSubscribe).isShown)

        val profile = main.fragment<ProfileFragment>()
        assertTrue(profile.favoritesItem().isVisible)
        // performIdentifierAction fires the menu item as if it had been tapped.
        profile.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.miFavorites, 0)
        assertEquals(FavoritesActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun settingsOpenTheEditorThatSavesTheCleanedNameAndAbout() {
        signUp()
        val me = app.user!!.userId
        val settings = launch(SettingsActivity::class.java)
        settings.click(R.id.ltProfile)
        val edit = launch(EditProfileActivity::class.java, shadowOf(settings).nextStartedActivity)
        // Save stays hidden until something in the form differs from the stored profile.
        assertFalse(edit.saveItem().isVisible)

        edit.type(R.id.etUsername, "  Night   Owl ")
        edit.type(R.id.etAbout, "Late\n\n\nkick-offs   only")
        assertTrue(edit.saveItem().isVisible)
        edit.click(R.id.menu_item_profile_edit)
        waitUntil("the save") { edit.isFinishing }
        assertEquals(app.getString(R.string.profile_edit_successful), ShadowToast.getTextOfLatestToast())

        val profile = fetchedProfile(me)
        waitUntil("the new name") { profile.text(R.id.txtUsernameNew) == "Night Owl" }
        // The saved values come back cleaned: "  Night   Owl " becomes "Night Owl", and
        // "Late\n\n\nkick-offs   only" becomes "Late\nkick-offs only".
        assertEquals("Late\nkick-offs only", profile.text(R.id.txtDescription))
    }

    @Test
    fun saveShowsOnlyForAChangeAndTheServerRefusesABlankName() {
        signIn("value@example.com", "valuepass")
        // The editor shows the stored profile, which the main screen stores once signed in.
        launch(MainActivity::class.java).also { waitUntil("the profile") { app.profile != null } }.finish()
        val edit = editor()
        val name = edit.text(R.id.etUsername)
        assertEquals("Value Hunter", name)
        // Padding alone does not count as a change, so save stays hidden.
        edit.type(R.id.etUsername, "  $name  ")
        assertFalse(edit.saveItem().isVisible)
        edit.type(R.id.etUsername, "$name x")
        assertTrue(edit.saveItem().isVisible)
        // Typing the stored name back makes the form equal to the profile again, and save hides.
        edit.type(R.id.etUsername, name)
        assertFalse(edit.saveItem().isVisible)

        edit.type(R.id.etAbout, "  Only  value   bets ")
        assertFalse(edit.saveItem().isVisible)
        // The about counter turns on only past 120 characters: it is off at 120 and on at 121.
        edit.type(R.id.etAbout, "a".repeat(120))
        assertFalse(edit.findViewById<TextInputLayout>(R.id.ltAbout).isCounterEnabled)
        edit.type(R.id.etAbout, "a".repeat(121))
        assertTrue(edit.findViewById<TextInputLayout>(R.id.ltAbout).isCounterEnabled)

        edit.type(R.id.etAbout, "Only value bets")
        // A blank name gets past the form check but is refused by the server; the error toast
        // shows and the editor stays open.
        edit.type(R.id.etUsername, "   ")
        edit.click(R.id.menu_item_profile_edit)
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_inner) }
        assertFalse(edit.isFinishing)
        val profile = fetchedProfile(app.user!!.userId)
        // The fresh profile still carries the old name.
        waitUntil("the profile") { profile.text(R.id.txtValueNew).endsWith("ß") && profile.text(R.id.txtUsernameNew) == name }
    }

    /** Picks an image as the gallery returns it: a content uri whose bytes the content resolver gives. */
    private fun pick(edit: EditProfileActivity, bytes: ByteArray) {
        // The intent the editor started for a result is taken, so the result can be sent back to
        // it.
        val chooser = shadowOf(edit).nextStartedActivityForResult
        // nanoTime gives each pick its own uri.
        val uri = Uri.parse("content://media/external/images/media/${System.nanoTime()}")
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        // Returns RESULT_OK with the uri as data, the way the gallery answers.
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(uri))
        settle(300)
    }

    @Test
    fun thePickedAvatarIsUploadedAndSaved() {
        signUp()
        val me = app.user!!.userId
        val first = Robolectric.buildActivity(EditProfileActivity::class.java).setup()
        first.get().click(R.id.fabPhoto)
        // The first tap on the photo button asks for READ_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(first.get()).lastRequestedPermission.requestedPermissions[0])
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The grant is delivered by calling the activity's result callback directly.
        first.get().onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // 5 × 1024 × 1024 + 1024 = 5,243,904 bytes, 1 KiB over 5 MiB, which the editor rejects
        // with the too-large toast, and save stays hidden.
        pick(first.get(), ByteArray(5 * 1024 * 1024 + 1024))
        assertEquals(app.getString(R.string.feedback_error_too_large_file), ShadowToast.getTextOfLatestToast())
        assertFalse(first.get().saveItem().isVisible)
        first.pause().stop().destroy()

        val edit = editor()
        edit.click(R.id.fabPhoto)
        // The peek leaves the intent in place, so pick can still take it.
        val gallery = shadowOf(edit).peekNextStartedActivityForResult().intent
        assertEquals(Intent.ACTION_CHOOSER, gallery.action)
        // Unwraps the nested EXTRA_INTENT extras down to the innermost intent.
        val inner = generateSequence(gallery) { it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) }.last()
        assertEquals(Intent.ACTION_GET_CONTENT, inner.action)
        assertEquals("image/*", inner.type)
        // 4096 bytes stays under the limit, so the upload goes ahead.
        pick(edit, ByteArray(4096) { it.toByte() })
        // Save shows once the upload has finished.
        waitUntil("the upload") { edit.saveItem().isVisible }
        edit.click(R.id.menu_item_profile_edit)
        waitUntil("the save") { edit.isFinishing }

        fetchedProfile(me)
        waitUntil("the profile stored again") { app.profile != null }
        // The stored avatar must be an uploaded image URL of this shape, and the assertion message
        // shows the actual value.
        assertTrue(app.profile!!.avatar!!, app.profile!!.avatar!!.matches(Regex("https://i\\.sportsportal\\.example/photo_booth/ru/web/v1/images/img\\d+-bi")))
    }

    @Test
    fun aNameTypedAndTakenBackIsNotSavedWithTheNewAvatar() {
        signUp()
        val me = app.user!!.userId
        // Opening the main screen first stores the profile that the editor shows.
        launch(MainActivity::class.java).also { waitUntil("the profile") { app.profile != null } }.finish()
        val edit = editor()
        val name = edit.text(R.id.etUsername)
        edit.type(R.id.etUsername, "$name x")
        // The name is typed and then changed back, so only the avatar counts as a change.
        edit.type(R.id.etUsername, name)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        edit.click(R.id.fabPhoto)
        pick(edit, ByteArray(4096) { it.toByte() })
        waitUntil("the upload") { edit.saveItem().isVisible }
        edit.click(R.id.menu_item_profile_edit)
        waitUntil("the save") { edit.isFinishing }

        val profile = fetchedProfile(me)
        waitUntil("the profile") { profile.text(R.id.txtValueNew).endsWith("ß") }
        // Saving with the new avatar leaves the name as it was.
        assertEquals(name, profile.text(R.id.txtUsernameNew))
    }

    @Test
    fun favouritesListTheFollowedTeamsAndTournamentsAndRemoveThem() {
        signIn("max@example.com", "maxpass1")
        var favorites = launch(FavoritesActivity::class.java)
        waitUntil("his favourites") { shownTexts(favorites).containsAll(listOf("Northbridge FC", "Premier League")) }
        // The row is the name label's parent, and its remove button is pressed.
        val team = textView(favorites.findViewById(R.id.rvData), "Northbridge FC").parent as View
        team.findViewById<View>(R.id.imgRemove).performClick()
        settle(300)
        assertFalse("Northbridge FC" in shownTexts(favorites))

        // A new screen confirms that the removal was kept.
        favorites = launch(FavoritesActivity::class.java)
        waitUntil("the list again") { "Premier League" in shownTexts(favorites) }
        assertFalse("Northbridge FC" in shownTexts(favorites))

        // the layout's own label of the add row (the team group comes first)
        val addTeam = favorites.findViewById<View>(R.id.rvData).tree().filterIsInstance<TextView>().first { it.text == "Add favourites" }.parent as View
        addTeam.performClick()
        val search = shadowOf(favorites).nextStartedActivity
        assertEquals(SearchListActivity::class.java.name, search.component!!.className)
        // The add row opens the search list set to teams.
        assertEquals(SearchTypeEnum.TEAMS, search.getSerializableExtra("arg_search_type"))
    }
}
