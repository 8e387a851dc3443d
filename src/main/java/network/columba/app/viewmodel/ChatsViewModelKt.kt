package network.columba.app.viewmodel

import network.columba.app.rns.api.model.CallState

/**
 * Every other CallState subtype returns false, so no ownership lookup runs for it.
 */
internal fun CallState.isLiveCallState(): Boolean =
    this is CallState.Connecting ||
        this is CallState.Ringing ||
        this is CallState.Incoming ||
        this is CallState.Active
