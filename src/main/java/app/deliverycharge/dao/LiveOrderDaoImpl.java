/*
 * Stores and reads LiveOrderServiceData rows in the LiveOrderServiceDataPO table through Room, as
 * the ChargeSearchDao implementation. The constructor prepares two write adapters that share the
 * one RoomDatabase: an insert-or-replace adapter and an update adapter that matches rows on
 * sales_id. Each write runs in a transaction once its returned Completable is subscribed. Each
 * read method binds its arguments at once into a pooled RoomSQLiteQuery and puts the query itself
 * in a Callable, wrapped in a Maybe or, for pagedCharges, in a Flowable that queries again when
 * the table changes. Every reader maps cursor rows to LiveOrderServiceData the same way.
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
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.liveorder.LiveOrderServiceData;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Nothing touches the database when a method is called; work starts only when the returned Maybe,
 * Completable or Flowable is subscribed, and it runs on the subscribing thread, so callers choose
 * the scheduler.
 */
public final class LiveOrderDaoImpl implements ChargeSearchDao {
  /**
   * The one database handle used by every adapter, transaction and cursor query below.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused by insertCharge; it compiles the INSERT OR REPLACE statement and binds
   * one entity per call.
   */
  private final EntityInsertionAdapter<LiveOrderServiceData> __insertionAdapterOfLiveOrderServiceData;

  /**
   * Built once and reused by updateCharge; it binds eight parameters per entity, the seven columns
   * plus sales_id again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<LiveOrderServiceData> __updateAdapterOfLiveOrderServiceData;

  /**
   * All statements are prepared here against the given database, so this object must be built with
   * the same RoomDatabase that owns LiveOrderServiceDataPO.
   */
  public LiveOrderDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveOrderServiceData = new EntityInsertionAdapter<LiveOrderServiceData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an insert whose values conflict with an existing row on a unique or
        // primary key column deletes that row and writes this one, so inserting an entity twice
        // leaves one row holding the later values.
        return "INSERT OR REPLACE INTO `LiveOrderServiceDataPO` (`sales_id`,`com_id`,`location_id`,`pickup_time`,`message_token`,`is_dead_letter_queue`,`status`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOrderServiceData value) {
        // Parameter positions follow the column list in the SQL above, 1 for sales_id through 7
        // for status, so reordering either side without the other puts values in the wrong
        // columns. A null String getter binds SQL NULL rather than an empty string.
        if (value.getSalesId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSalesId());
        }
        if (value.getComId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getComId());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocationId());
        }
        if (value.getPickupTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPickupTime());
        }
        if (value.getMessageToken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMessageToken());
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false, and a
        // null Boolean stays NULL in the column instead of becoming 0.
        final Integer _tmp;
        if (value.getIsDeadLetterQueue() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIsDeadLetterQueue() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<LiveOrderServiceData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LiveOrderServiceDataPO` WHERE `sales_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOrderServiceData value) {
        if (value.getSalesId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSalesId());
        }
      }
    };
    // Matches on sales_id, so the entity's sales_id has to equal the stored one; an entity whose
    // sales_id matches no row updates nothing, and no error is raised.
    this.__updateAdapterOfLiveOrderServiceData = new EntityDeletionOrUpdateAdapter<LiveOrderServiceData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation in the SET clause fail the statement and undo its
        // changes, and the exception then rolls back updateCharge's transaction.
        return "UPDATE OR ABORT `LiveOrderServiceDataPO` SET `sales_id` = ?,`com_id` = ?,`location_id` = ?,`pickup_time` = ?,`message_token` = ?,`is_dead_letter_queue` = ?,`status` = ? WHERE `sales_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveOrderServiceData value) {
        if (value.getSalesId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSalesId());
        }
        if (value.getComId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getComId());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocationId());
        }
        if (value.getPickupTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPickupTime());
        }
        if (value.getMessageToken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMessageToken());
        }
        final Integer _tmp;
        if (value.getIsDeadLetterQueue() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIsDeadLetterQueue() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus());
        }
        // Position 8 is the WHERE sales_id; it is read from the same getter as position 1, so an
        // update never changes a row's sales_id to a new value.
        if (value.getSalesId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSalesId());
        }
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LiveOrderServiceDataPO";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LiveOrderServiceDataPO WHERE sales_id = ?";
        return _query;
      }
    };
  }

  /**
   * Looks up at most one row by sales_id. The Maybe emits the row when one exists and completes
   * without a value when none does, because Maybe.fromCallable treats a null result as empty.
   */
  @Override
  public Maybe<LiveOrderServiceData> findById(final String salesId) {
    final String _sql = "SELECT * FROM LiveOrderServiceDataPO WHERE sales_id = ? LIMIT 1";
    // Takes a statement from Room's pool with room for one argument; the argument is bound now, so
    // every subscription to the returned Maybe runs the query with this same salesId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null salesId binds NULL, and "sales_id = NULL" is never true in SQL, so the Maybe then
    // always completes empty, even when rows with a NULL sales_id exist.
    if (salesId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, salesId);
    }
    // The Callable holds the bound statement, so the query runs again on each subscription and
    // reflects the table at that moment.
    return Maybe.fromCallable(new Callable<LiveOrderServiceData>() {
      @Override
      public LiveOrderServiceData call() throws Exception {
        // Reading the database from the main thread is rejected by Room unless the database was
        // built to allow it, so subscribers must run this on a background scheduler.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before any rows are read; a missing
          // column throws here, which makes the Maybe signal an error instead of returning a
          // partly filled object.
          final int _cursorIndexOfSalesId = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_id");
          final int _cursorIndexOfComId = CursorUtil.getColumnIndexOrThrow(_cursor, "com_id");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfPickupTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_time");
          final int _cursorIndexOfMessageToken = CursorUtil.getColumnIndexOrThrow(_cursor, "message_token");
          final int _cursorIndexOfIsDeadLetterQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dead_letter_queue");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final LiveOrderServiceData _result;
          // The SQL already applies LIMIT 1, so only the first row matters; an empty cursor leaves
          // the result null.
          if(_cursor.moveToFirst()) {
            final String _tmpSalesId;
            _tmpSalesId = _cursor.getString(_cursorIndexOfSalesId);
            final String _tmpComId;
            _tmpComId = _cursor.getString(_cursorIndexOfComId);
            final String _tmpLocationId;
            _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
            final String _tmpPickupTime;
            _tmpPickupTime = _cursor.getString(_cursorIndexOfPickupTime);
            final String _tmpMessageToken;
            _tmpMessageToken = _cursor.getString(_cursorIndexOfMessageToken);
            final Boolean _tmpIsDeadLetterQueue;
            final Integer _tmp;
            // isNull is checked first because getInt returns 0 for NULL, which would turn a
            // missing flag into false.
            if (_cursor.isNull(_cursorIndexOfIsDeadLetterQueue)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsDeadLetterQueue);
            }
            if (_tmp == null) {
              _tmpIsDeadLetterQueue = null;
            } else {
              // Any nonzero stored value reads as true, so a stored 2 comes back as true just like
              // 1, while 0 reads as false.
              _tmpIsDeadLetterQueue = _tmp != 0;
            }
            // The constructor takes six values; status is not among them and is set afterwards
            // through setStatus.
            _result = new LiveOrderServiceData(_tmpSalesId,_tmpComId,_tmpLocationId,_tmpPickupTime,_tmpMessageToken,_tmpIsDeadLetterQueue);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _result.setStatus(_tmpStatus);
          } else {
            // A null result here becomes an empty completion of the Maybe, not an error.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement goes back to Room's pool only when this Callable is garbage
      // collected, so it stays bound and reusable for as long as the Maybe is reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns up to limit rows for one com_id and location_id pair with no time filter, newest
   * pickup_time first.
   */
  @Override
  public Maybe<List<LiveOrderServiceData>> searchCharges(final String comId,
      final String locationId, final int limit) {
    // datetime(pickup_time) returns NULL for text that SQLite cannot read as a date or time, and
    // NULLs sort last in descending order, so such rows fall to the end of the list.
    final String _sql = "SELECT * FROM LiveOrderServiceDataPO WHERE com_id = ? AND location_id = ? ORDER BY datetime(pickup_time) DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (comId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comId);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 3;
    // The limit is bound as a number. In SQLite, LIMIT 0 returns no rows and a negative LIMIT
    // returns every matching row. For example, -1 yields the full list.
    _statement.bindLong(_argIndex, limit);
    // A Maybe built from a list always emits a value when the query succeeds, so "no matches"
    // arrives as an empty list, never as an empty completion.
    return Maybe.fromCallable(new Callable<List<LiveOrderServiceData>>() {
      @Override
      public List<LiveOrderServiceData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSalesId = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_id");
          final int _cursorIndexOfComId = CursorUtil.getColumnIndexOrThrow(_cursor, "com_id");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfPickupTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_time");
          final int _cursorIndexOfMessageToken = CursorUtil.getColumnIndexOrThrow(_cursor, "message_token");
          final int _cursorIndexOfIsDeadLetterQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dead_letter_queue");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // The list is sized to the cursor's row count, which is already capped by LIMIT, so
          // adding rows never has to grow it.
          final List<LiveOrderServiceData> _result = new ArrayList<LiveOrderServiceData>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits every row once in SQL order
          // and keeps the ORDER BY ordering in the list.
          while(_cursor.moveToNext()) {
            final LiveOrderServiceData _item;
            final String _tmpSalesId;
            _tmpSalesId = _cursor.getString(_cursorIndexOfSalesId);
            final String _tmpComId;
            _tmpComId = _cursor.getString(_cursorIndexOfComId);
            final String _tmpLocationId;
            _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
            final String _tmpPickupTime;
            _tmpPickupTime = _cursor.getString(_cursorIndexOfPickupTime);
            final String _tmpMessageToken;
            _tmpMessageToken = _cursor.getString(_cursorIndexOfMessageToken);
            final Boolean _tmpIsDeadLetterQueue;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsDeadLetterQueue)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsDeadLetterQueue);
            }
            if (_tmp == null) {
              _tmpIsDeadLetterQueue = null;
            } else {
              _tmpIsDeadLetterQueue = _tmp != 0;
            }
            _item = new LiveOrderServiceData(_tmpSalesId,_tmpComId,_tmpLocationId,_tmpPickupTime,_tmpMessageToken,_tmpIsDeadLetterQueue);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            _result.add(_item);
          }
          // Each row becomes a new object; the list is owned by the caller and nothing in this
          // class keeps it.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same result form as searchCharges, but only for rows whose pickup_time is now or later.
   */
  @Override
  public Maybe<List<LiveOrderServiceData>> searchActiveCharges(final String comId,
      final String locationId, final int limit) {
    // The >= test compares text, not parsed times: datetime('now') gives UTC in the form
    // "YYYY-MM-DD HH:MM:SS", so rows pass as intended only when pickup_time is stored in that same
    // UTC form. For example, "2030-01-01 10:00:00" sorts after any present time of that form.
    final String _sql = "SELECT * FROM LiveOrderServiceDataPO WHERE com_id = ? AND location_id = ? AND pickup_time >= datetime('now') ORDER BY datetime(pickup_time) DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (comId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comId);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    return Maybe.fromCallable(new Callable<List<LiveOrderServiceData>>() {
      @Override
      public List<LiveOrderServiceData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSalesId = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_id");
          final int _cursorIndexOfComId = CursorUtil.getColumnIndexOrThrow(_cursor, "com_id");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfPickupTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_time");
          final int _cursorIndexOfMessageToken = CursorUtil.getColumnIndexOrThrow(_cursor, "message_token");
          final int _cursorIndexOfIsDeadLetterQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dead_letter_queue");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final List<LiveOrderServiceData> _result = new ArrayList<LiveOrderServiceData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LiveOrderServiceData _item;
            final String _tmpSalesId;
            _tmpSalesId = _cursor.getString(_cursorIndexOfSalesId);
            final String _tmpComId;
            _tmpComId = _cursor.getString(_cursorIndexOfComId);
            final String _tmpLocationId;
            _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
            final String _tmpPickupTime;
            _tmpPickupTime = _cursor.getString(_cursorIndexOfPickupTime);
            final String _tmpMessageToken;
            _tmpMessageToken = _cursor.getString(_cursorIndexOfMessageToken);
            final Boolean _tmpIsDeadLetterQueue;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsDeadLetterQueue)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsDeadLetterQueue);
            }
            if (_tmp == null) {
              _tmpIsDeadLetterQueue = null;
            } else {
              _tmpIsDeadLetterQueue = _tmp != 0;
            }
            _item = new LiveOrderServiceData(_tmpSalesId,_tmpComId,_tmpLocationId,_tmpPickupTime,_tmpMessageToken,_tmpIsDeadLetterQueue);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Inserts or replaces one row. The Completable completes once the transaction commits and
   * signals an error if the insert throws.
   */
  @Override
  public Completable insertCharge(final LiveOrderServiceData liveOrderServiceData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction wraps one statement; it ties the write to Room's change tracking, and
        // the pagedCharges Flowable sees that change after the commit.
        __db.beginTransaction();
        try {
          __insertionAdapterOfLiveOrderServiceData.insert(liveOrderServiceData);
          // The commit flag is set only after the insert returns. If the insert throws,
          // endTransaction runs without it and rolls the write back.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // The transaction is ended in finally so it is always closed, whether the insert
          // succeeded or threw.
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Overwrites all seven columns of the row whose sales_id matches. Null fields in the entity
   * clear those columns to NULL; they do not leave the old values in place.
   */
  @Override
  public Completable updateCharge(final LiveOrderServiceData liveOrderServiceData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, and that count is dropped here, so the
          // Completable completes even when no row matched.
          __updateAdapterOfLiveOrderServiceData.handle(liveOrderServiceData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Returns up to limit rows whose pickup_time falls in the last 24 hours, newest first; rows at
   * now or later are left out.
   */
  @Override
  public Maybe<List<LiveOrderServiceData>> filterCharges(final String comId,
      final String locationId, final int limit) {
    // The window is [now minus one day, now), both in UTC text form. If now is 12:00:00, it starts
    // at 12:00:00 the day before; a row at 11:59:59 today is included and one at 12:00:00 today is
    // not.
    final String _sql = "SELECT * FROM LiveOrderServiceDataPO WHERE com_id = ? AND location_id = ? AND pickup_time >= datetime('now','-1 day') AND pickup_time < datetime('now')ORDER BY datetime(pickup_time) DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (comId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comId);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    return Maybe.fromCallable(new Callable<List<LiveOrderServiceData>>() {
      @Override
      public List<LiveOrderServiceData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSalesId = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_id");
          final int _cursorIndexOfComId = CursorUtil.getColumnIndexOrThrow(_cursor, "com_id");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfPickupTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_time");
          final int _cursorIndexOfMessageToken = CursorUtil.getColumnIndexOrThrow(_cursor, "message_token");
          final int _cursorIndexOfIsDeadLetterQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dead_letter_queue");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final List<LiveOrderServiceData> _result = new ArrayList<LiveOrderServiceData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LiveOrderServiceData _item;
            final String _tmpSalesId;
            _tmpSalesId = _cursor.getString(_cursorIndexOfSalesId);
            final String _tmpComId;
            _tmpComId = _cursor.getString(_cursorIndexOfComId);
            final String _tmpLocationId;
            _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
            final String _tmpPickupTime;
            _tmpPickupTime = _cursor.getString(_cursorIndexOfPickupTime);
            final String _tmpMessageToken;
            _tmpMessageToken = _cursor.getString(_cursorIndexOfMessageToken);
            final Boolean _tmpIsDeadLetterQueue;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsDeadLetterQueue)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsDeadLetterQueue);
            }
            if (_tmp == null) {
              _tmpIsDeadLetterQueue = null;
            } else {
              _tmpIsDeadLetterQueue = _tmp != 0;
            }
            _item = new LiveOrderServiceData(_tmpSalesId,_tmpComId,_tmpLocationId,_tmpPickupTime,_tmpMessageToken,_tmpIsDeadLetterQueue);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns up to limit rows from the last seven days onward, newest first. There is no upper
   * bound, so rows with a future pickup_time are included too.
   */
  @Override
  public Maybe<List<LiveOrderServiceData>> sortCharges(final String comId, final String locationId,
      final int limit) {
    // datetime('now', '-7 days') moves back exactly seven times 24 hours. If now is 12:00:00, the
    // cutoff is 12:00:00 seven days earlier, inclusive.
    final String _sql = "SELECT * FROM LiveOrderServiceDataPO WHERE com_id = ? AND location_id = ? AND pickup_time >= datetime('now', '-7 days')ORDER BY datetime(pickup_time) DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (comId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comId);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    return Maybe.fromCallable(new Callable<List<LiveOrderServiceData>>() {
      @Override
      public List<LiveOrderServiceData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSalesId = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_id");
          final int _cursorIndexOfComId = CursorUtil.getColumnIndexOrThrow(_cursor, "com_id");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfPickupTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_time");
          final int _cursorIndexOfMessageToken = CursorUtil.getColumnIndexOrThrow(_cursor, "message_token");
          final int _cursorIndexOfIsDeadLetterQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dead_letter_queue");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final List<LiveOrderServiceData> _result = new ArrayList<LiveOrderServiceData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LiveOrderServiceData _item;
            final String _tmpSalesId;
            _tmpSalesId = _cursor.getString(_cursorIndexOfSalesId);
            final String _tmpComId;
            _tmpComId = _cursor.getString(_cursorIndexOfComId);
            final String _tmpLocationId;
            _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
            final String _tmpPickupTime;
            _tmpPickupTime = _cursor.getString(_cursorIndexOfPickupTime);
            final String _tmpMessageToken;
            _tmpMessageToken = _cursor.getString(_cursorIndexOfMessageToken);
            final Boolean _tmpIsDeadLetterQueue;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsDeadLetterQueue)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsDeadLetterQueue);
            }
            if (_tmp == null) {
              _tmpIsDeadLetterQueue = null;
            } else {
              _tmpIsDeadLetterQueue = _tmp != 0;
            }
            _item = new LiveOrderServiceData(_tmpSalesId,_tmpComId,_tmpLocationId,_tmpPickupTime,_tmpMessageToken,_tmpIsDeadLetterQueue);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same form as sortCharges but looks back 30 days. Future pickup times still pass, and the limit
   * still caps the count after sorting.
   */
  @Override
  public Maybe<List<LiveOrderServiceData>> pageCharges(final String comId,
      final String locationId, final int limit) {
    // Only the lower bound is tested, so the newest rows come first; with a small limit,
    // future-dated rows can fill the whole result before any past row appears.
    final String _sql = "SELECT * FROM LiveOrderServiceDataPO WHERE com_id = ? AND location_id = ? AND pickup_time >= datetime('now', '-30 days')ORDER BY datetime(pickup_time) DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (comId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comId);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    return Maybe.fromCallable(new Callable<List<LiveOrderServiceData>>() {
      @Override
      public List<LiveOrderServiceData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSalesId = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_id");
          final int _cursorIndexOfComId = CursorUtil.getColumnIndexOrThrow(_cursor, "com_id");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfPickupTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_time");
          final int _cursorIndexOfMessageToken = CursorUtil.getColumnIndexOrThrow(_cursor, "message_token");
          final int _cursorIndexOfIsDeadLetterQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dead_letter_queue");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final List<LiveOrderServiceData> _result = new ArrayList<LiveOrderServiceData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LiveOrderServiceData _item;
            final String _tmpSalesId;
            _tmpSalesId = _cursor.getString(_cursorIndexOfSalesId);
            final String _tmpComId;
            _tmpComId = _cursor.getString(_cursorIndexOfComId);
            final String _tmpLocationId;
            _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
            final String _tmpPickupTime;
            _tmpPickupTime = _cursor.getString(_cursorIndexOfPickupTime);
            final String _tmpMessageToken;
            _tmpMessageToken = _cursor.getString(_cursorIndexOfMessageToken);
            final Boolean _tmpIsDeadLetterQueue;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsDeadLetterQueue)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsDeadLetterQueue);
            }
            if (_tmp == null) {
              _tmpIsDeadLetterQueue = null;
            } else {
              _tmpIsDeadLetterQueue = _tmp != 0;
            }
            _item = new LiveOrderServiceData(_tmpSalesId,_tmpComId,_tmpLocationId,_tmpPickupTime,_tmpMessageToken,_tmpIsDeadLetterQueue);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same form as sortCharges and pageCharges with a 14-day lower bound. The rows returned are a
   * subset of pageCharges' rows and a superset of sortCharges' rows for the same arguments, up to
   * the limit.
   */
  @Override
  public Maybe<List<LiveOrderServiceData>> listCharges(final String comId,
      final String locationId, final int limit) {
    // The cutoff is inclusive and in UTC text form, so it has the same storage-format rule as the
    // other time windows.
    final String _sql = "SELECT * FROM LiveOrderServiceDataPO WHERE com_id = ? AND location_id = ? AND pickup_time >= datetime('now', '-14 days')ORDER BY datetime(pickup_time) DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (comId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comId);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    return Maybe.fromCallable(new Callable<List<LiveOrderServiceData>>() {
      @Override
      public List<LiveOrderServiceData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSalesId = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_id");
          final int _cursorIndexOfComId = CursorUtil.getColumnIndexOrThrow(_cursor, "com_id");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfPickupTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_time");
          final int _cursorIndexOfMessageToken = CursorUtil.getColumnIndexOrThrow(_cursor, "message_token");
          final int _cursorIndexOfIsDeadLetterQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dead_letter_queue");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final List<LiveOrderServiceData> _result = new ArrayList<LiveOrderServiceData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LiveOrderServiceData _item;
            final String _tmpSalesId;
            _tmpSalesId = _cursor.getString(_cursorIndexOfSalesId);
            final String _tmpComId;
            _tmpComId = _cursor.getString(_cursorIndexOfComId);
            final String _tmpLocationId;
            _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
            final String _tmpPickupTime;
            _tmpPickupTime = _cursor.getString(_cursorIndexOfPickupTime);
            final String _tmpMessageToken;
            _tmpMessageToken = _cursor.getString(_cursorIndexOfMessageToken);
            final Boolean _tmpIsDeadLetterQueue;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsDeadLetterQueue)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsDeadLetterQueue);
            }
            if (_tmp == null) {
              _tmpIsDeadLetterQueue = null;
            } else {
              _tmpIsDeadLetterQueue = _tmp != 0;
            }
            _item = new LiveOrderServiceData(_tmpSalesId,_tmpComId,_tmpLocationId,_tmpPickupTime,_tmpMessageToken,_tmpIsDeadLetterQueue);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Unlike the other readers, this returns every row for the pair, oldest first, with no limit,
   * and keeps emitting.
   */
  @Override
  public Flowable<List<LiveOrderServiceData>> pagedCharges(final String comId,
      final String locationId) {
    // Ascending order puts rows whose pickup_time does not parse (NULL from datetime) at the start
    // of the list, not the end.
    final String _sql = "SELECT * FROM LiveOrderServiceDataPO WHERE com_id = ? AND location_id = ? ORDER BY datetime(pickup_time) ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (comId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comId);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    // RxRoom watches the LiveOrderServiceDataPO table and runs this Callable again after each
    // committed change to it, including the transactions in insertCharge and updateCharge. Each
    // run emits a fresh full list, starting with one emission on subscribe.
    return RxRoom.createFlowable(__db, false, new String[]{"LiveOrderServiceDataPO"}, new Callable<List<LiveOrderServiceData>>() {
      @Override
      public List<LiveOrderServiceData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSalesId = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_id");
          final int _cursorIndexOfComId = CursorUtil.getColumnIndexOrThrow(_cursor, "com_id");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfPickupTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_time");
          final int _cursorIndexOfMessageToken = CursorUtil.getColumnIndexOrThrow(_cursor, "message_token");
          final int _cursorIndexOfIsDeadLetterQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dead_letter_queue");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // Each emission builds a new list from a new cursor, so lists already emitted are not
          // changed by later table writes.
          final List<LiveOrderServiceData> _result = new ArrayList<LiveOrderServiceData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LiveOrderServiceData _item;
            final String _tmpSalesId;
            _tmpSalesId = _cursor.getString(_cursorIndexOfSalesId);
            final String _tmpComId;
            _tmpComId = _cursor.getString(_cursorIndexOfComId);
            final String _tmpLocationId;
            _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
            final String _tmpPickupTime;
            _tmpPickupTime = _cursor.getString(_cursorIndexOfPickupTime);
            final String _tmpMessageToken;
            _tmpMessageToken = _cursor.getString(_cursorIndexOfMessageToken);
            final Boolean _tmpIsDeadLetterQueue;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsDeadLetterQueue)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsDeadLetterQueue);
            }
            if (_tmp == null) {
              _tmpIsDeadLetterQueue = null;
            } else {
              _tmpIsDeadLetterQueue = _tmp != 0;
            }
            _item = new LiveOrderServiceData(_tmpSalesId,_tmpComId,_tmpLocationId,_tmpPickupTime,_tmpMessageToken,_tmpIsDeadLetterQueue);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every re-query reuses this one bound statement, so it is released only when the Callable
      // is collected, after the Flowable is no longer referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
