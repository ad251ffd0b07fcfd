package com.valvorix.bi.utils

import com.valvorix.bi.App
import java.util.Locale

object LocaleUtils {

    fun getLanguageWithTag(): String {
        // Returns the full tag, for example "en-US", not just the language.
        return Locale.getDefault().toLanguageTag()
    }

    fun getLanguage(): String {
        val locale = Locale.getDefault()
        // Any language other than ru or en falls back to "en".
        if (locale.language == "ru" || locale.language == "en") return locale.language
        return "en"
    }

    /**
     * Saves the language and makes it the default locale; screens pick it up when recreated.
     */
    fun setLocale(language: String) {
        LocaleManager.setNewLocale(App.instance, language)
    }

}
