package network.columba.app.rns.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Progress of one message transfer. [progress] runs from 0 to 1; a terminal update (complete or
 * failed) is the last one for [transferId].
 */
@Parcelize
data class TransferProgressUpdate(
    val messageHash: String?,
    val transferId: String,
    val phase: TransferPhase,
    val progress: Float,
    val isTerminal: Boolean,
) : Parcelable
