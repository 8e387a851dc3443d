/*
 * Routes a scanned QR contact: it looks up the hash through the view model, then sets either the
 * already-exists dialog state or the pending hash, key and confirmation dialog state. It suspends
 * until the lookup finishes.
 */
package network.columba.app.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import network.columba.app.viewmodel.ContactsViewModel

internal suspend fun checkQrScannedContact(
    contactsViewModel: ContactsViewModel,
    hashHex: String,
    publicKey: ByteArray,
    existingContactName: MutableState<String>,
    showContactExistsDialog: MutableState<Boolean>,
    pendingContactHash: MutableState<String>,
    pendingContactPubKey: MutableState<ByteArray?>,
    showConfirmationDialog: MutableState<Boolean>,
) {
    val existingContact = contactsViewModel.checkContactExists(hashHex)
    if (existingContact != null) {
        Log.d("QrScannerScreen", "Contact already exists: $hashHex")
        existingContactName.value = existingContact.displayName
        showContactExistsDialog.value = true
        // Returning here leaves the pending hash and key unchanged, so a known contact never opens
        // the confirmation dialog.
        return
    }

    Log.d("QrScannerScreen", "New contact detected, showing confirmation dialog: $hashHex")
    pendingContactHash.value = hashHex
    pendingContactPubKey.value = publicKey
    showConfirmationDialog.value = true
}
