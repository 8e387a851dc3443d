/*
 * Declares the operations on stored custom themes: suspend calls for single reads and writes, and
 * Flow returns for the full list, a theme by id, the count and search results, which callers
 * observe.
 */
package network.columba.app.data.db.dao

import androidx.room.Dao
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.CustomThemeEntity

/**
 * User-made color themes. The SQL is in [CustomThemeDao_Impl].
 */
@Dao
interface CustomThemeDao {
    suspend fun insertTheme(theme: CustomThemeEntity): Long

    suspend fun updateTheme(theme: CustomThemeEntity)

    fun getAllThemes(): Flow<List<CustomThemeEntity>>

    suspend fun getThemeById(id: Long): CustomThemeEntity?

    fun getThemeByIdFlow(id: Long): Flow<CustomThemeEntity?>

    suspend fun getThemeByName(name: String): CustomThemeEntity?

    suspend fun themeNameExists(name: String, excludeId: Long): Boolean

    suspend fun getThemeCount(): Int

    fun getThemeCountFlow(): Flow<Int>

    fun searchThemes(query: String): Flow<List<CustomThemeEntity>>

    suspend fun deleteTheme(id: Long)

    suspend fun deleteAllThemes()

    /**
     * Takes only id, name, description and timestamp, whereas updateTheme takes a whole entity.
     */
    suspend fun updateThemeMetadata(id: Long, name: String, description: String, modifiedTimestamp: Long)
}
