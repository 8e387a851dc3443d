package network.columba.app.update

/** The result of one update check. */
sealed interface UpdateOutcome {
    /** No update source is configured. */
    data object NotConfigured : UpdateOutcome

    /** The running build is already the newest published. */
    data class UpToDate(val currentVersionCode: Long) : UpdateOutcome

    /** A verified update is ready to install. */
    data class ReadyToInstall(val update: VerifiedUpdate) : UpdateOutcome

    /** The update could not be completed for [reason]. */
    data class Failed(val reason: FailureReason) : UpdateOutcome

    /** The update was rejected for [reason]. */
    data class Rejected(val reason: RejectReason) : UpdateOutcome
}
