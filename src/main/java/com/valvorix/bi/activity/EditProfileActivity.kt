/*
 * Lets a signed-in user edit the profile's name, "about" text and avatar, and sends only the
 * values that differ from App.instance.profile. Text watchers recompute newName and newAbout on
 * every edit and show or hide the save menu item. The avatar goes through UploadActivity's send
 * path: onAllowedModel previews the file, and onFileSent stores the attachment id in newAvatar. A
 * save calls editProfilePresenter.updateUserProfile, and onEditProfile persists the returned
 * profile, broadcasts it and closes the screen. For an unconfirmed email/password account, a card
 * requests a confirmation email, with a progress dialog and a retry snackbar.
 */
package com.valvorix.bi.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.event.UpdateProfileEvent
import com.valvorix.bi.model.AccountModel
import com.valvorix.bi.model.AttachmentModel
import com.valvorix.bi.model.ProfileExtendedModel
import com.valvorix.bi.presenter.impl.EditProfilePresenterImpl
import com.valvorix.bi.ui.OnPasteListener
import com.valvorix.bi.ui.dialog.BetDialogManager
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.getTrimValue
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.utils.ImageUtils
import com.valvorix.bi.view.EditProfileView
import com.valvorix.bi.view.FileView

import java.io.File

import kotlinx.android.synthetic.main.activity_edit_profile.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.dip
import org.koin.android.ext.android.inject

/**
 * Экран редактирования профиля пользователя.
 */
class EditProfileActivity : UploadActivity(), EditProfileView, FileView {

    override val layoutResource: Int = R.layout.activity_edit_profile

    companion object {
        private const val ABOUT_MAX_LENGTH = 120

        /**
         * Id of the save item, looked up in the toolbar menu by checkFieldsForChanges, onFileSent
         * and the two send-error callbacks to toggle its visibility.
         */
        private const val MENU_PROFILE_EDIT = R.id.menu_item_profile_edit
    }

    override fun onEmptyViewConnectionError() {
    }

    override fun onDataViewConnectionError() {
        Snackbar.make(
            svParentView,
            getString(R.string.connection_error_description), Snackbar.LENGTH_SHORT
        ).show()
    }

    override fun onProgressUpdate(percentage: Int) {
        progress.setProgress(percentage)
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.INVISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progress.strokeWidth = dip(2)
        progress.setColor(getColorFromAttribute(R.attr.colorPrimary))
        toolbar.inflateMenu(R.menu.menu_edit_profile)
        toolbar.title = getString(R.string.profile_edit)
        // Returns false, so the menu click is reported as not consumed; the save is sent only when
        // user has a userId.
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Any menu item click sends all three pending values; a null value means that field is
        // unchanged.
        toolbar.setOnMenuItemClickListener {
            App.instance.user?.userId?.let {
                editProfilePresenter.updateUserProfile(it, newName, newAvatar, newAbout)
            }
            false
        }
        setUserAvatarFromUrl(App.instance.profile?.avatar)
        fabPhoto.setOnClickListener { verifyStoragePermissions(this) }
        App.instance.profile?.let { profile ->
            etUsername.setText(profile.name)
            profile.about?.let {
                etAbout.setText(it)
                // The counter is enabled only when the stored text is already over the limit, e.g.
                // 130 characters turns it on and 50 leaves it off; this matches isVisibleCounter.
                ltAbout.isCounterEnabled = it.length > ABOUT_MAX_LENGTH
            }
        }
        // Retry for a failed avatar upload: hides itself and re-sends the model stored by
        // onAllowedModel; the two send-error callbacks make it visible.
        ltReplay.setOnClickListener {
            ltReplay.visibility = View.INVISIBLE
            sendFile(model)
        }
        // The watchers are added after the fields are filled, so the initial setText calls do not
        // run checkFieldsForChanges or show the save item.
        etAbout.addTextChangedListener(textChangeListener)
        etUsername.addTextChangedListener(textChangeListener)
        etAbout.setOnPasteListener(pasteListener)
        // The email section is set up only when a user exists, and handleAccount skips it if the
        // sessionId is null.
        App.instance.user?.let {
            handleAccount(it.sessionId)
        }
    }

    override fun onDestroy() {
        // The presenter is disposed before the superclass teardown.
        editProfilePresenter.dispose()
        super.onDestroy()
    }

    /**
     * Parses the stored account JSON with Gson; the result can be null, which both callers check.
     */
    private fun getAccount() = gson.fromJson(utils.account, AccountModel::class.java)

    private fun handleAccount(sessionId: String?) {
        if (sessionId != null) {
            val account = getAccount()

            // Only accounts whose type is exactly "email_password" show the email field; the
            // confirmation card and field error appear only when that account is unconfirmed.
            if (account != null && account.type == "email_password") {
                ltEmail.visibility = View.VISIBLE
                etEmail.setText(account.id)
                if (!account.confirmed) {
                    cvPasswordRequest.visibility = View.VISIBLE
                    tilEmail.error = getString(R.string.settings_email_not_confirmed)

                    // The card gets a click handler only when there is an id to send the
                    // confirmation to.
                    if (account.id != null) {
                        cvPasswordRequest.setOnClickListener {
                            showEmailConfirmationProgressDialog()
                            editProfilePresenter.requestEmailConfirmation(account.id)
                        }
                    }
                }
            }
        }
    }

    override fun onRequestEmail() {
        hideEmailConfirmationProgressDialog()
        showEmailConfirmationSuccessDialog()
    }

    private fun showEmailConfirmationSuccessDialog() {
        dialogManager.showEmailConfirmationSuccessDialog()
    }

    override fun onRequestEmailError() {
        hideEmailConfirmationProgressDialog()

        // The snackbar stays until dismissed; its action runs checkProfileAndSendConfirmation,
        // which re-reads the stored account before retrying.
        val snackbar = Snackbar.make(llContent, R.string.connection_error_snackbar, Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(R.string.connection_error_action, listener)
        snackbar.setActionTextColor(getColorFromAttribute(R.attr.colorActive))
        snackbar.show()
    }

    /**
     * Does nothing when there is no user or the stored account has no id.
     */
    private fun checkProfileAndSendConfirmation() {
        App.instance.user?.let {
            getAccount()?.id?.let { id ->
                showEmailConfirmationProgressDialog()
                editProfilePresenter.requestEmailConfirmation(id)
            }
        }
    }

    internal fun showEmailConfirmationProgressDialog() {
        dialogManager.showEmailConfirmationProgressDialog()
    }

    private fun hideEmailConfirmationProgressDialog() {
        dialogManager.dismissEmailConfirmationProgressDialog()
    }

    override fun onInnerError() {
        Toast.makeText(this, R.string.error_inner, Toast.LENGTH_SHORT).show()
    }

    override fun onEditProfile(model: ProfileExtendedModel) {
        Toast.makeText(this, R.string.profile_edit_successful, Toast.LENGTH_SHORT).show()
        // The new profile JSON replaces the cached one in utils.profile, and the sticky post lets
        // subscribers that register later still receive this profile.
        utils.profile = gson.toJson(model)
        EventBus.getDefault().postSticky(UpdateProfileEvent(model))
        // Each changed field logs its own analytics event, so changing both name and photo logs
        // two events.
        if (newName != null) onAnalyticsEvent(Event.PROFILE_EDIT.applyWithParam("name"), Screen.SETTINGS.apply())
        if (newAvatar != null) onAnalyticsEvent(Event.PROFILE_EDIT.applyWithParam("photo"), Screen.SETTINGS.apply())
        if (newAbout != null) onAnalyticsEvent(Event.PROFILE_EDIT.applyWithParam("about"), Screen.SETTINGS.apply())
        finish()
    }

    override fun onEditProfileConnectionError() {
        Toast.makeText(this, R.string.connection_error_oops, Toast.LENGTH_SHORT).show()
    }

    private fun checkFieldsForChanges() {
        val menuProfileEdit = toolbar.menu.findItem(MENU_PROFILE_EDIT)
        // Runs of spaces collapse to one space, and in the about text runs of newlines also
        // collapse to one, e.g. "a   b\n\n\nc" becomes "a b\nc".
        val aBoutMultipleSpaceFix = etAbout.getTrimValue()
            .replace(space, " ")
        val aboutMultipleNLFix = aBoutMultipleSpaceFix
            .replace(nl, "\n")
        val usernameMultipleSpaceFix = etUsername.getTrimValue()
            .replace(space, " ")
        // Each pending value is null when its normalized text equals the stored profile value.
        newAbout = if (aboutMultipleNLFix != App.instance.profile?.about) aboutMultipleNLFix else null
        newName = if (usernameMultipleSpaceFix != App.instance.profile?.name) usernameMultipleSpaceFix else null
        // Visibility here depends on the text fields and on a pending avatar, so it keeps the
        // visibility set in onFileSent.
        menuProfileEdit.isVisible = newAvatar != null ||
            aboutMultipleNLFix != App.instance.profile?.about || usernameMultipleSpaceFix != App.instance.profile?.name
    }

    private fun setUserAvatarFromFile(file: File) =
        imgAvatar.loadCircleLogo(file, R.drawable.ic_placeholder_player)

    private fun setUserAvatarFromUrl(url: String?) =
        imgAvatar.loadCircleLogo(url, R.drawable.ic_placeholder_player)

    /**
     * The uploaded attachment's id becomes the pending avatar, and the save item is shown even if
     * the text fields are unchanged.
     */
    override fun onFileSent(model: AttachmentModel) {
        val menuProfileEdit = toolbar.menu.findItem(MENU_PROFILE_EDIT)
        newAvatar = model.id
        menuProfileEdit.isVisible = true
    }

    /**
     * Keeps the model so the retry button can resend it, and previews the local file.
     */
    override fun onAllowedModel(model: AttachmentModel) {
        this.model = model
        setUserAvatarFromFile(model.file)
    }

    /**
     * On a connection error the retry layout appears and the save item is hidden.
     */
    override fun onFileSendConnectionError(model: AttachmentModel) {
        ltReplay.visibility = View.VISIBLE
        val menuProfileEdit = toolbar.menu.findItem(MENU_PROFILE_EDIT)
        menuProfileEdit.isVisible = false
    }

    /**
     * Same handling as a connection error, plus an error toast.
     */
    override fun onInnerError(model: AttachmentModel) {
        ltReplay.visibility = View.VISIBLE
        val menuProfileEdit = toolbar.menu.findItem(MENU_PROFILE_EDIT)
        menuProfileEdit.isVisible = false
        Toast.makeText(this, R.string.error_inner, Toast.LENGTH_SHORT).show()
    }

    /**
     * Wraps the gallery image intent in a system chooser titled with the select-image string.
     */
    override val chooser: Intent get() {
        val chooserIntent = Intent.createChooser(
            ImageUtils.getGalleryImageIntent(),
            getString(R.string.select_image))
        return chooserIntent
    }

    private val gson: Gson by inject()

    private val dialogManager by lazy { BetDialogManager(this) }

    /**
     * Matches runs of plain spaces only; tabs and other whitespace are left as they are.
     */
    private val space = " +".toRegex()
    private val nl = "\\n+".toRegex()

    /**
     * Koin injects the presenter, passing this activity under the "View" key.
     */
    val editProfilePresenter by inject<EditProfilePresenterImpl> { mapOf("View" to this) }

    override var hasData = true

    /**
     * Pending changes read by the save click and by the analytics in onEditProfile; null means
     * unchanged.
     */
    private var newAvatar: String? = null
    private var newName: String? = null
    private var newAbout: String? = null

    private lateinit var model: AttachmentModel

    private val listener = View.OnClickListener { checkProfileAndSendConfirmation() }

    /** Поведение для TextWatcher поля ввода. */
    private val textChangeListener = object : TextWatcher {
        // Every edit in either field recomputes the pending values and the about-field counter.
        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            checkFieldsForChanges()
            ltAbout.isCounterEnabled = isVisibleCounter()
        }

        override fun beforeTextChanged(sequence: CharSequence, start: Int, counter: Int, after: Int) {}

        override fun afterTextChanged(editable: Editable) {}
    }

    /** Реакция на вставку значений из буффера. */
    private val pasteListener = object : OnPasteListener {
        override fun onPaste() {
            // After a paste into the about field, the about layout's scrollIfNeeded is called.
            ltAbout.scrollIfNeeded()
        }
    }

    /**
     * Null text counts as length 0, so the counter shows only once the about text is longer than
     * 120 characters.
     */
    private fun isVisibleCounter(): Boolean = (etAbout.text ?: "").length > ABOUT_MAX_LENGTH
}
