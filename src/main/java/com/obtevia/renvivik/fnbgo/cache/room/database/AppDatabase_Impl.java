/*
 * Concrete AppDatabase that Room builds. It defines the version-3 schema of the DeliveryChargePO
 * and LiveOrderServiceDataPO tables, checks that schema when the database is opened or migrated,
 * and passes create, open and destructive-migration events to any registered callbacks. The two
 * DAO getters each build their implementation on first call and return that same object
 * afterwards. clearAllTables empties both tables.
 */
package com.obtevia.renvivik.fnbgo.cache.room.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import app.deliverycharge.dao.ChargeSearchDao;
import app.deliverycharge.dao.DeliveryChargeDao;
import app.deliverycharge.dao.DeliveryChargeDaoImpl;
import app.deliverycharge.dao.LiveOrderDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile, so a DAO published inside the synchronized block is seen fully built by threads
   * reading on the unlocked fast path.
   */
  private volatile DeliveryChargeDao deliveryChargeDao;

  private volatile ChargeSearchDao liveOrderServiceDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and the tracker watches
    // only the two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DeliveryChargePO","LiveOrderServiceDataPO");
  }

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // Delegate(3) sets the schema version; a stored database at version 1 or 2 passes through the
    // migrations added in AppDatabase.initialize.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes creation harmless when a table already exists. Primary-key columns
        // are NOT NULL; the others are nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeliveryChargePO` (`delivery_charge_id` TEXT NOT NULL, `delivery_charge_code` TEXT, `auto_add_delivery_charge` INTEGER, PRIMARY KEY(`delivery_charge_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LiveOrderServiceDataPO` (`sales_id` TEXT NOT NULL, `com_id` TEXT, `location_id` TEXT, `pickup_time` TEXT, `message_token` TEXT, `is_dead_letter_queue` INTEGER, `status` TEXT, PRIMARY KEY(`sales_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema identity hash. On open, Room compares it with the hash passed to
        // RoomOpenHelper and refuses to open a database whose hash differs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '899034ecb5b74e2b64aa923b15203a85')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Used by the destructive fallback: both tables are dropped, each callback's
        // onDestructiveMigration is told, and createAllTables then rebuilds them.
        _db.execSQL("DROP TABLE IF EXISTS `DeliveryChargePO`");
        _db.execSQL("DROP TABLE IF EXISTS `LiveOrderServiceDataPO`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Runs only for a newly created file, after createAllTables, so callbacks see the empty
        // tables.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Stores the opened database before running internalInitInvalidationTracker(_db) and the callbacks, so they see it as
      // already open.
      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      // Runs at the start of migration, before the schema check in onValidateSchema().
      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Each TableInfo.Column gives the name, SQL type, NOT NULL flag, primary-key position (1
        // for the key, 0 otherwise), default value and declaration source. For example,
        // delivery_charge_id is TEXT, not null and the first key column.
        final HashMap<String, TableInfo.Column> _columnsDeliveryChargePO = new HashMap<String, TableInfo.Column>(3);
        _columnsDeliveryChargePO.put("delivery_charge_id", new TableInfo.Column("delivery_charge_id", "TEXT", true, 1, null, 1));
        _columnsDeliveryChargePO.put("delivery_charge_code", new TableInfo.Column("delivery_charge_code", "TEXT", false, 0, null, 1));
        _columnsDeliveryChargePO.put("auto_add_delivery_charge", new TableInfo.Column("auto_add_delivery_charge", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeliveryChargePO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeliveryChargePO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeliveryChargePO = new TableInfo("DeliveryChargePO", _columnsDeliveryChargePO, _foreignKeysDeliveryChargePO, _indicesDeliveryChargePO);
        final TableInfo _existingDeliveryChargePO = TableInfo.read(_db, "DeliveryChargePO");
        // Any difference from the table on disk in columns, keys or indices yields an invalid
        // result, and Room then throws with this Expected/Found text instead of opening.
        if (! _infoDeliveryChargePO.equals(_existingDeliveryChargePO)) {
          return new RoomOpenHelper.ValidationResult(false, "DeliveryChargePO(com.obtevia.renvivik.fnbgo.cache.room.model.DeliveryChargePO).\n"
                  + " Expected:\n" + _infoDeliveryChargePO + "\n"
                  + " Found:\n" + _existingDeliveryChargePO);
        }
        // Same check for the second table; the first mismatch returns at once, so at most one
        // table is reported.
        final HashMap<String, TableInfo.Column> _columnsLiveOrderServiceDataPO = new HashMap<String, TableInfo.Column>(7);
        _columnsLiveOrderServiceDataPO.put("sales_id", new TableInfo.Column("sales_id", "TEXT", true, 1, null, 1));
        _columnsLiveOrderServiceDataPO.put("com_id", new TableInfo.Column("com_id", "TEXT", false, 0, null, 1));
        _columnsLiveOrderServiceDataPO.put("location_id", new TableInfo.Column("location_id", "TEXT", false, 0, null, 1));
        _columnsLiveOrderServiceDataPO.put("pickup_time", new TableInfo.Column("pickup_time", "TEXT", false, 0, null, 1));
        _columnsLiveOrderServiceDataPO.put("message_token", new TableInfo.Column("message_token", "TEXT", false, 0, null, 1));
        _columnsLiveOrderServiceDataPO.put("is_dead_letter_queue", new TableInfo.Column("is_dead_letter_queue", "INTEGER", false, 0, null, 1));
        _columnsLiveOrderServiceDataPO.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLiveOrderServiceDataPO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLiveOrderServiceDataPO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLiveOrderServiceDataPO = new TableInfo("LiveOrderServiceDataPO", _columnsLiveOrderServiceDataPO, _foreignKeysLiveOrderServiceDataPO, _indicesLiveOrderServiceDataPO);
        final TableInfo _existingLiveOrderServiceDataPO = TableInfo.read(_db, "LiveOrderServiceDataPO");
        if (! _infoLiveOrderServiceDataPO.equals(_existingLiveOrderServiceDataPO)) {
          return new RoomOpenHelper.ValidationResult(false, "LiveOrderServiceDataPO(com.obtevia.renvivik.fnbgo.cache.room.model.LiveOrderServiceDataPO).\n"
                  + " Expected:\n" + _infoLiveOrderServiceDataPO + "\n"
                  + " Found:\n" + _existingLiveOrderServiceDataPO);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "899034ecb5b74e2b64aa923b15203a85", "1b2f578371c65b09273e042e27fcdde9");
    // Packs the database name from config and the callback above into a configuration, then builds
    // the helper with the factory set in the DatabaseConfiguration.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM below
    // block on disk I/O.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DeliveryChargePO`");
      _db.execSQL("DELETE FROM `LiveOrderServiceDataPO`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Sits in finally, so it runs even if a delete throws. It moves write-ahead-log pages into
      // the main file, and its cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so it is skipped while an outer transaction
      // is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DeliveryChargeDao getDeliveryChargeDao() {
    // Returns without locking once the DAO exists. The second null check inside synchronized(this)
    // stops two racing threads from each creating one.
    if (deliveryChargeDao != null) {
      return deliveryChargeDao;
    } else {
      synchronized(this) {
        if(deliveryChargeDao == null) {
          deliveryChargeDao = new DeliveryChargeDaoImpl(this);
        }
        return deliveryChargeDao;
      }
    }
  }

  @Override
  public ChargeSearchDao getLiveOrderServiceDao() {
    if (liveOrderServiceDao != null) {
      return liveOrderServiceDao;
    } else {
      synchronized(this) {
        if(liveOrderServiceDao == null) {
          // Stores a LiveOrderDaoImpl under the ChargeSearchDao type, built once in the same way
          // as the other DAO.
          liveOrderServiceDao = new LiveOrderDaoImpl(this);
        }
        return liveOrderServiceDao;
      }
    }
  }
}
