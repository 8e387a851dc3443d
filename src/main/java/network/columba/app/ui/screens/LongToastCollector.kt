/*
 * Shows each collected UiMessage as one long toast, resolving its text against the stored context
 * when the value is emitted.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.widget.Toast

import kotlinx.coroutines.flow.FlowCollector

import network.columba.app.viewmodel.UiMessage

private class LongToastCollector(
    private val context: Context,
) : FlowCollector<UiMessage> {
    override suspend fun emit(value: UiMessage) {
        Toast
            .makeText(context, value.resolve(context), Toast.LENGTH_LONG)
            .show()
    }
}
