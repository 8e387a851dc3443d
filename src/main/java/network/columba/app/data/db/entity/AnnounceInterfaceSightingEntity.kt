package network.columba.app.data.db.entity

import androidx.room.Entity

/**
 * The latest time a destination's announce arrived over one kind of interface.
 */
@Entity(tableName = "announce_interface_sightings", primaryKeys = ["destinationHash", "interfaceType"])
data class AnnounceInterfaceSightingEntity(
    val destinationHash: String,
    val interfaceType: String,
    val receivingInterface: String?,
    val lastSeenTimestamp: Long,
    val hops: Int,
)
