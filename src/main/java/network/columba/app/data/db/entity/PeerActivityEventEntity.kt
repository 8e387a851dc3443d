package network.columba.app.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Id of an activity event already handled, so a repeated event is ignored.
 */
@Entity(tableName = "peer_activity_events")
data class PeerActivityEventEntity(
    @PrimaryKey
    val eventId: String,
)
