// Stand-in for Google Mobile Ads' ad request.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        /** The code a load reports when no ad is served. */
        const val ERROR_CODE_NO_FILL = 3
    }
}
