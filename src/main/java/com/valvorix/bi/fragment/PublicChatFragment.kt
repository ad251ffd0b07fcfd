/*
 * Shows the public chat as a reversed list of messages, where index 0 is the newest message at the
 * bottom. onViewCreated asks chatPresenter for the first page. The presenter answers through the
 * ChatView callbacks: onMessageList fills the adapter and subscribes to live updates once, and
 * onNewMessageInChat pushes each new message onto the top. The callbacks share the flags
 * isFirstList, subscriptionActive, hasNextPage and isConnected. EventBus registration follows
 * onStart/onStop, and the connection monitor follows onResume/onPause. The fragment also sends
 * messages and replies, files complaints, asks for email confirmation and inserts an ad after a
 * delay.
 */
package com.valvorix.bi.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.valvorix.bi.App
import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.adapter.ChatMessagesAdapter
import com.valvorix.bi.ads.AdHelper
import com.valvorix.bi.ads.AdsPlacement
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.event.AuthFromEvent
import com.valvorix.bi.event.UpdateChatEvent
import com.valvorix.bi.listeners.ChatListener
import com.valvorix.bi.listeners.impl.EndlessReversedRecyclerViewListenerImpl
import com.valvorix.bi.model.AdsErrorModel
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ChatMessageModel
import com.valvorix.bi.presenter.impl.ChatPresenterImpl
import com.valvorix.bi.presenter.impl.ComplaintPresenterImpl
import com.valvorix.bi.presenter.impl.EditProfilePresenterImpl
import com.valvorix.bi.reciever.ConnectionStateMonitor
import com.valvorix.bi.type.ChatType
import com.valvorix.bi.type.ComplaintObjectClass
import com.valvorix.bi.ui.dialog.BetDialogManager
import com.valvorix.bi.ui.dialog.ComplaintBottomDialog
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.closeKeyboard
import com.valvorix.bi.utils.getCleanText
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.substringIf
import com.valvorix.bi.utils.superDuperFlyScrollToPosition
import com.valvorix.bi.utils.visible
import com.valvorix.bi.view.ChatView
import com.valvorix.bi.view.ComplaintView
import com.valvorix.bi.view.EditProfileView

import kotlinx.android.synthetic.main.fragment_chat.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip
import org.jetbrains.anko.support.v4.browse
import org.jetbrains.anko.support.v4.startActivity
import org.koin.android.ext.android.inject

class PublicChatFragment : BaseFragment(), EditProfileView, ChatView, ComplaintView {

    /**
     * Set on the first onResume, so an ad load is tried at most once per fragment instance.
     */
    private var adLoaded = false
    private var chatListener: ChatListener? = null
    /**
     * Message currently being replied to; its id goes out as the parent id in sendMessage, and it
     * is cleared after sending or when the reply preview is closed.
     */
    private var parentModel: ChatMessageModel? = null
    /**
     * True after onSubscriptionSubscribed and false after onSubscriptionFailError; onMessageList
     * subscribes only while this is false.
     */
    private var subscriptionActive = false
    /**
     * While true, the next onMessageList replaces the adapter contents instead of appending;
     * reloadFirstList sets it back to true.
     */
    private var isFirstList = true
    /**
     * Copied from the latest onMessageList; onLoadMore stops requesting pages once it is false.
     */
    private var hasNextPage = true

    /**
     * Becomes false only when the subscription fails with no network; the monitor callback below
     * then reloads once and resets the flag, so repeated connectivity callbacks do not reload
     * again.
     */
    private var isConnected = true
    private val connectionStateMonitor = ConnectionStateMonitor(App.instance) {
        if (!isConnected) {
            isConnected = true
            reloadFirstList()
        }
    }

    override fun getLayoutResource() = R.layout.fragment_chat

    private val adHelper: AdHelper by inject()
    /**
     * Each presenter receives this fragment under the "View" key as its callback target.
     */
    private val chatPresenter: ChatPresenterImpl by inject { hashMapOf("View" to this) }
    private val editProfilePresenter: EditProfilePresenterImpl by inject { mapOf("View" to this) }
    private val complaintPresenter: ComplaintPresenterImpl by inject { hashMapOf("View" to this) }

    lateinit var layoutManager: LinearLayoutManager
    /**
     * Ad clicks forward a click to the native template ad, open the ad url if there is one, and
     * log AD_CLICK with the provider, or an empty string when the provider is null.
     */
    val adapter: ChatMessagesAdapter by lazy {
        ChatMessagesAdapter(utils,
                onProfileClickListener = { id, avatar -> startActivity<BettorActivity>("id" to id, "arg_user_avatar" to avatar) },
                onMessageLongTapListener = { model, i -> showInfoDialog(model, i) },
                onAdClickListener = { ad: AdsModel ->
                    ad.nativeCustomTemplateAd?.performClick("Image")
                    ad.url?.let { browse(it, false) }
                    onAnalyticsEvent(Event.AD_CLICK.applyWithBiParams(ad.provider ?: "", AD_MESSAGE_TYPE), screenAnalytics)
                })
    }

    /**
     * Lazy because it needs layoutManager, which is lateinit; initRecyclerView assigns
     * layoutManager before it first touches this listener, and reversing that order would throw.
     */
    private val chatScrollListener: EndlessReversedRecyclerViewListenerImpl by lazy {
        object : EndlessReversedRecyclerViewListenerImpl(layoutManager) {

            /**
             * Later pages are requested without isFirstPage, so their results are appended by
             * onMessageList.
             */
            override fun onLoadMore() {
                if (hasNextPage) {
                    chatPresenter.getMessages(ChatType.MAIN, PUBLIC_CHAT_ID)
                }
            }

            override fun onHideMenu() {}

            override fun onOpenMenu() {}

            override fun onScrollDown() {
                fab.show()
            }

            /**
             * Hiding the fab also clears the new-message badge.
             */
            override fun onScrollUp() {
                fab.hide()
                vFabBadge.visibility = View.GONE
            }

        }
    }

    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val dialogManager by lazy {
        BetDialogManager(requireContext())
    }

    /**
     * Retry action of the email-error snackbar, which restarts the confirmation dialog.
     */
    private val listener = object : View.OnClickListener {
        override fun onClick(view: View) {
            showEmailConfirmationDialog()
        }
    }

    /**
     * Built once and reused for every long tap; showInfoDialog sets its click listeners again on
     * each show so they act on the current message.
     */
    private val messageInfoDialog by lazy {
        val view = layoutInflater.inflate(R.layout.dialog_chat_info, null)
        AlertDialog.Builder(view.context)
                .setView(view)
                .create()
    }

    override val hasData = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerView()
        initFab()
        checkUser()
        setEmpty()
        // First page request; the reply arrives in onMessageList or onMessageListConnectionError.
        chatPresenter.getMessages(ChatType.MAIN, PUBLIC_CHAT_ID, isFirstPage = true)
    }

    /**
     * Sets up the empty-state layout (title, subtitle with 68dp bottom padding, no background) and
     * shows it until messages arrive.
     */
    private fun setEmpty() {
        rvData.setEmpty(ltCommentsEmpty)
        with(txtEmpty) {
            text = getString(R.string.chat_empty_title)
        }
        with(txtEmptyInfo) {
            setPadding(0, 0, 0, requireActivity().dip(68))
            text = getString(R.string.chat_empty_subtitle)
        }
        ltCommentsEmpty.background = null

        rvData.showEmpty()
    }

    private fun initFab() {
        fab.setOnClickListener {
            scrollDown()
            vFabBadge.visibility = View.GONE
        }
        fab.hide()
    }

    /**
     * Position 0 is the newest message because the layout manager uses reverseLayout.
     */
    private fun scrollDown() {
        rvData.superDuperFlyScrollToPosition(0)
    }

    /**
     * Chooses one of three input states: not logged in shows the auth prompt, logged in but
     * unconfirmed shows the confirm prompt, and confirmed shows the message input.
     */
    fun checkUser() {
        if (App.instance.profile != null) {
            onAuthUser()

        } else {
            onNotAuthUser()
        }
    }

    private fun onNotAuthUser() {
        llSendMessage.visibility = View.GONE
        llAuth.visibility = View.VISIBLE
        tvChatMessageInfoTitle?.text = getString(R.string.chat_auth_title)
        // The sticky post keeps AuthFromEvent available to subscribers that register after
        // AuthActivity starts.
        llAuth.setOnClickListener {
            EventBus.getDefault().postSticky(AuthFromEvent(screenAnalytics))
            startActivity<AuthActivity>()
        }
    }

    override fun onRequestEmail() {
        dialogManager.dismissEmailConfirmationProgressDialog()
        dialogManager.showEmailConfirmationSuccessDialog()
    }

    /**
     * Uses an indefinite snackbar whose action reopens the confirmation flow through listener.
     */
    override fun onRequestEmailError() {
        dialogManager.dismissEmailConfirmationProgressDialog()
        val snackbar = Snackbar.make(llSnackBarBase, R.string.connection_error_snackbar, Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(R.string.connection_error_action, listener)
        snackbar.setActionTextColor(llSnackBarBase.context.getColorFromAttribute(R.attr.colorActive))
        snackbar.show()
    }

    /**
     * Does nothing when there is no email. Otherwise, confirming shows a progress dialog and sends
     * the request, and the result returns through onRequestEmail or onRequestEmailError.
     */
    private fun showEmailConfirmationDialog() {
        App.instance.userEmail()?.let { email ->
            dialogManager.showEmailConfirmationProcessDialog {
                dialogManager.showEmailConfirmationProgressDialog()
                editProfilePresenter.requestEmailConfirmation(email)
            }
        }
    }

    private fun onAuthUser() {
        if (!App.instance.isConfirmedAccount()) {
            llAuth.setOnClickListener {
                showEmailConfirmationDialog()
            }
            llSendMessage.visibility = View.GONE
            llAuth.visibility = View.VISIBLE
            tvChatMessageInfoTitle?.text = getString(R.string.chat_confirm_title)
        } else {
            llSendMessage?.visibility = View.VISIBLE
            llAuth?.visibility = View.GONE
            imgSendMessage?.setOnClickListener {
                // The cleaned text is limited by substringIf with MAX_CHAT_MESSAGE_LENGTH (2000);
                // empty text is never sent.
                val message = etMessage.getCleanText().substringIf(MAX_CHAT_MESSAGE_LENGTH)
                if (message.isNotEmpty())
                    sendMessage(message)
            }
        }
    }

    private fun initRecyclerView() {
        // reverseLayout = true puts item 0 at the bottom, which matches addTopItem placing new
        // messages there.
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        // Sets the listener's load border to 5 before it is attached to the list.
        chatScrollListener.setLoadBorderSize(5)

        rvData.apply {
            layoutManager = this@PublicChatFragment.layoutManager
            adapter = this@PublicChatFragment.adapter
            // With no item animator, inserted and removed items appear without animation.
            itemAnimator = null
        }

        rvData.addOnScrollListener(chatScrollListener)
    }

    private fun showInfoDialog(model: ChatMessageModel, i: Int) {

        messageInfoDialog.show()

        // Copy puts the message text on the clipboard under the label "message" and hides the
        // dialog.
        messageInfoDialog.findViewById<TextView>(R.id.txtCopy)?.setOnClickListener {
            with(messageInfoDialog.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager) {
                setPrimaryClip(ClipData.newPlainText("message", model.text))
            }
            messageInfoDialog.hide()
        }
        // On a chosen complaint type, the message id is added to utils.complainedChatMessages,
        // which is read, changed and assigned back so the setter receives it. The item is removed
        // from the adapter only if it is still present (index >= 0). Then the complaint is sent
        // and logged with the lowercased type.
        messageInfoDialog.findViewById<TextView>(R.id.txtComplain)?.setOnClickListener {
            context?.let {
                ComplaintBottomDialog(it) { type ->
                    messageInfoDialog.hide()
                    val list = utils.complainedChatMessages
                    list.add(model.id)
                    utils.complainedChatMessages = list
                    val index = adapter.list.indexOf(model)
                    if (index >= 0) adapter.removeItem(index)
                    complaintPresenter.complaint(model.id, ComplaintObjectClass.CHAT_MESSAGE, type)
                    onAnalyticsEvent(Event.COMPLAINT.applyWithParam(type.toString().toLowerCase()), screenAnalytics)
                }.show()
            }
        }
        // Reply is offered only to a user with a non-null userId and a confirmed account, matching
        // the check for showing the message input.
        if (isReplyAvailable()) {
            messageInfoDialog.findViewById<TextView>(R.id.txtReply)!!.visible(true)
            messageInfoDialog.findViewById<TextView>(R.id.txtReply)?.setOnClickListener {
                onReply(model)
                messageInfoDialog.hide()
            }
        } else {
            messageInfoDialog.findViewById<TextView>(R.id.txtReply)!!.visible(false)
        }
    }

    /**
     * Shows the quoted parent above the input; the close button hides it and clears parentModel.
     */
    private fun onReply(parentModel: ChatMessageModel) {
        clParentMessageInput.visibility = View.VISIBLE
        txtParentTextInput.text = parentModel.text
        txtParentUsernameInput.text = parentModel.user.name
        imgCloseParentMessage.setOnClickListener {
            clParentMessageInput.visibility = View.GONE
            this@PublicChatFragment.parentModel = null
        }
        this.parentModel = parentModel
    }

    /**
     * The reply preview and parentModel are cleared as soon as the request goes out, not on
     * success. Progress is turned off by onMessageSent or by one of the error callbacks.
     */
    private fun sendMessage(message: String) {
        onAnalyticsEvent(Event.CHAT_MAIN.apply(), screenAnalytics)
        setProgress(true)
        chatPresenter.sendMessage(ChatType.MAIN, PUBLIC_CHAT_ID, message, parentModel?.id)
        clParentMessageInput.visibility = View.GONE
        parentModel = null
    }

    /**
     * Sticky, so an event posted while the fragment was unregistered is delivered when onStart
     * registers it. Removing it prevents redelivery, and the full rebind refreshes items after the
     * user state is rechecked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onUpdateChatEvent(event: UpdateChatEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        checkUser()
        adapter.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * chatListener stays null when the host does not implement ChatListener, and the notifications
     * to it are then skipped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ChatListener) {
            this.chatListener = context
        }
    }

    /**
     * Dismisses the shared dialog and disposes all three presenters before the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        messageInfoDialog.dismiss()
        complaintPresenter.dispose()
        chatPresenter.dispose()
        editProfilePresenter.dispose()
        super.onDestroy()
    }

    fun onAnalyticsScreen() {
        Analytics.screen(screenAnalytics)
    }

    override fun getScreenAnalytics(): Map<String, Any> = Screen.CHAT.applyWithParam("main")

    override fun onSubscriptionSubscribed() {
        subscriptionActive = true
    }

    /**
     * The badge and fab appear when the newest item is not fully visible and model.id differs from
     * userId, or when no one is logged in. When the view is already at position 0, it scrolls so
     * the new item stays in view.
     */
    override fun onNewMessageInChat(model: ChatMessageModel) {
        adapter.addTopItem(model)
        if (layoutManager.findFirstCompletelyVisibleItemPosition() > 0 && (model.id != userId
                        || userId == null)) {
            vFabBadge?.visibility = View.VISIBLE
            fab?.show()
        }
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && rvData != null)
            scrollDown()

        chatListener?.onNewMessageInChat()
    }

    /**
     * Example: the first call with 20 models clears the adapter, adds them, subscribes, and sets
     * isFirstList to false. A later page of 20 is appended, giving 40 items. The host is notified
     * whenever the list is non-empty.
     */
    override fun onMessageList(models: List<ChatMessageModel>, hasNextPage: Boolean) {
        ltStatus?.hideConnectionError()
        if (isFirstList)
            adapter.clear()
        adapter.addItems(models)

        if (isFirstList && !subscriptionActive) {
            chatPresenter.subscribeChat(ChatType.MAIN, PUBLIC_CHAT_ID)
            isFirstList = false
        }
        if (!adapter.list.isEmpty()) {
            chatListener?.onNewMessageInChat()
        }
        this.hasNextPage = hasNextPage
    }

    override fun onMessageSent() {
        setProgress(false)
        etMessage.text.clear()
    }

    /**
     * AdsErrorModel results are ignored. For a real ad the counter is reset, and the ad is
     * inserted after 10000 ms on the main-thread Handler with the same badge and scroll rules as a
     * new message.
     */
    override fun onShowAd(ad: AdsModel) {
        if (ad !is AdsErrorModel) {
            utils.chatAdCounter = 0
            Handler().postDelayed({
                adapter.setAd(ad)
                if (layoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                    vFabBadge?.visibility = View.VISIBLE
                    fab?.show()
                }
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && rvData != null)
                    scrollDown()
                chatListener?.onNewMessageInChat()
            }, 10000)
        }
    }

    /**
     * With network available, reloadFirstList runs, and because subscriptionActive is now false
     * the next onMessageList subscribes again. Without network, isConnected = false defers the
     * reload to the monitor callback.
     */
    override fun onSubscriptionFailError() {
        subscriptionActive = false

        if (connectionStateMonitor.isNetworkAvailable) {
            reloadFirstList()
        } else {
            isConnected = false
        }
    }

    /**
     * When items are already shown, only a partial error is displayed. With an empty list, the
     * list is hidden and a full error offers a refresh button that requests the first page again.
     */
    override fun onMessageListConnectionError() {
        if (adapter.itemCount > 0) {
            ltStatus?.showConnectionError(ConnectionError.PART)
        } else {
            rvData?.hideAll()
            ltStatus?.showConnectionError(ConnectionError.FULL, View.OnClickListener {
                onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), screenAnalytics)
                chatPresenter.getMessages(ChatType.MAIN, PUBLIC_CHAT_ID, isFirstPage = true)
            })
        }
    }

    override fun onSendMessageConnectionError() {
        setProgress(false)
        Toast.makeText(requireActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
    }

    override fun onDuplicateMessageError() {
        setProgress(false)
        Toast.makeText(requireActivity(), R.string.error_duplicate, Toast.LENGTH_SHORT).show()
    }

    override fun onInnerError() {
        setProgress(false)
        Toast.makeText(requireActivity(), R.string.error_inner, Toast.LENGTH_SHORT).show()
    }

    /**
     * Swaps the send button for the progress bar while a send is pending.
     */
    private fun setProgress(enabled: Boolean) {
        pbSendMessage?.visible(enabled)
        imgSendMessage?.visible(!enabled)
    }

    private val userId: String?
        get() = App.instance.profile?.id

    override fun onResume() {
        super.onResume()
        checkUser()
        connectionStateMonitor.enable()
        onAnalyticsScreen()
        if (!adLoaded) {
            adLoaded = true
            // The ad request is made only when ads are enabled and chatAdCounter is at least 10;
            // onShowAd resets the counter to 0.
            if (UtilsFunctions.isShowAds() && utils.chatAdCounter > 9) {
                chatPresenter.loadAd(adHelper.getAdLoaderPublishSubject(adHelper.publishSubject, AdsPlacement.CHAT), adHelper.createAdRequest(), adHelper.publishSubject)
            }
        }
    }

    override fun onPause() {
        connectionStateMonitor.disable()
        etMessage?.closeKeyboard()
        super.onPause()
    }

    /**
     * Clearing the scroll listener's cache and setting isFirstList makes the next result replace
     * the current list.
     */
    private fun reloadFirstList() {
        chatScrollListener.clearCache()
        isFirstList = true
        chatPresenter.getMessages(ChatType.MAIN, PUBLIC_CHAT_ID, isFirstPage = true)
    }

    private fun isReplyAvailable(): Boolean {
        return App.instance.user?.userId != null && App.instance.isConfirmedAccount()
    }

    override fun onComplaint() {
        Toast.makeText(requireActivity(), R.string.feedback_success, Toast.LENGTH_SHORT).show()
    }

    override fun onComplaintConnectionError() {
        Toast.makeText(requireActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
    }

    /**
     * PUBLIC_CHAT_ID and ChatType.MAIN identify this chat in every presenter call; AD_MESSAGE_TYPE
     * labels ad-click analytics.
     */
    companion object {
        private const val AD_MESSAGE_TYPE = "chat_message"
        private const val PUBLIC_CHAT_ID = "public"
        private const val MAX_CHAT_MESSAGE_LENGTH = 2000
    }
}
