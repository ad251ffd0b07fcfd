/*
 * Sends a settings body to the repository and tells the view when the call succeeds. The
 * subscription is started inside launch, which comes from SettingsPresenter, and shares the
 * presenter's disposables container. On failure only the stack trace is logged, and the view gets
 * no callback.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.data.body.SettingBody
import com.valvorix.bi.presenter.SettingsPresenter
import com.valvorix.bi.repository.SettingsRepository
import com.valvorix.bi.view.SettingsView
import io.reactivex.disposables.CompositeDisposable

class SettingsPresenterImpl(val repository: SettingsRepository, val view: SettingsView) : SettingsPresenter {

    override val disposables: CompositeDisposable = CompositeDisposable()


    override fun settings(model: SettingBody) {
        launch {
            // The success lambda ignores the emitted value, so onSettings takes no arguments. The
            // error lambda logs under the "AppError" tag.
            repository.settings(model).subscribe(
                    { view.onSettings() },
                    { e -> Log.e("AppError", Log.getStackTraceString(e)) }
            )
        }
    }
}
