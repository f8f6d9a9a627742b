/*
 * Implements DeliveryChargeDao with Room against the DeliveryChargePO table. An insertion adapter
 * and a shared delete statement are built once in the constructor and reused by every call. Each
 * write runs inside a database transaction within a Completable callable, so nothing touches the
 * database until subscription. getAll acquires its query object up front and turns cursor rows
 * into LiveOrderResponse objects when the Single runs. The nullable Boolean isDeadLetterQueue is
 * stored as an integer column holding 1, 0 or NULL.
 */
package app.deliverycharge.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;

import app.model.liveorder.LiveOrderResponse;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class DeliveryChargeDaoImpl implements DeliveryChargeDao {
  /**
   * All adapters and statements below are tied to this database and run inside its transactions.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LiveOrderResponse> __insertionAdapterOfDeliveryChargePO;

  /**
   * Compiled once and handed out through acquire/release, so repeated deleteAll calls reuse one
   * statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DeliveryChargeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeliveryChargePO = new EntityInsertionAdapter<LiveOrderResponse>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that collides on a unique or primary key replaces the
        // existing row instead of failing the insert.
        return "INSERT OR REPLACE INTO `DeliveryChargePO` (`delivery_charge_id`,`delivery_charge_code`,`auto_add_delivery_charge`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOrderResponse value) {
        // Fields are bound by position in the INSERT column list: salesId to delivery_charge_id,
        // comId to delivery_charge_code, isDeadLetterQueue to auto_add_delivery_charge.
        if (value.salesId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.salesId);
        }
        if (value.comId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.comId);
        }
        final Integer _tmp;
        // Three-state mapping: null stays NULL, true becomes 1 and false becomes 0; for example,
        // Boolean.FALSE binds 0 at index 3.
        _tmp = value.isDeadLetterQueue == null ? null : (value.isDeadLetterQueue ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    // The deletion adapter is built but never kept or used.
    new EntityDeletionOrUpdateAdapter<LiveOrderResponse>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DeliveryChargePO` WHERE `delivery_charge_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOrderResponse value) {
        if (value.salesId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.salesId);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The table name is unquoted and lowercase, but SQLite matches table names
        // case-insensitively, so this still targets DeliveryChargePO.
        final String _query = "DELETE FROM deliverychargepo";
        return _query;
      }
    };
  }

  @Override
  public io.reactivex.Completable insert(final LiveOrderResponse deliveryChargePO) {
    return io.reactivex.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The insert commits only if setTransactionSuccessful is reached; an exception skips that
        // call, and endTransaction then rolls back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDeliveryChargePO.insert(deliveryChargePO);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<LiveOrderResponse>> getAll() {
    final String _sql = "SELECT * FROM deliverychargepo";
    // The query has no placeholders, so zero arguments are bound; the pooled query object is
    // acquired here, before any subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<LiveOrderResponse>>() {
      @Override
      public List<LiveOrderResponse> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved by name once, before the loop; a missing column throws
          // IllegalArgumentException.
          final int _cursorIndexOfDeliveryChargeId = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_charge_id");
          final int _cursorIndexOfDeliveryChargeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_charge_code");
          final int _cursorIndexOfAutoAddDeliveryCharge = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_add_delivery_charge");
          // Presized to the row count; an empty table yields an empty list, not an error.
          final List<LiveOrderResponse> _result = new ArrayList<LiveOrderResponse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LiveOrderResponse _item = new LiveOrderResponse();
            _item.salesId = _cursor.getString(_cursorIndexOfDeliveryChargeId);
            _item.comId = _cursor.getString(_cursorIndexOfDeliveryChargeCode);
            final Integer _tmp;
            // isNull is checked first because getInt alone cannot tell a stored NULL from 0, which
            // would collapse null into false.
            if (_cursor.isNull(_cursorIndexOfAutoAddDeliveryCharge)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfAutoAddDeliveryCharge);
            }
            // Any nonzero value reads as true: 1 gives true, 0 gives false, and NULL stays null.
            _item.isDeadLetterQueue = _tmp == null ? null : _tmp != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when a column lookup or row read throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this callable is finalized, not after each run,
        // so repeated subscriptions reuse the same statement.
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.Completable deleteAll() {
    return io.reactivex.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquired before the transaction and released in finally after endTransaction, so the
        // shared statement is returned even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Removes every row; the affected-row count it returns is ignored.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }
}
