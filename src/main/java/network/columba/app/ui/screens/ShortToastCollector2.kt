/*
 * Turns every UiMessage collected from a flow into a short toast, with its text resolved through
 * the stored context at emit time.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.widget.Toast

import kotlinx.coroutines.flow.FlowCollector

import network.columba.app.viewmodel.UiMessage

private class ShortToastCollector2(
    private val context: Context,
) : FlowCollector<UiMessage> {
    override suspend fun emit(value: UiMessage) {
        Toast
            .makeText(context, value.resolve(context), Toast.LENGTH_SHORT)
            .show()
    }
}
