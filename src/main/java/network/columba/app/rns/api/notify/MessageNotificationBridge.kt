package network.columba.app.rns.api.notify

/**
 * Shared contract for message notifications.
 *
 * The strings below are the single source of truth for SharedPreferences
 * keys, notification ids / channel ids and intent extra keys, so callers
 * reference these constants instead of embedding the same literal in
 * several places.
 */
object MessageNotificationBridge {
    /** SharedPreferences file used for settings shared across processes. */
    const val CROSS_PROCESS_PREFS_NAME = "cross_process_settings"

    /** Boolean: whether message notifications are enabled. */
    const val KEY_NOTIFICATIONS_ENABLED = "notifications_enabled"

    /** Boolean: notify on received messages. */
    const val KEY_RECEIVED_MESSAGE = "notification_received_message"

    /** Boolean: notify on received messages from favorites. */
    const val KEY_RECEIVED_MESSAGE_FAVORITE: String = "notification_received_message_favorite"

    /** Android notification channel id used for message notifications. */
    const val CHANNEL_ID_MESSAGES = "messages"

    /** Marker key for a written notification mirror. */
    const val KEY_MIRROR_WRITTEN: String = "notification_mirror_written"

    /** Epoch ms of the most recent moment the UI was in the foreground. */
    const val KEY_UI_FOREGROUND_AT = "ui_foreground_at"

    /** Tick interval for the foreground heartbeat. */
    const val UI_FOREGROUND_TICK_MS = 5_000L

    /**
     * Maximum age (in ms) of a `KEY_UI_FOREGROUND_AT` marker that is still
     * treated as recent UI interaction.
     */
    const val UI_FOREGROUND_STALE_AFTER_MS = 15_000L

    /** Per-peer boolean: reveal sender name on message notifications. */
    const val KEY_REVEAL_SENDER = "message_notify_reveal_sender"

    /** Per-peer boolean: reveal a preview of the message body. */
    const val KEY_REVEAL_PREVIEW = "message_notify_reveal_preview"

    /** Notification id reserved for the message-received surface. */
    const val NOTIFICATION_ID_MESSAGE = 1000

    /**
     * Prefix for per-conversation message-notification tags. Combined with
     * the destination hash to form a stable tag. See [tag] for the
     * canonical constructor.
     */
    const val NOTIFICATION_TAG_MESSAGE_PREFIX = "message:"

    /**
     * Notification tag for a per-conversation message notification. Stable
     * (same input ⇒ same string) so anything that knows the destination
     * hash hex can reproduce it.
     */
    fun tag(destinationHash: String): String = NOTIFICATION_TAG_MESSAGE_PREFIX + destinationHash

    /** Intent extra key: hex destination hash for the open-conversation flow. */
    const val EXTRA_DESTINATION_HASH = "destination_hash"

    /** Intent extra key: peer display name (optional display hint). */
    const val EXTRA_PEER_NAME = "peer_name"

    /** Intent extra key: thread id for the open-conversation deep link. */
    const val EXTRA_THREAD_ID = "thread_id"

    /** MainActivity's fully-qualified class name, held as a string. */
    const val MAIN_ACTIVITY_CLASS = "network.columba.app.MainActivity"

    /** Intent action that opens MainActivity directly to a conversation. */
    const val ACTION_OPEN_CONVERSATION = "network.columba.app.ACTION_OPEN_CONVERSATION"
}
