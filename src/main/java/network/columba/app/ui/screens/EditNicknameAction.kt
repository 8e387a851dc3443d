/*
 * Prepares and opens the nickname edit dialog for one contact.
 */
package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import network.columba.app.data.model.EnrichedContact

internal class EditNicknameAction(
    private val contact: EnrichedContact,
    private val editNicknameContactHash: MutableState<String?>,
    private val editNicknameCurrentValue: MutableState<String?>,
    private val showEditNicknameDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The target hash and starting value are set before the dialog flag is raised, and the
        // starting value is the custom nickname, not the display name.
        editNicknameContactHash.value = contact.destinationHash
        editNicknameCurrentValue.value = contact.customNickname
        showEditNicknameDialog.value = true
    }
}
