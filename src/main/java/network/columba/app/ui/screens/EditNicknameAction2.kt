/*
 * Opens the nickname editor for a single contact by filling shared dialog state.
 */
package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import network.columba.app.data.model.EnrichedContact

internal class EditNicknameAction2(
    private val contact: EnrichedContact,
    private val editNicknameContactHash: MutableState<String?>,
    private val editNicknameCurrentValue: MutableState<String?>,
    private val showEditNicknameDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The dialog flag is set last, after the contact hash and its custom nickname are in
        // place, so the editor opens with them already set.
        editNicknameContactHash.value = contact.destinationHash
        editNicknameCurrentValue.value = contact.customNickname
        showEditNicknameDialog.value = true
    }
}
