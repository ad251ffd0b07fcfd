/*
 * Shows a match chat: it pages chat messages into a reversed list, keeps a live subscription for
 * new messages, sends messages and replies, and handles complaints and email confirmation. The
 * three injected presenters receive this fragment as their view and report back through the
 * ChatView, EditProfileView and ComplaintView overrides. The first page load triggers a single
 * subscribeChat call, and later pages come from the scroll listener. If the subscription fails,
 * the list reloads from the first page, either at once or when the connection monitor next reports
 * a network. The bottom bar switches between the send field and an auth or confirm prompt;
 * checkUser re-evaluates this on resume and on a sticky UpdateChatEvent.
 */
package com.valvorix.bi.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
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
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.event.AuthFromEvent
import com.valvorix.bi.event.UpdateChatEvent
import com.valvorix.bi.listeners.ChatListener
import com.valvorix.bi.listeners.impl.EndlessReversedRecyclerViewListenerImpl
import com.valvorix.bi.model.ChatMessageModel
import com.valvorix.bi.presenter.impl.ChatPresenterImpl
import com.valvorix.bi.presenter.impl.ComplaintPresenterImpl
import com.valvorix.bi.presenter.impl.EditProfilePresenterImpl
import com.valvorix.bi.reciever.ConnectionStateMonitor
import com.valvorix.bi.type.ChatType
import com.valvorix.bi.type.ComplaintObjectClass
import com.valvorix.bi.ui.dialog.BetDialogManager
import com.valvorix.bi.ui.dialog.ComplaintBottomDialog
import com.valvorix.bi.utils.closeKeyboard
import com.valvorix.bi.utils.getCleanText
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.substringIf
import com.valvorix.bi.utils.superDuperFlyScrollToPosition
import com.valvorix.bi.utils.visible
import com.valvorix.bi.view.ChatView
import com.valvorix.bi.view.ComplaintView
import com.valvorix.bi.view.EditProfileView

import kotlinx.android.synthetic.main.dialog_chat_info.*
import kotlinx.android.synthetic.main.fragment_chat.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip
import org.jetbrains.anko.support.v4.startActivity
import org.koin.android.ext.android.inject

class MatchChatFragment : BaseFragment(), EditProfileView, ChatView, ComplaintView {

    /*
        Functions
     */
    private fun getUserId(): String? = App.instance.profile?.id


    /*
        Variables
     */

    private var chatListener: ChatListener? = null
    lateinit var layoutManager: LinearLayoutManager
    /**
     * The message being replied to. sendMessage passes its id as the parent id, and the field is
     * cleared after sending or when the reply preview is closed.
     */
    private var parentModel: ChatMessageModel? = null
    /**
     * Set by onSubscriptionSubscribed and cleared by onSubscriptionFailError. While true,
     * onMessageList does not subscribe again.
     */
    private var subscriptionActive = false
    /**
     * While true, the next onMessageList replaces the adapter contents instead of appending, and
     * may start the subscription. reloadFirstList sets it back to true.
     */
    private var isFirstList = true
    /**
     * Copied from the last onMessageList and checked by onLoadMore, so no further pages are
     * requested once the presenter reports none.
     */
    var hasNextPage = true
    /**
     * Becomes false only when the subscription fails with no network. The monitor callback then
     * reloads once and sets it back, so later callbacks do not reload again.
     */
    private var isConnected = true
    private val connectionStateMonitor = ConnectionStateMonitor(App.instance) {
        if (!isConnected) {
            isConnected = true
            reloadFirstList()
        }
    }


    /*
        Properties
     */

    override val hasData: Boolean = true
    /**
     * Falls back to an empty id when the fragment was created without the "chat_id" argument that
     * newInstance stores.
     */
    internal val chatId by lazy { arguments?.getString("chat_id") ?: "" }
    internal val chatType = ChatType.MATCH

    /**
     * Lazy so that it is built inside initRecyclerView after layoutManager is assigned; building
     * it earlier would read the lateinit property before it is set and throw.
     */
    private val chatScrollListener by lazy {
        object : EndlessReversedRecyclerViewListenerImpl(layoutManager) {

            override fun onLoadMore() {
                if (hasNextPage)
                    chatPresenter.getMessages(chatType, chatId)
            }

            /**
             * Scrolling away from the newest messages hides the FAB and its badge; scrolling back
             * toward them shows the FAB again.
             */
            override fun onScrollUp() {
                fab.hide()
                vFabBadge.visibility = View.GONE
            }

            override fun onScrollDown() {
                fab.show()
            }

            override fun onHideMenu() {

            }

            override fun onOpenMenu() {

            }

        }
    }

    internal val dialogManager by lazy {
        BetDialogManager(requireContext())
    }

    override fun getLayoutResource(): Int = R.layout.fragment_chat

    /**
     * Koin resolves each presenter lazily on first use and passes this fragment under the "View"
     * key as its callback target.
     */
    internal val chatPresenter by inject<ChatPresenterImpl> { hashMapOf("View" to this@MatchChatFragment) }

    internal val editProfilePresenter by inject<EditProfilePresenterImpl> { mapOf("View" to this@MatchChatFragment) }

    private val complaintPresenter by inject<ComplaintPresenterImpl> { hashMapOf("View" to this@MatchChatFragment) }

    override fun getScreenAnalytics(): Map<String, Any> = Screen.CHAT_MATCH.applyWithParam(chatId)


    /*
        Lifecycle methods
     */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initFab()
        checkUser()
        setEmpty()
        // Requests the first page with the true flag, which reloadFirstList and the full-error
        // retry button also pass; onLoadMore calls without it.
        chatPresenter.getMessages(chatType, chatId, true)
    }

    private fun setEmpty() {
        rvData.setEmpty(ltCommentsEmpty)
        txtEmpty.text = getString(R.string.chat_empty_title)
        // 68 dp is converted to pixels for the current screen density before being used as bottom
        // padding.
        txtEmptyInfo.setPadding(0, 0, 0, requireActivity().dip(68))
        txtEmptyInfo.text = getString(R.string.chat_empty_subtitle)
        ltCommentsEmpty.background = null
        // The empty view is shown before any data arrives.
        rvData.showEmpty()
    }

    /*
       Init
    */

    private fun initFab() {
        fab.setOnClickListener {
            scrollDown()
            vFabBadge.visibility = View.GONE
        }

        fab.hide()
    }

    private fun scrollDown() {
        rvData.superDuperFlyScrollToPosition(0)
    }

    /**
     * Three outcomes: no profile shows the sign-in prompt, an unconfirmed profile shows the
     * confirm prompt, and a confirmed profile shows the send bar.
     */
    fun checkUser() {
        if (App.instance.profile != null)
            onAuthUser()
        else
            onNotAuthUser()
    }

    private fun onNotAuthUser() {
        llSendMessage.visibility = View.GONE
        llAuth.visibility = View.VISIBLE
        tvChatMessageInfoTitle?.run {
            text = getString(R.string.chat_auth_title)
        }
        llAuth.setOnClickListener {
            // The sticky AuthFromEvent is posted before AuthActivity starts, so it can still be
            // read after the activity launches.
            EventBus.getDefault().postSticky(AuthFromEvent(screenAnalytics))
            startActivity<AuthActivity>()
        }
    }

    private fun showEmailConfirmationDialog() {
        // Does nothing when no email is known. Otherwise, accepting the first dialog shows a
        // progress dialog and requests confirmation; onRequestEmail or onRequestEmailError then
        // dismisses that progress dialog.
        App.instance.userEmail()?.let {
            dialogManager.showEmailConfirmationProcessDialog {
                dialogManager.showEmailConfirmationProgressDialog()
                editProfilePresenter.requestEmailConfirmation(it)
            }
        }
    }

    override fun onRequestEmail() {
        dialogManager.dismissEmailConfirmationProgressDialog()
        dialogManager.showEmailConfirmationSuccessDialog()
    }

    override fun onRequestEmailError() {
        dialogManager.dismissEmailConfirmationProgressDialog()
        // The snackbar stays until acted on, and its action runs listener, which reopens the email
        // confirmation dialog.
        Snackbar.make(llSnackBarBase, R.string.connection_error_snackbar, Snackbar.LENGTH_INDEFINITE).run {
            setAction(R.string.connection_error_action, listener)
            setActionTextColor(llSnackBarBase.context.getColorFromAttribute(R.attr.colorActive))
            show()
        }
    }

    private fun onAuthUser() {
        if (!App.instance.isConfirmedAccount()) {
            llAuth.setOnClickListener {
                showEmailConfirmationDialog()
            }
            llSendMessage.visibility = View.GONE
            llAuth.visibility = View.VISIBLE
            tvChatMessageInfoTitle?.run {
                text = getString(R.string.chat_confirm_title)
            }
        } else {
            llSendMessage?.visibility = View.VISIBLE
            llAuth?.visibility = View.GONE
            imgSendMessage?.setOnClickListener {
                // The text is passed through getCleanText and substringIf(2000); if the result is
                // empty, nothing is sent.
                val msgText = etMessage.getCleanText().substringIf(2000)
                if (msgText.isNotEmpty()) {
                    sendMessage(msgText)
                }
            }
        }
    }

    private fun initRecyclerView() {
        // With reverseLayout true, adapter position 0 is drawn at the bottom. scrollDown therefore
        // moves to the bottom of the list, and the scroll listener loads older pages when the user
        // scrolls upward.
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)

        // Sets the scroll listener's load border size to 5.
        chatScrollListener.setLoadBorderSize(5)

        rvData.run {
            layoutManager = this@MatchChatFragment.layoutManager
            adapter = this@MatchChatFragment.adapter
            itemAnimator = null
            addOnScrollListener(chatScrollListener)
        }
    }

    /**
     * The first callback opens BettorActivity with the tapped user's id and avatar, the second
     * opens the message info dialog for that message, and the third does nothing.
     */
    val adapter by lazy {
        ChatMessagesAdapter(
                utils,
                arrayListOf(),
                { id, avatar ->
                    startActivity<BettorActivity>(
                            "id" to id,
                            "arg_user_avatar" to avatar
                    )
                }, { model, position ->
            showInfoDialog(model, position)
        }, {

        })
    }

    private val listener = View.OnClickListener {
        showEmailConfirmationDialog()
    }


    /*
        Dialogs
     */

    internal val messageInfoDialog: AlertDialog by lazy {
        // Inflated once and reused for every message. showInfoDialog rebinds all its click
        // listeners each time, so they act on the model passed in that call.
        val dialog = layoutInflater.inflate(R.layout.dialog_chat_info, null)

        return@lazy AlertDialog.Builder(dialog.context).apply {
            setView(dialog)
        }.create()
    }

    internal fun showInfoDialog(model: ChatMessageModel, position: Int) {

        messageInfoDialog.apply {
            show()

            txtCopy?.setOnClickListener {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("message", model.text)
                clipboard.setPrimaryClip(clip)
                // hide() rather than dismiss() keeps the dialog instance for reuse; onDestroy
                // dismisses it.
                hide()
            }

            txtComplain?.setOnClickListener {
                this@MatchChatFragment.context?.let {
                    ComplaintBottomDialog(it) { type ->
                        messageInfoDialog.hide()
                        // The message id is added to utils.complainedChatMessages and the
                        // collection is assigned back before the message is removed from the
                        // adapter.
                        utils.complainedChatMessages = utils.complainedChatMessages.apply { add(model.id) }
                        // Removes the message locally by its current position in the list, then
                        // sends the complaint.
                        val currentPosition = adapter.list.indexOfFirst { (it as? ChatMessageModel)?.id == model.id }
                        // indexOfFirst returns -1 when the message is no longer in the list, for
                        // example after a reload, and removal is then skipped.
                        if (currentPosition >= 0) adapter.removeItem(currentPosition)
                        complaintPresenter.complaint(model.id, ComplaintObjectClass.CHAT_MESSAGE, type)
                        // The analytics parameter is the complaint type's name in lower case.
                        onAnalyticsEvent(Event.COMPLAINT.applyWithParam(type.toString().toLowerCase()), screenAnalytics)
                    }.show()
                }
            }

            // Reply is offered only when user has a userId and the account is confirmed.
            if (isReplyAvailable()) {
                txtReply.visible(true)
                txtReply?.setOnClickListener {
                    onReply(model)
                    hide()
                }
            } else {
                txtReply.visible(false)
            }
        }
    }

    /**
     * Shows the quoted text and author above the input. The close button hides the preview and
     * drops the parent, so the next message is sent without one.
     */
    internal fun onReply(parentModel: ChatMessageModel) {
        clParentMessageInput.visibility = View.VISIBLE
        txtParentTextInput.text = parentModel.text
        txtParentUsernameInput.text = parentModel.user.name
        imgCloseParentMessage.setOnClickListener {
            clParentMessageInput.visibility = View.GONE
            this.parentModel = null
        }
        this.parentModel = parentModel
    }


    /*
        Messages
     */

    private fun sendMessage(s: String) {
        // The reply preview and parentModel are cleared right after the request is issued, before
        // onMessageSent or an error callback arrives.
        onAnalyticsEvent(Event.CHAT_MATCH.applyWithParam(chatId), screenAnalytics)
        setProgress(true)
        chatPresenter.sendMessage(chatType, chatId, s, parentModel?.id)
        clParentMessageInput.visibility = View.GONE
        this.parentModel = null
    }


    /*
        Life cycle methods
     */

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onUpdateChatEvent(event: UpdateChatEvent) {
        // Removing the sticky event means it is handled once and not delivered again when onStart
        // registers the next time.
        EventBus.getDefault().removeStickyEvent(event)
        checkUser()
        adapter.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts from onStart to onStop. A sticky UpdateChatEvent posted while the
        // fragment was stopped is delivered on the next onStart.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // chatListener stays null when the host does not implement ChatListener, and the
        // new-message notifications to the host are then skipped.
        if (context is ChatListener)
            chatListener = context
    }

    override fun onDestroy() {
        messageInfoDialog.dismiss()

        complaintPresenter.dispose()
        chatPresenter.dispose()

        editProfilePresenter.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        checkUser()
        // The monitor only runs between onResume and onPause, so a reconnection while paused is
        // not acted on by this callback.
        connectionStateMonitor.enable()
        onAnalyticsScreen()
    }

    fun onAnalyticsScreen() {
        Analytics.screen(screenAnalytics)
    }

    override fun onPause() {
        connectionStateMonitor.disable()
        etMessage?.closeKeyboard()
        super.onPause()
    }


    /*
        Callbacks
     */

    override fun onSubscriptionSubscribed() {
        subscriptionActive = true
    }

    override fun onNewMessageInChat(model: ChatMessageModel) {
        // If the first fully visible position is above 0 (for example 3, meaning the user has
        // scrolled away from the newest messages), the badge and FAB appear when the id check
        // passes. At 0 the list scrolls so the new message stays in view.
        adapter.addTopItem(model)
        if (layoutManager.findFirstCompletelyVisibleItemPosition() > 0 && (model.id != getUserId() && getUserId() != null || getUserId() == null)) {
            vFabBadge?.visibility = View.VISIBLE
            fab?.show()
        }
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && rvData != null)
            scrollDown()
        chatListener?.onNewMessageInChat()
    }

    override fun onMessageList(models: List<ChatMessageModel>, hasNextPage: Boolean) {
        ltStatus?.hideConnectionError()
        // On the first list after creation or a reload, previous items are discarded; later pages
        // are appended.
        if (isFirstList) adapter.clear()
        adapter.addItems(models)
        // The subscription starts only after the first page and only when none is active, so a
        // reload caused by a subscription failure subscribes again.
        if (isFirstList && !subscriptionActive) {
            chatPresenter.subscribeChat(chatType, chatId)
            isFirstList = false
        }
        if (adapter.list.isNotEmpty()) chatListener?.onNewMessageInChat()
        this.hasNextPage = hasNextPage
    }

    override fun onMessageSent() {
        setProgress(false)
        etMessage.text.clear()
    }

    override fun onSubscriptionFailError() {
        subscriptionActive = false
        // With a network the list reloads at once; without one, isConnected is set to false so the
        // connection monitor callback performs the reload later.
        if (connectionStateMonitor.isNetworkAvailable) {
            reloadFirstList()
        } else
            isConnected = false
    }

    override fun onMessageListConnectionError() {
        // If items are already shown, only a partial error is displayed. Otherwise the list is
        // hidden and a full error is shown whose button records an analytics event and requests
        // the first page again.
        if (adapter.itemCount > 0)
            ltStatus?.showConnectionError(ConnectionError.PART)
        else {
            rvData?.hideAll()
            ltStatus?.showConnectionError(ConnectionError.FULL, View.OnClickListener {
                onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), screenAnalytics)
                chatPresenter.getMessages(chatType, chatId, true)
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
     * Swaps the send button for the progress indicator. Every send outcome, success or error,
     * calls this with false.
     */
    private fun setProgress(inProgress: Boolean) {
        pbSendMessage?.visible(inProgress)
        imgSendMessage?.visible(!inProgress)
    }


    /*
        Connection
     */

    private fun reloadFirstList() {
        // clearCache resets the scroll listener's paging state, and isFirstList makes the next
        // onMessageList replace the list and resubscribe.
        chatScrollListener.clearCache()
        isFirstList = true
        chatPresenter.getMessages(chatType, chatId, true)
    }


    private fun isReplyAvailable(): Boolean {
        // Requires both a user id and a confirmed account; an unconfirmed user with a profile
        // cannot reply.
        return App.instance.user?.userId != null && App.instance.isConfirmedAccount()
    }


    /*
        Complaint
     */

    override fun onComplaint() {
        Toast.makeText(requireActivity(), R.string.feedback_success, Toast.LENGTH_SHORT).show()
    }

    override fun onComplaintConnectionError() {
        Toast.makeText(requireActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
    }


    companion object {
        /**
         * Stores chatId under "chat_id", the key that the chatId property reads.
         */
        fun newInstance(chatId: String): MatchChatFragment {
            return MatchChatFragment().apply {
                arguments = Bundle().apply {
                    putString("chat_id", chatId)
                }
            }
        }
    }
}
