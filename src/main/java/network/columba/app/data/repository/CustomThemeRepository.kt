package network.columba.app.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.dao.CustomThemeDao
import network.columba.app.data.db.entity.CustomThemeEntity

/** A stored custom theme as the theme screens and the settings take it: its seeds and both color schemes. */
typealias CustomThemeData = CustomThemeEntity

/**
 * The user-made color themes, kept in the custom_themes table.
 */
@Singleton
class CustomThemeRepository
    @Inject
    constructor(
        private val customThemeDao: CustomThemeDao,
    ) {
        /** Every stored theme, emitted again on each change. */
        fun getAllThemes(): Flow<List<CustomThemeData>> = customThemeDao.getAllThemes()

        /** One theme, or null when there is none with [id] (any more). */
        fun getThemeByIdFlow(id: Long): Flow<CustomThemeData?> = customThemeDao.getThemeByIdFlow(id)

        suspend fun getThemeById(id: Long): CustomThemeData? = customThemeDao.getThemeById(id)

        /** Stores a new theme (its id is generated) and returns the id. */
        suspend fun insertTheme(theme: CustomThemeData): Long = customThemeDao.insertTheme(theme)

        suspend fun updateTheme(theme: CustomThemeData) = customThemeDao.updateTheme(theme)

        suspend fun deleteTheme(id: Long) = customThemeDao.deleteTheme(id)
    }
