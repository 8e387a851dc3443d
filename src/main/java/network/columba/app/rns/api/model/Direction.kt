package network.columba.app.rns.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Whether a destination receives (IN) or is addressed by this node (OUT). */
@Parcelize
enum class Direction : Parcelable {
    IN,
    OUT,
}
