/*
 * Reads and writes the cached server list in the app's private preferences file.
 */
package storage

import android.content.Context

import core.AppDelegate

/** The app's preferences. */
object PreferenceStore {
    /**
     * Fetched on every access. apply saves the change in the background.
     */
    private val preferences get() = AppDelegate.app.getSharedPreferences("dolphin", Context.MODE_PRIVATE)

    /** The server list as JSON, "" when nothing is stored. */
    var serversCache: String
        get() = preferences.getString("servers_cache", "")!!
        set(value) = preferences.edit().putString("servers_cache", value).apply()
}
