package network.columba.app.rns.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** How an LXMF message travels: over a direct link, or stored on a propagation node. */
@Parcelize
enum class DeliveryMethod : Parcelable {
    DIRECT,
    PROPAGATED,
}
