package network.columba.app.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * When a network interface was first seen.
 */
@Entity(tableName = "interface_first_seen")
data class InterfaceFirstSeenEntity(
    @PrimaryKey
    val interfaceId: String,
    val firstSeenTimestamp: Long,
)
