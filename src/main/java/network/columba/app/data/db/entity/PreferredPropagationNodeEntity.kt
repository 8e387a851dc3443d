package network.columba.app.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Entity representing a preferred propagation node with priority ordering.
 */
@Entity(tableName = "preferred_propagation_nodes")
data class PreferredPropagationNodeEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    /**
     * The destination hash of the propagation node
     */
    val destinationHash: String,
    /**
     * Priority order
     */
    val priority: Int = 0,
    /**
     * Network restriction for this node (see [NetworkRestrictionColumn])
     */
    val networkRestriction: String = "ANY",
    /**
     * Whether this node is enabled
     */
    val enabled: Boolean = true,
    /**
     * Display name of the node
     */
    val displayName: String? = null,
    /**
     * Public key of the node (hex encoded)
     */
    val publicKey: String? = null,
    /**
     * Last reported failure code for a delivery attempt.
     */
    val lastFailureCode: Int? = null,
    /**
     * Human-readable explanation of [lastFailureCode].
     */
    val lastFailureExplanation: String? = null,
    /**
     * Timestamp of the last delivery failure.
     */
    val lastFailureAt: Long? = null,
) {
    /**
     * Values for networkRestriction, held as plain strings in that String column. The constructor
     * default "ANY" equals ANY, so the two must change together. Nothing here limits the column to
     * these three values, so a stored row may hold any other string.
     */
    object NetworkRestrictionColumn {
        const val ANY = "ANY"
        const val WIFI_ONLY = "WIFI_ONLY"
        const val CELLULAR_ONLY = "CELLULAR_ONLY"
    }
}
