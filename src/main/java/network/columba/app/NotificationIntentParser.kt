package network.columba.app

import android.content.Intent
import java.util.concurrent.atomic.AtomicLong

/**
 * Extracts a [PendingNavigation.Conversation] intent from an Android [Intent] whose action is
 * `network.columba.app.ACTION_OPEN_CONVERSATION`.
 *
 * Returns `null` when the intent is unrelated or is missing required extras.
 *
 * Pure: no Android Context required.
 */
object NotificationIntentParser {
    /**
     * Monotonically increasing event ID for notification intents.
     *
     * Each notification tap gets a unique ID even if it targets the same conversation, preventing
     * false re-navigation suppression. Only incremented when a conversation is returned.
     */
    private val notificationEventIds = AtomicLong(0L)

    /**
     * Returns a [PendingNavigation.Conversation] when [intent] carries the
     * `network.columba.app.ACTION_OPEN_CONVERSATION` action, or `null` otherwise.
     *
     * Both `destination_hash` and `peer_name` extras must be present; missing either rejects
     * the intent. `thread_id` is optional; an empty value becomes `null`.
     *
     * Increments the monotonic notification event counter whenever a conversation is returned
     * so that repeated taps on the same conversation produce distinct events.
     *
     * @param intent The activity intent to inspect.
     */
    @Suppress("ReturnCount") // guard clauses required: wrong action or missing required extras
    fun parseOpenConversation(intent: Intent): PendingNavigation.Conversation? {
        if (intent.action != "network.columba.app.ACTION_OPEN_CONVERSATION") return null
        // getStringExtra yields null when the extra is absent or not a String, and either case
        // rejects the intent.
        val destinationHash = intent.getStringExtra("destination_hash") ?: return null
        val peerName = intent.getStringExtra("peer_name") ?: return null
        val threadId = intent.getStringExtra("thread_id")

        // Incremented only after every guard passes, so rejected intents never consume an id; the
        // first returned conversation gets 1.
        val eventId = notificationEventIds.incrementAndGet()
        // Every conversation produced here is marked as coming from a notification, whatever
        // launched the intent.
        return PendingNavigation.Conversation(
            destinationHash = destinationHash,
            peerName = peerName,
            fromNotification = true,
            notificationEventId = eventId,
            threadIdHex = threadId?.takeIf { it.isNotEmpty() },
        )
    }
}
