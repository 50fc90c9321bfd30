/*
 * Increments a persistent counter of app openings each time load runs.
 */
package app.session

import app.common.preferences.PreferenceUtils
import app.ui.base.BaseViewModel

/**
 * Counts the app's openings under "no_of_app_openings", which Home reads for its rating prompt.
 */
class AppOpenCounter : BaseViewModel() {
    override fun load() {
        val preferences = PreferenceUtils.getSharedPreferences()
        // A missing key reads as 0, so the first load stores 1 and the second stores 2.
        val openings = preferences.getInt("no_of_app_openings", 0) + 1
        preferences.edit().putInt("no_of_app_openings", openings).apply()
    }
}
