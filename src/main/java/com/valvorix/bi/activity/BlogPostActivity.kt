/*
 * Shows one blog post. When a BlogPostModel extra is present, its header appears at once;
 * otherwise the header is filled in from network data. In both cases BlogPresenterImpl loads the
 * post body into BlogPostContentAdapter, calling back onBlog and showProgress. The adapter calls
 * back into the profile, comments and complaint functions passed to it as method references.
 * Header image loading resumes the postponed shared-element enter transition, and comment
 * complaints go through ComplaintPresenterImpl, which answers via onComplaint or
 * onComplaintConnectionError.
 */
package com.valvorix.bi.activity

import android.os.Bundle
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.valvorix.bi.R
import com.valvorix.bi.adapter.BlogPostContentAdapter
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.event.UpdateBlogEvent
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.model.CommentModel
import com.valvorix.bi.model.ProfileModel
import com.valvorix.bi.model.blog.BlogContentModel
import com.valvorix.bi.model.blog.BlogTitleModel
import com.valvorix.bi.presenter.impl.BlogPresenterImpl
import com.valvorix.bi.presenter.impl.ComplaintPresenterImpl
import com.valvorix.bi.type.ComplaintObjectClass
import com.valvorix.bi.ui.decoration.BlogContentItemDecoration
import com.valvorix.bi.ui.dialog.ComplaintBottomDialog
import com.valvorix.bi.utils.takeNullIfEmpty
import com.valvorix.bi.utils.visible
import com.valvorix.bi.view.BlogView
import com.valvorix.bi.view.ComplaintView

import kotlinx.android.synthetic.main.activity_blog_post.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

class BlogPostActivity : BaseActivity(), BlogView, ComplaintView {

    //region [ Theme ]
    override fun getScreenAnalytics(): Map<String, Any> =
            Screen.POST.applyWithParam(id)

    /**
     * Sends the screen event built from id; called from onResume, so it is logged each time the
     * screen returns to the foreground.
     */
    override fun onAnalyticsScreen() {
        Analytics.screen(screenAnalytics)
    }

    override val screenTheme = R.style.BlogPostTheme
    override val screenThemeAd = R.style.BlogPostThemeAd
    //endregion

    //region [ Params ]
    private val presenter by inject<BlogPresenterImpl>(parameters = { mapOf("Order type" to "NEW", "View" to this) })
    /**
     * Receives this activity as its view, so complaint results arrive in onComplaint and
     * onComplaintConnectionError below.
     */
    val complaintPresenter by inject<ComplaintPresenterImpl>(parameters = { mapOf("View" to this) })

    /**
     * Lazy so the adapter is built on first use, which is onHeader or the wiring in onCreate.
     */
    private val blogAdapter by lazy {
        BlogPostContentAdapter(
            this::openProfile,
            this::openCommentsScreen,
            this::complaint,
            this::openCommentsScreenWithReply, utils)
    }

    /**
     * Null when the screen was started with only an "id" extra.
     */
    private val blogModel by lazy { intent.getParcelableExtra<BlogPostModel>("arg_blog_model") }
    /**
     * Falls back to an empty string, which onCreate treats as an error when blogModel is also
     * missing.
     */
    private val blogId by lazy { intent.getStringExtra("id") ?: "" }

    private val transitionBackgroundName by lazy { intent.getStringExtra("arg_transition_name") }

    lateinit var manager: LinearLayoutManager

    override val layoutResource = R.layout.activity_blog_post

    /**
     * Prefers the model's id and falls back to the "id" extra; used for analytics, the presenter
     * request and both comment screens.
     */
    private val id get() = blogModel?.id ?: blogId
    //endregion

    //region [ LC ]
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With a model the header is shown before any network call; without one, an empty blogId
        // shows an error toast and closes the screen.
        blogModel?.let { onHeader(it) } ?: run {
            if (blogId.isEmpty()) {
                Toast.makeText(this, getString(R.string.error_inner), Toast.LENGTH_SHORT).show()
                finish()
            }
        }

        manager = LinearLayoutManager(this)
        rvContent.layoutManager = manager
        rvContent.adapter = blogAdapter
        with(rvContent.context) {
            rvContent.addItemDecoration(BlogContentItemDecoration(this))
        }

        imgBack.setOnClickListener { onBackPressed() }
        etMessage.setOnClickListener { openCommentsScreen() }

        presenter.getBlog(id)
    }

    override fun showProgress(show: Boolean) {
        blogAdapter.showProgress(show)
    }

    override fun onBlog(models: List<BlogContentModel>, disableComments: Boolean) {
        llCommentInput.visible(!disableComments)
        // If the adapter does not already start with a title (no local header), the network title
        // supplies the header image and every model is added. Otherwise the title models are
        // filtered out so the header is not shown twice.
        if (blogAdapter.items?.first() !is BlogTitleModel) {
            onHeaderFromNetwork(models.find { it is BlogTitleModel })
            blogAdapter.addData(models, disableComments)
        } else blogAdapter.addData(models.filter { it !is BlogTitleModel }, disableComments)
    }

    //endregion

    //region [ Utils ]
    private fun loadTitleImage(loadUrl: String?) {
        // An empty URL is turned into null before loading.
        Picasso
            .get()
            .load(loadUrl?.takeNullIfEmpty())
            .fit()
            .centerCrop()
            .into(imgHeader, object : Callback {
                // Both callbacks resume the postponed enter transition, so it starts whether or
                // not the image loads. The back button is shown only on success.
                override fun onSuccess() {
                    supportStartPostponedEnterTransition()
                    imgBack.visible(true)
                }

                override fun onError(e: Exception?) {
                    supportStartPostponedEnterTransition()
                }
            })
    }

    private fun onHeaderFromNetwork(titleModel: BlogContentModel?) {
        // The safe cast yields null when no title model was found, so loadTitleImage then receives
        // a null URL.
        val model = titleModel as? BlogTitleModel
        imgHeader.transitionName = transitionBackgroundName

        loadTitleImage(model?.image?.takeNullIfEmpty())
    }

    private fun onHeader(blogModel: BlogPostModel) {
        llCommentInput.visible(!blogModel.disableComments)

        // A single title row is built from the passed model, so the header is ready before the
        // presenter responds.
        val header = listOf(BlogTitleModel(
            blogModel.title,
            blogModel.ctime,
            blogModel.commentsCount,
            disableComments = blogModel.disableComments
        ))

        blogAdapter.addData(header, blogModel.disableComments)
        imgHeader.transitionName = transitionBackgroundName

        // Holds the shared-element animation until loadTitleImage reports success or error.
        supportPostponeEnterTransition()

        loadTitleImage(blogModel.image)
    }
    //endregion

    //region [ Navigation ]
    private fun openProfile(model: ProfileModel) = startActivity<BettorActivity>(
        "id" to model.id,
        "arg_user_name" to model.name,
        "arg_user_avatar" to model.avatar
    )

    private fun openCommentsScreen() = startActivity<BlogCommentActivity>("id" to id)

    /**
     * Same as openCommentsScreen, but also passes the comment being replied to.
     */
    private fun openCommentsScreenWithReply(model: CommentModel) = startActivity<BlogCommentActivity>("id" to id, "arg_parent_comment" to model)
    //endregion

    //region [ EventBus ]
    override fun onStart() {
        super.onStart()
        // Registering in onStart delivers any pending sticky UpdateBlogEvent, and unregistering in
        // onStop stops delivery while the screen is hidden.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
    }

    override fun onBackPressed() {
        // When this is the only activity in the task, back opens MainActivity instead of leaving
        // the app.
        if (isTaskRoot) {
            startActivity<MainActivity>()
            finish()
        } else super.onBackPressed()
    }

    //Complaint
    internal fun complaint(commentId: String, position: Int) {
        // On selection, the comment id is stored in utils.complainedComments and the complaint is
        // sent. The row at position is then dropped from the adapter and an analytics event is
        // logged with the lower-cased type name.
        ComplaintBottomDialog(this) { selectedType ->
            utils.complainedComments = utils.complainedComments.apply { add(commentId) }

            complaintPresenter.complaint(commentId, ComplaintObjectClass.COMMENT, selectedType)
            blogAdapter.removeItem(position)
            onAnalyticsEvent(Event.COMPLAINT.applyWithParam(selectedType.toString().toLowerCase()), screenAnalytics)
        }.show()

    }

    /**
     * The sticky event is only removed, so it is not delivered again on the next registration;
     * nothing else is done with it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateBlogEvent) {
        EventBus.getDefault().removeStickyEvent(event)
    }
    //endregion

    override fun onDestroy() {
        // The blog and complaint presenters are released before the base teardown runs.
        presenter.dispose()
        complaintPresenter.dispose()
        super.onDestroy()
    }

    override fun onComplaint() {
        Toast.makeText(this, R.string.feedback_success, Toast.LENGTH_SHORT).show()
    }

    override fun onComplaintConnectionError() {
        Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
    }

    override fun onInternetError() {
        // No op
    }

    override fun onInnerError() {
        // No op
    }
}
