/*
 * Applies a language to Android resources. setLocale reapplies the saved language, and
 * setNewLocale saves a new one before applying it.
 */
package com.valvorix.bi.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleManager {

    fun setLocale(c: Context): Context {
        return updateResources(c, getLanguage(c))
    }

    fun setNewLocale(c: Context, language: String): Context {
        saveLanguage(c, language)
        return updateResources(c, language)
    }

    fun getLanguage(context: Context): String {
        val preferenceUtils = PreferenceUtils(context)
        return preferenceUtils.language
    }

    private fun saveLanguage(context: Context, language: String) {
        val preferenceUtils = PreferenceUtils(context)
        preferenceUtils.language = language
    }

    /**
     * Sets the JVM default locale and returns a new context built from a copied configuration. The
     * passed context's resources are not altered, so callers must use the returned context.
     */
    private fun updateResources(context: Context, language: String): Context {
        var context = context
        val locale = Locale(language)
        Locale.setDefault(locale)
        val res = context.resources
        val config = Configuration(res.configuration)
        config.setLocale(locale)
        context = context.createConfigurationContext(config)
        return context
    }

}
