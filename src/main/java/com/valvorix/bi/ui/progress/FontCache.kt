package com.valvorix.bi.ui.progress

import android.content.Context
import android.graphics.Typeface

/**
 * Typefaces loaded from assets, kept by asset path so each font file is read once.
 */
object FontCache {

    private val cache = HashMap<String, Typeface?>()

    /**
     * Returns null when the asset cannot be read, which leaves the default typeface.
     */
    fun getTypeface(fontName: String, context: Context): Typeface? = synchronized(cache) {
        if (!cache.containsKey(fontName)) {
            cache[fontName] = try {
                Typeface.createFromAsset(context.applicationContext.assets, fontName)
            } catch (e: RuntimeException) {
                null
            }
        }
        cache[fontName]
    }
}
