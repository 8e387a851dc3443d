package network.columba.app.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Configured transport interface for Reticulum.
 */
@Entity(tableName = "interfaces")
data class InterfaceEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val type: String, // Interface type identifier
    val enabled: Boolean = true,
    val configJson: String, // Type-specific JSON configuration
    val displayOrder: Int = 0,
)
