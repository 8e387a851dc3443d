package network.columba.app.rns.host.persistence

import android.content.Context

/**
 * The settings the service process reads, from the shared preferences the app process mirrors
 * them to (the service can't read the app's DataStore while the app writes it).
 */
class ServiceSettingsAccessor(
    context: Context,
) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** Whether the app's UI is in the foreground at [nowMs]: the app leases it until a time. */
    fun isUiForeground(nowMs: Long): Boolean = nowMs < prefs.getLong(KEY_UI_FOREGROUND_UNTIL, 0L)

    fun allowCallsFromContactsOnly(): Boolean = prefs.getBoolean(KEY_ALLOW_CALLS_FROM_CONTACTS_ONLY, false)

    companion object {
        const val PREFS_NAME = "service_settings"
        const val KEY_UI_FOREGROUND_UNTIL = "ui_foreground_until"
        const val KEY_ALLOW_CALLS_FROM_CONTACTS_ONLY = "allow_calls_from_contacts_only"
    }
}
