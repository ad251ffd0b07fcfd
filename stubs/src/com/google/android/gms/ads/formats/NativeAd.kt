// Stand-in for Google Mobile Ads' native ad types.
package com.google.android.gms.ads.formats

import android.net.Uri

abstract class NativeAd {
    abstract class Image {
        abstract val uri: Uri?
    }
}
