package network.columba.app.notifications

/**
 * Shows and cancels the incoming-call notification.
 */
interface IncomingCallNotifier {
    /**
     * Post the incoming-call notification for [identityHash], labelled with [callerName].
     */
    fun showIncomingCallNotification(
        identityHash: String,
        callerName: String,
    )

    /**
     * Remove the pending incoming-call notification, if any.
     */
    fun cancelIncomingCallNotification()

    /**
     * Tick of the last cancellation of the incoming-call notification.
     */
    val cancelTick: Long
}
