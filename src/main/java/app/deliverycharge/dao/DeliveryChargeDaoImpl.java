package app.deliverycharge.dao;

import android.database.Cursor;

import androidx.room.c_2;
import androidx.room.d_2;
import androidx.room.k_2;
import androidx.room.n_2;
import androidx.room.o_2;
import androidx.room.r;
import androidx.room.u.b;

import app.model.liveorder.LiveOrderResponse;

import d.q.a.f_2;

import f.a.q;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class DeliveryChargeDaoImpl implements DeliveryChargeDao {
  private final k_2 __db;

  private final d_2<LiveOrderResponse> __insertionAdapterOfDeliveryChargePO;

  private final r __preparedStmtOfDeleteAll;

  public DeliveryChargeDaoImpl(k_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeliveryChargePO = new d_2<LiveOrderResponse>(__db) {
      @Override
      public String d() {
        // OR REPLACE means a row with an existing delivery_charge_id is overwritten instead of
        // failing the insert.
        return "INSERT OR REPLACE INTO `DeliveryChargePO` (`delivery_charge_id`,`delivery_charge_code`,`auto_add_delivery_charge`) VALUES (?,?,?)";
      }

      @Override
      public void g(f_2 stmt, LiveOrderResponse value) {
        // Fields are bound by position in the INSERT column list: salesId to delivery_charge_id,
        // comId to delivery_charge_code, deadLetterQueue to auto_add_delivery_charge.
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
        // A null flag is stored as SQL NULL rather than false, so reading it back keeps the three
        // states true, false and unknown.
        _tmp = value.deadLetterQueue == null ? null : (value.deadLetterQueue ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    // The deletion adapter is built but never kept or used.
    new c_2<LiveOrderResponse>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `DeliveryChargePO` WHERE `delivery_charge_id` = ?";
      }

      @Override
      public void g(f_2 stmt, LiveOrderResponse value) {
        if (value.salesId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.salesId);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new r(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM deliverychargepo";
        return _query;
      }
    };
  }

  @Override
  public f.a.b insert(final LiveOrderResponse deliveryChargePO) {
    return f.a.b.f(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction is ended in finally; without the success mark the write is rolled back
        // whenever the insert throws.
        __db.c();
        try {
          __insertionAdapterOfDeliveryChargePO.h(deliveryChargePO);
          __db.t();
          return null;
        } finally {
          __db.g();
        }
      }
    });
  }

  @Override
  public q<List<LiveOrderResponse>> getAll() {
    final String _sql = "SELECT * FROM deliverychargepo";
    final n_2 _statement = n_2.n(_sql, 0);
    return o_2.c(new Callable<List<LiveOrderResponse>>() {
      @Override
      public List<LiveOrderResponse> call() throws Exception {
        // The cursor is closed in finally so it is released even when reading a row fails.
        final Cursor _cursor = androidx.room.u.c_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeliveryChargeId = b.b(_cursor, "delivery_charge_id");
          final int _cursorIndexOfDeliveryChargeCode = b.b(_cursor, "delivery_charge_code");
          final int _cursorIndexOfAutoAddDeliveryCharge = b.b(_cursor, "auto_add_delivery_charge");
          // The list is presized from the row count; an empty table yields an empty list, never
          // null.
          final List<LiveOrderResponse> _result = new ArrayList<LiveOrderResponse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LiveOrderResponse _item = new LiveOrderResponse();
            _item.salesId = _cursor.getString(_cursorIndexOfDeliveryChargeId);
            _item.comId = _cursor.getString(_cursorIndexOfDeliveryChargeCode);
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfAutoAddDeliveryCharge)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfAutoAddDeliveryCharge);
            }
            // Any non-zero stored value reads back as true, and NULL stays null, mirroring how the
            // flag is written on insert.
            _item.deadLetterQueue = _tmp == null ? null : _tmp != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is released only when this callable is garbage collected, because the
      // observable can rerun the query many times.
      @Override
      protected void finalize() {
        _statement.q();
      }
    });
  }

  @Override
  public f.a.b deleteAll() {
    return f.a.b.f(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired before the transaction opens and is handed back in the finally
        // block after the transaction ends, even if the delete throws.
        final f_2 _stmt = __preparedStmtOfDeleteAll.a();
        __db.c();
        try {
          _stmt.executeUpdateDelete();
          __db.t();
          return null;
        } finally {
          __db.g();
          __preparedStmtOfDeleteAll.f(_stmt);
        }
      }
    });
  }
}
