/*
 * Adds a contact through the view model and turns the result into dialog state for the calling
 * screen. Success, pending-identity and already-exists results close the manual entry dialog,
 * while an error only logs and leaves that dialog open.
 */
package network.columba.app.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import network.columba.app.viewmodel.AddContactResult
import network.columba.app.viewmodel.ContactsViewModel

internal suspend fun addContactAndReport(
    viewModel: ContactsViewModel,
    identityString: String,
    nickname: String,
    showManualEntryDialog: MutableState<Boolean>,
    showPendingIdentityMessage: MutableState<Boolean>,
    existingContactName: MutableState<String>,
    showContactExistsDialog: MutableState<Boolean>,
) {
    // addContactFromInput suspends, so this function must run from a coroutine, and every state
    // write below happens only after it returns.
    val result = viewModel.addContactFromInput(identityString, nickname)
    when (result) {
        is AddContactResult.Success -> {
            Log.d("ContactsScreen", "Contact added successfully")
            showManualEntryDialog.value = false
        }
        is AddContactResult.PendingIdentity -> {
            Log.d("ContactsScreen", "Contact added with pending identity")
            showManualEntryDialog.value = false
            showPendingIdentityMessage.value = true
        }
        is AddContactResult.AlreadyExists -> {
            // The existing contact's display name is stored for the contact-exists dialog that the
            // next line opens.
            existingContactName.value = result.existingContact.displayName
            showContactExistsDialog.value = true
            showManualEntryDialog.value = false
        }
        is AddContactResult.Error -> {
            // Logs detail when it is non-null, otherwise falls back to reason.
            Log.e("ContactsScreen", "Error adding contact: ${result.detail ?: result.reason}")
        }
    }
}
