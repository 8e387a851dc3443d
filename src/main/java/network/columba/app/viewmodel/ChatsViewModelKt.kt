/*
 * Exposes the CallState live-call check as a plain internal function for view-model code.
 */
package network.columba.app.viewmodel

import network.columba.app.rns.api.model.CallState

internal fun isLiveCallState(state: CallState): Boolean = state.isLiveCallState()
