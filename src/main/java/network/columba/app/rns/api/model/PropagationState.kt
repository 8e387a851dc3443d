package network.columba.app.rns.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * State of a propagation-node sync: LXMF's numeric [state] with its name, the transfer
 * [progress] (0 to 1) and the number of messages received so far.
 */
@Parcelize
data class PropagationState(
    val state: Int,
    val stateName: String,
    val progress: Float,
    val messagesReceived: Int,
) : Parcelable
