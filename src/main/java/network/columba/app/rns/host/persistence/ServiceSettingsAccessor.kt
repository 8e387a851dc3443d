package network.columba.app.rns.host.persistence

import android.content.Context
import network.columba.app.rns.api.notify.MessageNotificationBridge

/**
 * The settings the service process reads, from the cross-process preferences the app process
 * mirrors them to (the service can't read the app's DataStore while the app writes it), and the
 * last network status it shows in its notification.
 */
class ServiceSettingsAccessor(
    context: Context,
) {
    @Suppress("DEPRECATION")
    private val prefs =
        context.getSharedPreferences(
            MessageNotificationBridge.CROSS_PROCESS_PREFS_NAME,
            Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS,
        )

    /** Whether the app's UI was in the foreground recently enough at [nowMs] (it ticks while shown). */
    fun isUiForeground(nowMs: Long): Boolean {
        val at = prefs.getLong(MessageNotificationBridge.KEY_UI_FOREGROUND_AT, 0L)
        return at > 0L && nowMs - at < MessageNotificationBridge.UI_FOREGROUND_STALE_AFTER_MS
    }

    /** The notification settings the app last mirrored, or null before it wrote them. */
    fun getNotificationMirror(): NotificationMirror? {
        if (!prefs.getBoolean(MessageNotificationBridge.KEY_MIRROR_WRITTEN, false)) return null
        return NotificationMirror(
            enabled = prefs.getBoolean(MessageNotificationBridge.KEY_NOTIFICATIONS_ENABLED, true),
            receivedMessage = prefs.getBoolean(MessageNotificationBridge.KEY_RECEIVED_MESSAGE, true),
            favoriteAllowed = prefs.getBoolean(MessageNotificationBridge.KEY_RECEIVED_MESSAGE_FAVORITE, true),
            revealPreview = prefs.getBoolean(MessageNotificationBridge.KEY_REVEAL_PREVIEW, true),
            revealSender = prefs.getBoolean(MessageNotificationBridge.KEY_REVEAL_SENDER, true),
        )
    }

    fun allowCallsFromContactsOnly(): Boolean = prefs.getBoolean(KEY_ALLOW_CALLS_FROM_CONTACTS_ONLY, false)

    fun blockUnknownSenders(): Boolean = prefs.getBoolean(KEY_BLOCK_UNKNOWN_SENDERS, false)

    fun saveLastNetworkStatus(status: String) {
        prefs.edit().putString(KEY_LAST_NETWORK_STATUS, status).apply()
    }

    fun getLastNetworkStatus(): String? = prefs.getString(KEY_LAST_NETWORK_STATUS, null)

    companion object {
        const val KEY_ALLOW_CALLS_FROM_CONTACTS_ONLY = "allow_calls_from_contacts_only"
        const val KEY_BLOCK_UNKNOWN_SENDERS = "block_unknown_senders"
        const val KEY_LAST_NETWORK_STATUS = "last_network_status"
    }
}
