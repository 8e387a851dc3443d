package network.columba.app.rns.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One location report of a peer. [expiresAt] is null for a share without end; a positive
 * [approximateRadius] (meters) marks a deliberately coarsened position.
 */
@Parcelize
data class LocationTelemetry(
    val senderHash: String,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val timestamp: Long,
    val expiresAt: Long?,
    val approximateRadius: Int,
    val appearance: IconAppearance?,
) : Parcelable
