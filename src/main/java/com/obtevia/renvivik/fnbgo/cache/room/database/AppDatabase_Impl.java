package com.obtevia.renvivik.fnbgo.cache.room.database;

import androidx.room.h_2;
import androidx.room.m_2;
import androidx.room.u.f_2;

import app.deliverycharge.dao.ChargeSearchDao;
import app.deliverycharge.dao.DeliveryChargeDao;
import app.deliverycharge.dao.DeliveryChargeDaoImpl;
import app.deliverycharge.dao.LiveOrderDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  private volatile DeliveryChargeDao deliveryChargeDao;

  private volatile ChargeSearchDao liveOrderServiceDao;

  /**
   * Tracks changes to both tables; the two maps are empty because there are no shadow tables or
   * views.
   */
  @Override
  protected h_2 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new h_2(this, _shadowTablesMap, _viewTables, "DeliveryChargePO","LiveOrderServiceDataPO");
  }

  @Override
  protected d.q.a.c_2 f(androidx.room.a config) {
    // Schema version 3 must match the last migration target, 2 to 3, or opening an upgraded
    // database will fail.
    final m_2 _openCallback = new m_2(config, new m_2.a(3) {
      @Override
      public void a(d.q.a.b _db) {
        // Both tables use a non-null TEXT primary key, delivery_charge_id and sales_id, so rows
        // with the same key clash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeliveryChargePO` (`delivery_charge_id` TEXT NOT NULL, `delivery_charge_code` TEXT, `auto_add_delivery_charge` INTEGER, PRIMARY KEY(`delivery_charge_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LiveOrderServiceDataPO` (`sales_id` TEXT NOT NULL, `com_id` TEXT, `location_id` TEXT, `pickup_time` TEXT, `message_token` TEXT, `is_dead_letter_queue` INTEGER, `status` TEXT, PRIMARY KEY(`sales_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here must equal the identity hash passed below, or Room treats the
        // schema as changed.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '899034ecb5b74e2b64aa923b15203a85')");
      }

      @Override
      public void b(d.q.a.b _db) {
        // Drops both tables and then notifies the registered callbacks, if any.
        _db.execSQL("DROP TABLE IF EXISTS `DeliveryChargePO`");
        _db.execSQL("DROP TABLE IF EXISTS `LiveOrderServiceDataPO`");
        if (AppDatabase_Impl.this.h != null) {
          int _size = AppDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(d.q.a.b _db) {
        if (AppDatabase_Impl.this.h != null) {
          int _size = AppDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      // Stores the opened database before running o(_db) and the callbacks, so they see it as
      // already open.
      @Override
      public void d(d.q.a.b _db) {
        AppDatabase_Impl.this.a_4 = _db;
        AppDatabase_Impl.this.o(_db);
        if (AppDatabase_Impl.this.h != null) {
          int _size = AppDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(d.q.a.b _db) {
      }

      // Runs at the start of migration, before the schema check in g().
      @Override
      public void f(d.q.a.b _db) {
        androidx.room.u.c_2.a(_db);
      }

      // Compares each table's columns, nullability and primary key position against what is on
      // disk. It fails at the first table that differs, naming the expected and found layouts.
      @Override
      protected m_2.b g(d.q.a.b _db) {
        final HashMap<String, f_2.a> _columnsDeliveryChargePO = new HashMap<String, f_2.a>(3);
        // In each column entry the boolean marks NOT NULL and the number 1 marks primary key
        // position one; 0 means not part of the key.
        _columnsDeliveryChargePO.put("delivery_charge_id", new f_2.a("delivery_charge_id", "TEXT", true, 1, null, 1));
        _columnsDeliveryChargePO.put("delivery_charge_code", new f_2.a("delivery_charge_code", "TEXT", false, 0, null, 1));
        _columnsDeliveryChargePO.put("auto_add_delivery_charge", new f_2.a("auto_add_delivery_charge", "INTEGER", false, 0, null, 1));
        final HashSet<f_2.b> _foreignKeysDeliveryChargePO = new HashSet<f_2.b>(0);
        final HashSet<f_2.d_2> _indicesDeliveryChargePO = new HashSet<f_2.d_2>(0);
        final f_2 _infoDeliveryChargePO = new f_2("DeliveryChargePO", _columnsDeliveryChargePO, _foreignKeysDeliveryChargePO, _indicesDeliveryChargePO);
        final f_2 _existingDeliveryChargePO = f_2.a(_db, "DeliveryChargePO");
        if (! _infoDeliveryChargePO.equals(_existingDeliveryChargePO)) {
          return new m_2.b(false, "DeliveryChargePO(com.obtevia.renvivik.fnbgo.cache.room.model.DeliveryChargePO).\n"
                  + " Expected:\n" + _infoDeliveryChargePO + "\n"
                  + " Found:\n" + _existingDeliveryChargePO);
        }
        final HashMap<String, f_2.a> _columnsLiveOrderServiceDataPO = new HashMap<String, f_2.a>(7);
        _columnsLiveOrderServiceDataPO.put("sales_id", new f_2.a("sales_id", "TEXT", true, 1, null, 1));
        _columnsLiveOrderServiceDataPO.put("com_id", new f_2.a("com_id", "TEXT", false, 0, null, 1));
        _columnsLiveOrderServiceDataPO.put("location_id", new f_2.a("location_id", "TEXT", false, 0, null, 1));
        _columnsLiveOrderServiceDataPO.put("pickup_time", new f_2.a("pickup_time", "TEXT", false, 0, null, 1));
        _columnsLiveOrderServiceDataPO.put("message_token", new f_2.a("message_token", "TEXT", false, 0, null, 1));
        _columnsLiveOrderServiceDataPO.put("is_dead_letter_queue", new f_2.a("is_dead_letter_queue", "INTEGER", false, 0, null, 1));
        _columnsLiveOrderServiceDataPO.put("status", new f_2.a("status", "TEXT", false, 0, null, 1));
        final HashSet<f_2.b> _foreignKeysLiveOrderServiceDataPO = new HashSet<f_2.b>(0);
        final HashSet<f_2.d_2> _indicesLiveOrderServiceDataPO = new HashSet<f_2.d_2>(0);
        final f_2 _infoLiveOrderServiceDataPO = new f_2("LiveOrderServiceDataPO", _columnsLiveOrderServiceDataPO, _foreignKeysLiveOrderServiceDataPO, _indicesLiveOrderServiceDataPO);
        final f_2 _existingLiveOrderServiceDataPO = f_2.a(_db, "LiveOrderServiceDataPO");
        if (! _infoLiveOrderServiceDataPO.equals(_existingLiveOrderServiceDataPO)) {
          return new m_2.b(false, "LiveOrderServiceDataPO(com.obtevia.renvivik.fnbgo.cache.room.model.LiveOrderServiceDataPO).\n"
                  + " Expected:\n" + _infoLiveOrderServiceDataPO + "\n"
                  + " Found:\n" + _existingLiveOrderServiceDataPO);
        }
        // Both tables matched, so the database is accepted as valid.
        return new m_2.b(true, null);
      }
    }, "899034ecb5b74e2b64aa923b15203a85", "1b2f578371c65b09273e042e27fcdde9");
    // Passes the context and name from the config to the open helper, together with the schema
    // callback.
    final d.q.a.c_2.b.a _sqliteConfigBuilder = d.q.a.c_2.b.a(config.b);
    _sqliteConfigBuilder.c(config.c);
    _sqliteConfigBuilder.b(_openCallback);
    final d.q.a.c_2.b _sqliteConfig = _sqliteConfigBuilder.a();
    final d.q.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  /**
   * Double-checked lazy creation. The volatile field lets a thread that finds a DAO skip the lock,
   * and the check inside the lock makes sure at most one DAO is built.
   */
  @Override
  public DeliveryChargeDao getDeliveryChargeDao() {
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

  /**
   * Same double-checked pattern; it returns the single LiveOrderDaoImpl for this database.
   */
  @Override
  public ChargeSearchDao getLiveOrderServiceDao() {
    if (liveOrderServiceDao != null) {
      return liveOrderServiceDao;
    } else {
      synchronized(this) {
        if(liveOrderServiceDao == null) {
          liveOrderServiceDao = new LiveOrderDaoImpl(this);
        }
        return liveOrderServiceDao;
      }
    }
  }
}
