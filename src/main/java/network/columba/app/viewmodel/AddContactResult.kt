package network.columba.app.viewmodel

import network.columba.app.data.model.EnrichedContact

/**
 * Result of attempting to add a contact.
 */
sealed class AddContactResult {
    /** Contact was successfully added */
    object Success : AddContactResult()

    /** Contact is pending identity resolution */
    object PendingIdentity : AddContactResult()

    /** Contact already exists */
    data class AlreadyExists(
        val existingContact: EnrichedContact,
    ) : AddContactResult()

    /** An error occurred while adding the contact */
    data class Error(
        val reason: AddContactErrorReason,
        val detail: UiMessage? = null,
    ) : AddContactResult()
}
