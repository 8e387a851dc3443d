package network.columba.app.rns.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Outcome of a link probe or of a conversation link: [status] names the outcome, the rates are
 * in bits per second and are null when unmeasured.
 */
@Parcelize
data class LinkSpeedProbeResult(
    val status: String,
    val hops: Int?,
    val nextHopBitrateBps: Long?,
    val establishmentRateBps: Long?,
    val expectedRateBps: Long?,
    val linkMtu: Int?,
) : Parcelable
