/*
 * Declares Room queries over the `interfaces` table. An insert returns the new id, reads come back
 * as flows that emit again after the table changes, and updates and deletes go by id.
 */
package network.columba.app.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.database.entity.InterfaceEntity

/**
 * Configured network interfaces, in display order.
 */
@Dao
interface InterfaceDao {
    /**
     * Returns the new row's id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertInterface(entity: InterfaceEntity): Long

    /**
     * id breaks ties between equal displayOrder values, so rows sharing an order come back in
     * insertion order.
     */
    @Query("SELECT * FROM interfaces ORDER BY displayOrder ASC, id ASC")
    fun getAllInterfaces(): Flow<List<InterfaceEntity>>

    /**
     * enabled is stored as 0 or 1, so this keeps only enabled rows, in the same order as
     * getAllInterfaces.
     */
    @Query("SELECT * FROM interfaces WHERE enabled = 1 ORDER BY displayOrder ASC, id ASC")
    fun getEnabledInterfaces(): Flow<List<InterfaceEntity>>

    /**
     * Null while no interface is stored.
     */
    @Query("SELECT MAX(displayOrder) FROM interfaces")
    suspend fun getMaxDisplayOrder(): Int?

    @Query("UPDATE interfaces SET name = :name, type = :type, enabled = :enabled, configJson = :configJson WHERE id = :id")
    suspend fun updateInterface(
        id: Long,
        name: String,
        type: String,
        enabled: Boolean,
        configJson: String,
    )

    /**
     * Works by id; an id that matches no row changes nothing and raises no error.
     */
    @Query("UPDATE interfaces SET enabled = :enabled WHERE id = :id")
    suspend fun setInterfaceEnabled(
        id: Long,
        enabled: Boolean,
    )

    @Query("DELETE FROM interfaces WHERE id = :id")
    suspend fun deleteInterface(id: Long)
}
