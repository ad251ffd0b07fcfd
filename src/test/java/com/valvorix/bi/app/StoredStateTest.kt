/*
 * Checks that a cold start picks up the preferences an earlier run left behind. The test writes a
 * shared-preferences XML file into Robolectric's data directory, and only then asks for the
 * application, which the lazy-application setting holds back until first use. App is then expected
 * to add one to the stored launch count, keep the rating flag, write the new count back, and read
 * the stored user session.
 */
package com.valvorix.bi.app

import com.google.gson.Gson
import com.valvorix.bi.App
import com.valvorix.bi.installProviders
import com.valvorix.bi.model.RateModel
import com.valvorix.bi.model.UserSessionModel
import com.valvorix.bi.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

/**
 * What an earlier run left in the app's preferences, read back by a new start of the app: the data directory is
 * written before Robolectric creates App, as a device keeps it between process starts.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StoredStateTest {

    @Test
    fun aNewStartCountsIntoTheStoredRateAndReadsTheStoredUserBack() {
        val gson = Gson()
        val stored = RateModel().apply { count = 4; isRate = true }
        val user = UserSessionModel("42", "session-42")
        // The file has to sit where the package's default shared preferences are read from, so App
        // finds it when it starts.
        val prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.valvorix.bi-dataDir")
                .resolve("shared_prefs").toFile().apply { mkdirs() }
        // Each model is stored as a JSON string, and xml escapes it so that the quotes inside it
        // stay inside the element's text.
        prefs.resolve("com.valvorix.bi_preferences.xml").writeText("""<?xml version='1.0' encoding='utf-8' standalone='yes' ?>
            |<map>
            |    <string name="rate">${xml(gson.toJson(stored))}</string>
            |    <string name="user">${xml(gson.toJson(user))}</string>
            |</map>""".trimMargin())

        installProviders(RuntimeEnvironment.getApplication())
        val app = App.instance

        // Worked number: the stored count of 4 plus this one start gives 5, both in the counter
        // and in the rate model.
        assertEquals(5, app.countEnteringApp)
        assertEquals(5, app.rate!!.count)
        assertTrue(app.rate!!.isRate)
        // The new count is written back as JSON, so a later start would begin from 5.
        assertEquals(5, gson.fromJson(PreferenceUtils(app).rate, RateModel::class.java).count)
        assertEquals(user, app.user)
    }

    /**
     * The ampersand is replaced first, so the & that starts each entity added afterwards is not
     * escaped a second time.
     */
    private fun xml(text: String) = text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
}
