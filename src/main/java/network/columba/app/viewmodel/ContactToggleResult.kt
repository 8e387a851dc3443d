package network.columba.app.viewmodel

import network.columba.app.R

/**
 * Outcome of saving a chat peer to, or removing it from, the contacts, shown as a toast.
 */
sealed interface ContactToggleResult {
    data object Added : ContactToggleResult

    data object Removed : ContactToggleResult

    /** [detail] is the failure's own message, shown instead of the reason's text when present. */
    data class Error(
        val reason: ContactToggleErrorReason,
        val detail: String?,
    ) : ContactToggleResult
}

/** Why saving or removing a contact failed. */
enum class ContactToggleErrorReason {
    UPDATE_FAILED,
}

fun ContactToggleErrorReason.messageResource(): Int =
    when (this) {
        ContactToggleErrorReason.UPDATE_FAILED -> R.string.chats_contact_update_failed
    }
