package com.valvorix.bi

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric

/**
 * What the host does at a process start and Robolectric 4.18 leaves out: it starts the content providers the
 * manifest declares (Picasso, Facebook and the crash screen initialise themselves there).
 */
fun installProviders(app: Application) {
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
    }
}
