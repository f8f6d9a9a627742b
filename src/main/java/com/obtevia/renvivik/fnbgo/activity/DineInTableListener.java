/*
 * Answers the choice made in the dine-in sale list dialog, reading the activity, label and table
 * name from the observer that created it. Picking a sale reopens that order line with its id,
 * quantity, code, unit and note; picking the empty entry starts a new table order.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.view.View;

import app.cart.model.OrderLine;
import app.model.OrderType;
import app.order.dialog.SaleListDialog;

class DineInTableListener implements SaleListDialog.SaleListListener {
    final DineInOrderObserver observer;

    DineInTableListener(DineInOrderObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onSaleSelected(View view, OrderLine orderLine) {
        observer.mainActivity.openTableOrderWithItem(observer.label, observer.tableName
                , String.valueOf(orderLine.getId()), OrderType.DINE_IN, orderLine.getQuantity()
                , orderLine.getCode(), orderLine.getUnit(), orderLine.getNote());
    }

    @Override
    public void onEmptySelected(View view) {
        observer.mainActivity.openTableOrder(observer.label, observer.tableName, OrderType.DINE_IN, null);
    }
}
