package network.columba.app.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The latest announce heard from a destination.
 */
@Entity(tableName = "announces")
data class AnnounceEntity(
    @PrimaryKey
    val destinationHash: String,
    val peerName: String,
    val publicKey: ByteArray,
    val appData: ByteArray? = null,
    val hops: Int,
    val lastSeenTimestamp: Long,
    /** PEER, NODE, PROPAGATION_NODE, … */
    val nodeType: String,
    val receivingInterface: String? = null,
    val receivingInterfaceType: String? = null,
    /** Destination aspect, e.g. lxmf.delivery or lxst.telephony. */
    val aspect: String? = null,
    val isFavorite: Boolean = false,
    val favoritedTimestamp: Long? = null,
    val stampCost: Int? = null,
    val stampCostFlexibility: Int? = null,
    val peeringCost: Int? = null,
    val propagationTransferLimitKb: Int? = null,
    /** Hash of the announcing identity, shared by all of its destinations. */
    val computedIdentityHash: String? = null,
)
