/*
 * Builds the INSERT statement for one CustomThemeEntity in the custom_themes table. createQuery
 * supplies the SQL text, and bind fills its placeholders from the entity. The placeholder index
 * for each field must match that column's position in the column list. Adding, removing or
 * reordering a column therefore needs the same change in both methods. baseTheme may be NULL, the
 * other text columns are bound directly, and every color value is stored as an integer.
 */
package network.columba.app.data.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import network.columba.app.data.db.entity.CustomThemeEntity

/**
 * Inserts all 57 columns of a theme. An id of 0 is bound as NULL, so SQLite assigns the next id.
 */
public class CustomThemeInsertAdapter : EntityInsertAdapter<CustomThemeEntity>() {
  /**
   * OR ABORT makes a constraint violation, such as a duplicate id, fail this statement with an
   * error. The stored row stays as it was rather than being overwritten.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `custom_themes` (`id`,`name`,`description`,`createdTimestamp`,`modifiedTimestamp`,`baseTheme`,`seedPrimary`,`seedSecondary`,`seedTertiary`,`lightPrimary`,`lightOnPrimary`,`lightPrimaryContainer`,`lightOnPrimaryContainer`,`lightSecondary`,`lightOnSecondary`,`lightSecondaryContainer`,`lightOnSecondaryContainer`,`lightTertiary`,`lightOnTertiary`,`lightTertiaryContainer`,`lightOnTertiaryContainer`,`lightError`,`lightOnError`,`lightErrorContainer`,`lightOnErrorContainer`,`lightBackground`,`lightOnBackground`,`lightSurface`,`lightOnSurface`,`lightSurfaceVariant`,`lightOnSurfaceVariant`,`lightOutline`,`lightOutlineVariant`,`darkPrimary`,`darkOnPrimary`,`darkPrimaryContainer`,`darkOnPrimaryContainer`,`darkSecondary`,`darkOnSecondary`,`darkSecondaryContainer`,`darkOnSecondaryContainer`,`darkTertiary`,`darkOnTertiary`,`darkTertiaryContainer`,`darkOnTertiaryContainer`,`darkError`,`darkOnError`,`darkErrorContainer`,`darkOnErrorContainer`,`darkBackground`,`darkOnBackground`,`darkSurface`,`darkOnSurface`,`darkSurfaceVariant`,`darkOnSurfaceVariant`,`darkOutline`,`darkOutlineVariant`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Fills placeholders 1 to 57 in the same order as the column list in createQuery. Any id other
   * than 0 passes through nullif unchanged and is inserted as given; for example, id 7 is stored
   * as row 7.
   */
  protected override fun bind(statement: SQLiteStatement, entity: CustomThemeEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.description)
    statement.bindLong(4, entity.createdTimestamp)
    statement.bindLong(5, entity.modifiedTimestamp)
    // baseTheme is the only nullable field here. A null is written as SQL NULL through bindNull,
    // because bindText takes a non-null String.
    val _tmpBaseTheme: String? = entity.baseTheme
    if (_tmpBaseTheme == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpBaseTheme)
    }
    // Each color field is widened with toLong(), which keeps the sign. A value of -1 is stored as
    // -1, not as 4294967295.
    statement.bindLong(7, entity.seedPrimary.toLong())
    statement.bindLong(8, entity.seedSecondary.toLong())
    statement.bindLong(9, entity.seedTertiary.toLong())
    // Indices 10 to 33 hold the 24 light-scheme colors and 34 to 57 hold the 24 dark-scheme
    // colors. Both halves list the roles in the same order.
    statement.bindLong(10, entity.lightPrimary.toLong())
    statement.bindLong(11, entity.lightOnPrimary.toLong())
    statement.bindLong(12, entity.lightPrimaryContainer.toLong())
    statement.bindLong(13, entity.lightOnPrimaryContainer.toLong())
    statement.bindLong(14, entity.lightSecondary.toLong())
    statement.bindLong(15, entity.lightOnSecondary.toLong())
    statement.bindLong(16, entity.lightSecondaryContainer.toLong())
    statement.bindLong(17, entity.lightOnSecondaryContainer.toLong())
    statement.bindLong(18, entity.lightTertiary.toLong())
    statement.bindLong(19, entity.lightOnTertiary.toLong())
    statement.bindLong(20, entity.lightTertiaryContainer.toLong())
    statement.bindLong(21, entity.lightOnTertiaryContainer.toLong())
    statement.bindLong(22, entity.lightError.toLong())
    statement.bindLong(23, entity.lightOnError.toLong())
    statement.bindLong(24, entity.lightErrorContainer.toLong())
    statement.bindLong(25, entity.lightOnErrorContainer.toLong())
    statement.bindLong(26, entity.lightBackground.toLong())
    statement.bindLong(27, entity.lightOnBackground.toLong())
    statement.bindLong(28, entity.lightSurface.toLong())
    statement.bindLong(29, entity.lightOnSurface.toLong())
    statement.bindLong(30, entity.lightSurfaceVariant.toLong())
    statement.bindLong(31, entity.lightOnSurfaceVariant.toLong())
    statement.bindLong(32, entity.lightOutline.toLong())
    statement.bindLong(33, entity.lightOutlineVariant.toLong())
    // First dark-scheme color. From here on, each index is the matching light index plus 24; for
    // example, lightError is at 22 and darkError at 46.
    statement.bindLong(34, entity.darkPrimary.toLong())
    statement.bindLong(35, entity.darkOnPrimary.toLong())
    statement.bindLong(36, entity.darkPrimaryContainer.toLong())
    statement.bindLong(37, entity.darkOnPrimaryContainer.toLong())
    statement.bindLong(38, entity.darkSecondary.toLong())
    statement.bindLong(39, entity.darkOnSecondary.toLong())
    statement.bindLong(40, entity.darkSecondaryContainer.toLong())
    statement.bindLong(41, entity.darkOnSecondaryContainer.toLong())
    statement.bindLong(42, entity.darkTertiary.toLong())
    statement.bindLong(43, entity.darkOnTertiary.toLong())
    statement.bindLong(44, entity.darkTertiaryContainer.toLong())
    statement.bindLong(45, entity.darkOnTertiaryContainer.toLong())
    statement.bindLong(46, entity.darkError.toLong())
    statement.bindLong(47, entity.darkOnError.toLong())
    statement.bindLong(48, entity.darkErrorContainer.toLong())
    statement.bindLong(49, entity.darkOnErrorContainer.toLong())
    statement.bindLong(50, entity.darkBackground.toLong())
    statement.bindLong(51, entity.darkOnBackground.toLong())
    statement.bindLong(52, entity.darkSurface.toLong())
    statement.bindLong(53, entity.darkOnSurface.toLong())
    statement.bindLong(54, entity.darkSurfaceVariant.toLong())
    statement.bindLong(55, entity.darkOnSurfaceVariant.toLong())
    statement.bindLong(56, entity.darkOutline.toLong())
    // This is the last placeholder; the statement has exactly 57. Binding an index above 57 fails,
    // and a placeholder left unbound is inserted as NULL.
    statement.bindLong(57, entity.darkOutlineVariant.toLong())
  }
}
