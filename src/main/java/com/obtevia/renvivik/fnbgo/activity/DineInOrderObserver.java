/*
 * Receives the open dine-in sales of one table and decides whether to start a new order or let the
 * user pick an existing one. It works directly on MainActivity's state. onSubscribe adds the
 * subscription to the activity's disposables and shows the shared dine-in progress dialog, and
 * onSuccess or onError dismisses that dialog again. The label and table name are kept in fields so
 * DineInTableListener can reuse them once the user picks from the list.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.text.TextUtils;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.api.ErrorInfo;
import app.cart.model.OrderLine;
import app.model.OrderType;
import app.model.Sale;
import app.order.dialog.SaleListDialog;
import mappers.CartItemMapper;
import app.common.util.DialogUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

class DineInOrderObserver implements SingleObserver<List<Sale>> {

    final MainActivity mainActivity;
    final String label;
    final String tableName;

    DineInOrderObserver(MainActivity mainActivity, String label, String tableName) {
        this.mainActivity = mainActivity;
        this.label = label;
        this.tableName = tableName;
    }

    @Override
    public void onSuccess(List<Sale> sales) {
        // The isShowing check matters because MainActivity.onStop may already have dismissed this
        // dialog before the result arrives.
        if (mainActivity.dineInLoadingDialog != null && mainActivity.dineInLoadingDialog.isShowing()) {
            mainActivity.dineInLoadingDialog.dismiss();
        }

        List<OrderLine> salesList = CartItemMapper.create().toOrderLines(sales);
        List<OrderLine> items = new ArrayList<>();

        // With a dine-in area selected, only lines that have a colour are kept; with no area, only
        // lines without one. Example: colours "red", "" and null give one item when an area is
        // selected and two items otherwise.
        if (!TextUtils.isEmpty(mainActivity.findSelectedAreaName(OrderType.DINE_IN))) {
            for (OrderLine saleItem : salesList) {
                if (!TextUtils.isEmpty(saleItem.getColour())) {
                    items.add(saleItem);
                }
            }
        } else {
            for (OrderLine saleItem : salesList) {
                if (TextUtils.isEmpty(saleItem.getColour())) {
                    items.add(saleItem);
                }
            }
        }

        // An empty filtered list, which includes getting no sales at all, skips the dialog and
        // opens a fresh order for the table with no delivery group.
        if (items.size() < 1) {
            mainActivity.openTableOrder(label, tableName, OrderType.DINE_IN, null);
        } else {
            SaleListDialog dialog = new SaleListDialog(mainActivity, items, tableName,
                    new DineInTableListener(this));
            dialog.show();
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        mainActivity.disposables.add(disposable);
        mainActivity.dineInLoadingDialog = DialogUtils.createProgressDialog(mainActivity,
                mainActivity.getString(R.string.general_loading), false, false);
        mainActivity.dineInLoadingDialog.show();
    }

    @Override
    public void onError(Throwable throwable) {
        if (mainActivity.dineInLoadingDialog != null && mainActivity.dineInLoadingDialog.isShowing()) {
            mainActivity.dineInLoadingDialog.dismiss();
        }
        ErrorInfo errorInfo = ErrorInfo.fromThrowable(mainActivity, throwable);
        // The message dialog appears only when handleUnauthorized returns false.
        if (!mainActivity.handleUnauthorized(errorInfo)) {
            DialogUtils.createOneButtonDialog(mainActivity, null,
                    errorInfo.getMessage(), false, mainActivity.getString(R.string.general_dismiss),
                    null).show();
        }
    }
}
