/*
 * Debug screen that shows the user id from App.instance.user and the stored token, and lets a
 * tester switch utils.isProductionBuild. onCreate sets up the back toolbar, then fills the id row,
 * the token row and the server switch. A row whose value is null is hidden, and a present value is
 * copied on long press. Switching goes through a confirmation dialog and then ends the process
 * through killApp.
 */
package com.valvorix.bi.activity

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.utils.killApp
import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : BaseActivity() {
    override val layoutResource = R.layout.activity_test

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar.title = getString(R.string.test)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        initUserId()
        initUserToken()
        initChatChannel()
    }

    // The button is labelled from the current flag before any click. The dialog reuses the
    // locale-change layout with its title replaced by "Server", and because it is cancelable,
    // tapping outside closes it with the flag unchanged.
    private fun initChatChannel() {
        setBtnChatTitle()
        btnChatChanger.setOnClickListener {
            val dialogView = layoutInflater.inflate(R.layout.dialog_change_locale, null)
            (dialogView.findViewById(R.id.txtTitle) as TextView).text = "Server"
            val dialog = AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setView(dialogView)
                    .show()
            // OK flips the flag and relabels the button from it, then ends the process through
            // killApp; Cancel only hides the dialog and leaves the flag as it was.
            dialogView.findViewById<TextView>(R.id.txtOk).setOnClickListener {
                utils.isProductionBuild = !utils.isProductionBuild
                setBtnChatTitle()
                killApp()
            }
            dialogView.findViewById<TextView>(R.id.txtCancel).setOnClickListener { dialog.hide() }
        }
    }

    // The label names the mode the button switches to, which is the opposite of the flag: true
    // gives "Go to test" and false gives "Go to production".
    internal fun setBtnChatTitle() {
        if (utils.isProductionBuild) {
            btnChatChanger.text = "Go to test"
        } else {
            btnChatChanger.text = "Go to production"
        }
    }

    private fun initUserToken() {
        val token: String? = utils.token
        if (token != null) {
            txtUserToken.text = "User token: $token"
            // Returning true marks the long press as consumed, so no click is delivered after it.
            txtUserToken.setOnLongClickListener {
                copyToClipboard(token)
                true
            }
        } else {
            txtUserToken.visibility = View.GONE
        }
    }

    private fun initUserId() {
        // The safe call gives null both when there is no user and when the user has no id, and
        // either case hides the row.
        val userId: String? = App.instance.user?.userId
        if (userId != null) {
            txtUserId.text = "User id: $userId"
            txtUserId.setOnLongClickListener {
                copyToClipboard(userId)
                true
            }
        } else {
            txtUserId.visibility = View.GONE
        }
    }

    // Replaces the system primary clip with a plain-text clip labelled "BI clipboard" and confirms
    // with a short toast; both long-press handlers share it.
    internal fun copyToClipboard(text: String) {
        val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("BI clipboard", text)
        clipboard.primaryClip = clip
        val toast = Toast.makeText(this, "Data was copied to clipboard", Toast.LENGTH_SHORT)
        toast.show()
    }
}
