package network.columba.app.rns.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A change of [status] for the outgoing message [messageHash] (hex). */
@Parcelize
data class DeliveryStatusUpdate(
    val messageHash: String,
    val status: DeliveryStatus,
    val timestamp: Long,
) : Parcelable
