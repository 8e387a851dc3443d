package network.columba.app.rns.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An announce heard on the network: the announced destination, the identity behind it, its app
 * data and how it arrived.
 */
@Parcelize
class AnnounceEvent(
    val destinationHash: ByteArray,
    val identity: Identity,
    val appData: ByteArray?,
    val aspect: String?,
    val hops: Int,
    val receivingInterface: String?,
    val timestamp: Long,
) : Parcelable
