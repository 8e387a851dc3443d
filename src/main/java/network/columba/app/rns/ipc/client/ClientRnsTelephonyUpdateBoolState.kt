/*
 * Sets the StateFlow's value; collectors see it only when it changed.
 */
package network.columba.app.rns.ipc.client

import kotlinx.coroutines.flow.MutableStateFlow

internal fun updateBoolState(state: MutableStateFlow<Boolean>, value: Boolean) {
    state.value = value
}
