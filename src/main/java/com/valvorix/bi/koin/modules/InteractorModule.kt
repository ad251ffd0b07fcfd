package com.valvorix.bi.koin.modules

import com.valvorix.bi.main.interactor.MainActivityInteractor
import com.valvorix.bi.main.interactor.MainActivityInteractorImpl
import com.valvorix.bi.splash.interactor.SplashInteractor
import com.valvorix.bi.splash.interactor.SplashInteractorImpl
import org.koin.dsl.module.applicationContext

val interactorModule = applicationContext {
    // The interactors the main and splash presenters resolve through get(); their repositories
    // come from repositoryModule.
    factory<MainActivityInteractor> {
        MainActivityInteractorImpl(get(), get(), get(), get(), get(), get(), get(), get(), get())
    }
    factory<SplashInteractor> { SplashInteractorImpl(get()) }
}
