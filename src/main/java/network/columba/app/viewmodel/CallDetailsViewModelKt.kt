/*
 * Holds shared call-details constants and the live check, which counts Connecting, Ringing,
 * Incoming and Active as live and every other state as not.
 */
@file:JvmName("CallDetailsViewModelKt")

package network.columba.app.viewmodel

import network.columba.app.rns.api.model.CallState

const val CALL_AGAIN_FAILURE_RESULT: String = "callAgainFailure"

internal fun CallState.isLiveCallState(): Boolean = this is CallState.Connecting || this is CallState.Ringing || this is CallState.Incoming || this is CallState.Active

private const val LIVE_OWNERSHIP_RETRY_MILLIS = 500L
