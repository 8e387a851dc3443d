package network.columba.app.viewmodel

/**
 * Reason for an announce mutation failure.
 */
enum class AnnounceErrorReason {
    /**
     * Carried by AnnounceError, whose detail is optional free text.
     */
    UNKNOWN,
    TRIGGER_FAILED,
}
