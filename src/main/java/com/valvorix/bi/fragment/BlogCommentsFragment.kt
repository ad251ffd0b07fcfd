/*
 * Shows the comments of one blog post and lets the user post a comment or a reply, report a
 * comment and request email confirmation. The arguments from newInstance choose the post, the sort
 * order and an optional comment to answer. The order also decides whether a new comment goes to
 * the top or the bottom of the list. CommentsListPresenter loads pages and posts comments, then
 * calls back showComments, showProgress, hidePtr and onNewComment; EditProfilePresenterImpl sends
 * confirmation emails and ComplaintPresenterImpl sends reports. parentCommentModel is the shared
 * reply state: onReply sets it, and the close button and onNewComment clear it.
 */
package com.valvorix.bi.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.adapter.BlogCommentsAdapter
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.event.AuthFromEvent
import com.valvorix.bi.listeners.OnRefreshListener
import com.valvorix.bi.model.CommentModel
import com.valvorix.bi.model.ProfileExtendedModel
import com.valvorix.bi.model.ProfileModel
import com.valvorix.bi.model.blog.BlogContentLoaderModel
import com.valvorix.bi.model.blog.BlogContentModel
import com.valvorix.bi.presenter.impl.CommentsListPresenter
import com.valvorix.bi.presenter.impl.ComplaintPresenterImpl
import com.valvorix.bi.presenter.impl.EditProfilePresenterImpl
import com.valvorix.bi.type.CommentsOrder
import com.valvorix.bi.type.ComplaintObjectClass
import com.valvorix.bi.ui.decoration.BlogContentItemDecoration
import com.valvorix.bi.ui.dialog.BetDialogManager
import com.valvorix.bi.ui.dialog.ComplaintBottomDialog
import com.valvorix.bi.utils.closeKeyboard
import com.valvorix.bi.utils.getCleanText
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.substringIf
import com.valvorix.bi.utils.superDuperFlyScrollToPosition
import com.valvorix.bi.utils.visible
import com.valvorix.bi.utils.animation.AnimationUtils
import com.valvorix.bi.view.CommentsListView
import com.valvorix.bi.view.ComplaintView
import com.valvorix.bi.view.EditProfileView

import kotlinx.android.synthetic.main.fragment_blog_comments.*

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.koin.android.ext.android.inject

class BlogCommentsFragment : BaseFragment(), CommentsListView, EditProfileView, ComplaintView {

    companion object {
        const val ARG_PARENT_COMMENT = "arg_parent_comment"
        /**
         * The bundle keys are plain strings that the lazy properties read back, so a renamed key
         * must change in both places; a null model opens the screen without a reply target.
         */
        fun newInstance(blogId: String, orderType: String, model: CommentModel? = null): BlogCommentsFragment {
            return BlogCommentsFragment().apply {
                val bundle = Bundle().apply {
                    putString("arg_blog_id", blogId)
                    putString("arg_order_type", orderType)
                    putParcelable("arg_parent_comment", model)
                }
                arguments = bundle
            }
        }
    }

    /**
     * The comment being answered; its id is sent as the parent id when posting, and null posts a
     * top-level comment.
     */
    private var parentCommentModel: CommentModel? = null

    private var keyboardUnregistrar: Unregistrar? = null

    /**
     * Missing arguments give an empty id rather than null.
     */
    private val blogId: String by lazy { arguments?.getString("arg_blog_id") ?: "" }
    /**
     * Only the exact string "NEW" selects NEW; null, "new" or any other value falls back to OLD.
     */
    private val orderType: CommentsOrder by lazy {
        if (arguments?.getString("arg_order_type") == "NEW") {
            CommentsOrder.NEW
        } else {
            CommentsOrder.OLD
        }
    }
    /**
     * Raw argument kept for analytics, lowercased in getScreenAnalytics; missing gives an empty
     * string.
     */
    private val orderTypeAnalytics: String by lazy{
        arguments?.getString("arg_order_type") ?: ""
    }

    private val dialogManager: BetDialogManager by lazy { BetDialogManager(requireContext()) }
    /**
     * Each presenter receives this fragment as its view, so its results come back through the
     * overridden view methods below.
     */
    internal val editProfilePresenter: EditProfilePresenterImpl by inject {
        mapOf("View" to this@BlogCommentsFragment)
    }

    /**
     * Resolved on first use, which is presenter.getComments in onViewCreated, so blogId and
     * orderType read the arguments then.
     */
    private val presenter: CommentsListPresenter by inject {
        mapOf(
            "Blog id" to blogId,
            "Order type" to orderType,
            "View" to this@BlogCommentsFragment
        )
    }
    val complaintPresenter: ComplaintPresenterImpl by inject { mapOf("View" to this@BlogCommentsFragment) }

    /**
     * The adapter calls back into this fragment to load the next page, open a profile, report a
     * comment and start a reply; utils is the same object whose complainedComments set complaint()
     * extends.
     */
    private val commentsAdapter by lazy {
        BlogCommentsAdapter(
            this::onLoadNext,
            this::openProfile,
            this::complaint,
            this::onReply,
            utils
        )
    }

    override var hasData = true

    override fun getLayoutResource(): Int = R.layout.fragment_blog_comments

    override fun showNetworkError() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutResource(), container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        rvData.apply {
            adapter = commentsAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(BlogContentItemDecoration(context))
        }

        llRefresh.setColorSchemeColors(llRefresh.context.getColorFromAttribute(R.attr.colorActive))
        // Refresh clears the presenter's end cursor before requesting comments again, using
        // boolean arguments that differ from the defaults used by onLoadNext and onViewCreated.
        llRefresh.setOnRefreshListener(object : OnRefreshListener(this@BlogCommentsFragment) {
            override fun onRefresh() {
                super.onRefresh()
                presenter.clearEndCursor()
                presenter.getComments(true, false)
            }
        })

        // Only installs the send listener; login and confirmation are checked at click time, so a
        // later login is picked up.
        checkUser()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A parent comment passed in newInstance shows the reply bar before the first page loads.
        parentCommentModel = arguments?.getParcelable("arg_parent_comment")
        parentCommentModel?.let {
            onReply(it)
        }

        presenter.getComments()

        // post defers the focus request until the view is attached, so NEW order opens ready for
        // typing.
        if (orderType == CommentsOrder.NEW) {
            etMessage.post { etMessage.requestFocus() }
        }
        // Hides the illustration and its hint while the keyboard is open and fades them back in
        // over 200 ms when it closes.
        keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                if (isOpen) {
                    imgMan.visible(false)
                    txtCloudInfo.visible(false)
                } else {
                    AnimationUtils.animationFadeIn(imgMan, 200)
                    AnimationUtils.animationFadeIn(txtCloudInfo, 200)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
    }

    private fun checkUser() {
        // Three cases: with no user, a sticky AuthFromEvent is posted before AuthActivity starts;
        // with an unconfirmed account, the email dialog opens; otherwise the cleaned text goes
        // through substringIf(2000), and an empty result sends nothing. The spinner stays until
        // onNewComment or onInternetErrorComment.
        imgSendComment.setOnClickListener {
            App.instance.user?.apply {
                if (!App.instance.isConfirmedAccount()) {
                    showEmailConfirmationDialog()
                } else {
                    val message = etMessage.getCleanText().substringIf(2000)
                    if (message.isNotEmpty()) {
                        setProgress(true)
                        presenter.postComment(
                            this.userId,
                            message,
                            parentCommentModel?.id
                        )
                    }
                }
            } ?: run { AuthFromEvent(getScreenAnalytics()).let { EventBus.getDefault().postSticky(it) }
                requireActivity().startActivity<AuthActivity>() }
        }
    }

    /**
     * Resets the reply state and hides the empty layout, since the first comment on an empty post
     * must make the list visible. NEW puts the comment at index 0 and scrolls there; OLD appends
     * it and scrolls to the adapter's item count, the end of the list.
     */
    override fun onNewComment(model: BlogContentModel) {
        setProgress(false)
        clParentMessageInput.visible(false)
        parentCommentModel = null
        ltEmpty.visible(false)
        llRefresh.visible(true)

        if (orderType == CommentsOrder.NEW) {
            commentsAdapter.addDataToTop(model)
            etMessage.text.clear()
            rvData.superDuperFlyScrollToPosition(0)
            closeKeyboard(clRoot)
        } else {
            commentsAdapter.addData(listOf(model), false)
            etMessage.text.clear()
            rvData.superDuperFlyScrollToPosition(commentsAdapter.itemCount)
            closeKeyboard(clRoot)
        }

        onAnalyticsEvent(Event.COMMENT_POST.applyWithParam(blogId), getScreenAnalytics())
    }

    override fun hidePtr() {
        llRefresh.isRefreshing = false
    }

    override fun onInternetErrorComment() {
        setProgress(false)
    }

    fun onLoadNext() {
        presenter.getComments()
    }

    private fun openProfile(model: ProfileModel) {
        requireActivity().startActivity<BettorActivity>(
            "id" to model.id,
            "arg_user_name" to model.name,
            "arg_user_avatar" to model.avatar
        )
    }

    /**
     * Posting to rvData runs the adapter change after the current layout pass, not during it.
     */
    override fun showProgress(show: Boolean) {
        rvData.post {
            commentsAdapter.showProgress(show)
        }
    }

    /**
     * Example: a first load returning nothing, with itemCount 0, shows the empty layout; a later
     * empty page while a loader item is still listed takes the list path and still calls addData
     * with the empty page.
     */
    override fun showComments(data: List<BlogContentModel>, clearList: Boolean) {
        // An empty page keeps the list shown only while a loader item is still in it
        if (data.isEmpty()
            && !(commentsAdapter.itemCount != 0
                && commentsAdapter.items.any { it is BlogContentLoaderModel }
                )) {
            ltEmpty.visible(true)
            llRefresh.visible(false)
        } else {
            ltEmpty.visible(false)
            llRefresh.visible(true)

            rvData.post {
                commentsAdapter.addData(data, clearList)
            }
        }
    }

    override fun getScreenAnalytics(): Map<String, Any> {
        return Screen.POST_COMMENTS.applyWithBiParams(blogId, orderTypeAnalytics.toLowerCase())
    }

    fun onAnalyticsScreen(){
        Analytics.screen(getScreenAnalytics())
    }

    /**
     * Presenters live until onDestroy, while the keyboard listener is removed in onDestroyView
     * because it touches views that are gone by then.
     */
    override fun onDestroy() {
        presenter.dispose()
        editProfilePresenter.dispose()
        complaintPresenter.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        keyboardUnregistrar?.unregister()
        keyboardUnregistrar = null
        super.onDestroyView()
    }

    /**
     * Without a stored email nothing happens. The progress dialog opens before the request:
     * onRequestEmail then shows success, and onRequestEmailError dismisses the dialog and offers
     * an indefinite snackbar that repeats the same two steps.
     */
    private fun showEmailConfirmationDialog(){
        App.instance.userEmail()?.let {  email->
            dialogManager.showEmailConfirmationProcessDialog {
                dialogManager.showEmailConfirmationProgressDialog()
                editProfilePresenter.requestEmailConfirmation(email)
            }
        }
    }

    override fun onRequestEmail() {
        dialogManager.showEmailConfirmationSuccessDialog()
    }

    override fun onRequestEmailError() {
        dialogManager.dismissEmailConfirmationProgressDialog()
        Snackbar.make(llRefresh, R.string.connection_error_snackbar, Snackbar.LENGTH_INDEFINITE).apply {
            setAction(R.string.connection_error_action) {
                App.instance.userEmail()?.let { email ->
                    dialogManager.showEmailConfirmationProgressDialog()
                    editProfilePresenter.requestEmailConfirmation(email)
                }
            }
            setActionTextColor(llRefresh.context.getColorFromAttribute(R.attr.colorActive))
            show()
        }
    }

    /**
     * The comment is recorded in complainedComments and removed from the list as soon as a
     * complaint type is picked, without waiting for onComplaint. The position is the one the
     * adapter passed when the dialog opened.
     */
    private fun complaint(id: String, position: Int) {
        context?.apply {
            ComplaintBottomDialog(this) { complaintType ->
                utils.apply {
                    complainedComments = complainedComments.apply { add(id) }
                }

                complaintPresenter.complaint(id, ComplaintObjectClass.COMMENT, complaintType)
                commentsAdapter.removeItem(position)
                onAnalyticsEvent(Event.COMPLAINT.applyWithParam(complaintType.toString().toLowerCase()), getScreenAnalytics())
            }.show()
        }
    }

    override fun onComplaint() {
        requireActivity().toast(R.string.feedback_success)
    }

    override fun onComplaintConnectionError() {
        requireActivity().toast(R.string.no_internet_connection)
    }

    /**
     * Each super<EditProfileView> call selects that interface's implementation; Kotlin requires
     * these overrides when more than one supertype provides the same member.
     */
    override fun onEditProfileConnectionError() {
        super<EditProfileView>.onEditProfileConnectionError()
    }

    override fun onEditProfile(model: ProfileExtendedModel) {
        super<EditProfileView>.onEditProfile(model)
    }

    override fun onDataViewConnectionError() {
        super<EditProfileView>.onDataViewConnectionError()
    }

    override fun onEmptyViewConnectionError() {
        super<EditProfileView>.onEmptyViewConnectionError()
    }

    override fun onInnerError() {
        super<EditProfileView>.onInnerError()
    }

    override fun onInternetConnectionError() {
        super<EditProfileView>.onInternetConnectionError()
    }

    /**
     * The close listener is set on every reply, and the parameter shadows the field, so this. is
     * needed to store or clear it.
     */
    private fun onReply(parentCommentModel: CommentModel) {
        clParentMessageInput.visible(true)
        txtParentTextInput.text = parentCommentModel.text
        txtParentUsernameInput.text = parentCommentModel.user?.name
        imgCloseParentMessage.setOnClickListener {
            clParentMessageInput.visible(false)
            this.parentCommentModel = null
        }

        this.parentCommentModel = parentCommentModel
    }

    /**
     * Swaps the send button for the spinner so a comment cannot be sent twice while one is in
     * flight.
     */
    private fun setProgress(show: Boolean) {
        pbSendComment.visible(show)
        imgSendComment.visible(!show)
    }

}
