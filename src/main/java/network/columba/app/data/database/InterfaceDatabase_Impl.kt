/*
 * Backs InterfaceDatabase with Room's open delegate for one `interfaces` table at schema version
 * 1. It creates the table on a fresh file and drops it when Room falls back to a destructive
 * migration. On opening an existing file, it compares that file's table against the expected
 * columns. It also sets up invalidation tracking so that flows over `interfaces` refresh after
 * writes. The DAO is created lazily, and that one instance is then shared.
 */
package network.columba.app.data.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import network.columba.app.data.database.dao.InterfaceDao
import network.columba.app.data.database.dao.InterfaceDao_Impl

@Suppress("UNCHECKED_CAST", "LocalVariableName", "LocalVariableType")
public class InterfaceDatabase_Impl : InterfaceDatabase() {
  /**
   * The DAO is built on the first interfaceDao() call, and the same instance is returned after
   * that for as long as this database object lives.
   */
  private val _interfaceDao: Lazy<InterfaceDao> = lazy {
    InterfaceDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The version and the schema identity string given here must match what createAllTables writes
    // into room_master_table. Room compares them on open to detect a file whose schema no longer
    // fits this code.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "9050ebabea9083c98089be4f415998d2", "9050ebabea9083c98089be4f415998d2") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // The columns and constraints here must stay identical to what onValidateSchema expects,
        // or opening an existing file fails validation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `interfaces` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `configJson` TEXT NOT NULL, `displayOrder` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps exactly one master row holding the schema
        // identity.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9050ebabea9083c98089be4f415998d2')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `interfaces`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Runs on every open, so that writes to `interfaces` can notify the flows returned by the
        // DAO.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsInterfaces: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Each column takes its name, SQL type, not-null flag, primary-key position, default and
        // origin; id is the only column with a nonzero primary-key position.
        _columnsInterfaces.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsInterfaces.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsInterfaces.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsInterfaces.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsInterfaces.put("configJson", TableInfo.Column("configJson", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsInterfaces.put("displayOrder", TableInfo.Column("displayOrder", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysInterfaces: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesInterfaces: MutableSet<TableInfo.Index> = mutableSetOf()
        // The expected table has no foreign keys and no indices, so an existing table that has
        // gained either one also fails the comparison.
        val _infoInterfaces: TableInfo = TableInfo("interfaces", _columnsInterfaces,
            _foreignKeysInterfaces, _indicesInterfaces)
        val _existingInterfaces: TableInfo = TableInfo.read(connection, "interfaces")
        // A mismatch returns a failed result whose message shows both the expected and the found
        // table. Room treats that as fatal instead of reading rows with the wrong columns.
        if (!_infoInterfaces.equals(_existingInterfaces)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |interfaces(network.columba.app.data.database.entity.InterfaceEntity).
              | Expected:
              |""".trimMargin() + _infoInterfaces + """
              |
              | Found:
              |""".trimMargin() + _existingInterfaces)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow tables or views, and only `interfaces` is tracked for changes.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "interfaces")
  }

  public override fun clearAllTables() {
    // The false argument says there are no foreign keys to handle while the table is emptied.
    super.performClear(false, "interfaces")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // The DAO needs no type converters, but the map still holds an entry keyed by the DAO class,
    // with an empty list.
    _typeConvertersMap.put(InterfaceDao::class, InterfaceDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    // There are no auto-migrations at version 1, so this method and the spec set above both return
    // empty collections.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun interfaceDao(): InterfaceDao = _interfaceDao.value
}
