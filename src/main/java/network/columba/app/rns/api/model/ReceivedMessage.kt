package network.columba.app.rns.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An incoming LXMF message. Hashes are lowercase hex; [fieldsJson] holds the LXMF fields as a
 * JSON object keyed by field number.
 */
@Parcelize
data class ReceivedMessage(
    val messageHash: String,
    val sourceHash: String,
    val destinationHash: String,
    val content: String,
    val timestamp: Long,
    val fieldsJson: String?,
    val receivedHopCount: Int?,
    val receivedInterface: String?,
    val signatureValidated: Boolean? = null,
    val unverifiedReason: Int? = null,
    /** The message as it came over the wire; kept as evidence while the sender's key is unknown. */
    val packed: ByteArray? = null,
) : Parcelable
