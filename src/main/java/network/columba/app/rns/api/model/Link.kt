package network.columba.app.rns.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A link to a destination. [id] is the backend's numeric handle as text; [isActive] turns false
 * once the link is closed.
 */
@Parcelize
class Link(
    val id: String,
    val destinationHash: ByteArray,
    val isActive: Boolean,
) : Parcelable
