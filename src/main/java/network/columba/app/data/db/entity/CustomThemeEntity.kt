package network.columba.app.data.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A user-made color theme: seed colors and the full light and dark Material color schemes,
 * each color as an ARGB Int.
 */
@Entity(tableName = "custom_themes", indices = [Index(value = ["createdTimestamp"])])
data class CustomThemeEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val description: String,
    val createdTimestamp: Long,
    val modifiedTimestamp: Long,
    /** The built-in theme this one started from, if any. */
    val baseTheme: String? = null,
    val seedPrimary: Int,
    val seedSecondary: Int,
    val seedTertiary: Int,
    val lightPrimary: Int,
    val lightOnPrimary: Int,
    val lightPrimaryContainer: Int,
    val lightOnPrimaryContainer: Int,
    val lightSecondary: Int,
    val lightOnSecondary: Int,
    val lightSecondaryContainer: Int,
    val lightOnSecondaryContainer: Int,
    val lightTertiary: Int,
    val lightOnTertiary: Int,
    val lightTertiaryContainer: Int,
    val lightOnTertiaryContainer: Int,
    val lightError: Int,
    val lightOnError: Int,
    val lightErrorContainer: Int,
    val lightOnErrorContainer: Int,
    val lightBackground: Int,
    val lightOnBackground: Int,
    val lightSurface: Int,
    val lightOnSurface: Int,
    val lightSurfaceVariant: Int,
    val lightOnSurfaceVariant: Int,
    val lightOutline: Int,
    val lightOutlineVariant: Int,
    val darkPrimary: Int,
    val darkOnPrimary: Int,
    val darkPrimaryContainer: Int,
    val darkOnPrimaryContainer: Int,
    val darkSecondary: Int,
    val darkOnSecondary: Int,
    val darkSecondaryContainer: Int,
    val darkOnSecondaryContainer: Int,
    val darkTertiary: Int,
    val darkOnTertiary: Int,
    val darkTertiaryContainer: Int,
    val darkOnTertiaryContainer: Int,
    val darkError: Int,
    val darkOnError: Int,
    val darkErrorContainer: Int,
    val darkOnErrorContainer: Int,
    val darkBackground: Int,
    val darkOnBackground: Int,
    val darkSurface: Int,
    val darkOnSurface: Int,
    val darkSurfaceVariant: Int,
    val darkOnSurfaceVariant: Int,
    val darkOutline: Int,
    val darkOutlineVariant: Int,
)
