package network.columba.app.viewmodel

/**
 * Reason for an add contact error.
 */
enum class AddContactErrorReason {
    /**
     * Carried by AddContactResult.Error, optionally with a UiMessage detail.
     */
    UNKNOWN,
    UNEXPECTED,
}
