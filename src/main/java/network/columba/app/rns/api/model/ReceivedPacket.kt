package network.columba.app.rns.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A packet delivered to one of this node's destinations. */
@Parcelize
class ReceivedPacket(
    val destinationHash: ByteArray,
    val data: ByteArray,
) : Parcelable
