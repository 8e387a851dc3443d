/*
 * Carries five notification flags as plain values with no behaviour of its own.
 */
package network.columba.app.rns.host.persistence

data class NotificationMirror(
    val enabled: Boolean,
    val receivedMessage: Boolean,
    val favoriteAllowed: Boolean,
    val revealPreview: Boolean,
    val revealSender: Boolean,
)
