/*
 * Connects a chat screen to its repositories: each method runs an Rx call inside launch and routes
 * results and errors to ChatView callbacks. getMessages pages through history with a cursor kept
 * in after and hasNextPage, so pages must be requested in order, with isFirstPage true to restart.
 * sendMessage, subscribeChat and loadAd share no state, and each maps its failures onto its own
 * view callbacks.
 */
package com.valvorix.bi.presenter.impl

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.exceptions.DuplicateMessageException
import com.valvorix.bi.presenter.ChatPresenter
import com.valvorix.bi.repository.AdsRepository
import com.valvorix.bi.repository.ChatRepository
import com.valvorix.bi.type.ChatType
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.ChatView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class ChatPresenterImpl(
    val repository: ChatRepository,
    private val adsRepository: AdsRepository,
    val view: ChatView
) : ChatPresenter, AbstractPresenter {

    override val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Paging state shared by successive getMessages calls; after holds the cursor of the last
     * received page, and an empty value means start from the beginning.
     */
    var hasNextPage = true
    var after = ""

    override fun getMessages(type: ChatType, chatId: String, isFirstPage: Boolean) {
        launch {
            // Resetting the cursor restarts paging; without it a first-page request would continue
            // from the previous endCursor.
            if (isFirstPage) {
                after = ""
            }
            repository.getChatMessages(type, chatId, after)
                .subscribe({ (messages, pageInfo) ->
                    after = pageInfo?.endCursor ?: ""
                    // A missing pageInfo ends paging: the cursor becomes empty and hasNextPage
                    // false.
                    hasNextPage = pageInfo?.hasNextPage ?: false
                    view.onMessageList(messages, hasNextPage)
                }) {
                    if (UtilsFunctions.isConnectionError(it)) {
                        view.onMessageListConnectionError()
                    } else {
                        view.onInnerError()
                    }
                }
        }
    }

    fun sendMessage(type: ChatType, chatId: String, text: String, parentId: String?) {
        launch {
            repository.addChatMessage(type, chatId, text, parentId)
                .subscribe({ view.onMessageSent() }) {
                    // The duplicate check comes first, so a duplicate is never reported as a
                    // connection or inner error.
                    if (it is DuplicateMessageException) {
                        view.onDuplicateMessageError()
                    } else if (UtilsFunctions.isConnectionError(it)) {
                        view.onSendMessageConnectionError()
                    } else {
                        view.onInnerError()
                    }
                }
        }
    }

    fun subscribeChat(type: ChatType, chatId: String) {
        launch {
            repository.subscribeChat(type, chatId)
                .doOnSubscribe { view.onSubscriptionSubscribed() }
                .subscribe({ message ->
                    view.onNewMessageInChat(message)
                }) {
                    // Every subscription error, connection-related or not, is reported the same
                    // way.
                    view.onSubscriptionFailError()
                }
        }
    }

    fun loadAd(loader: AdLoader, request: AdRequest, source: PublishSubject<NativeCustomTemplateAd>) {
        launch {
            adsRepository.loadAd(loader, request, source)
                .subscribe(view::onShowAd) {
                    // ad loading errors are ignored
                }
        }
    }
}
