/*
 * Shows the result card for one finished forecast and lets the user share it through VK, Facebook,
 * WhatsApp, Telegram or the system chooser. The ForecastModel is put into the arguments by
 * newInstance, read back in onCreate, and then used both to fill the card in onViewCreated and to
 * build every share link from its id. VK sharing has several steps: wakeUpSession either posts
 * right away or calls loginVk, and the login result comes back through onActivityResult, which
 * then calls postVk. The WhatsApp and Telegram buttons stay visible only when their package is
 * installed.
 */
package com.valvorix.bi.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.cardview.widget.CardView

import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.valvorix.bi.R
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.NewMatchTeamModel
import com.valvorix.bi.type.BetState
import com.valvorix.bi.utils.getColor
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.loadCircleLogo
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKCallback
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKError
import com.vk.sdk.dialogs.VKShareDialogBuilder

import kotlinx.android.synthetic.main.fragment_user_event.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class UserEventFragment : BaseFragment() {
    lateinit var card: CardView
    private var model: ForecastModel? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the model stored by newInstance. If the fragment was made without that argument,
        // model stays null, the card setup below is skipped, and the share links get a null id.
        model = arguments?.getParcelable(ARG_EVENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        card = getView()?.findViewById<View>(R.id.cvEvent) as CardView
        // The maximum elevation is eight times the resting elevation, so a 2dp card allows up to
        // 16dp.
        card.maxCardElevation = card.cardElevation * 8

        model?.apply {
            // Only WIN, LOSE and RETURN restyle the card. Any other state keeps the layout
            // defaults, but both teams are still shown.
            when (state) {
                BetState.WIN -> {
                    cvEvent.setCardBackgroundColor(getColor(R.color.colorEventWinState))
                    txtMessage.backgroundResource = R.drawable.bg_event_win
                    txtMessage.textColor = getColor(R.color.colorWhite)
                    // Only the win message includes amountWin; the lose and cancel messages take
                    // only fullName.
                    txtMessage.text = getString(R.string.user_event_win, fullName, amountWin)
                }
                BetState.LOSE -> {
                    cvEvent.setCardBackgroundColor(getColor(R.color.colorEventLoseState))
                    txtMessage.backgroundResource = R.drawable.bg_event_lose
                    txtMessage.textColor = cvEvent.context.getColorFromAttribute(R.attr.colorText)
                    txtMessage.text = getString(R.string.user_event_lose, fullName)
                }
                BetState.RETURN -> {
                    cvEvent.setCardBackgroundColor(getColor(R.color.colorEventCancelState))
                    txtMessage.backgroundResource = R.drawable.bg_event_cancel
                    txtMessage.textColor = cvEvent.context.getColorFromAttribute(R.attr.colorText)
                    txtMessage.text = getString(R.string.user_event_cancel, fullName)
                }
                else -> {}
            }

            showHomeTeam(match.homeTeam)
            showAwayTeam(match.awayTeam)
        }

        imgVk.setOnClickListener {
            VKSdk.wakeUpSession(view.context, object : VKCallback<VKSdk.LoginState> {
                override fun onResult(res: VKSdk.LoginState) {
                    // The session callback can arrive after the fragment stops being resumed, and
                    // in that case the result is ignored.
                    if (isResumed) {
                        when (res) {
                            // After login, the result reaches onActivityResult, which then posts.
                            VKSdk.LoginState.LoggedOut -> loginVk()
                            VKSdk.LoginState.LoggedIn -> postVk()
                            else -> {
                            }
                        }
                    }
                }

                override fun onError(error: VKError?) {
                }
            })
        }

        imgFacebook.setOnClickListener {
            postFb()
        }

        // The button is hidden when isInstall finds no such package, so a tap can never target an
        // app that is absent.
        if (isInstall("com.whatsapp")) {
            imgWhatsapp.setOnClickListener {
                shareWithApp(getString(R.string.sharing_whatsapp), "com.whatsapp")
            }
        } else {
            imgWhatsapp.visibility = View.GONE
        }

        if (isInstall("org.telegram.messenger")) {
            imgTelegram.setOnClickListener {
                shareWithApp(getString(R.string.sharing_telegram), "org.telegram.messenger")
            }
        } else {
            imgTelegram.visibility = View.GONE
        }

        imgShare.setOnClickListener {
            startActivity(Intent.createChooser(getIntent(getString(R.string.sharing_other)), getString(R.string.sharing_friends)))
        }
    }

    private fun shareWithApp(title: String, pckg: String) {
        val intent = getIntent(title)
        // Setting the package sends the intent straight to that app instead of offering a chooser.
        intent.`package` = pckg
        startActivity(intent)
    }

    private fun getIntent(title: String): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // The body is sharing_url formatted with the model id, the channel title and the UTM
        // content, followed by a space and the sharing description.
        var body = getString(R.string.sharing_url, model?.id, title, getString(R.string.utm_content_result))
        body += " " + getString(R.string.sharing_description)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        return intent
    }

    private fun isInstall(packageName: String): Boolean {
        var app_installed: Boolean
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package. When activity is
            // null, no lookup runs and true is returned.
            activity?.packageManager?.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            app_installed = true
        } catch (e: PackageManager.NameNotFoundException) {
            app_installed = false
        }

        return app_installed
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // VKSdk.onActivityResult returns true when it handled the request; only results it does
        // not handle go to super. A granted token leads straight to postVk.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, object : VKCallback<VKAccessToken> {
                    override fun onResult(res: VKAccessToken) {
                        postVk()
                    }

                    override fun onError(error: VKError?) {
                    }
                })) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    internal fun loginVk() {
        // Asks only for the "wall" permission scope, which posting needs.
        activity?.let { VKSdk.login(it, "wall") }
    }

    internal fun postVk() {
        VKShareDialogBuilder().apply {
            setAttachmentLink(getString(R.string.sharing_url, model?.id, getString(R.string.sharing_vk), getString(R.string.utm_content_result)),
                    getString(R.string.sharing_url))
            setText(getString(R.string.sharing_description))
            show(fragmentManager, "vk")
        }
    }

    private fun postFb() {
        val shareDialog = ShareDialog(this)

        // When the Facebook dialog cannot show link content, the tap does nothing.
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            val data = ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(getString(R.string.sharing_url, model?.id, getString(R.string.sharing_fb), getString(R.string.utm_content_result))))
                    .build()

            shareDialog.show(data)
        }
    }

    private fun showHomeTeam(team: NewMatchTeamModel) {
        txtHomeScore.text = team.score.toString()
        // The placeholder drawable is used while the logo loads or when it is missing.
        imgHomeTeam.loadCircleLogo(team.team.logo, R.drawable.ic_team_placeholder)
        txtHomeTeam.text = team.team.name
    }

    private fun showAwayTeam(team: NewMatchTeamModel) {
        txtAwayScore.text = team.score.toString()
        imgAwayTeam.loadCircleLogo(team.team.logo, R.drawable.ic_team_placeholder)
        txtAwayTeam.text = team.team.name
    }


    override fun getLayoutResource() = R.layout.fragment_user_event

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val ARG_EVENT = "model"

        /**
         * Stores the model under ARG_EVENT so that onCreate can restore it, including after the
         * fragment is recreated.
         */
        fun newInstance(model: ForecastModel): UserEventFragment {
            val fragment = UserEventFragment()
            val arguments = Bundle()
            arguments.putParcelable(ARG_EVENT, model)
            fragment.arguments = arguments
            return fragment
        }
    }
}
