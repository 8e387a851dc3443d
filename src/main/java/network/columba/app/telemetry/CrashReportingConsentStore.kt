/*
 * Keeps crash-reporting consent and a pending cache-purge flag in private SharedPreferences, both
 * false when unset. Withdrawing consent sets the purge flag in the same commit, and
 * markCachePurged clears it once cleanup finishes. Each write uses synchronous commit and throws
 * IllegalStateException when it fails.
 */
package network.columba.app.telemetry

import android.content.Context
import android.content.SharedPreferences

/**
 * Persists the user's crash reporting consent and whether cached reports
 * still need to be purged after consent was withdrawn.
 */
class CrashReportingConsentStore(
    context: Context,
) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("crash_data", Context.MODE_PRIVATE)

    val granted: Boolean
        get() = prefs.getBoolean(KEY_CONSENT, false)

    val cachePurgeRequired: Boolean
        get() = prefs.getBoolean(KEY_CACHE_PURGE_REQUIRED, false)

    fun writeConsent(granted: Boolean) {
        val editor = prefs.edit().putBoolean(KEY_CONSENT, granted)
        // Granting consent leaves an earlier purge flag untouched, so a purge still owed survives
        // re-consent.
        if (!granted) {
            editor.putBoolean(KEY_CACHE_PURGE_REQUIRED, true)
        }
        check(editor.commit()) { "Unable to persist crash reporting consent" }
    }

    fun requireCachePurge() {
        check(prefs.edit().putBoolean(KEY_CACHE_PURGE_REQUIRED, true).commit()) {
            "Unable to persist crash reporting cleanup requirement"
        }
    }

    fun markCachePurged() {
        check(prefs.edit().putBoolean(KEY_CACHE_PURGE_REQUIRED, false).commit()) {
            "Unable to persist completed crash reporting cleanup"
        }
    }

    companion object {
        private const val KEY_CONSENT = "crash_reporting_consent"
        private const val KEY_CACHE_PURGE_REQUIRED = "crash_reporting_cache_purge_required"
    }
}
