/*
 * Reads and writes rows of the custom_themes table for CustomThemeDao, mapping each row to a
 * CustomThemeEntity built from 57 columns: id, name, description, two Long timestamps, a nullable
 * baseTheme and 51 Int values in seed, light and dark groups. One-shot reads and all writes go
 * through performSuspending: reads ask for a read-only connection without a transaction, and
 * writes ask for a writable one inside a transaction. Observable reads use createFlow on
 * custom_themes, so their block runs again after each change to that table. Each query prepares a
 * statement, binds any parameters from index 1, steps rows and closes the statement in finally.
 */
package network.columba.app.data.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.CustomThemeEntity

@Suppress("ktlint", "detekt", "warnings", "unchecked", "cast", "USELESS_CAST")
class CustomThemeDao_Impl(
  __db: RoomDatabase,
) : CustomThemeDao {
  /**
   * Database whose connections every method borrows, either through performSuspending for one-shot
   * work or through createFlow for observed queries. The flows also depend on this database to
   * learn when custom_themes has been written, which is what makes their query blocks run again;
   * nothing else in the class holds a connection between calls.
   */
  private val __db: RoomDatabase

  /**
   * Writes a whole CustomThemeEntity as a new row and reports its row id. It is assigned once in
   * init and then shared by every insertTheme call, so one instance serves the lifetime of this
   * DAO object instead of a new one being made per insert.
   */
  private val __insertAdapterOfCustomThemeEntity: EntityInsertAdapter<CustomThemeEntity>

  /**
   * Applies a CustomThemeEntity to an existing row, and updateTheme is its only user. Unlike
   * updateThemeMetadata, whose SQL binds exactly three SET columns, the columns this adapter
   * touches are decided by the adapter, not by SQL written in this class.
   */
  private val __updateAdapterOfCustomThemeEntity: EntityDeleteOrUpdateAdapter<CustomThemeEntity>

  /**
   * Assigns the three read-only properties declared above. Kotlin requires each val to be set
   * exactly once before the object is used, and every method below reads at least one of them, so
   * any property added to the class must also be given its value here.
   */
  init {
    // The constructor parameter has the same name as the property and shadows it inside init, so
    // the this. prefix is what makes this line set the property. Without it the line would try to
    // assign to the read-only parameter and would not compile.
    this.__db = __db
    // The object is seen only through EntityInsertAdapter, so anything put here must accept a
    // connection and an entity in insertAndReturnId and return a Long, which insertTheme passes
    // straight back to its caller.
    this.__insertAdapterOfCustomThemeEntity = CustomThemeInsertAdapter()
    // The object is seen only through EntityDeleteOrUpdateAdapter, and updateTheme calls nothing
    // on it but handle with the connection and the entity.
    this.__updateAdapterOfCustomThemeEntity = CustomThemeUpdateAdapter()
  }

  /**
   * Inserts theme inside a writable transaction and returns the row id the adapter reports. The
   * suspend call finishes only after the block has run, so the id is final when the caller
   * receives it. If the insert throws, for example on a constraint failure, the exception leaves
   * the block, the transaction does not commit, and the caller sees the exception instead of an
   * id.
   */
  override suspend fun insertTheme(theme: CustomThemeEntity): Long =
    performSuspending(
      __db,
      false,
      true,
    ) { _connection ->
      val _result = __insertAdapterOfCustomThemeEntity.insertAndReturnId(_connection, theme)
      // The block's value becomes the function's result unchanged. A caller that needs the stored
      // theme can pass this id to getThemeById, which runs later in its own read-only call and
      // outside this transaction.
      _result
    }

  /**
   * Updates the stored row for theme inside a writable transaction. handle reports a count of
   * affected rows, but that count is not returned from the block, so a theme that matches no
   * stored row still completes normally and updateTheme gives the caller no sign of it.
   */
  override suspend fun updateTheme(theme: CustomThemeEntity) {
    // Nothing useful comes back from the block, so the function returns Unit. Once the write has
    // gone through, the createFlow queries on custom_themes, such as getAllThemes,
    // getThemeByIdFlow and getThemeCountFlow, run their blocks again and pick up the changed data.
    performSuspending(
      __db,
      false,
      true,
    ) { _connection ->
      __updateAdapterOfCustomThemeEntity.handle(_connection, theme)
    }
  }

  /**
   * Streams every theme, newest createdTimestamp first. The block runs when the flow is collected
   * and again after each change to custom_themes. Each run builds a new list, and this code never
   * alters a list after returning it. Themes with equal createdTimestamp have no defined order
   * relative to each other, because the query sorts on that one column only.
   */
  override fun getAllThemes(): Flow<List<CustomThemeEntity>> {
    // SELECT * means the set of columns comes from the table as it currently stands. Every column
    // is looked up below by name, so its position in the table does not matter, but a renamed or
    // dropped column makes the lookup throw before any row is read.
    val _sql = "SELECT * FROM custom_themes ORDER BY createdTimestamp DESC"
    // The false argument keeps the query out of a transaction. The array names the tables whose
    // changes make the block run again. Only custom_themes is listed, so writes to any other table
    // never cause a rerun of this query.
    return createFlow(__db, false, arrayOf("custom_themes")) { _connection ->
      val _stmt = _connection.prepare(_sql)
      // The try is paired with the finally that closes the statement. The statement is released
      // whether the whole list is built or a column lookup or row read throws partway through.
      try {
        // Each name is resolved against the prepared statement once, before any row is stepped, so
        // the per-row code below only reads by index. A missing column fails here with an
        // exception, before any entity is created, rather than partway through the list.
        val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedTimestamp = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _columnIndexOfModifiedTimestamp = getColumnIndexOrThrow(_stmt, "modifiedTimestamp")
        // Resolved like the other columns, but baseTheme is the only one whose value is checked
        // for NULL before it is read in the row loop below.
        val _columnIndexOfBaseTheme = getColumnIndexOrThrow(_stmt, "baseTheme")
        // The three seed columns are the first of the 51 integer columns. They are read the same
        // way as the light and dark groups but are passed to the entity as their own constructor
        // arguments.
        val _columnIndexOfSeedPrimary = getColumnIndexOrThrow(_stmt, "seedPrimary")
        val _columnIndexOfSeedSecondary = getColumnIndexOrThrow(_stmt, "seedSecondary")
        val _columnIndexOfSeedTertiary = getColumnIndexOrThrow(_stmt, "seedTertiary")
        // The light group spans 24 columns, from lightPrimary to lightOutlineVariant. The dark
        // group that follows repeats the same 24 roles in the same order with a dark prefix, so
        // the two groups together supply 48 of the 51 Int values.
        val _columnIndexOfLightPrimary = getColumnIndexOrThrow(_stmt, "lightPrimary")
        val _columnIndexOfLightOnPrimary = getColumnIndexOrThrow(_stmt, "lightOnPrimary")
        val _columnIndexOfLightPrimaryContainer = getColumnIndexOrThrow(_stmt, "lightPrimaryContainer")
        val _columnIndexOfLightOnPrimaryContainer = getColumnIndexOrThrow(_stmt, "lightOnPrimaryContainer")
        val _columnIndexOfLightSecondary = getColumnIndexOrThrow(_stmt, "lightSecondary")
        val _columnIndexOfLightOnSecondary = getColumnIndexOrThrow(_stmt, "lightOnSecondary")
        val _columnIndexOfLightSecondaryContainer = getColumnIndexOrThrow(_stmt, "lightSecondaryContainer")
        val _columnIndexOfLightOnSecondaryContainer = getColumnIndexOrThrow(_stmt, "lightOnSecondaryContainer")
        val _columnIndexOfLightTertiary = getColumnIndexOrThrow(_stmt, "lightTertiary")
        val _columnIndexOfLightOnTertiary = getColumnIndexOrThrow(_stmt, "lightOnTertiary")
        val _columnIndexOfLightTertiaryContainer = getColumnIndexOrThrow(_stmt, "lightTertiaryContainer")
        val _columnIndexOfLightOnTertiaryContainer = getColumnIndexOrThrow(_stmt, "lightOnTertiaryContainer")
        val _columnIndexOfLightError = getColumnIndexOrThrow(_stmt, "lightError")
        val _columnIndexOfLightOnError = getColumnIndexOrThrow(_stmt, "lightOnError")
        val _columnIndexOfLightErrorContainer = getColumnIndexOrThrow(_stmt, "lightErrorContainer")
        val _columnIndexOfLightOnErrorContainer = getColumnIndexOrThrow(_stmt, "lightOnErrorContainer")
        val _columnIndexOfLightBackground = getColumnIndexOrThrow(_stmt, "lightBackground")
        val _columnIndexOfLightOnBackground = getColumnIndexOrThrow(_stmt, "lightOnBackground")
        val _columnIndexOfLightSurface = getColumnIndexOrThrow(_stmt, "lightSurface")
        val _columnIndexOfLightOnSurface = getColumnIndexOrThrow(_stmt, "lightOnSurface")
        val _columnIndexOfLightSurfaceVariant = getColumnIndexOrThrow(_stmt, "lightSurfaceVariant")
        val _columnIndexOfLightOnSurfaceVariant = getColumnIndexOrThrow(_stmt, "lightOnSurfaceVariant")
        val _columnIndexOfLightOutline = getColumnIndexOrThrow(_stmt, "lightOutline")
        val _columnIndexOfLightOutlineVariant = getColumnIndexOrThrow(_stmt, "lightOutlineVariant")
        val _columnIndexOfDarkPrimary = getColumnIndexOrThrow(_stmt, "darkPrimary")
        val _columnIndexOfDarkOnPrimary = getColumnIndexOrThrow(_stmt, "darkOnPrimary")
        val _columnIndexOfDarkPrimaryContainer = getColumnIndexOrThrow(_stmt, "darkPrimaryContainer")
        val _columnIndexOfDarkOnPrimaryContainer = getColumnIndexOrThrow(_stmt, "darkOnPrimaryContainer")
        val _columnIndexOfDarkSecondary = getColumnIndexOrThrow(_stmt, "darkSecondary")
        val _columnIndexOfDarkOnSecondary = getColumnIndexOrThrow(_stmt, "darkOnSecondary")
        val _columnIndexOfDarkSecondaryContainer = getColumnIndexOrThrow(_stmt, "darkSecondaryContainer")
        val _columnIndexOfDarkOnSecondaryContainer = getColumnIndexOrThrow(_stmt, "darkOnSecondaryContainer")
        val _columnIndexOfDarkTertiary = getColumnIndexOrThrow(_stmt, "darkTertiary")
        val _columnIndexOfDarkOnTertiary = getColumnIndexOrThrow(_stmt, "darkOnTertiary")
        val _columnIndexOfDarkTertiaryContainer = getColumnIndexOrThrow(_stmt, "darkTertiaryContainer")
        val _columnIndexOfDarkOnTertiaryContainer = getColumnIndexOrThrow(_stmt, "darkOnTertiaryContainer")
        val _columnIndexOfDarkError = getColumnIndexOrThrow(_stmt, "darkError")
        val _columnIndexOfDarkOnError = getColumnIndexOrThrow(_stmt, "darkOnError")
        val _columnIndexOfDarkErrorContainer = getColumnIndexOrThrow(_stmt, "darkErrorContainer")
        val _columnIndexOfDarkOnErrorContainer = getColumnIndexOrThrow(_stmt, "darkOnErrorContainer")
        val _columnIndexOfDarkBackground = getColumnIndexOrThrow(_stmt, "darkBackground")
        val _columnIndexOfDarkOnBackground = getColumnIndexOrThrow(_stmt, "darkOnBackground")
        val _columnIndexOfDarkSurface = getColumnIndexOrThrow(_stmt, "darkSurface")
        val _columnIndexOfDarkOnSurface = getColumnIndexOrThrow(_stmt, "darkOnSurface")
        val _columnIndexOfDarkSurfaceVariant = getColumnIndexOrThrow(_stmt, "darkSurfaceVariant")
        val _columnIndexOfDarkOnSurfaceVariant = getColumnIndexOrThrow(_stmt, "darkOnSurfaceVariant")
        val _columnIndexOfDarkOutline = getColumnIndexOrThrow(_stmt, "darkOutline")
        val _columnIndexOfDarkOutlineVariant = getColumnIndexOrThrow(_stmt, "darkOutlineVariant")
        // Starts empty, so a table with no rows emits an empty list, not null. Rows are appended
        // in the order the statement returns them, which is the ORDER BY order of the query.
        val _result = mutableListOf<CustomThemeEntity>()
        // step moves to the next result row and returns false after the last one, so the body runs
        // exactly once per row. Each pass builds a separate entity from the row it has just
        // reached, and nothing from one pass carries over to the next.
        while (_stmt.step()) {
          val _item: CustomThemeEntity
          val _tmpId: Long
          // The id is read as a Long without a NULL check, so the mapping expects every row to
          // have one.
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          // name and description are read as text without the NULL check that baseTheme gets, so
          // the mapping expects both columns to hold text for the entity's non-null String fields.
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCreatedTimestamp: Long
          // Both timestamps are copied as raw Long values with no unit conversion, so the entity
          // receives exactly the number that was stored.
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          val _tmpModifiedTimestamp: Long
          _tmpModifiedTimestamp = _stmt.getLong(_columnIndexOfModifiedTimestamp)
          // isNull is checked before getText so that a NULL baseTheme becomes a Kotlin null
          // instead of being read as text. A row with baseTheme NULL gives an entity whose
          // baseTheme is null, and a row holding text gives that same text.
          val _tmpBaseTheme: String?
          if (_stmt.isNull(_columnIndexOfBaseTheme)) {
            _tmpBaseTheme = null
          } else {
            _tmpBaseTheme = _stmt.getText(_columnIndexOfBaseTheme)
          }
          val _tmpSeedPrimary: Int
          // Each integer column is read as a Long and narrowed with toInt, which keeps the low 32
          // bits. A value that fits in Int comes back unchanged: a column holding -16777216 gives
          // -16777216 in the entity. The same read-then-narrow step is repeated for all 51 Int
          // columns.
          _tmpSeedPrimary = _stmt.getLong(_columnIndexOfSeedPrimary).toInt()
          val _tmpSeedSecondary: Int
          _tmpSeedSecondary = _stmt.getLong(_columnIndexOfSeedSecondary).toInt()
          val _tmpSeedTertiary: Int
          _tmpSeedTertiary = _stmt.getLong(_columnIndexOfSeedTertiary).toInt()
          val _tmpLightPrimary: Int
          _tmpLightPrimary = _stmt.getLong(_columnIndexOfLightPrimary).toInt()
          val _tmpLightOnPrimary: Int
          _tmpLightOnPrimary = _stmt.getLong(_columnIndexOfLightOnPrimary).toInt()
          val _tmpLightPrimaryContainer: Int
          _tmpLightPrimaryContainer = _stmt.getLong(_columnIndexOfLightPrimaryContainer).toInt()
          val _tmpLightOnPrimaryContainer: Int
          _tmpLightOnPrimaryContainer = _stmt.getLong(_columnIndexOfLightOnPrimaryContainer).toInt()
          val _tmpLightSecondary: Int
          _tmpLightSecondary = _stmt.getLong(_columnIndexOfLightSecondary).toInt()
          val _tmpLightOnSecondary: Int
          _tmpLightOnSecondary = _stmt.getLong(_columnIndexOfLightOnSecondary).toInt()
          val _tmpLightSecondaryContainer: Int
          _tmpLightSecondaryContainer = _stmt.getLong(_columnIndexOfLightSecondaryContainer).toInt()
          val _tmpLightOnSecondaryContainer: Int
          _tmpLightOnSecondaryContainer = _stmt.getLong(_columnIndexOfLightOnSecondaryContainer).toInt()
          val _tmpLightTertiary: Int
          _tmpLightTertiary = _stmt.getLong(_columnIndexOfLightTertiary).toInt()
          val _tmpLightOnTertiary: Int
          _tmpLightOnTertiary = _stmt.getLong(_columnIndexOfLightOnTertiary).toInt()
          val _tmpLightTertiaryContainer: Int
          _tmpLightTertiaryContainer = _stmt.getLong(_columnIndexOfLightTertiaryContainer).toInt()
          val _tmpLightOnTertiaryContainer: Int
          _tmpLightOnTertiaryContainer = _stmt.getLong(_columnIndexOfLightOnTertiaryContainer).toInt()
          val _tmpLightError: Int
          _tmpLightError = _stmt.getLong(_columnIndexOfLightError).toInt()
          val _tmpLightOnError: Int
          _tmpLightOnError = _stmt.getLong(_columnIndexOfLightOnError).toInt()
          val _tmpLightErrorContainer: Int
          _tmpLightErrorContainer = _stmt.getLong(_columnIndexOfLightErrorContainer).toInt()
          val _tmpLightOnErrorContainer: Int
          _tmpLightOnErrorContainer = _stmt.getLong(_columnIndexOfLightOnErrorContainer).toInt()
          val _tmpLightBackground: Int
          _tmpLightBackground = _stmt.getLong(_columnIndexOfLightBackground).toInt()
          val _tmpLightOnBackground: Int
          _tmpLightOnBackground = _stmt.getLong(_columnIndexOfLightOnBackground).toInt()
          val _tmpLightSurface: Int
          _tmpLightSurface = _stmt.getLong(_columnIndexOfLightSurface).toInt()
          val _tmpLightOnSurface: Int
          _tmpLightOnSurface = _stmt.getLong(_columnIndexOfLightOnSurface).toInt()
          val _tmpLightSurfaceVariant: Int
          _tmpLightSurfaceVariant = _stmt.getLong(_columnIndexOfLightSurfaceVariant).toInt()
          val _tmpLightOnSurfaceVariant: Int
          _tmpLightOnSurfaceVariant = _stmt.getLong(_columnIndexOfLightOnSurfaceVariant).toInt()
          val _tmpLightOutline: Int
          _tmpLightOutline = _stmt.getLong(_columnIndexOfLightOutline).toInt()
          val _tmpLightOutlineVariant: Int
          _tmpLightOutlineVariant = _stmt.getLong(_columnIndexOfLightOutlineVariant).toInt()
          val _tmpDarkPrimary: Int
          _tmpDarkPrimary = _stmt.getLong(_columnIndexOfDarkPrimary).toInt()
          val _tmpDarkOnPrimary: Int
          _tmpDarkOnPrimary = _stmt.getLong(_columnIndexOfDarkOnPrimary).toInt()
          val _tmpDarkPrimaryContainer: Int
          _tmpDarkPrimaryContainer = _stmt.getLong(_columnIndexOfDarkPrimaryContainer).toInt()
          val _tmpDarkOnPrimaryContainer: Int
          _tmpDarkOnPrimaryContainer = _stmt.getLong(_columnIndexOfDarkOnPrimaryContainer).toInt()
          val _tmpDarkSecondary: Int
          _tmpDarkSecondary = _stmt.getLong(_columnIndexOfDarkSecondary).toInt()
          val _tmpDarkOnSecondary: Int
          _tmpDarkOnSecondary = _stmt.getLong(_columnIndexOfDarkOnSecondary).toInt()
          val _tmpDarkSecondaryContainer: Int
          _tmpDarkSecondaryContainer = _stmt.getLong(_columnIndexOfDarkSecondaryContainer).toInt()
          val _tmpDarkOnSecondaryContainer: Int
          _tmpDarkOnSecondaryContainer = _stmt.getLong(_columnIndexOfDarkOnSecondaryContainer).toInt()
          val _tmpDarkTertiary: Int
          _tmpDarkTertiary = _stmt.getLong(_columnIndexOfDarkTertiary).toInt()
          val _tmpDarkOnTertiary: Int
          _tmpDarkOnTertiary = _stmt.getLong(_columnIndexOfDarkOnTertiary).toInt()
          val _tmpDarkTertiaryContainer: Int
          _tmpDarkTertiaryContainer = _stmt.getLong(_columnIndexOfDarkTertiaryContainer).toInt()
          val _tmpDarkOnTertiaryContainer: Int
          _tmpDarkOnTertiaryContainer = _stmt.getLong(_columnIndexOfDarkOnTertiaryContainer).toInt()
          val _tmpDarkError: Int
          _tmpDarkError = _stmt.getLong(_columnIndexOfDarkError).toInt()
          val _tmpDarkOnError: Int
          _tmpDarkOnError = _stmt.getLong(_columnIndexOfDarkOnError).toInt()
          val _tmpDarkErrorContainer: Int
          _tmpDarkErrorContainer = _stmt.getLong(_columnIndexOfDarkErrorContainer).toInt()
          val _tmpDarkOnErrorContainer: Int
          _tmpDarkOnErrorContainer = _stmt.getLong(_columnIndexOfDarkOnErrorContainer).toInt()
          val _tmpDarkBackground: Int
          _tmpDarkBackground = _stmt.getLong(_columnIndexOfDarkBackground).toInt()
          val _tmpDarkOnBackground: Int
          _tmpDarkOnBackground = _stmt.getLong(_columnIndexOfDarkOnBackground).toInt()
          val _tmpDarkSurface: Int
          _tmpDarkSurface = _stmt.getLong(_columnIndexOfDarkSurface).toInt()
          val _tmpDarkOnSurface: Int
          _tmpDarkOnSurface = _stmt.getLong(_columnIndexOfDarkOnSurface).toInt()
          val _tmpDarkSurfaceVariant: Int
          _tmpDarkSurfaceVariant = _stmt.getLong(_columnIndexOfDarkSurfaceVariant).toInt()
          val _tmpDarkOnSurfaceVariant: Int
          _tmpDarkOnSurfaceVariant = _stmt.getLong(_columnIndexOfDarkOnSurfaceVariant).toInt()
          val _tmpDarkOutline: Int
          _tmpDarkOutline = _stmt.getLong(_columnIndexOfDarkOutline).toInt()
          val _tmpDarkOutlineVariant: Int
          _tmpDarkOutlineVariant = _stmt.getLong(_columnIndexOfDarkOutlineVariant).toInt()
          // The arguments are positional, in column order from id to darkOutlineVariant, so they
          // must follow the order of CustomThemeEntity's constructor parameters. Swapping two Int
          // arguments would still compile and would put each value into the other's field without
          // any error.
          _item =
              CustomThemeEntity(_tmpId,_tmpName,_tmpDescription,_tmpCreatedTimestamp,_tmpModifiedTimestamp,_tmpBaseTheme,_tmpSeedPrimary,_tmpSeedSecondary,_tmpSeedTertiary,_tmpLightPrimary,_tmpLightOnPrimary,_tmpLightPrimaryContainer,_tmpLightOnPrimaryContainer,_tmpLightSecondary,_tmpLightOnSecondary,_tmpLightSecondaryContainer,_tmpLightOnSecondaryContainer,_tmpLightTertiary,_tmpLightOnTertiary,_tmpLightTertiaryContainer,_tmpLightOnTertiaryContainer,_tmpLightError,_tmpLightOnError,_tmpLightErrorContainer,_tmpLightOnErrorContainer,_tmpLightBackground,_tmpLightOnBackground,_tmpLightSurface,_tmpLightOnSurface,_tmpLightSurfaceVariant,_tmpLightOnSurfaceVariant,_tmpLightOutline,_tmpLightOutlineVariant,_tmpDarkPrimary,_tmpDarkOnPrimary,_tmpDarkPrimaryContainer,_tmpDarkOnPrimaryContainer,_tmpDarkSecondary,_tmpDarkOnSecondary,_tmpDarkSecondaryContainer,_tmpDarkOnSecondaryContainer,_tmpDarkTertiary,_tmpDarkOnTertiary,_tmpDarkTertiaryContainer,_tmpDarkOnTertiaryContainer,_tmpDarkError,_tmpDarkOnError,_tmpDarkErrorContainer,_tmpDarkOnErrorContainer,_tmpDarkBackground,_tmpDarkOnBackground,_tmpDarkSurface,_tmpDarkOnSurface,_tmpDarkSurfaceVariant,_tmpDarkOnSurfaceVariant,_tmpDarkOutline,_tmpDarkOutlineVariant)
          _result.add(_item)
        }
        // The finished list is the block's return value and therefore the next value the flow
        // emits to its collectors.
        _result
      } finally {
        // Closing in finally releases the prepared statement on every path. Each rerun prepares a
        // new statement, so no statement is kept from one emission to the next.
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one theme by id in a single suspend call. It returns null when no row has that id,
   * and it maps only the first row it steps, so any further matching rows would be ignored.
   */
  override suspend fun getThemeById(id: Long): CustomThemeEntity? {
    // The query has no LIMIT. The at-most-one result comes from the single step below, not from
    // the SQL.
    val _sql = "SELECT * FROM custom_themes WHERE id = ?"
    // true asks for a read-only connection and false runs without a transaction, the same as the
    // other one-shot reads. The block's return value becomes the function's result.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt = _connection.prepare(_sql)
      try {
        // Parameter slots start at 1 in the statement API, so the single ? in the query is slot 1.
        // Binding before the column lookups works because the lookups read column names from the
        // prepared statement, not values from a row.
        var _argIndex = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedTimestamp = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _columnIndexOfModifiedTimestamp = getColumnIndexOrThrow(_stmt, "modifiedTimestamp")
        val _columnIndexOfBaseTheme = getColumnIndexOrThrow(_stmt, "baseTheme")
        val _columnIndexOfSeedPrimary = getColumnIndexOrThrow(_stmt, "seedPrimary")
        val _columnIndexOfSeedSecondary = getColumnIndexOrThrow(_stmt, "seedSecondary")
        val _columnIndexOfSeedTertiary = getColumnIndexOrThrow(_stmt, "seedTertiary")
        val _columnIndexOfLightPrimary = getColumnIndexOrThrow(_stmt, "lightPrimary")
        val _columnIndexOfLightOnPrimary = getColumnIndexOrThrow(_stmt, "lightOnPrimary")
        val _columnIndexOfLightPrimaryContainer = getColumnIndexOrThrow(_stmt, "lightPrimaryContainer")
        val _columnIndexOfLightOnPrimaryContainer = getColumnIndexOrThrow(_stmt, "lightOnPrimaryContainer")
        val _columnIndexOfLightSecondary = getColumnIndexOrThrow(_stmt, "lightSecondary")
        val _columnIndexOfLightOnSecondary = getColumnIndexOrThrow(_stmt, "lightOnSecondary")
        val _columnIndexOfLightSecondaryContainer = getColumnIndexOrThrow(_stmt, "lightSecondaryContainer")
        val _columnIndexOfLightOnSecondaryContainer = getColumnIndexOrThrow(_stmt, "lightOnSecondaryContainer")
        val _columnIndexOfLightTertiary = getColumnIndexOrThrow(_stmt, "lightTertiary")
        val _columnIndexOfLightOnTertiary = getColumnIndexOrThrow(_stmt, "lightOnTertiary")
        val _columnIndexOfLightTertiaryContainer = getColumnIndexOrThrow(_stmt, "lightTertiaryContainer")
        val _columnIndexOfLightOnTertiaryContainer = getColumnIndexOrThrow(_stmt, "lightOnTertiaryContainer")
        val _columnIndexOfLightError = getColumnIndexOrThrow(_stmt, "lightError")
        val _columnIndexOfLightOnError = getColumnIndexOrThrow(_stmt, "lightOnError")
        val _columnIndexOfLightErrorContainer = getColumnIndexOrThrow(_stmt, "lightErrorContainer")
        val _columnIndexOfLightOnErrorContainer = getColumnIndexOrThrow(_stmt, "lightOnErrorContainer")
        val _columnIndexOfLightBackground = getColumnIndexOrThrow(_stmt, "lightBackground")
        val _columnIndexOfLightOnBackground = getColumnIndexOrThrow(_stmt, "lightOnBackground")
        val _columnIndexOfLightSurface = getColumnIndexOrThrow(_stmt, "lightSurface")
        val _columnIndexOfLightOnSurface = getColumnIndexOrThrow(_stmt, "lightOnSurface")
        val _columnIndexOfLightSurfaceVariant = getColumnIndexOrThrow(_stmt, "lightSurfaceVariant")
        val _columnIndexOfLightOnSurfaceVariant = getColumnIndexOrThrow(_stmt, "lightOnSurfaceVariant")
        val _columnIndexOfLightOutline = getColumnIndexOrThrow(_stmt, "lightOutline")
        val _columnIndexOfLightOutlineVariant = getColumnIndexOrThrow(_stmt, "lightOutlineVariant")
        val _columnIndexOfDarkPrimary = getColumnIndexOrThrow(_stmt, "darkPrimary")
        val _columnIndexOfDarkOnPrimary = getColumnIndexOrThrow(_stmt, "darkOnPrimary")
        val _columnIndexOfDarkPrimaryContainer = getColumnIndexOrThrow(_stmt, "darkPrimaryContainer")
        val _columnIndexOfDarkOnPrimaryContainer = getColumnIndexOrThrow(_stmt, "darkOnPrimaryContainer")
        val _columnIndexOfDarkSecondary = getColumnIndexOrThrow(_stmt, "darkSecondary")
        val _columnIndexOfDarkOnSecondary = getColumnIndexOrThrow(_stmt, "darkOnSecondary")
        val _columnIndexOfDarkSecondaryContainer = getColumnIndexOrThrow(_stmt, "darkSecondaryContainer")
        val _columnIndexOfDarkOnSecondaryContainer = getColumnIndexOrThrow(_stmt, "darkOnSecondaryContainer")
        val _columnIndexOfDarkTertiary = getColumnIndexOrThrow(_stmt, "darkTertiary")
        val _columnIndexOfDarkOnTertiary = getColumnIndexOrThrow(_stmt, "darkOnTertiary")
        val _columnIndexOfDarkTertiaryContainer = getColumnIndexOrThrow(_stmt, "darkTertiaryContainer")
        val _columnIndexOfDarkOnTertiaryContainer = getColumnIndexOrThrow(_stmt, "darkOnTertiaryContainer")
        val _columnIndexOfDarkError = getColumnIndexOrThrow(_stmt, "darkError")
        val _columnIndexOfDarkOnError = getColumnIndexOrThrow(_stmt, "darkOnError")
        val _columnIndexOfDarkErrorContainer = getColumnIndexOrThrow(_stmt, "darkErrorContainer")
        val _columnIndexOfDarkOnErrorContainer = getColumnIndexOrThrow(_stmt, "darkOnErrorContainer")
        val _columnIndexOfDarkBackground = getColumnIndexOrThrow(_stmt, "darkBackground")
        val _columnIndexOfDarkOnBackground = getColumnIndexOrThrow(_stmt, "darkOnBackground")
        val _columnIndexOfDarkSurface = getColumnIndexOrThrow(_stmt, "darkSurface")
        val _columnIndexOfDarkOnSurface = getColumnIndexOrThrow(_stmt, "darkOnSurface")
        val _columnIndexOfDarkSurfaceVariant = getColumnIndexOrThrow(_stmt, "darkSurfaceVariant")
        val _columnIndexOfDarkOnSurfaceVariant = getColumnIndexOrThrow(_stmt, "darkOnSurfaceVariant")
        val _columnIndexOfDarkOutline = getColumnIndexOrThrow(_stmt, "darkOutline")
        val _columnIndexOfDarkOutlineVariant = getColumnIndexOrThrow(_stmt, "darkOutlineVariant")
        // Declared without a value so that each branch must assign it exactly once; the compiler
        // rejects any path that leaves it unset. The single step that follows decides the branch:
        // true means a row was found and is mapped, false means no row has that id.
        val _result: CustomThemeEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          val _tmpModifiedTimestamp: Long
          _tmpModifiedTimestamp = _stmt.getLong(_columnIndexOfModifiedTimestamp)
          val _tmpBaseTheme: String?
          if (_stmt.isNull(_columnIndexOfBaseTheme)) {
            _tmpBaseTheme = null
          } else {
            _tmpBaseTheme = _stmt.getText(_columnIndexOfBaseTheme)
          }
          val _tmpSeedPrimary: Int
          _tmpSeedPrimary = _stmt.getLong(_columnIndexOfSeedPrimary).toInt()
          val _tmpSeedSecondary: Int
          _tmpSeedSecondary = _stmt.getLong(_columnIndexOfSeedSecondary).toInt()
          val _tmpSeedTertiary: Int
          _tmpSeedTertiary = _stmt.getLong(_columnIndexOfSeedTertiary).toInt()
          val _tmpLightPrimary: Int
          _tmpLightPrimary = _stmt.getLong(_columnIndexOfLightPrimary).toInt()
          val _tmpLightOnPrimary: Int
          _tmpLightOnPrimary = _stmt.getLong(_columnIndexOfLightOnPrimary).toInt()
          val _tmpLightPrimaryContainer: Int
          _tmpLightPrimaryContainer = _stmt.getLong(_columnIndexOfLightPrimaryContainer).toInt()
          val _tmpLightOnPrimaryContainer: Int
          _tmpLightOnPrimaryContainer = _stmt.getLong(_columnIndexOfLightOnPrimaryContainer).toInt()
          val _tmpLightSecondary: Int
          _tmpLightSecondary = _stmt.getLong(_columnIndexOfLightSecondary).toInt()
          val _tmpLightOnSecondary: Int
          _tmpLightOnSecondary = _stmt.getLong(_columnIndexOfLightOnSecondary).toInt()
          val _tmpLightSecondaryContainer: Int
          _tmpLightSecondaryContainer = _stmt.getLong(_columnIndexOfLightSecondaryContainer).toInt()
          val _tmpLightOnSecondaryContainer: Int
          _tmpLightOnSecondaryContainer = _stmt.getLong(_columnIndexOfLightOnSecondaryContainer).toInt()
          val _tmpLightTertiary: Int
          _tmpLightTertiary = _stmt.getLong(_columnIndexOfLightTertiary).toInt()
          val _tmpLightOnTertiary: Int
          _tmpLightOnTertiary = _stmt.getLong(_columnIndexOfLightOnTertiary).toInt()
          val _tmpLightTertiaryContainer: Int
          _tmpLightTertiaryContainer = _stmt.getLong(_columnIndexOfLightTertiaryContainer).toInt()
          val _tmpLightOnTertiaryContainer: Int
          _tmpLightOnTertiaryContainer = _stmt.getLong(_columnIndexOfLightOnTertiaryContainer).toInt()
          val _tmpLightError: Int
          _tmpLightError = _stmt.getLong(_columnIndexOfLightError).toInt()
          val _tmpLightOnError: Int
          _tmpLightOnError = _stmt.getLong(_columnIndexOfLightOnError).toInt()
          val _tmpLightErrorContainer: Int
          _tmpLightErrorContainer = _stmt.getLong(_columnIndexOfLightErrorContainer).toInt()
          val _tmpLightOnErrorContainer: Int
          _tmpLightOnErrorContainer = _stmt.getLong(_columnIndexOfLightOnErrorContainer).toInt()
          val _tmpLightBackground: Int
          _tmpLightBackground = _stmt.getLong(_columnIndexOfLightBackground).toInt()
          val _tmpLightOnBackground: Int
          _tmpLightOnBackground = _stmt.getLong(_columnIndexOfLightOnBackground).toInt()
          val _tmpLightSurface: Int
          _tmpLightSurface = _stmt.getLong(_columnIndexOfLightSurface).toInt()
          val _tmpLightOnSurface: Int
          _tmpLightOnSurface = _stmt.getLong(_columnIndexOfLightOnSurface).toInt()
          val _tmpLightSurfaceVariant: Int
          _tmpLightSurfaceVariant = _stmt.getLong(_columnIndexOfLightSurfaceVariant).toInt()
          val _tmpLightOnSurfaceVariant: Int
          _tmpLightOnSurfaceVariant = _stmt.getLong(_columnIndexOfLightOnSurfaceVariant).toInt()
          val _tmpLightOutline: Int
          _tmpLightOutline = _stmt.getLong(_columnIndexOfLightOutline).toInt()
          val _tmpLightOutlineVariant: Int
          _tmpLightOutlineVariant = _stmt.getLong(_columnIndexOfLightOutlineVariant).toInt()
          val _tmpDarkPrimary: Int
          _tmpDarkPrimary = _stmt.getLong(_columnIndexOfDarkPrimary).toInt()
          val _tmpDarkOnPrimary: Int
          _tmpDarkOnPrimary = _stmt.getLong(_columnIndexOfDarkOnPrimary).toInt()
          val _tmpDarkPrimaryContainer: Int
          _tmpDarkPrimaryContainer = _stmt.getLong(_columnIndexOfDarkPrimaryContainer).toInt()
          val _tmpDarkOnPrimaryContainer: Int
          _tmpDarkOnPrimaryContainer = _stmt.getLong(_columnIndexOfDarkOnPrimaryContainer).toInt()
          val _tmpDarkSecondary: Int
          _tmpDarkSecondary = _stmt.getLong(_columnIndexOfDarkSecondary).toInt()
          val _tmpDarkOnSecondary: Int
          _tmpDarkOnSecondary = _stmt.getLong(_columnIndexOfDarkOnSecondary).toInt()
          val _tmpDarkSecondaryContainer: Int
          _tmpDarkSecondaryContainer = _stmt.getLong(_columnIndexOfDarkSecondaryContainer).toInt()
          val _tmpDarkOnSecondaryContainer: Int
          _tmpDarkOnSecondaryContainer = _stmt.getLong(_columnIndexOfDarkOnSecondaryContainer).toInt()
          val _tmpDarkTertiary: Int
          _tmpDarkTertiary = _stmt.getLong(_columnIndexOfDarkTertiary).toInt()
          val _tmpDarkOnTertiary: Int
          _tmpDarkOnTertiary = _stmt.getLong(_columnIndexOfDarkOnTertiary).toInt()
          val _tmpDarkTertiaryContainer: Int
          _tmpDarkTertiaryContainer = _stmt.getLong(_columnIndexOfDarkTertiaryContainer).toInt()
          val _tmpDarkOnTertiaryContainer: Int
          _tmpDarkOnTertiaryContainer = _stmt.getLong(_columnIndexOfDarkOnTertiaryContainer).toInt()
          val _tmpDarkError: Int
          _tmpDarkError = _stmt.getLong(_columnIndexOfDarkError).toInt()
          val _tmpDarkOnError: Int
          _tmpDarkOnError = _stmt.getLong(_columnIndexOfDarkOnError).toInt()
          val _tmpDarkErrorContainer: Int
          _tmpDarkErrorContainer = _stmt.getLong(_columnIndexOfDarkErrorContainer).toInt()
          val _tmpDarkOnErrorContainer: Int
          _tmpDarkOnErrorContainer = _stmt.getLong(_columnIndexOfDarkOnErrorContainer).toInt()
          val _tmpDarkBackground: Int
          _tmpDarkBackground = _stmt.getLong(_columnIndexOfDarkBackground).toInt()
          val _tmpDarkOnBackground: Int
          _tmpDarkOnBackground = _stmt.getLong(_columnIndexOfDarkOnBackground).toInt()
          val _tmpDarkSurface: Int
          _tmpDarkSurface = _stmt.getLong(_columnIndexOfDarkSurface).toInt()
          val _tmpDarkOnSurface: Int
          _tmpDarkOnSurface = _stmt.getLong(_columnIndexOfDarkOnSurface).toInt()
          val _tmpDarkSurfaceVariant: Int
          _tmpDarkSurfaceVariant = _stmt.getLong(_columnIndexOfDarkSurfaceVariant).toInt()
          val _tmpDarkOnSurfaceVariant: Int
          _tmpDarkOnSurfaceVariant = _stmt.getLong(_columnIndexOfDarkOnSurfaceVariant).toInt()
          val _tmpDarkOutline: Int
          _tmpDarkOutline = _stmt.getLong(_columnIndexOfDarkOutline).toInt()
          val _tmpDarkOutlineVariant: Int
          _tmpDarkOutlineVariant = _stmt.getLong(_columnIndexOfDarkOutlineVariant).toInt()
          _result =
              CustomThemeEntity(_tmpId,_tmpName,_tmpDescription,_tmpCreatedTimestamp,_tmpModifiedTimestamp,_tmpBaseTheme,_tmpSeedPrimary,_tmpSeedSecondary,_tmpSeedTertiary,_tmpLightPrimary,_tmpLightOnPrimary,_tmpLightPrimaryContainer,_tmpLightOnPrimaryContainer,_tmpLightSecondary,_tmpLightOnSecondary,_tmpLightSecondaryContainer,_tmpLightOnSecondaryContainer,_tmpLightTertiary,_tmpLightOnTertiary,_tmpLightTertiaryContainer,_tmpLightOnTertiaryContainer,_tmpLightError,_tmpLightOnError,_tmpLightErrorContainer,_tmpLightOnErrorContainer,_tmpLightBackground,_tmpLightOnBackground,_tmpLightSurface,_tmpLightOnSurface,_tmpLightSurfaceVariant,_tmpLightOnSurfaceVariant,_tmpLightOutline,_tmpLightOutlineVariant,_tmpDarkPrimary,_tmpDarkOnPrimary,_tmpDarkPrimaryContainer,_tmpDarkOnPrimaryContainer,_tmpDarkSecondary,_tmpDarkOnSecondary,_tmpDarkSecondaryContainer,_tmpDarkOnSecondaryContainer,_tmpDarkTertiary,_tmpDarkOnTertiary,_tmpDarkTertiaryContainer,_tmpDarkOnTertiaryContainer,_tmpDarkError,_tmpDarkOnError,_tmpDarkErrorContainer,_tmpDarkOnErrorContainer,_tmpDarkBackground,_tmpDarkOnBackground,_tmpDarkSurface,_tmpDarkOnSurface,_tmpDarkSurfaceVariant,_tmpDarkOnSurfaceVariant,_tmpDarkOutline,_tmpDarkOutlineVariant)
        } else {
          // A missing id gives null rather than an exception, so callers must handle the absent
          // case themselves.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observes one theme by id. The flow emits the entity, or null, when it is collected, and emits
   * again after any change to custom_themes. A change to a different row also triggers a rerun, so
   * a collector can receive a value equal to the one it already has.
   */
  override fun getThemeByIdFlow(id: Long): Flow<CustomThemeEntity?> {
    val _sql = "SELECT * FROM custom_themes WHERE id = ?"
    // Unlike getThemeById, this goes through createFlow with no transaction. The id is fixed for
    // the life of the flow, so watching a different theme needs a new flow.
    return createFlow(__db, false, arrayOf("custom_themes")) { _connection ->
      val _stmt = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        // The lambda captures the id parameter, so every rerun binds the same value.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedTimestamp = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _columnIndexOfModifiedTimestamp = getColumnIndexOrThrow(_stmt, "modifiedTimestamp")
        val _columnIndexOfBaseTheme = getColumnIndexOrThrow(_stmt, "baseTheme")
        val _columnIndexOfSeedPrimary = getColumnIndexOrThrow(_stmt, "seedPrimary")
        val _columnIndexOfSeedSecondary = getColumnIndexOrThrow(_stmt, "seedSecondary")
        val _columnIndexOfSeedTertiary = getColumnIndexOrThrow(_stmt, "seedTertiary")
        val _columnIndexOfLightPrimary = getColumnIndexOrThrow(_stmt, "lightPrimary")
        val _columnIndexOfLightOnPrimary = getColumnIndexOrThrow(_stmt, "lightOnPrimary")
        val _columnIndexOfLightPrimaryContainer = getColumnIndexOrThrow(_stmt, "lightPrimaryContainer")
        val _columnIndexOfLightOnPrimaryContainer = getColumnIndexOrThrow(_stmt, "lightOnPrimaryContainer")
        val _columnIndexOfLightSecondary = getColumnIndexOrThrow(_stmt, "lightSecondary")
        val _columnIndexOfLightOnSecondary = getColumnIndexOrThrow(_stmt, "lightOnSecondary")
        val _columnIndexOfLightSecondaryContainer = getColumnIndexOrThrow(_stmt, "lightSecondaryContainer")
        val _columnIndexOfLightOnSecondaryContainer = getColumnIndexOrThrow(_stmt, "lightOnSecondaryContainer")
        val _columnIndexOfLightTertiary = getColumnIndexOrThrow(_stmt, "lightTertiary")
        val _columnIndexOfLightOnTertiary = getColumnIndexOrThrow(_stmt, "lightOnTertiary")
        val _columnIndexOfLightTertiaryContainer = getColumnIndexOrThrow(_stmt, "lightTertiaryContainer")
        val _columnIndexOfLightOnTertiaryContainer = getColumnIndexOrThrow(_stmt, "lightOnTertiaryContainer")
        val _columnIndexOfLightError = getColumnIndexOrThrow(_stmt, "lightError")
        val _columnIndexOfLightOnError = getColumnIndexOrThrow(_stmt, "lightOnError")
        val _columnIndexOfLightErrorContainer = getColumnIndexOrThrow(_stmt, "lightErrorContainer")
        val _columnIndexOfLightOnErrorContainer = getColumnIndexOrThrow(_stmt, "lightOnErrorContainer")
        val _columnIndexOfLightBackground = getColumnIndexOrThrow(_stmt, "lightBackground")
        val _columnIndexOfLightOnBackground = getColumnIndexOrThrow(_stmt, "lightOnBackground")
        val _columnIndexOfLightSurface = getColumnIndexOrThrow(_stmt, "lightSurface")
        val _columnIndexOfLightOnSurface = getColumnIndexOrThrow(_stmt, "lightOnSurface")
        val _columnIndexOfLightSurfaceVariant = getColumnIndexOrThrow(_stmt, "lightSurfaceVariant")
        val _columnIndexOfLightOnSurfaceVariant = getColumnIndexOrThrow(_stmt, "lightOnSurfaceVariant")
        val _columnIndexOfLightOutline = getColumnIndexOrThrow(_stmt, "lightOutline")
        val _columnIndexOfLightOutlineVariant = getColumnIndexOrThrow(_stmt, "lightOutlineVariant")
        val _columnIndexOfDarkPrimary = getColumnIndexOrThrow(_stmt, "darkPrimary")
        val _columnIndexOfDarkOnPrimary = getColumnIndexOrThrow(_stmt, "darkOnPrimary")
        val _columnIndexOfDarkPrimaryContainer = getColumnIndexOrThrow(_stmt, "darkPrimaryContainer")
        val _columnIndexOfDarkOnPrimaryContainer = getColumnIndexOrThrow(_stmt, "darkOnPrimaryContainer")
        val _columnIndexOfDarkSecondary = getColumnIndexOrThrow(_stmt, "darkSecondary")
        val _columnIndexOfDarkOnSecondary = getColumnIndexOrThrow(_stmt, "darkOnSecondary")
        val _columnIndexOfDarkSecondaryContainer = getColumnIndexOrThrow(_stmt, "darkSecondaryContainer")
        val _columnIndexOfDarkOnSecondaryContainer = getColumnIndexOrThrow(_stmt, "darkOnSecondaryContainer")
        val _columnIndexOfDarkTertiary = getColumnIndexOrThrow(_stmt, "darkTertiary")
        val _columnIndexOfDarkOnTertiary = getColumnIndexOrThrow(_stmt, "darkOnTertiary")
        val _columnIndexOfDarkTertiaryContainer = getColumnIndexOrThrow(_stmt, "darkTertiaryContainer")
        val _columnIndexOfDarkOnTertiaryContainer = getColumnIndexOrThrow(_stmt, "darkOnTertiaryContainer")
        val _columnIndexOfDarkError = getColumnIndexOrThrow(_stmt, "darkError")
        val _columnIndexOfDarkOnError = getColumnIndexOrThrow(_stmt, "darkOnError")
        val _columnIndexOfDarkErrorContainer = getColumnIndexOrThrow(_stmt, "darkErrorContainer")
        val _columnIndexOfDarkOnErrorContainer = getColumnIndexOrThrow(_stmt, "darkOnErrorContainer")
        val _columnIndexOfDarkBackground = getColumnIndexOrThrow(_stmt, "darkBackground")
        val _columnIndexOfDarkOnBackground = getColumnIndexOrThrow(_stmt, "darkOnBackground")
        val _columnIndexOfDarkSurface = getColumnIndexOrThrow(_stmt, "darkSurface")
        val _columnIndexOfDarkOnSurface = getColumnIndexOrThrow(_stmt, "darkOnSurface")
        val _columnIndexOfDarkSurfaceVariant = getColumnIndexOrThrow(_stmt, "darkSurfaceVariant")
        val _columnIndexOfDarkOnSurfaceVariant = getColumnIndexOrThrow(_stmt, "darkOnSurfaceVariant")
        val _columnIndexOfDarkOutline = getColumnIndexOrThrow(_stmt, "darkOutline")
        val _columnIndexOfDarkOutlineVariant = getColumnIndexOrThrow(_stmt, "darkOutlineVariant")
        val _result: CustomThemeEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          val _tmpModifiedTimestamp: Long
          _tmpModifiedTimestamp = _stmt.getLong(_columnIndexOfModifiedTimestamp)
          val _tmpBaseTheme: String?
          if (_stmt.isNull(_columnIndexOfBaseTheme)) {
            _tmpBaseTheme = null
          } else {
            _tmpBaseTheme = _stmt.getText(_columnIndexOfBaseTheme)
          }
          val _tmpSeedPrimary: Int
          _tmpSeedPrimary = _stmt.getLong(_columnIndexOfSeedPrimary).toInt()
          val _tmpSeedSecondary: Int
          _tmpSeedSecondary = _stmt.getLong(_columnIndexOfSeedSecondary).toInt()
          val _tmpSeedTertiary: Int
          _tmpSeedTertiary = _stmt.getLong(_columnIndexOfSeedTertiary).toInt()
          val _tmpLightPrimary: Int
          _tmpLightPrimary = _stmt.getLong(_columnIndexOfLightPrimary).toInt()
          val _tmpLightOnPrimary: Int
          _tmpLightOnPrimary = _stmt.getLong(_columnIndexOfLightOnPrimary).toInt()
          val _tmpLightPrimaryContainer: Int
          _tmpLightPrimaryContainer = _stmt.getLong(_columnIndexOfLightPrimaryContainer).toInt()
          val _tmpLightOnPrimaryContainer: Int
          _tmpLightOnPrimaryContainer = _stmt.getLong(_columnIndexOfLightOnPrimaryContainer).toInt()
          val _tmpLightSecondary: Int
          _tmpLightSecondary = _stmt.getLong(_columnIndexOfLightSecondary).toInt()
          val _tmpLightOnSecondary: Int
          _tmpLightOnSecondary = _stmt.getLong(_columnIndexOfLightOnSecondary).toInt()
          val _tmpLightSecondaryContainer: Int
          _tmpLightSecondaryContainer = _stmt.getLong(_columnIndexOfLightSecondaryContainer).toInt()
          val _tmpLightOnSecondaryContainer: Int
          _tmpLightOnSecondaryContainer = _stmt.getLong(_columnIndexOfLightOnSecondaryContainer).toInt()
          val _tmpLightTertiary: Int
          _tmpLightTertiary = _stmt.getLong(_columnIndexOfLightTertiary).toInt()
          val _tmpLightOnTertiary: Int
          _tmpLightOnTertiary = _stmt.getLong(_columnIndexOfLightOnTertiary).toInt()
          val _tmpLightTertiaryContainer: Int
          _tmpLightTertiaryContainer = _stmt.getLong(_columnIndexOfLightTertiaryContainer).toInt()
          val _tmpLightOnTertiaryContainer: Int
          _tmpLightOnTertiaryContainer = _stmt.getLong(_columnIndexOfLightOnTertiaryContainer).toInt()
          val _tmpLightError: Int
          _tmpLightError = _stmt.getLong(_columnIndexOfLightError).toInt()
          val _tmpLightOnError: Int
          _tmpLightOnError = _stmt.getLong(_columnIndexOfLightOnError).toInt()
          val _tmpLightErrorContainer: Int
          _tmpLightErrorContainer = _stmt.getLong(_columnIndexOfLightErrorContainer).toInt()
          val _tmpLightOnErrorContainer: Int
          _tmpLightOnErrorContainer = _stmt.getLong(_columnIndexOfLightOnErrorContainer).toInt()
          val _tmpLightBackground: Int
          _tmpLightBackground = _stmt.getLong(_columnIndexOfLightBackground).toInt()
          val _tmpLightOnBackground: Int
          _tmpLightOnBackground = _stmt.getLong(_columnIndexOfLightOnBackground).toInt()
          val _tmpLightSurface: Int
          _tmpLightSurface = _stmt.getLong(_columnIndexOfLightSurface).toInt()
          val _tmpLightOnSurface: Int
          _tmpLightOnSurface = _stmt.getLong(_columnIndexOfLightOnSurface).toInt()
          val _tmpLightSurfaceVariant: Int
          _tmpLightSurfaceVariant = _stmt.getLong(_columnIndexOfLightSurfaceVariant).toInt()
          val _tmpLightOnSurfaceVariant: Int
          _tmpLightOnSurfaceVariant = _stmt.getLong(_columnIndexOfLightOnSurfaceVariant).toInt()
          val _tmpLightOutline: Int
          _tmpLightOutline = _stmt.getLong(_columnIndexOfLightOutline).toInt()
          val _tmpLightOutlineVariant: Int
          _tmpLightOutlineVariant = _stmt.getLong(_columnIndexOfLightOutlineVariant).toInt()
          val _tmpDarkPrimary: Int
          _tmpDarkPrimary = _stmt.getLong(_columnIndexOfDarkPrimary).toInt()
          val _tmpDarkOnPrimary: Int
          _tmpDarkOnPrimary = _stmt.getLong(_columnIndexOfDarkOnPrimary).toInt()
          val _tmpDarkPrimaryContainer: Int
          _tmpDarkPrimaryContainer = _stmt.getLong(_columnIndexOfDarkPrimaryContainer).toInt()
          val _tmpDarkOnPrimaryContainer: Int
          _tmpDarkOnPrimaryContainer = _stmt.getLong(_columnIndexOfDarkOnPrimaryContainer).toInt()
          val _tmpDarkSecondary: Int
          _tmpDarkSecondary = _stmt.getLong(_columnIndexOfDarkSecondary).toInt()
          val _tmpDarkOnSecondary: Int
          _tmpDarkOnSecondary = _stmt.getLong(_columnIndexOfDarkOnSecondary).toInt()
          val _tmpDarkSecondaryContainer: Int
          _tmpDarkSecondaryContainer = _stmt.getLong(_columnIndexOfDarkSecondaryContainer).toInt()
          val _tmpDarkOnSecondaryContainer: Int
          _tmpDarkOnSecondaryContainer = _stmt.getLong(_columnIndexOfDarkOnSecondaryContainer).toInt()
          val _tmpDarkTertiary: Int
          _tmpDarkTertiary = _stmt.getLong(_columnIndexOfDarkTertiary).toInt()
          val _tmpDarkOnTertiary: Int
          _tmpDarkOnTertiary = _stmt.getLong(_columnIndexOfDarkOnTertiary).toInt()
          val _tmpDarkTertiaryContainer: Int
          _tmpDarkTertiaryContainer = _stmt.getLong(_columnIndexOfDarkTertiaryContainer).toInt()
          val _tmpDarkOnTertiaryContainer: Int
          _tmpDarkOnTertiaryContainer = _stmt.getLong(_columnIndexOfDarkOnTertiaryContainer).toInt()
          val _tmpDarkError: Int
          _tmpDarkError = _stmt.getLong(_columnIndexOfDarkError).toInt()
          val _tmpDarkOnError: Int
          _tmpDarkOnError = _stmt.getLong(_columnIndexOfDarkOnError).toInt()
          val _tmpDarkErrorContainer: Int
          _tmpDarkErrorContainer = _stmt.getLong(_columnIndexOfDarkErrorContainer).toInt()
          val _tmpDarkOnErrorContainer: Int
          _tmpDarkOnErrorContainer = _stmt.getLong(_columnIndexOfDarkOnErrorContainer).toInt()
          val _tmpDarkBackground: Int
          _tmpDarkBackground = _stmt.getLong(_columnIndexOfDarkBackground).toInt()
          val _tmpDarkOnBackground: Int
          _tmpDarkOnBackground = _stmt.getLong(_columnIndexOfDarkOnBackground).toInt()
          val _tmpDarkSurface: Int
          _tmpDarkSurface = _stmt.getLong(_columnIndexOfDarkSurface).toInt()
          val _tmpDarkOnSurface: Int
          _tmpDarkOnSurface = _stmt.getLong(_columnIndexOfDarkOnSurface).toInt()
          val _tmpDarkSurfaceVariant: Int
          _tmpDarkSurfaceVariant = _stmt.getLong(_columnIndexOfDarkSurfaceVariant).toInt()
          val _tmpDarkOnSurfaceVariant: Int
          _tmpDarkOnSurfaceVariant = _stmt.getLong(_columnIndexOfDarkOnSurfaceVariant).toInt()
          val _tmpDarkOutline: Int
          _tmpDarkOutline = _stmt.getLong(_columnIndexOfDarkOutline).toInt()
          val _tmpDarkOutlineVariant: Int
          _tmpDarkOutlineVariant = _stmt.getLong(_columnIndexOfDarkOutlineVariant).toInt()
          _result =
              CustomThemeEntity(_tmpId,_tmpName,_tmpDescription,_tmpCreatedTimestamp,_tmpModifiedTimestamp,_tmpBaseTheme,_tmpSeedPrimary,_tmpSeedSecondary,_tmpSeedTertiary,_tmpLightPrimary,_tmpLightOnPrimary,_tmpLightPrimaryContainer,_tmpLightOnPrimaryContainer,_tmpLightSecondary,_tmpLightOnSecondary,_tmpLightSecondaryContainer,_tmpLightOnSecondaryContainer,_tmpLightTertiary,_tmpLightOnTertiary,_tmpLightTertiaryContainer,_tmpLightOnTertiaryContainer,_tmpLightError,_tmpLightOnError,_tmpLightErrorContainer,_tmpLightOnErrorContainer,_tmpLightBackground,_tmpLightOnBackground,_tmpLightSurface,_tmpLightOnSurface,_tmpLightSurfaceVariant,_tmpLightOnSurfaceVariant,_tmpLightOutline,_tmpLightOutlineVariant,_tmpDarkPrimary,_tmpDarkOnPrimary,_tmpDarkPrimaryContainer,_tmpDarkOnPrimaryContainer,_tmpDarkSecondary,_tmpDarkOnSecondary,_tmpDarkSecondaryContainer,_tmpDarkOnSecondaryContainer,_tmpDarkTertiary,_tmpDarkOnTertiary,_tmpDarkTertiaryContainer,_tmpDarkOnTertiaryContainer,_tmpDarkError,_tmpDarkOnError,_tmpDarkErrorContainer,_tmpDarkOnErrorContainer,_tmpDarkBackground,_tmpDarkOnBackground,_tmpDarkSurface,_tmpDarkOnSurface,_tmpDarkSurfaceVariant,_tmpDarkOnSurfaceVariant,_tmpDarkOutline,_tmpDarkOutlineVariant)
        } else {
          // After the watched row is deleted, for example by deleteTheme or deleteAllThemes, the
          // next run lands here and emits null. The flow itself does not end, and it emits the
          // entity again if a row with that id exists on a later run.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds a theme by exact name in a one-shot read and returns null when no row matches.
   */
  override suspend fun getThemeByName(name: String): CustomThemeEntity? {
    // LIMIT 1 caps the result at one row. There is no ORDER BY, so if two themes share a name,
    // which one comes back is not defined. Keeping names distinct is left to callers, for example
    // by checking themeNameExists before saving.
    val _sql = "SELECT * FROM custom_themes WHERE name = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        // The name is bound as a parameter, not spliced into the SQL text. The = comparison does
        // no pattern matching, so % and _ in the name are compared as plain characters, unlike in
        // searchThemes.
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedTimestamp = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _columnIndexOfModifiedTimestamp = getColumnIndexOrThrow(_stmt, "modifiedTimestamp")
        val _columnIndexOfBaseTheme = getColumnIndexOrThrow(_stmt, "baseTheme")
        val _columnIndexOfSeedPrimary = getColumnIndexOrThrow(_stmt, "seedPrimary")
        val _columnIndexOfSeedSecondary = getColumnIndexOrThrow(_stmt, "seedSecondary")
        val _columnIndexOfSeedTertiary = getColumnIndexOrThrow(_stmt, "seedTertiary")
        val _columnIndexOfLightPrimary = getColumnIndexOrThrow(_stmt, "lightPrimary")
        val _columnIndexOfLightOnPrimary = getColumnIndexOrThrow(_stmt, "lightOnPrimary")
        val _columnIndexOfLightPrimaryContainer = getColumnIndexOrThrow(_stmt, "lightPrimaryContainer")
        val _columnIndexOfLightOnPrimaryContainer = getColumnIndexOrThrow(_stmt, "lightOnPrimaryContainer")
        val _columnIndexOfLightSecondary = getColumnIndexOrThrow(_stmt, "lightSecondary")
        val _columnIndexOfLightOnSecondary = getColumnIndexOrThrow(_stmt, "lightOnSecondary")
        val _columnIndexOfLightSecondaryContainer = getColumnIndexOrThrow(_stmt, "lightSecondaryContainer")
        val _columnIndexOfLightOnSecondaryContainer = getColumnIndexOrThrow(_stmt, "lightOnSecondaryContainer")
        val _columnIndexOfLightTertiary = getColumnIndexOrThrow(_stmt, "lightTertiary")
        val _columnIndexOfLightOnTertiary = getColumnIndexOrThrow(_stmt, "lightOnTertiary")
        val _columnIndexOfLightTertiaryContainer = getColumnIndexOrThrow(_stmt, "lightTertiaryContainer")
        val _columnIndexOfLightOnTertiaryContainer = getColumnIndexOrThrow(_stmt, "lightOnTertiaryContainer")
        val _columnIndexOfLightError = getColumnIndexOrThrow(_stmt, "lightError")
        val _columnIndexOfLightOnError = getColumnIndexOrThrow(_stmt, "lightOnError")
        val _columnIndexOfLightErrorContainer = getColumnIndexOrThrow(_stmt, "lightErrorContainer")
        val _columnIndexOfLightOnErrorContainer = getColumnIndexOrThrow(_stmt, "lightOnErrorContainer")
        val _columnIndexOfLightBackground = getColumnIndexOrThrow(_stmt, "lightBackground")
        val _columnIndexOfLightOnBackground = getColumnIndexOrThrow(_stmt, "lightOnBackground")
        val _columnIndexOfLightSurface = getColumnIndexOrThrow(_stmt, "lightSurface")
        val _columnIndexOfLightOnSurface = getColumnIndexOrThrow(_stmt, "lightOnSurface")
        val _columnIndexOfLightSurfaceVariant = getColumnIndexOrThrow(_stmt, "lightSurfaceVariant")
        val _columnIndexOfLightOnSurfaceVariant = getColumnIndexOrThrow(_stmt, "lightOnSurfaceVariant")
        val _columnIndexOfLightOutline = getColumnIndexOrThrow(_stmt, "lightOutline")
        val _columnIndexOfLightOutlineVariant = getColumnIndexOrThrow(_stmt, "lightOutlineVariant")
        val _columnIndexOfDarkPrimary = getColumnIndexOrThrow(_stmt, "darkPrimary")
        val _columnIndexOfDarkOnPrimary = getColumnIndexOrThrow(_stmt, "darkOnPrimary")
        val _columnIndexOfDarkPrimaryContainer = getColumnIndexOrThrow(_stmt, "darkPrimaryContainer")
        val _columnIndexOfDarkOnPrimaryContainer = getColumnIndexOrThrow(_stmt, "darkOnPrimaryContainer")
        val _columnIndexOfDarkSecondary = getColumnIndexOrThrow(_stmt, "darkSecondary")
        val _columnIndexOfDarkOnSecondary = getColumnIndexOrThrow(_stmt, "darkOnSecondary")
        val _columnIndexOfDarkSecondaryContainer = getColumnIndexOrThrow(_stmt, "darkSecondaryContainer")
        val _columnIndexOfDarkOnSecondaryContainer = getColumnIndexOrThrow(_stmt, "darkOnSecondaryContainer")
        val _columnIndexOfDarkTertiary = getColumnIndexOrThrow(_stmt, "darkTertiary")
        val _columnIndexOfDarkOnTertiary = getColumnIndexOrThrow(_stmt, "darkOnTertiary")
        val _columnIndexOfDarkTertiaryContainer = getColumnIndexOrThrow(_stmt, "darkTertiaryContainer")
        val _columnIndexOfDarkOnTertiaryContainer = getColumnIndexOrThrow(_stmt, "darkOnTertiaryContainer")
        val _columnIndexOfDarkError = getColumnIndexOrThrow(_stmt, "darkError")
        val _columnIndexOfDarkOnError = getColumnIndexOrThrow(_stmt, "darkOnError")
        val _columnIndexOfDarkErrorContainer = getColumnIndexOrThrow(_stmt, "darkErrorContainer")
        val _columnIndexOfDarkOnErrorContainer = getColumnIndexOrThrow(_stmt, "darkOnErrorContainer")
        val _columnIndexOfDarkBackground = getColumnIndexOrThrow(_stmt, "darkBackground")
        val _columnIndexOfDarkOnBackground = getColumnIndexOrThrow(_stmt, "darkOnBackground")
        val _columnIndexOfDarkSurface = getColumnIndexOrThrow(_stmt, "darkSurface")
        val _columnIndexOfDarkOnSurface = getColumnIndexOrThrow(_stmt, "darkOnSurface")
        val _columnIndexOfDarkSurfaceVariant = getColumnIndexOrThrow(_stmt, "darkSurfaceVariant")
        val _columnIndexOfDarkOnSurfaceVariant = getColumnIndexOrThrow(_stmt, "darkOnSurfaceVariant")
        val _columnIndexOfDarkOutline = getColumnIndexOrThrow(_stmt, "darkOutline")
        val _columnIndexOfDarkOutlineVariant = getColumnIndexOrThrow(_stmt, "darkOutlineVariant")
        val _result: CustomThemeEntity?
        if (_stmt.step()) {
          // From here the row is mapped exactly as in getThemeById; only the query text and its
          // bound parameter differ.
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          val _tmpModifiedTimestamp: Long
          _tmpModifiedTimestamp = _stmt.getLong(_columnIndexOfModifiedTimestamp)
          val _tmpBaseTheme: String?
          if (_stmt.isNull(_columnIndexOfBaseTheme)) {
            _tmpBaseTheme = null
          } else {
            _tmpBaseTheme = _stmt.getText(_columnIndexOfBaseTheme)
          }
          val _tmpSeedPrimary: Int
          _tmpSeedPrimary = _stmt.getLong(_columnIndexOfSeedPrimary).toInt()
          val _tmpSeedSecondary: Int
          _tmpSeedSecondary = _stmt.getLong(_columnIndexOfSeedSecondary).toInt()
          val _tmpSeedTertiary: Int
          _tmpSeedTertiary = _stmt.getLong(_columnIndexOfSeedTertiary).toInt()
          val _tmpLightPrimary: Int
          _tmpLightPrimary = _stmt.getLong(_columnIndexOfLightPrimary).toInt()
          val _tmpLightOnPrimary: Int
          _tmpLightOnPrimary = _stmt.getLong(_columnIndexOfLightOnPrimary).toInt()
          val _tmpLightPrimaryContainer: Int
          _tmpLightPrimaryContainer = _stmt.getLong(_columnIndexOfLightPrimaryContainer).toInt()
          val _tmpLightOnPrimaryContainer: Int
          _tmpLightOnPrimaryContainer = _stmt.getLong(_columnIndexOfLightOnPrimaryContainer).toInt()
          val _tmpLightSecondary: Int
          _tmpLightSecondary = _stmt.getLong(_columnIndexOfLightSecondary).toInt()
          val _tmpLightOnSecondary: Int
          _tmpLightOnSecondary = _stmt.getLong(_columnIndexOfLightOnSecondary).toInt()
          val _tmpLightSecondaryContainer: Int
          _tmpLightSecondaryContainer = _stmt.getLong(_columnIndexOfLightSecondaryContainer).toInt()
          val _tmpLightOnSecondaryContainer: Int
          _tmpLightOnSecondaryContainer = _stmt.getLong(_columnIndexOfLightOnSecondaryContainer).toInt()
          val _tmpLightTertiary: Int
          _tmpLightTertiary = _stmt.getLong(_columnIndexOfLightTertiary).toInt()
          val _tmpLightOnTertiary: Int
          _tmpLightOnTertiary = _stmt.getLong(_columnIndexOfLightOnTertiary).toInt()
          val _tmpLightTertiaryContainer: Int
          _tmpLightTertiaryContainer = _stmt.getLong(_columnIndexOfLightTertiaryContainer).toInt()
          val _tmpLightOnTertiaryContainer: Int
          _tmpLightOnTertiaryContainer = _stmt.getLong(_columnIndexOfLightOnTertiaryContainer).toInt()
          val _tmpLightError: Int
          _tmpLightError = _stmt.getLong(_columnIndexOfLightError).toInt()
          val _tmpLightOnError: Int
          _tmpLightOnError = _stmt.getLong(_columnIndexOfLightOnError).toInt()
          val _tmpLightErrorContainer: Int
          _tmpLightErrorContainer = _stmt.getLong(_columnIndexOfLightErrorContainer).toInt()
          val _tmpLightOnErrorContainer: Int
          _tmpLightOnErrorContainer = _stmt.getLong(_columnIndexOfLightOnErrorContainer).toInt()
          val _tmpLightBackground: Int
          _tmpLightBackground = _stmt.getLong(_columnIndexOfLightBackground).toInt()
          val _tmpLightOnBackground: Int
          _tmpLightOnBackground = _stmt.getLong(_columnIndexOfLightOnBackground).toInt()
          val _tmpLightSurface: Int
          _tmpLightSurface = _stmt.getLong(_columnIndexOfLightSurface).toInt()
          val _tmpLightOnSurface: Int
          _tmpLightOnSurface = _stmt.getLong(_columnIndexOfLightOnSurface).toInt()
          val _tmpLightSurfaceVariant: Int
          _tmpLightSurfaceVariant = _stmt.getLong(_columnIndexOfLightSurfaceVariant).toInt()
          val _tmpLightOnSurfaceVariant: Int
          _tmpLightOnSurfaceVariant = _stmt.getLong(_columnIndexOfLightOnSurfaceVariant).toInt()
          val _tmpLightOutline: Int
          _tmpLightOutline = _stmt.getLong(_columnIndexOfLightOutline).toInt()
          val _tmpLightOutlineVariant: Int
          _tmpLightOutlineVariant = _stmt.getLong(_columnIndexOfLightOutlineVariant).toInt()
          val _tmpDarkPrimary: Int
          _tmpDarkPrimary = _stmt.getLong(_columnIndexOfDarkPrimary).toInt()
          val _tmpDarkOnPrimary: Int
          _tmpDarkOnPrimary = _stmt.getLong(_columnIndexOfDarkOnPrimary).toInt()
          val _tmpDarkPrimaryContainer: Int
          _tmpDarkPrimaryContainer = _stmt.getLong(_columnIndexOfDarkPrimaryContainer).toInt()
          val _tmpDarkOnPrimaryContainer: Int
          _tmpDarkOnPrimaryContainer = _stmt.getLong(_columnIndexOfDarkOnPrimaryContainer).toInt()
          val _tmpDarkSecondary: Int
          _tmpDarkSecondary = _stmt.getLong(_columnIndexOfDarkSecondary).toInt()
          val _tmpDarkOnSecondary: Int
          _tmpDarkOnSecondary = _stmt.getLong(_columnIndexOfDarkOnSecondary).toInt()
          val _tmpDarkSecondaryContainer: Int
          _tmpDarkSecondaryContainer = _stmt.getLong(_columnIndexOfDarkSecondaryContainer).toInt()
          val _tmpDarkOnSecondaryContainer: Int
          _tmpDarkOnSecondaryContainer = _stmt.getLong(_columnIndexOfDarkOnSecondaryContainer).toInt()
          val _tmpDarkTertiary: Int
          _tmpDarkTertiary = _stmt.getLong(_columnIndexOfDarkTertiary).toInt()
          val _tmpDarkOnTertiary: Int
          _tmpDarkOnTertiary = _stmt.getLong(_columnIndexOfDarkOnTertiary).toInt()
          val _tmpDarkTertiaryContainer: Int
          _tmpDarkTertiaryContainer = _stmt.getLong(_columnIndexOfDarkTertiaryContainer).toInt()
          val _tmpDarkOnTertiaryContainer: Int
          _tmpDarkOnTertiaryContainer = _stmt.getLong(_columnIndexOfDarkOnTertiaryContainer).toInt()
          val _tmpDarkError: Int
          _tmpDarkError = _stmt.getLong(_columnIndexOfDarkError).toInt()
          val _tmpDarkOnError: Int
          _tmpDarkOnError = _stmt.getLong(_columnIndexOfDarkOnError).toInt()
          val _tmpDarkErrorContainer: Int
          _tmpDarkErrorContainer = _stmt.getLong(_columnIndexOfDarkErrorContainer).toInt()
          val _tmpDarkOnErrorContainer: Int
          _tmpDarkOnErrorContainer = _stmt.getLong(_columnIndexOfDarkOnErrorContainer).toInt()
          val _tmpDarkBackground: Int
          _tmpDarkBackground = _stmt.getLong(_columnIndexOfDarkBackground).toInt()
          val _tmpDarkOnBackground: Int
          _tmpDarkOnBackground = _stmt.getLong(_columnIndexOfDarkOnBackground).toInt()
          val _tmpDarkSurface: Int
          _tmpDarkSurface = _stmt.getLong(_columnIndexOfDarkSurface).toInt()
          val _tmpDarkOnSurface: Int
          _tmpDarkOnSurface = _stmt.getLong(_columnIndexOfDarkOnSurface).toInt()
          val _tmpDarkSurfaceVariant: Int
          _tmpDarkSurfaceVariant = _stmt.getLong(_columnIndexOfDarkSurfaceVariant).toInt()
          val _tmpDarkOnSurfaceVariant: Int
          _tmpDarkOnSurfaceVariant = _stmt.getLong(_columnIndexOfDarkOnSurfaceVariant).toInt()
          val _tmpDarkOutline: Int
          _tmpDarkOutline = _stmt.getLong(_columnIndexOfDarkOutline).toInt()
          val _tmpDarkOutlineVariant: Int
          _tmpDarkOutlineVariant = _stmt.getLong(_columnIndexOfDarkOutlineVariant).toInt()
          _result =
              CustomThemeEntity(_tmpId,_tmpName,_tmpDescription,_tmpCreatedTimestamp,_tmpModifiedTimestamp,_tmpBaseTheme,_tmpSeedPrimary,_tmpSeedSecondary,_tmpSeedTertiary,_tmpLightPrimary,_tmpLightOnPrimary,_tmpLightPrimaryContainer,_tmpLightOnPrimaryContainer,_tmpLightSecondary,_tmpLightOnSecondary,_tmpLightSecondaryContainer,_tmpLightOnSecondaryContainer,_tmpLightTertiary,_tmpLightOnTertiary,_tmpLightTertiaryContainer,_tmpLightOnTertiaryContainer,_tmpLightError,_tmpLightOnError,_tmpLightErrorContainer,_tmpLightOnErrorContainer,_tmpLightBackground,_tmpLightOnBackground,_tmpLightSurface,_tmpLightOnSurface,_tmpLightSurfaceVariant,_tmpLightOnSurfaceVariant,_tmpLightOutline,_tmpLightOutlineVariant,_tmpDarkPrimary,_tmpDarkOnPrimary,_tmpDarkPrimaryContainer,_tmpDarkOnPrimaryContainer,_tmpDarkSecondary,_tmpDarkOnSecondary,_tmpDarkSecondaryContainer,_tmpDarkOnSecondaryContainer,_tmpDarkTertiary,_tmpDarkOnTertiary,_tmpDarkTertiaryContainer,_tmpDarkOnTertiaryContainer,_tmpDarkError,_tmpDarkOnError,_tmpDarkErrorContainer,_tmpDarkOnErrorContainer,_tmpDarkBackground,_tmpDarkOnBackground,_tmpDarkSurface,_tmpDarkOnSurface,_tmpDarkSurfaceVariant,_tmpDarkOnSurfaceVariant,_tmpDarkOutline,_tmpDarkOutlineVariant)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Tells whether any theme other than excludeId already uses name. For a row with id 5 named
   * Ocean, themeNameExists("Ocean", 5) is false because the only match is excluded, while
   * themeNameExists("Ocean", 7) is true. Passing an id that no row has checks the name against
   * every row.
   */
  override suspend fun themeNameExists(name: String, excludeId: Long): Boolean {
    // EXISTS stops looking at the first matching row and yields a single 0 or 1, so the result is
    // the same whether one row or many rows share the name.
    val _sql = "SELECT EXISTS(SELECT 1 FROM custom_themes WHERE name = ? AND id != ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        // Slot 1 takes the name and slot 2 the excluded id, in the order the placeholders appear
        // in the SQL.
        _stmt.bindText(_argIndex, name)
        _argIndex = 2
        _stmt.bindLong(_argIndex, excludeId)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          // The EXISTS value is in column 0 and is read by position, because the expression has no
          // alias to look up by name.
          _tmp = _stmt.getLong(0).toInt()
          // Any nonzero value counts as true. EXISTS yields 1 when a row matches, so a match gives
          // true and no match gives 0 and false.
          _result = _tmp != 0
        } else {
          // The query always yields one row, so this branch is only a fallback, and it reports
          // that no other theme uses the name.
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts all themes in a one-shot read. An empty table gives 0.
   */
  override suspend fun getThemeCount(): Int {
    // There is no WHERE clause, so every row is counted, whatever it contains.
    val _sql = "SELECT COUNT(*) FROM custom_themes"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always returns exactly one row, even for an empty table, so step is true and
        // the count is read from column 0.
        if (_stmt.step()) {
          val _tmp: Int
          // A count up to Int.MAX_VALUE, 2147483647, converts to Int unchanged.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // Only reached if no row came back, in which case the count is reported as 0.
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Gives the same count as getThemeCount but runs the query again after each change to
   * custom_themes. An update that leaves the number of rows unchanged still causes a rerun, so
   * collectors can receive the same count more than once.
   */
  override fun getThemeCountFlow(): Flow<Int> {
    val _sql = "SELECT COUNT(*) FROM custom_themes"
    return createFlow(__db, false, arrayOf("custom_themes")) { _connection ->
      val _stmt = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Streams themes whose name or description contains query, newest first, and runs again after
   * each change to custom_themes. An empty query turns both patterns into %%, which matches every
   * row whose name or description is not NULL.
   */
  override fun searchThemes(query: String): Flow<List<CustomThemeEntity>> {
    // trimMargin removes the leading whitespace and the | on each line, and drops the first and
    // last lines when they are blank, so the statement text starts at SELECT. The spacing left
    // inside each line does not matter to SQL.
    val _sql: String = """
        |
        |        SELECT * FROM custom_themes
        |        WHERE name LIKE '%' || ? || '%'
        |        OR description LIKE '%' || ? || '%'
        |        ORDER BY createdTimestamp DESC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("custom_themes")) { _connection ->
      val _stmt = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        // The same query fills both placeholders, slot 1 for name and slot 2 for description. The
        // || operators add % on both sides inside SQL, so the Kotlin string is passed exactly as
        // the caller typed it.
        _stmt.bindText(_argIndex, query)
        _argIndex = 2
        // % and _ inside query are not escaped, so they keep their LIKE meaning: a query of a_c
        // matches a name containing abc. SQLite's LIKE ignores case for ASCII letters by default,
        // so Ocean also matches ocean.
        _stmt.bindText(_argIndex, query)
        val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedTimestamp = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _columnIndexOfModifiedTimestamp = getColumnIndexOrThrow(_stmt, "modifiedTimestamp")
        val _columnIndexOfBaseTheme = getColumnIndexOrThrow(_stmt, "baseTheme")
        val _columnIndexOfSeedPrimary = getColumnIndexOrThrow(_stmt, "seedPrimary")
        val _columnIndexOfSeedSecondary = getColumnIndexOrThrow(_stmt, "seedSecondary")
        val _columnIndexOfSeedTertiary = getColumnIndexOrThrow(_stmt, "seedTertiary")
        val _columnIndexOfLightPrimary = getColumnIndexOrThrow(_stmt, "lightPrimary")
        val _columnIndexOfLightOnPrimary = getColumnIndexOrThrow(_stmt, "lightOnPrimary")
        val _columnIndexOfLightPrimaryContainer = getColumnIndexOrThrow(_stmt, "lightPrimaryContainer")
        val _columnIndexOfLightOnPrimaryContainer = getColumnIndexOrThrow(_stmt, "lightOnPrimaryContainer")
        val _columnIndexOfLightSecondary = getColumnIndexOrThrow(_stmt, "lightSecondary")
        val _columnIndexOfLightOnSecondary = getColumnIndexOrThrow(_stmt, "lightOnSecondary")
        val _columnIndexOfLightSecondaryContainer = getColumnIndexOrThrow(_stmt, "lightSecondaryContainer")
        val _columnIndexOfLightOnSecondaryContainer = getColumnIndexOrThrow(_stmt, "lightOnSecondaryContainer")
        val _columnIndexOfLightTertiary = getColumnIndexOrThrow(_stmt, "lightTertiary")
        val _columnIndexOfLightOnTertiary = getColumnIndexOrThrow(_stmt, "lightOnTertiary")
        val _columnIndexOfLightTertiaryContainer = getColumnIndexOrThrow(_stmt, "lightTertiaryContainer")
        val _columnIndexOfLightOnTertiaryContainer = getColumnIndexOrThrow(_stmt, "lightOnTertiaryContainer")
        val _columnIndexOfLightError = getColumnIndexOrThrow(_stmt, "lightError")
        val _columnIndexOfLightOnError = getColumnIndexOrThrow(_stmt, "lightOnError")
        val _columnIndexOfLightErrorContainer = getColumnIndexOrThrow(_stmt, "lightErrorContainer")
        val _columnIndexOfLightOnErrorContainer = getColumnIndexOrThrow(_stmt, "lightOnErrorContainer")
        val _columnIndexOfLightBackground = getColumnIndexOrThrow(_stmt, "lightBackground")
        val _columnIndexOfLightOnBackground = getColumnIndexOrThrow(_stmt, "lightOnBackground")
        val _columnIndexOfLightSurface = getColumnIndexOrThrow(_stmt, "lightSurface")
        val _columnIndexOfLightOnSurface = getColumnIndexOrThrow(_stmt, "lightOnSurface")
        val _columnIndexOfLightSurfaceVariant = getColumnIndexOrThrow(_stmt, "lightSurfaceVariant")
        val _columnIndexOfLightOnSurfaceVariant = getColumnIndexOrThrow(_stmt, "lightOnSurfaceVariant")
        val _columnIndexOfLightOutline = getColumnIndexOrThrow(_stmt, "lightOutline")
        val _columnIndexOfLightOutlineVariant = getColumnIndexOrThrow(_stmt, "lightOutlineVariant")
        val _columnIndexOfDarkPrimary = getColumnIndexOrThrow(_stmt, "darkPrimary")
        val _columnIndexOfDarkOnPrimary = getColumnIndexOrThrow(_stmt, "darkOnPrimary")
        val _columnIndexOfDarkPrimaryContainer = getColumnIndexOrThrow(_stmt, "darkPrimaryContainer")
        val _columnIndexOfDarkOnPrimaryContainer = getColumnIndexOrThrow(_stmt, "darkOnPrimaryContainer")
        val _columnIndexOfDarkSecondary = getColumnIndexOrThrow(_stmt, "darkSecondary")
        val _columnIndexOfDarkOnSecondary = getColumnIndexOrThrow(_stmt, "darkOnSecondary")
        val _columnIndexOfDarkSecondaryContainer = getColumnIndexOrThrow(_stmt, "darkSecondaryContainer")
        val _columnIndexOfDarkOnSecondaryContainer = getColumnIndexOrThrow(_stmt, "darkOnSecondaryContainer")
        val _columnIndexOfDarkTertiary = getColumnIndexOrThrow(_stmt, "darkTertiary")
        val _columnIndexOfDarkOnTertiary = getColumnIndexOrThrow(_stmt, "darkOnTertiary")
        val _columnIndexOfDarkTertiaryContainer = getColumnIndexOrThrow(_stmt, "darkTertiaryContainer")
        val _columnIndexOfDarkOnTertiaryContainer = getColumnIndexOrThrow(_stmt, "darkOnTertiaryContainer")
        val _columnIndexOfDarkError = getColumnIndexOrThrow(_stmt, "darkError")
        val _columnIndexOfDarkOnError = getColumnIndexOrThrow(_stmt, "darkOnError")
        val _columnIndexOfDarkErrorContainer = getColumnIndexOrThrow(_stmt, "darkErrorContainer")
        val _columnIndexOfDarkOnErrorContainer = getColumnIndexOrThrow(_stmt, "darkOnErrorContainer")
        val _columnIndexOfDarkBackground = getColumnIndexOrThrow(_stmt, "darkBackground")
        val _columnIndexOfDarkOnBackground = getColumnIndexOrThrow(_stmt, "darkOnBackground")
        val _columnIndexOfDarkSurface = getColumnIndexOrThrow(_stmt, "darkSurface")
        val _columnIndexOfDarkOnSurface = getColumnIndexOrThrow(_stmt, "darkOnSurface")
        val _columnIndexOfDarkSurfaceVariant = getColumnIndexOrThrow(_stmt, "darkSurfaceVariant")
        val _columnIndexOfDarkOnSurfaceVariant = getColumnIndexOrThrow(_stmt, "darkOnSurfaceVariant")
        val _columnIndexOfDarkOutline = getColumnIndexOrThrow(_stmt, "darkOutline")
        val _columnIndexOfDarkOutlineVariant = getColumnIndexOrThrow(_stmt, "darkOutlineVariant")
        val _result = mutableListOf<CustomThemeEntity>()
        // A row that matches on both name and description still appears only once, because OR
        // filters rows and does not join them. Rows are appended in createdTimestamp DESC order.
        while (_stmt.step()) {
          val _item: CustomThemeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          val _tmpModifiedTimestamp: Long
          _tmpModifiedTimestamp = _stmt.getLong(_columnIndexOfModifiedTimestamp)
          val _tmpBaseTheme: String?
          if (_stmt.isNull(_columnIndexOfBaseTheme)) {
            _tmpBaseTheme = null
          } else {
            _tmpBaseTheme = _stmt.getText(_columnIndexOfBaseTheme)
          }
          val _tmpSeedPrimary: Int
          _tmpSeedPrimary = _stmt.getLong(_columnIndexOfSeedPrimary).toInt()
          val _tmpSeedSecondary: Int
          _tmpSeedSecondary = _stmt.getLong(_columnIndexOfSeedSecondary).toInt()
          val _tmpSeedTertiary: Int
          _tmpSeedTertiary = _stmt.getLong(_columnIndexOfSeedTertiary).toInt()
          val _tmpLightPrimary: Int
          _tmpLightPrimary = _stmt.getLong(_columnIndexOfLightPrimary).toInt()
          val _tmpLightOnPrimary: Int
          _tmpLightOnPrimary = _stmt.getLong(_columnIndexOfLightOnPrimary).toInt()
          val _tmpLightPrimaryContainer: Int
          _tmpLightPrimaryContainer = _stmt.getLong(_columnIndexOfLightPrimaryContainer).toInt()
          val _tmpLightOnPrimaryContainer: Int
          _tmpLightOnPrimaryContainer = _stmt.getLong(_columnIndexOfLightOnPrimaryContainer).toInt()
          val _tmpLightSecondary: Int
          _tmpLightSecondary = _stmt.getLong(_columnIndexOfLightSecondary).toInt()
          val _tmpLightOnSecondary: Int
          _tmpLightOnSecondary = _stmt.getLong(_columnIndexOfLightOnSecondary).toInt()
          val _tmpLightSecondaryContainer: Int
          _tmpLightSecondaryContainer = _stmt.getLong(_columnIndexOfLightSecondaryContainer).toInt()
          val _tmpLightOnSecondaryContainer: Int
          _tmpLightOnSecondaryContainer = _stmt.getLong(_columnIndexOfLightOnSecondaryContainer).toInt()
          val _tmpLightTertiary: Int
          _tmpLightTertiary = _stmt.getLong(_columnIndexOfLightTertiary).toInt()
          val _tmpLightOnTertiary: Int
          _tmpLightOnTertiary = _stmt.getLong(_columnIndexOfLightOnTertiary).toInt()
          val _tmpLightTertiaryContainer: Int
          _tmpLightTertiaryContainer = _stmt.getLong(_columnIndexOfLightTertiaryContainer).toInt()
          val _tmpLightOnTertiaryContainer: Int
          _tmpLightOnTertiaryContainer = _stmt.getLong(_columnIndexOfLightOnTertiaryContainer).toInt()
          val _tmpLightError: Int
          _tmpLightError = _stmt.getLong(_columnIndexOfLightError).toInt()
          val _tmpLightOnError: Int
          _tmpLightOnError = _stmt.getLong(_columnIndexOfLightOnError).toInt()
          val _tmpLightErrorContainer: Int
          _tmpLightErrorContainer = _stmt.getLong(_columnIndexOfLightErrorContainer).toInt()
          val _tmpLightOnErrorContainer: Int
          _tmpLightOnErrorContainer = _stmt.getLong(_columnIndexOfLightOnErrorContainer).toInt()
          val _tmpLightBackground: Int
          _tmpLightBackground = _stmt.getLong(_columnIndexOfLightBackground).toInt()
          val _tmpLightOnBackground: Int
          _tmpLightOnBackground = _stmt.getLong(_columnIndexOfLightOnBackground).toInt()
          val _tmpLightSurface: Int
          _tmpLightSurface = _stmt.getLong(_columnIndexOfLightSurface).toInt()
          val _tmpLightOnSurface: Int
          _tmpLightOnSurface = _stmt.getLong(_columnIndexOfLightOnSurface).toInt()
          val _tmpLightSurfaceVariant: Int
          _tmpLightSurfaceVariant = _stmt.getLong(_columnIndexOfLightSurfaceVariant).toInt()
          val _tmpLightOnSurfaceVariant: Int
          _tmpLightOnSurfaceVariant = _stmt.getLong(_columnIndexOfLightOnSurfaceVariant).toInt()
          val _tmpLightOutline: Int
          _tmpLightOutline = _stmt.getLong(_columnIndexOfLightOutline).toInt()
          val _tmpLightOutlineVariant: Int
          _tmpLightOutlineVariant = _stmt.getLong(_columnIndexOfLightOutlineVariant).toInt()
          val _tmpDarkPrimary: Int
          _tmpDarkPrimary = _stmt.getLong(_columnIndexOfDarkPrimary).toInt()
          val _tmpDarkOnPrimary: Int
          _tmpDarkOnPrimary = _stmt.getLong(_columnIndexOfDarkOnPrimary).toInt()
          val _tmpDarkPrimaryContainer: Int
          _tmpDarkPrimaryContainer = _stmt.getLong(_columnIndexOfDarkPrimaryContainer).toInt()
          val _tmpDarkOnPrimaryContainer: Int
          _tmpDarkOnPrimaryContainer = _stmt.getLong(_columnIndexOfDarkOnPrimaryContainer).toInt()
          val _tmpDarkSecondary: Int
          _tmpDarkSecondary = _stmt.getLong(_columnIndexOfDarkSecondary).toInt()
          val _tmpDarkOnSecondary: Int
          _tmpDarkOnSecondary = _stmt.getLong(_columnIndexOfDarkOnSecondary).toInt()
          val _tmpDarkSecondaryContainer: Int
          _tmpDarkSecondaryContainer = _stmt.getLong(_columnIndexOfDarkSecondaryContainer).toInt()
          val _tmpDarkOnSecondaryContainer: Int
          _tmpDarkOnSecondaryContainer = _stmt.getLong(_columnIndexOfDarkOnSecondaryContainer).toInt()
          val _tmpDarkTertiary: Int
          _tmpDarkTertiary = _stmt.getLong(_columnIndexOfDarkTertiary).toInt()
          val _tmpDarkOnTertiary: Int
          _tmpDarkOnTertiary = _stmt.getLong(_columnIndexOfDarkOnTertiary).toInt()
          val _tmpDarkTertiaryContainer: Int
          _tmpDarkTertiaryContainer = _stmt.getLong(_columnIndexOfDarkTertiaryContainer).toInt()
          val _tmpDarkOnTertiaryContainer: Int
          _tmpDarkOnTertiaryContainer = _stmt.getLong(_columnIndexOfDarkOnTertiaryContainer).toInt()
          val _tmpDarkError: Int
          _tmpDarkError = _stmt.getLong(_columnIndexOfDarkError).toInt()
          val _tmpDarkOnError: Int
          _tmpDarkOnError = _stmt.getLong(_columnIndexOfDarkOnError).toInt()
          val _tmpDarkErrorContainer: Int
          _tmpDarkErrorContainer = _stmt.getLong(_columnIndexOfDarkErrorContainer).toInt()
          val _tmpDarkOnErrorContainer: Int
          _tmpDarkOnErrorContainer = _stmt.getLong(_columnIndexOfDarkOnErrorContainer).toInt()
          val _tmpDarkBackground: Int
          _tmpDarkBackground = _stmt.getLong(_columnIndexOfDarkBackground).toInt()
          val _tmpDarkOnBackground: Int
          _tmpDarkOnBackground = _stmt.getLong(_columnIndexOfDarkOnBackground).toInt()
          val _tmpDarkSurface: Int
          _tmpDarkSurface = _stmt.getLong(_columnIndexOfDarkSurface).toInt()
          val _tmpDarkOnSurface: Int
          _tmpDarkOnSurface = _stmt.getLong(_columnIndexOfDarkOnSurface).toInt()
          val _tmpDarkSurfaceVariant: Int
          _tmpDarkSurfaceVariant = _stmt.getLong(_columnIndexOfDarkSurfaceVariant).toInt()
          val _tmpDarkOnSurfaceVariant: Int
          _tmpDarkOnSurfaceVariant = _stmt.getLong(_columnIndexOfDarkOnSurfaceVariant).toInt()
          val _tmpDarkOutline: Int
          _tmpDarkOutline = _stmt.getLong(_columnIndexOfDarkOutline).toInt()
          val _tmpDarkOutlineVariant: Int
          _tmpDarkOutlineVariant = _stmt.getLong(_columnIndexOfDarkOutlineVariant).toInt()
          _item =
              CustomThemeEntity(_tmpId,_tmpName,_tmpDescription,_tmpCreatedTimestamp,_tmpModifiedTimestamp,_tmpBaseTheme,_tmpSeedPrimary,_tmpSeedSecondary,_tmpSeedTertiary,_tmpLightPrimary,_tmpLightOnPrimary,_tmpLightPrimaryContainer,_tmpLightOnPrimaryContainer,_tmpLightSecondary,_tmpLightOnSecondary,_tmpLightSecondaryContainer,_tmpLightOnSecondaryContainer,_tmpLightTertiary,_tmpLightOnTertiary,_tmpLightTertiaryContainer,_tmpLightOnTertiaryContainer,_tmpLightError,_tmpLightOnError,_tmpLightErrorContainer,_tmpLightOnErrorContainer,_tmpLightBackground,_tmpLightOnBackground,_tmpLightSurface,_tmpLightOnSurface,_tmpLightSurfaceVariant,_tmpLightOnSurfaceVariant,_tmpLightOutline,_tmpLightOutlineVariant,_tmpDarkPrimary,_tmpDarkOnPrimary,_tmpDarkPrimaryContainer,_tmpDarkOnPrimaryContainer,_tmpDarkSecondary,_tmpDarkOnSecondary,_tmpDarkSecondaryContainer,_tmpDarkOnSecondaryContainer,_tmpDarkTertiary,_tmpDarkOnTertiary,_tmpDarkTertiaryContainer,_tmpDarkOnTertiaryContainer,_tmpDarkError,_tmpDarkOnError,_tmpDarkErrorContainer,_tmpDarkOnErrorContainer,_tmpDarkBackground,_tmpDarkOnBackground,_tmpDarkSurface,_tmpDarkOnSurface,_tmpDarkSurfaceVariant,_tmpDarkOnSurfaceVariant,_tmpDarkOutline,_tmpDarkOutlineVariant)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the theme with the given id inside a writable transaction. An id with no row deletes
   * nothing and raises no error.
   */
  override suspend fun deleteTheme(id: Long) {
    // The id is the only filter, so at most the rows with that exact id are removed and every
    // other theme is left as it is.
    val _sql = "DELETE FROM custom_themes WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindLong(_argIndex, id)
        // A single step runs the whole DELETE. Its Boolean result is ignored because a DELETE
        // produces no result rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of custom_themes with one statement in one transaction, so a flow never sees
   * the table partly emptied. Afterwards getThemeCount returns 0, getAllThemes emits an empty list
   * and getThemeByIdFlow emits null.
   */
  override suspend fun deleteAllThemes() {
    val _sql = "DELETE FROM custom_themes"
    performSuspending(__db, false, true) { _connection ->
      val _stmt = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only name, description and modifiedTimestamp of one theme. createdTimestamp, baseTheme
   * and all 51 Int columns keep their stored values. An id with no row updates nothing and raises
   * no error.
   */
  override suspend fun updateThemeMetadata(
    id: Long,
    name: String,
    description: String,
    modifiedTimestamp: Long,
  ) {
    // The placeholders are filled in SQL order, so the id in WHERE takes the fourth and last slot
    // even though it is the function's first parameter.
    val _sql = "UPDATE custom_themes SET name = ?, description = ?, modifiedTimestamp = ? WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _stmt.bindText(_argIndex, name)
        _argIndex = 2
        _stmt.bindText(_argIndex, description)
        _argIndex = 3
        // modifiedTimestamp is stored exactly as passed. No clock is read here, so the caller
        // provides the new value.
        _stmt.bindLong(_argIndex, modifiedTimestamp)
        _argIndex = 4
        _stmt.bindLong(_argIndex, id)
        // One step runs the UPDATE. The number of changed rows is not read, so the function gives
        // no sign of whether the id matched a row.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Holds the lookup of the type converter classes this DAO depends on.
   */
  companion object {
    /**
     * Returns an empty list because the queries in this class convert values only with the
     * statement's own getters and toInt, so no converter class is involved.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
