/*
 * Connects the main screen's view to its interactor for profile, favorites, follows, events,
 * notifications, ratings, refunds, session checks, settings, prizes and native ads. Each public
 * method wraps one interactor call in launch, subscribes to it, and passes a success result to a
 * matching MainActivityView callback. Most failures are only logged under the "AppError" tag.
 * Profile loading and refunds also report failures to the view, and ad errors are dropped without
 * logging. User preferences decide whether a loaded ad reaches the view.
 */
package com.valvorix.bi.main.presenter

import android.util.Log
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.data.body.SettingBody
import com.valvorix.bi.main.MainActivityView
import com.valvorix.bi.main.interactor.MainActivityInteractor
import com.valvorix.bi.model.AdsErrorModel
import com.valvorix.bi.type.UserRatingType
import com.valvorix.bi.utils.PreferenceUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class MainActivityPresenterImpl(private val interactor: MainActivityInteractor, private val utils: PreferenceUtils, private val view: MainActivityView) : MainActivityPresenter {

    /**
     * One CompositeDisposable is created per presenter instance and exposed because the
     * MainActivityPresenter interface declares it.
     */
    override val disposables: CompositeDisposable = CompositeDisposable()

    override fun getFavoritesList(id: String, options: Map<String, String>) {
        launch {
            interactor.getFavoritesList(id, options)
                    .subscribe({ view.onFavoritesList(it) }, { Log.e("AppError", Log.getStackTraceString(it)) })
        }
    }

    override fun getUserProfile(id: String) {
        launch {
            interactor.getUserProfile(id)
                    .subscribe({ view.onProfile(it) }, {
                        Log.e("AppError", Log.getStackTraceString(it))
                        // Unlike most calls here, a failed profile load also notifies the view, so
                        // the screen can react to the failure instead of waiting.
                        view.onProfileError()
                    })
        }
    }

    override fun getUserEvents() {
        launch {
            interactor.getUserEvents()
                    .subscribe({ view.onUserEventList(it) }, { Log.e("AppError", Log.getStackTraceString(it)) })
        }
    }

    override fun getNotifications() {
        launch {
            interactor.getNotifications()
                    .subscribe({ view.onNotificationsList(it) }, { Log.e("AppError", Log.getStackTraceString(it)) })
        }
    }

    override fun checkRefundAbility(userId: String) {
        launch {
            interactor.checkRefundAbility(userId)
                    .subscribe({
                        // Only a true result reaches the view; a false result produces no
                        // callback, so the view sees no difference between "cannot refund" and no
                        // answer yet.
                        if (it) view.onCanRefund()
                    }, { Log.e("AppError", Log.getStackTraceString(it)) })
        }
    }

    override fun refund() {
        launch {
            interactor.refund()
                    .subscribe({ view.onRefund(it) }, {
                        Log.e("AppError", Log.getStackTraceString(it))
                        // A refund failure is both logged and reported through onRefundError, so
                        // the view hears back on either outcome.
                        view.onRefundError()
                    })
        }
    }

    override fun getRatingList(type: UserRatingType) {
        launch {
            // An empty rankings list produces no view call, so the previous rating list stays on
            // screen.
            interactor.getRatingList(type)
                    .subscribe({ if (it.rankings.isNotEmpty()) view.onRatingList(it.rankings) }, { Log.e("AppError", Log.getStackTraceString(it)) })
        }
    }

    override fun getFollowedList(id: String, options: Map<String, String>) {
        launch {
            // An empty followed list is skipped in the same way, and onData fires only when at
            // least one item arrived.
            interactor.getFollowedList(id, options)
                    .subscribe({ if (it.isNotEmpty()) view.onData(it) }, { Log.e("AppError", Log.getStackTraceString(it)) })
        }
    }

    override fun updateUserProfile(id: String, name: String?, avatar: String?, about: String?, locale: String?) {
        launch {
            // The success result is ignored, so the view gets no confirmation of a profile update.
            interactor.updateUserProfile(id, name, avatar, about, locale)
                    .subscribe({ }, { Log.e("AppError", Log.getStackTraceString(it)) })
        }
    }

    override fun checkSession(sessionId: String) {
        launch {
            interactor.checkSession(sessionId)
                    .subscribe({ view.onCheckSession(it) }, { Log.e("AppError", Log.getStackTraceString(it)) })
        }
    }

    override fun loadAds(loader: AdLoader, request: AdRequest, source: PublishSubject<NativeCustomTemplateAd>) {
        launch {
            // An ad reaches the view only if seenAdPopup is false and the item is not an
            // AdsErrorModel. Once seenAdPopup is true, every loaded ad is dropped.
            interactor.loadAds(loader, request, source)
                    .subscribe({ if (!utils.seenAdPopup && it !is AdsErrorModel) view.onShowAd(it) }, {
                        // ad loading errors are ignored
                    })
        }
    }

    override fun settings(model: SettingBody) {
        launch {
            // onSettings takes no argument, so whatever the interactor emits is discarded and only
            // the arrival of a result is signalled.
            interactor.settings(model)
                    .subscribe({ view.onSettings() }, { Log.e("AppError", Log.getStackTraceString(it)) })
        }
    }

    override fun getDailyPrizeList() {
        launch {
            interactor.getDailyPrizeList()
                    .subscribe({ view.onPrizeList(it) }, { Log.e("AppError", Log.getStackTraceString(it)) })
        }
    }
}
