// Stand-in for GCM's InstanceID: the GCM service can't be reached here, so getToken fails as it does offline.
package com.google.android.gms.iid

import android.content.Context
import android.os.Bundle
import java.io.IOException

class InstanceID private constructor(val context: Context) {

    @Throws(IOException::class)
    fun getToken(authorizedEntity: String, scope: String, extras: Bundle?): String =
            throw IOException("SERVICE_NOT_AVAILABLE")

    companion object {
        @JvmStatic
        fun getInstance(context: Context): InstanceID = InstanceID(context.applicationContext ?: context)
    }
}
