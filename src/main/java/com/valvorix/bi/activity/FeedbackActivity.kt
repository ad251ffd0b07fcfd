/*
 * Runs a feedback form that collects a username, email and message, lets the user attach uploaded
 * images, and sends everything through the presenter as one HTML-formatted body. onCreate prefills
 * fields from the profile, stored account and launch intent, then wires text watchers so Send is
 * enabled only when checkFieldsForChanges passes. The UploadActivity callbacks feed attachment
 * models into the adapter, which reports its count back to toggle the attach item. On Send, the
 * body is assembled in a fixed order: message, successful attachment ids, device info, then user
 * info. The presenter is disposed in onDestroy.
 */
package com.valvorix.bi.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.adapter.AttachmentsAdapter
import com.valvorix.bi.adapter.callback.AttachmentCallback
import com.valvorix.bi.data.body.FeedbackBody
import com.valvorix.bi.data.progress.ProgressCallbacks
import com.valvorix.bi.enums.AttachmentStateEnum
import com.valvorix.bi.listeners.EmailValidationListener
import com.valvorix.bi.model.AccountModel
import com.valvorix.bi.model.AttachmentModel
import com.valvorix.bi.presenter.impl.FeedbackPresenterImpl
import com.valvorix.bi.utils.getTrimValue
import com.valvorix.bi.utils.setActive
import com.valvorix.bi.utils.ImageUtils
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.view.FeedbackView
import com.valvorix.bi.view.FileView

import org.koin.android.ext.android.inject

class FeedbackActivity : UploadActivity(), FileView, FeedbackView, EmailValidationListener, ProgressCallbacks {

    private val gson: Gson by inject()

    /**
     * Read lazily from the launch intent and used only in the complaint text prefilled in
     * onCreate.
     */
    private val typeOfRoom: String? by lazy { intent?.getStringExtra("typeOfRoom") }

    /**
     * The callback toggles miAttach, which is only assigned in onCreate, and calls back into this
     * same adapter for retry and removal.
     */
    val adapter: AttachmentsAdapter by lazy {
        AttachmentsAdapter(callback = object : AttachmentCallback() {
            override fun onAttachmentCount(count: Int) {
                // A count of 4 keeps attaching enabled, and a count of 5 or more disables it.
                if (count < 5) {
                    miAttach.setActive(true)
                } else {
                    miAttach.setActive(false)
                }
            }

            // -1 means no valid position. Only items in the FAIL state are re-sent, so tapping a
            // successful item does nothing.
            override fun onRepeat(position: Int) {
                if (position != -1) {
                    val item = adapter.getItem(position)
                    if (item.state == AttachmentStateEnum.FAIL) {
                        sendFile(item)
                    }
                }
            }

            override fun onRemove(position: Int) {
                if (position != -1) {
                    adapter.removeItem(position)
                    // Keeps the inherited imagesInserted counter in step with items removed from
                    // the list.
                    --imagesInserted
                }
            }
        })
    }

    lateinit var miAttach: MenuItem

    /**
     * Koin passes this activity to the presenter under the "View" key, so presenter results come
     * back through the FeedbackView methods below.
     */
    private val feedbackPresenter by inject<FeedbackPresenterImpl> { mapOf("View" to this@FeedbackActivity) }

    private val textChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        // Any edit to the username or message re-checks whether Send may be enabled.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            checkFieldsForChanges()
        }
    }

    private lateinit var miSend: MenuItem

    companion object {

    }

    override val emailError get() = getString(R.string.auth_email_not_correct)

    /**
     * Looked up on every access rather than cached.
     */
    override val emailEditText: EditText get() = findViewById(R.id.etEmail)

    override val emailInputLayout: TextInputLayout get() = findViewById(R.id.tilEmail)

    override fun onInnerError() {
        Toast.makeText(this, R.string.error_inner, Toast.LENGTH_SHORT).show()
    }

    override fun onFeedbackSendConnectionError() {
        Toast.makeText(this, R.string.connection_error_oops, Toast.LENGTH_SHORT).show()
    }

    override val layoutResource = R.layout.activity_feedback

    override fun onDestroy() {
        // The presenter is disposed before super.onDestroy so nothing keeps running after the
        // screen is torn down.
        feedbackPresenter.dispose()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar)
                .run {
                    title = getString(R.string.feedback)
                    setNavigationIcon(R.drawable.ic_back)
                    setNavigationOnClickListener { onBackPressed() }
                    inflateMenu(R.menu.menu_feedback)
                }
        App.instance.profile?.let { profileExtendedModel ->
            profileExtendedModel.name?.let { findViewById<EditText>(R.id.etUsername).setText(it) }
        }
        // The email field is prefilled with the account id only when the account type is
        // "email_password".
        getAccount()?.let { account ->
            if (account.type == "email_password") {
                findViewById<EditText>(R.id.etEmail).setText(account.id)
            }
        }
        miAttach = findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.mAttach)
        miSend = findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.mSend)

        findViewById<EditText>(R.id.etEmail).addTextChangedListener(validEmailListener)
        findViewById<EditText>(R.id.etUsername).addTextChangedListener(textChangeListener)
        findViewById<EditText>(R.id.etMessage).addTextChangedListener(textChangeListener)

        // Send starts disabled and is enabled only by checkFieldsForChanges.
        miSend.setActive(false)
        miSend.setOnMenuItemClickListener {
            // The handler returns true even when isValid fails, so an invalid form consumes the
            // click without sending.
            if (isValid()) {
                val builder = StringBuilder()
                // addMessageInformation ends with the Attachments heading, so addAttachments must
                // run right after it.
                addMessageInformation(builder)
                addAttachments(builder)
                addDeviceInformation(builder)
                addUserInformation(builder)
                feedbackPresenter.sendFeedBack(FeedbackBody(
                        subject = "${getString(R.string.app_name)} [Android] - feedback",
                        message = builder.toString()
                ))
            }
            true
        }

        findViewById<RecyclerView>(R.id.rvAttachment).run {
            layoutManager = LinearLayoutManager(this@FeedbackActivity)
            adapter = this@FeedbackActivity.adapter
        }
        miAttach.setOnMenuItemClickListener {
            // Tapping attach only requests storage permission; the chooser property supplies the
            // gallery intent used afterward.
            verifyStoragePermissions(this)
            true
        }
        // With a "message_key" extra, the message is prefilled with a path. For example, language
        // "en", room "x" and key "42" give "/en/x/42".
        intent?.run {
            getStringExtra("message_key")?.also {
                findViewById<EditText>(R.id.etMessage).setText(
                        getString(R.string.feedback_chat_complain, "/" + LocaleUtils.getLanguage()
                                + "/" + typeOfRoom
                                + "/" + it)
                )
            }
        }
    }

    override val chooser: Intent get() {
        return Intent.createChooser(ImageUtils.getGalleryImageListIntent(), getString(R.string.select_image))
    }

    /**
     * An upload that failed internally still updates its row, so the adapter can show its new
     * state and allow a retry.
     */
    override fun onInnerError(model: AttachmentModel) {
        adapter.updateItem(model)
        Toast.makeText(this, R.string.error_inner, Toast.LENGTH_SHORT).show()
    }

    override fun onFileSent(model: AttachmentModel) {
        adapter.updateItem(model)
    }

    /**
     * The adapter only ever receives models the upload layer has allowed.
     */
    override fun onAllowedModel(model: AttachmentModel) {
        adapter.addItem(model)
    }

    override fun onFileSendConnectionError(model: AttachmentModel) {
        adapter.updateItem(model)
        Toast.makeText(this, R.string.connection_error_oops, Toast.LENGTH_SHORT).show()
    }

    override fun onFeedbackSent() {
        Toast.makeText(this, R.string.feedback_success, Toast.LENGTH_SHORT).show()
        // The screen closes only after the presenter reports success. Errors leave the form
        // intact.
        finish()
    }

    override fun onChangeEmail() {
        checkFieldsForChanges()
        // Clearing the error on an empty field means a blank email shows no message, although Send
        // stays disabled.
        if (findViewById<EditText>(R.id.etEmail).getTrimValue().isEmpty()) {
            findViewById<TextInputLayout>(R.id.tilEmail).error = ""
        }
    }

    /**
     * Progress callbacks are accepted but not shown.
     */
    override fun showProgress() {

    }

    override fun onProgressUpdate(progress: Int) {

    }

    override fun hideProgress() {

    }

    /**
     * Each line is written only when its value is non-null. Every entry ends with <br /> plus a
     * newline, so it reads correctly both as HTML and as plain text.
     */
    private fun addUserInformation(builder: StringBuilder) {
        App.instance.user?.run {
            userId?.let { id ->
                builder.append("User id: $id<br />")
                builder.appendln()
            }
        }
        utils.token?.let { token ->
            builder.append("Token: $token<br />")
            builder.appendln()
        }
    }

    private fun addDeviceInformation(builder: StringBuilder) {
        builder.append("<b>User device and app info</b><br />")
        builder.appendln()
        builder.append("App version: 1.0.7<br />")
        builder.appendln()
        builder.append("Package name: com.valvorix.bi<br />")
        builder.appendln()
        builder.append("Android version: ${Build.VERSION.RELEASE}<br />")
        builder.appendln()
        builder.append("Device: ${android.os.Build.MODEL}<br />")
        builder.appendln()
        builder.append("Locale: ${LocaleUtils.getLanguage()}<br />")
        builder.appendln()
    }

    /**
     * Only items in the SUCCESS state contribute their id. Pending and failed uploads are left out
     * of the sent message.
     */
    private fun addAttachments(builder: StringBuilder) {
        (0 until adapter.itemCount)
                .map { adapter.getItem(it) }
                .filter { it.state == AttachmentStateEnum.SUCCESS }
                .forEach {
                    builder.append("${it.id}")
                    builder.appendln()
                    builder.append("<br />")
                }
    }

    private fun addMessageInformation(builder: StringBuilder) {
        // User-typed values are HTML-escaped, because the body mixes them with <b> and <br />
        // markup.
        builder.append("<b>Username: </b> ${TextUtils.htmlEncode(findViewById<EditText>(R.id.etUsername).getTrimValue())}<br />")
        builder.appendln()
        builder.append("<b>Email: </b> ${TextUtils.htmlEncode(findViewById<EditText>(R.id.etEmail).getTrimValue())}<br />")
        builder.appendln()
        builder.append("<b>Message: </b> ${TextUtils.htmlEncode(findViewById<EditText>(R.id.etMessage).getTrimValue())}<br />")
        builder.appendln()
        builder.append("<b>Attachments: </b><br />")
        builder.appendln()
    }

    private fun checkFieldsForChanges() {
        // Send needs a valid email and non-blank trimmed username and message. A message of only
        // spaces therefore keeps Send disabled.
        val isAllValid = isValidEmail() && !findViewById<EditText>(R.id.etUsername).getTrimValue().isEmpty() &&
                !findViewById<EditText>(R.id.etMessage).getTrimValue().isEmpty()
        miSend.setActive(isAllValid)
    }

    private fun getAccount(): AccountModel? {
        // Gson returns null when the stored account string is null, which is why callers must
        // handle a nullable account.
        return gson.fromJson(utils.account, AccountModel::class.java)
    }
}
