package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState

/** Dismisses the open dropdown menu without further side-effects. */
internal class CloseMenuAction(private val showMenuState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Writing false to an already closed menu changes nothing.
        showMenuState.value = false
    }
}
