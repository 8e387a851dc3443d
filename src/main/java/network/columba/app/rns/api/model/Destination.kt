package network.columba.app.rns.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A Reticulum destination as created by the backend; [hash] is its 16-byte address.
 */
@Parcelize
class Destination(
    val hash: ByteArray,
    val identity: Identity,
    val direction: Direction,
    val type: DestinationType,
    val appName: String,
    val aspects: List<String>,
) : Parcelable
