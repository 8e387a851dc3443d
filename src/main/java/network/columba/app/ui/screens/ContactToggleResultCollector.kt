/*
 * Shows one short toast for each contact toggle result collected from a flow, with the text
 * resolved through the same context.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.R
import network.columba.app.viewmodel.ContactToggleResult
import network.columba.app.viewmodel.messageResource

/** Collects contact toggle results and shows toast messages. */
internal class ContactToggleResultCollector(private val context: Context) :
    FlowCollector<ContactToggleResult> {
    override suspend fun emit(result: ContactToggleResult) {
        // An error prefers its own detail text and falls back to the string resource mapped from
        // its reason only when detail is null.
        val message = when (result) {
            ContactToggleResult.Added -> context.getString(R.string.chats_saved_contact)
            ContactToggleResult.Removed -> context.getString(R.string.chats_removed_contact)
            is ContactToggleResult.Error -> result.detail
                ?: context.getString(result.reason.messageResource())
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
