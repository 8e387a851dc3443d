/*
 * Defines and opens a SQLite database through Room with nine tables of routing and identity state:
 * paths, packet hashes, known destinations, tunnels and their paths, cached announces, identity
 * ratchets, discovered interfaces and destination ratchets. The open helper built in
 * createOpenHelper creates the tables on a fresh database and checks every table against an
 * expected shape before use. On each open it turns on foreign keys and starts change tracking.
 * Each DAO getter creates its DAO on first call and returns that same instance afterwards, with
 * every DAO holding a reference back to this database.
 */
package network.reticulum.android.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import network.reticulum.android.db.dao.AnnounceCacheDao;
import network.reticulum.android.db.dao.AnnounceCacheDao_Impl;
import network.reticulum.android.db.dao.DestinationRatchetDao;
import network.reticulum.android.db.dao.DestinationRatchetDao_Impl;
import network.reticulum.android.db.dao.DiscoveredInterfaceDao;
import network.reticulum.android.db.dao.DiscoveredInterfaceDao_Impl;
import network.reticulum.android.db.dao.IdentityRatchetDao;
import network.reticulum.android.db.dao.IdentityRatchetDao_Impl;
import network.reticulum.android.db.dao.KnownDestinationDao;
import network.reticulum.android.db.dao.KnownDestinationDao_Impl;
import network.reticulum.android.db.dao.PacketHashDao;
import network.reticulum.android.db.dao.PacketHashDao_Impl;
import network.reticulum.android.db.dao.PathDao;
import network.reticulum.android.db.dao.PathDao_Impl;
import network.reticulum.android.db.dao.TunnelDao;
import network.reticulum.android.db.dao.TunnelDao_Impl;
import network.reticulum.android.db.dao.TunnelPathDao;
import network.reticulum.android.db.dao.TunnelPathDao_Impl;

/**
 * Concrete database that the Room builder instantiates; the schema SQL, the schema checks and the
 * table list given to the invalidation tracker must all name the same nine tables with the same
 * columns, or opening fails validation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReticulumDatabase_Impl extends ReticulumDatabase {
    // Each DAO field starts null and is filled once by its getter; volatile makes a field written
    // inside the synchronized block visible to threads that read it on the unsynchronized fast
    // path.
    private volatile PathDao _pathDao;

    private volatile PacketHashDao _packetHashDao;

    private volatile KnownDestinationDao _knownDestinationDao;

    private volatile TunnelDao _tunnelDao;

    private volatile TunnelPathDao _tunnelPathDao;

    private volatile AnnounceCacheDao _announceCacheDao;

    private volatile IdentityRatchetDao _identityRatchetDao;

    private volatile DiscoveredInterfaceDao _discoveredInterfaceDao;

    // Same lazy single-instance scheme as the other DAO fields, guarded by the lock on this
    // database object.
    private volatile DestinationRatchetDao _destinationRatchetDao;

    // Builds the helper that opens the database; the callback it installs drives creation,
    // migration hooks, validation and per-open setup through the delegate methods below.
    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // The 3 passed to the delegate is the schema version. The first of the two strings after
        // the delegate is the same value createAllTables writes into room_master_table, so the
        // open helper can tell whether a stored schema matches this one.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Runs only for a new database. Each path row is keyed by dest_hash, so storing a
                // second path for the same destination has to replace or update the existing row.
                // The column default here must stay identical to the default string given for
                // random_blobs in onValidateSchema.
                db.execSQL("CREATE TABLE IF NOT EXISTS `paths` (`dest_hash` BLOB NOT NULL, `next_hop` BLOB NOT NULL, `hops` INTEGER NOT NULL, `expires` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `interface_hash` BLOB NOT NULL, `announce_hash` BLOB NOT NULL, `state` INTEGER NOT NULL, `failure_count` INTEGER NOT NULL, `random_blobs` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`dest_hash`))");
                // Non-unique ascending index on expires; it has to match the index entry listed in
                // onValidateSchema or validation reports a mismatch.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_paths_expires` ON `paths` (`expires`)");
                // Each packet hash is stored at most once, since hash is the primary key;
                // generation is a separate indexed integer.
                db.execSQL("CREATE TABLE IF NOT EXISTS `packet_hashes` (`hash` BLOB NOT NULL, `generation` INTEGER NOT NULL, PRIMARY KEY(`hash`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_packet_hashes_generation` ON `packet_hashes` (`generation`)");
                // app_data is the only column in this table without NOT NULL, so rows may omit it;
                // the other four columns must always be supplied.
                db.execSQL("CREATE TABLE IF NOT EXISTS `known_destinations` (`dest_hash` BLOB NOT NULL, `timestamp` INTEGER NOT NULL, `packet_hash` BLOB NOT NULL, `public_key` BLOB NOT NULL, `app_data` BLOB, PRIMARY KEY(`dest_hash`))");
                // interface_hash may be null here, unlike in the paths table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tunnels` (`tunnel_id` BLOB NOT NULL, `interface_hash` BLOB, `expires` INTEGER NOT NULL, PRIMARY KEY(`tunnel_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `tunnel_paths` (`tunnel_id` BLOB NOT NULL, `dest_hash` BLOB NOT NULL, `timestamp` INTEGER NOT NULL, `received_from` BLOB NOT NULL, `hops` INTEGER NOT NULL, `expires` INTEGER NOT NULL, `packet_hash` BLOB NOT NULL, PRIMARY KEY(`tunnel_id`, `dest_hash`), FOREIGN KEY(`tunnel_id`) REFERENCES `tunnels`(`tunnel_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // A separate index on tunnel_id, matched by the index entry in onValidateSchema.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_tunnel_paths_tunnel_id` ON `tunnel_paths` (`tunnel_id`)");
                // Announce entries are keyed by packet_hash and keep the raw bytes together with
                // the interface name as text.
                db.execSQL("CREATE TABLE IF NOT EXISTS `announce_cache` (`packet_hash` BLOB NOT NULL, `raw` BLOB NOT NULL, `interface_name` TEXT NOT NULL, PRIMARY KEY(`packet_hash`))");
                // One ratchet row per destination hash, with a timestamp that is indexed on the
                // next line.
                db.execSQL("CREATE TABLE IF NOT EXISTS `identity_ratchets` (`dest_hash` BLOB NOT NULL, `ratchet` BLOB NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`dest_hash`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_identity_ratchets_timestamp` ON `identity_ratchets` (`timestamp`)");
                // The 25 columns split into required fields (identity, counters and timing) and
                // nullable optional fields for location, address, radio settings and network
                // credentials, so a row may leave any of the optional ones empty.
                db.execSQL("CREATE TABLE IF NOT EXISTS `discovered_interfaces` (`discovery_hash` BLOB NOT NULL, `type` TEXT NOT NULL, `transport` INTEGER NOT NULL, `name` TEXT NOT NULL, `received` INTEGER NOT NULL, `stamp_value` INTEGER NOT NULL, `transport_id` TEXT NOT NULL, `network_id` TEXT NOT NULL, `hops` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `height` REAL, `reachable_on` TEXT, `port` INTEGER, `frequency` INTEGER, `bandwidth` INTEGER, `spreading_factor` INTEGER, `coding_rate` INTEGER, `modulation` TEXT, `channel` INTEGER, `ifac_netname` TEXT, `ifac_netkey` TEXT, `discovered` INTEGER NOT NULL, `last_heard` INTEGER NOT NULL, `heard_count` INTEGER NOT NULL, PRIMARY KEY(`discovery_hash`))");
                // Ascending index on last_heard, matched in onValidateSchema.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_discovered_interfaces_last_heard` ON `discovered_interfaces` (`last_heard`)");
                // Holds one opaque data blob per destination hash, with no other columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS `destination_ratchets` (`dest_hash` BLOB NOT NULL, `data` BLOB NOT NULL, PRIMARY KEY(`dest_hash`))");
                // Creates the bookkeeping table that stores the schema identity string alongside
                // the user tables.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps exactly one row with the fixed id, so running this again
                // overwrites the stored identity instead of adding a second row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a209e55d8d07f4eda8df3e57c580c820')");
            }

            // Drops every user table, used when the database is rebuilt instead of migrated;
            // room_master_table is not dropped here.
            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `paths`");
                db.execSQL("DROP TABLE IF EXISTS `packet_hashes`");
                db.execSQL("DROP TABLE IF EXISTS `known_destinations`");
                db.execSQL("DROP TABLE IF EXISTS `tunnels`");
                db.execSQL("DROP TABLE IF EXISTS `tunnel_paths`");
                db.execSQL("DROP TABLE IF EXISTS `announce_cache`");
                db.execSQL("DROP TABLE IF EXISTS `identity_ratchets`");
                db.execSQL("DROP TABLE IF EXISTS `discovered_interfaces`");
                db.execSQL("DROP TABLE IF EXISTS `destination_ratchets`");
                // The callback list is read into a local before the null check, and each
                // registered callback is told a destructive migration happened only after all nine
                // tables are gone.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            // Runs after the tables exist on a new database; it only forwards the event to the
            // registered callbacks.
            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // The open database is stored before any callback runs, so callbacks and the
                // invalidation tracker see a usable connection.
                mDatabase = db;
                // SQLite foreign key enforcement is set per connection and is off by default, so
                // this must run on every open; without it, deleting a tunnel would leave its
                // tunnel_paths rows in place.
                db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up change tracking on this connection so observers of the nine tables can
                // be notified of writes.
                internalInitInvalidationTracker(db);
                // Callbacks' onOpen runs last, after foreign keys and tracking are both active.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            // Removes full-text-search sync triggers before migrations run, so migration SQL does
            // not fire them.
            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Nothing needs to happen after a migration.
            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            // Compares each table's actual shape, as read from SQLite, with the expected columns,
            // foreign keys and indices. It returns a failing result with an expected-versus-found
            // message at the first table that differs, so later tables are not checked. It returns
            // success only if all nine tables match.
            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    @NonNull final SupportSQLiteDatabase db) {
                // Column arguments are name, declared type, not-null flag, primary key position (0
                // when the column is not part of the key), default value and origin. For example,
                // dest_hash has position 1 because it alone forms the key of paths.
                final HashMap<String, TableInfo.Column> _columnsPaths = new HashMap<String, TableInfo.Column>(10);
                _columnsPaths.put("dest_hash", new TableInfo.Column("dest_hash", "BLOB", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaths.put("next_hop", new TableInfo.Column("next_hop", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaths.put("hops", new TableInfo.Column("hops", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaths.put("expires", new TableInfo.Column("expires", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaths.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaths.put("interface_hash", new TableInfo.Column("interface_hash", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaths.put("announce_hash", new TableInfo.Column("announce_hash", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaths.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaths.put("failure_count", new TableInfo.Column("failure_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The default is given as SQL text and must equal the DEFAULT clause in the CREATE
                // TABLE statement, or TableInfo equality fails.
                _columnsPaths.put("random_blobs", new TableInfo.Column("random_blobs", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                // paths declares no foreign keys, so the expected set is empty and any foreign key
                // found on the real table counts as a mismatch.
                final HashSet<TableInfo.ForeignKey> _foreignKeysPaths = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPaths = new HashSet<TableInfo.Index>(1);
                // Index arguments are name, unique flag, column list and sort orders; "ASC"
                // matches the default ordering of the CREATE INDEX statement.
                _indicesPaths.add(new TableInfo.Index("index_paths_expires", false, Arrays.asList("expires"), Arrays.asList("ASC")));
                final TableInfo _infoPaths = new TableInfo("paths", _columnsPaths, _foreignKeysPaths, _indicesPaths);
                // Reads the live table's columns, keys and indices from the database so the two
                // descriptions can be compared with equals.
                final TableInfo _existingPaths = TableInfo.read(db, "paths");
                if (!_infoPaths.equals(_existingPaths)) {
                    // The message names the table with its entity class, followed by the expected
                    // and found descriptions, to show which side differs.
                    return new RoomOpenHelper.ValidationResult(false, "paths(network.reticulum.android.db.entity.PathEntity).\n"
                            + " Expected:\n" + _infoPaths + "\n"
                            + " Found:\n" + _existingPaths);
                }
                // packet_hashes expects two columns, with hash as the sole key and generation
                // indexed.
                final HashMap<String, TableInfo.Column> _columnsPacketHashes = new HashMap<String, TableInfo.Column>(2);
                _columnsPacketHashes.put("hash", new TableInfo.Column("hash", "BLOB", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPacketHashes.put("generation", new TableInfo.Column("generation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPacketHashes = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPacketHashes = new HashSet<TableInfo.Index>(1);
                _indicesPacketHashes.add(new TableInfo.Index("index_packet_hashes_generation", false, Arrays.asList("generation"), Arrays.asList("ASC")));
                final TableInfo _infoPacketHashes = new TableInfo("packet_hashes", _columnsPacketHashes, _foreignKeysPacketHashes, _indicesPacketHashes);
                final TableInfo _existingPacketHashes = TableInfo.read(db, "packet_hashes");
                if (!_infoPacketHashes.equals(_existingPacketHashes)) {
                    return new RoomOpenHelper.ValidationResult(false, "packet_hashes(network.reticulum.android.db.entity.PacketHashEntity).\n"
                            + " Expected:\n" + _infoPacketHashes + "\n"
                            + " Found:\n" + _existingPacketHashes);
                }
                // known_destinations expects five columns and no indices or foreign keys.
                final HashMap<String, TableInfo.Column> _columnsKnownDestinations = new HashMap<String, TableInfo.Column>(5);
                _columnsKnownDestinations.put("dest_hash", new TableInfo.Column("dest_hash", "BLOB", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsKnownDestinations.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsKnownDestinations.put("packet_hash", new TableInfo.Column("packet_hash", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsKnownDestinations.put("public_key", new TableInfo.Column("public_key", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The false not-null flag matches the nullable app_data column; changing either
                // side alone breaks validation.
                _columnsKnownDestinations.put("app_data", new TableInfo.Column("app_data", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysKnownDestinations = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesKnownDestinations = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoKnownDestinations = new TableInfo("known_destinations", _columnsKnownDestinations, _foreignKeysKnownDestinations, _indicesKnownDestinations);
                final TableInfo _existingKnownDestinations = TableInfo.read(db, "known_destinations");
                if (!_infoKnownDestinations.equals(_existingKnownDestinations)) {
                    return new RoomOpenHelper.ValidationResult(false, "known_destinations(network.reticulum.android.db.entity.KnownDestinationEntity).\n"
                            + " Expected:\n" + _infoKnownDestinations + "\n"
                            + " Found:\n" + _existingKnownDestinations);
                }
                // tunnels expects tunnel_id as key, interface_hash nullable and expires required.
                final HashMap<String, TableInfo.Column> _columnsTunnels = new HashMap<String, TableInfo.Column>(3);
                _columnsTunnels.put("tunnel_id", new TableInfo.Column("tunnel_id", "BLOB", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTunnels.put("interface_hash", new TableInfo.Column("interface_hash", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTunnels.put("expires", new TableInfo.Column("expires", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTunnels = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTunnels = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTunnels = new TableInfo("tunnels", _columnsTunnels, _foreignKeysTunnels, _indicesTunnels);
                final TableInfo _existingTunnels = TableInfo.read(db, "tunnels");
                if (!_infoTunnels.equals(_existingTunnels)) {
                    return new RoomOpenHelper.ValidationResult(false, "tunnels(network.reticulum.android.db.entity.TunnelEntity).\n"
                            + " Expected:\n" + _infoTunnels + "\n"
                            + " Found:\n" + _existingTunnels);
                }
                // tunnel_paths expects seven columns with a two-column key.
                final HashMap<String, TableInfo.Column> _columnsTunnelPaths = new HashMap<String, TableInfo.Column>(7);
                _columnsTunnelPaths.put("tunnel_id", new TableInfo.Column("tunnel_id", "BLOB", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // Position 2 puts dest_hash second in the composite key after tunnel_id (position
                // 1), matching PRIMARY KEY(tunnel_id, dest_hash).
                _columnsTunnelPaths.put("dest_hash", new TableInfo.Column("dest_hash", "BLOB", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTunnelPaths.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTunnelPaths.put("received_from", new TableInfo.Column("received_from", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTunnelPaths.put("hops", new TableInfo.Column("hops", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTunnelPaths.put("expires", new TableInfo.Column("expires", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTunnelPaths.put("packet_hash", new TableInfo.Column("packet_hash", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTunnelPaths = new HashSet<TableInfo.ForeignKey>(1);
                // Arguments are the referenced table, on-delete action, on-update action, local
                // columns and referenced columns; they must match the FOREIGN KEY clause, with
                // CASCADE on delete and NO ACTION on update.
                _foreignKeysTunnelPaths.add(new TableInfo.ForeignKey("tunnels", "CASCADE", "NO ACTION", Arrays.asList("tunnel_id"), Arrays.asList("tunnel_id")));
                final HashSet<TableInfo.Index> _indicesTunnelPaths = new HashSet<TableInfo.Index>(1);
                _indicesTunnelPaths.add(new TableInfo.Index("index_tunnel_paths_tunnel_id", false, Arrays.asList("tunnel_id"), Arrays.asList("ASC")));
                final TableInfo _infoTunnelPaths = new TableInfo("tunnel_paths", _columnsTunnelPaths, _foreignKeysTunnelPaths, _indicesTunnelPaths);
                final TableInfo _existingTunnelPaths = TableInfo.read(db, "tunnel_paths");
                if (!_infoTunnelPaths.equals(_existingTunnelPaths)) {
                    return new RoomOpenHelper.ValidationResult(false, "tunnel_paths(network.reticulum.android.db.entity.TunnelPathEntity).\n"
                            + " Expected:\n" + _infoTunnelPaths + "\n"
                            + " Found:\n" + _existingTunnelPaths);
                }
                // announce_cache expects three required columns keyed by packet_hash.
                final HashMap<String, TableInfo.Column> _columnsAnnounceCache = new HashMap<String, TableInfo.Column>(3);
                _columnsAnnounceCache.put("packet_hash", new TableInfo.Column("packet_hash", "BLOB", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAnnounceCache.put("raw", new TableInfo.Column("raw", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAnnounceCache.put("interface_name", new TableInfo.Column("interface_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAnnounceCache = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAnnounceCache = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAnnounceCache = new TableInfo("announce_cache", _columnsAnnounceCache, _foreignKeysAnnounceCache, _indicesAnnounceCache);
                final TableInfo _existingAnnounceCache = TableInfo.read(db, "announce_cache");
                if (!_infoAnnounceCache.equals(_existingAnnounceCache)) {
                    return new RoomOpenHelper.ValidationResult(false, "announce_cache(network.reticulum.android.db.entity.AnnounceCacheEntity).\n"
                            + " Expected:\n" + _infoAnnounceCache + "\n"
                            + " Found:\n" + _existingAnnounceCache);
                }
                // identity_ratchets expects three required columns and the timestamp index.
                final HashMap<String, TableInfo.Column> _columnsIdentityRatchets = new HashMap<String, TableInfo.Column>(3);
                _columnsIdentityRatchets.put("dest_hash", new TableInfo.Column("dest_hash", "BLOB", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIdentityRatchets.put("ratchet", new TableInfo.Column("ratchet", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIdentityRatchets.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysIdentityRatchets = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesIdentityRatchets = new HashSet<TableInfo.Index>(1);
                _indicesIdentityRatchets.add(new TableInfo.Index("index_identity_ratchets_timestamp", false, Arrays.asList("timestamp"), Arrays.asList("ASC")));
                final TableInfo _infoIdentityRatchets = new TableInfo("identity_ratchets", _columnsIdentityRatchets, _foreignKeysIdentityRatchets, _indicesIdentityRatchets);
                final TableInfo _existingIdentityRatchets = TableInfo.read(db, "identity_ratchets");
                if (!_infoIdentityRatchets.equals(_existingIdentityRatchets)) {
                    return new RoomOpenHelper.ValidationResult(false, "identity_ratchets(network.reticulum.android.db.entity.IdentityRatchetEntity).\n"
                            + " Expected:\n" + _infoIdentityRatchets + "\n"
                            + " Found:\n" + _existingIdentityRatchets);
                }
                // discovered_interfaces expects 25 columns; each optional field's not-null flag is
                // false to match its nullable declaration.
                final HashMap<String, TableInfo.Column> _columnsDiscoveredInterfaces = new HashMap<String, TableInfo.Column>(25);
                _columnsDiscoveredInterfaces.put("discovery_hash", new TableInfo.Column("discovery_hash", "BLOB", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("transport", new TableInfo.Column("transport", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("received", new TableInfo.Column("received", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("stamp_value", new TableInfo.Column("stamp_value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("transport_id", new TableInfo.Column("transport_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("network_id", new TableInfo.Column("network_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("hops", new TableInfo.Column("hops", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("height", new TableInfo.Column("height", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("reachable_on", new TableInfo.Column("reachable_on", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("port", new TableInfo.Column("port", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("frequency", new TableInfo.Column("frequency", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("bandwidth", new TableInfo.Column("bandwidth", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("spreading_factor", new TableInfo.Column("spreading_factor", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("coding_rate", new TableInfo.Column("coding_rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("modulation", new TableInfo.Column("modulation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("channel", new TableInfo.Column("channel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("ifac_netname", new TableInfo.Column("ifac_netname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("ifac_netkey", new TableInfo.Column("ifac_netkey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("discovered", new TableInfo.Column("discovered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("last_heard", new TableInfo.Column("last_heard", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscoveredInterfaces.put("heard_count", new TableInfo.Column("heard_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDiscoveredInterfaces = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDiscoveredInterfaces = new HashSet<TableInfo.Index>(1);
                _indicesDiscoveredInterfaces.add(new TableInfo.Index("index_discovered_interfaces_last_heard", false, Arrays.asList("last_heard"), Arrays.asList("ASC")));
                final TableInfo _infoDiscoveredInterfaces = new TableInfo("discovered_interfaces", _columnsDiscoveredInterfaces, _foreignKeysDiscoveredInterfaces, _indicesDiscoveredInterfaces);
                final TableInfo _existingDiscoveredInterfaces = TableInfo.read(db, "discovered_interfaces");
                if (!_infoDiscoveredInterfaces.equals(_existingDiscoveredInterfaces)) {
                    return new RoomOpenHelper.ValidationResult(false, "discovered_interfaces(network.reticulum.android.db.entity.DiscoveredInterfaceEntity).\n"
                            + " Expected:\n" + _infoDiscoveredInterfaces + "\n"
                            + " Found:\n" + _existingDiscoveredInterfaces);
                }
                // destination_ratchets expects two required columns and nothing else.
                final HashMap<String, TableInfo.Column> _columnsDestinationRatchets = new HashMap<String, TableInfo.Column>(2);
                _columnsDestinationRatchets.put("dest_hash", new TableInfo.Column("dest_hash", "BLOB", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDestinationRatchets.put("data", new TableInfo.Column("data", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDestinationRatchets = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDestinationRatchets = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDestinationRatchets = new TableInfo("destination_ratchets", _columnsDestinationRatchets, _foreignKeysDestinationRatchets, _indicesDestinationRatchets);
                final TableInfo _existingDestinationRatchets = TableInfo.read(db, "destination_ratchets");
                if (!_infoDestinationRatchets.equals(_existingDestinationRatchets)) {
                    return new RoomOpenHelper.ValidationResult(false, "destination_ratchets(network.reticulum.android.db.entity.DestinationRatchetEntity).\n"
                            + " Expected:\n" + _infoDestinationRatchets + "\n"
                            + " Found:\n" + _existingDestinationRatchets);
                }
                // Reached only when every one of the nine tables equals its expected description.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a209e55d8d07f4eda8df3e57c580c820", "84c5f83ac1a2822c72f62d999353d4ee");
        // Wraps the callback into a helper configuration that uses the configured context and
        // database name.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The factory from the builder configuration creates the real helper; the callback above
        // runs once that helper first opens the database.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    // Lists the nine tables whose writes are tracked; with no shadow tables or views, both maps
    // are empty.
    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "paths","packet_hashes","known_destinations","tunnels","tunnel_paths","announce_cache","identity_ratchets","discovered_interfaces","destination_ratchets");
    }

    // Deletes every row from all nine tables in one transaction and then compacts the database
    // file.
    @Override
    public void clearAllTables() {
        // Rejects a call on the main thread unless the database configuration allows main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Postpones foreign key checks until commit, so the delete order among tunnels and
            // tunnel_paths cannot trigger a constraint error partway through.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `paths`");
            _db.execSQL("DELETE FROM `packet_hashes`");
            _db.execSQL("DELETE FROM `known_destinations`");
            _db.execSQL("DELETE FROM `tunnels`");
            _db.execSQL("DELETE FROM `tunnel_paths`");
            _db.execSQL("DELETE FROM `announce_cache`");
            _db.execSQL("DELETE FROM `identity_ratchets`");
            _db.execSQL("DELETE FROM `discovered_interfaces`");
            _db.execSQL("DELETE FROM `destination_ratchets`");
            // Marks the transaction for commit; if any DELETE throws, this line is skipped and
            // endTransaction rolls everything back.
            super.setTransactionSuccessful();
        } finally {
            // Ending the transaction inside finally makes sure it is closed even when a delete
            // fails.
            super.endTransaction();
            // A full WAL checkpoint writes logged changes back to the main database file before
            // compaction; the query cursor is closed straight away because its rows are not
            // needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when this call was nested
            // in an outer transaction that is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    // Maps each DAO interface to the type converter classes its implementation needs, so the
    // database can supply those converters to the DAOs.
    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(PathDao.class, PathDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PacketHashDao.class, PacketHashDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(KnownDestinationDao.class, KnownDestinationDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(TunnelDao.class, TunnelDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(TunnelPathDao.class, TunnelPathDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(AnnounceCacheDao.class, AnnounceCacheDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(IdentityRatchetDao.class, IdentityRatchetDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(DiscoveredInterfaceDao.class, DiscoveredInterfaceDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(DestinationRatchetDao.class, DestinationRatchetDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    // No auto-migration specs are declared, so the returned set is always empty.
    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    // Always returns an empty list, so version upgrades depend only on migrations or fallback
    // settings supplied when the database is built.
    @Override
    @NonNull
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    // Double-checked lazy creation: a non-null volatile read returns without locking. Otherwise
    // the null check is repeated under the lock on this database, so two racing callers cannot
    // both create a PathDao_Impl. All DAO getters share this same lock.
    @Override
    public PathDao pathDao() {
        if (_pathDao != null) {
            return _pathDao;
        } else {
            synchronized(this) {
                if(_pathDao == null) {
                    _pathDao = new PathDao_Impl(this);
                }
                return _pathDao;
            }
        }
    }

    // Same lazy single-instance creation as pathDao, for the packet hash DAO.
    @Override
    public PacketHashDao packetHashDao() {
        if (_packetHashDao != null) {
            return _packetHashDao;
        } else {
            synchronized(this) {
                if(_packetHashDao == null) {
                    _packetHashDao = new PacketHashDao_Impl(this);
                }
                return _packetHashDao;
            }
        }
    }

    // Same lazy single-instance creation, for the known destination DAO.
    @Override
    public KnownDestinationDao knownDestinationDao() {
        if (_knownDestinationDao != null) {
            return _knownDestinationDao;
        } else {
            synchronized(this) {
                if(_knownDestinationDao == null) {
                    _knownDestinationDao = new KnownDestinationDao_Impl(this);
                }
                return _knownDestinationDao;
            }
        }
    }

    // Same lazy single-instance creation, for the tunnel DAO.
    @Override
    public TunnelDao tunnelDao() {
        if (_tunnelDao != null) {
            return _tunnelDao;
        } else {
            synchronized(this) {
                if(_tunnelDao == null) {
                    _tunnelDao = new TunnelDao_Impl(this);
                }
                return _tunnelDao;
            }
        }
    }

    // Same lazy single-instance creation, for the tunnel path DAO; deletes made through TunnelDao
    // cascade into the rows this DAO reads.
    @Override
    public TunnelPathDao tunnelPathDao() {
        if (_tunnelPathDao != null) {
            return _tunnelPathDao;
        } else {
            synchronized(this) {
                if(_tunnelPathDao == null) {
                    _tunnelPathDao = new TunnelPathDao_Impl(this);
                }
                return _tunnelPathDao;
            }
        }
    }

    // Same lazy single-instance creation, for the announce cache DAO.
    @Override
    public AnnounceCacheDao announceCacheDao() {
        if (_announceCacheDao != null) {
            return _announceCacheDao;
        } else {
            synchronized(this) {
                if(_announceCacheDao == null) {
                    _announceCacheDao = new AnnounceCacheDao_Impl(this);
                }
                return _announceCacheDao;
            }
        }
    }

    // Same lazy single-instance creation, for the identity ratchet DAO.
    @Override
    public IdentityRatchetDao identityRatchetDao() {
        if (_identityRatchetDao != null) {
            return _identityRatchetDao;
        } else {
            synchronized(this) {
                if(_identityRatchetDao == null) {
                    _identityRatchetDao = new IdentityRatchetDao_Impl(this);
                }
                return _identityRatchetDao;
            }
        }
    }

    // Same lazy single-instance creation, for the discovered interface DAO.
    @Override
    public DiscoveredInterfaceDao discoveredInterfaceDao() {
        if (_discoveredInterfaceDao != null) {
            return _discoveredInterfaceDao;
        } else {
            synchronized(this) {
                if(_discoveredInterfaceDao == null) {
                    _discoveredInterfaceDao = new DiscoveredInterfaceDao_Impl(this);
                }
                return _discoveredInterfaceDao;
            }
        }
    }

    // Same lazy single-instance creation, for the destination ratchet DAO; a second call always
    // returns the first instance.
    @Override
    public DestinationRatchetDao destinationRatchetDao() {
        if (_destinationRatchetDao != null) {
            return _destinationRatchetDao;
        } else {
            synchronized(this) {
                if(_destinationRatchetDao == null) {
                    _destinationRatchetDao = new DestinationRatchetDao_Impl(this);
                }
                return _destinationRatchetDao;
            }
        }
    }
}
