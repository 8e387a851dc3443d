package network.columba.app.rns.backend.py

import network.columba.app.rns.api.model.TransferPhase

internal fun outgoingTransferPollAction(representation: Int?, state: Int): OutgoingTransferPollAction =
    when {
        // Representation is checked first, so 2 or 1 decides regardless of state.
        representation == 2 -> OutgoingTransferPollAction.PUBLISH
        representation == 1 -> OutgoingTransferPollAction.STOP
        state in setOf(4, 8, 253, 254, 255) -> OutgoingTransferPollAction.STOP
        else -> OutgoingTransferPollAction.WAIT
    }

/**
 * Only state 2 is TRANSFERRING; all others report PREPARING.
 */
internal fun outgoingTransferPhase(state: Int): TransferPhase =
    when (state) {
        2 -> TransferPhase.TRANSFERRING
        else -> TransferPhase.PREPARING
    }
