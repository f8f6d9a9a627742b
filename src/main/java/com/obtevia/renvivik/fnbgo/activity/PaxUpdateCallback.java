/*
 * Observes the server call that changes a sale's pax count and drives TableOrderActivity's dialogs
 * around it. On subscribe it adds the Disposable to the activity's disposables, so onDestroy can
 * dispose it, and opens the processing dialog. Completion and error both close that dialog first.
 * Success shows a dialog that cannot be cancelled, and its button hands the stored pax to the
 * activity through PaxConfirmListener. The local count therefore changes only after the server
 * call completes.
 */
package com.obtevia.renvivik.fnbgo.activity;

import com.obtevia.renvivik.fnbgo.premium.R;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import app.api.ErrorInfo;
import app.common.util.DialogUtils;

class PaxUpdateCallback implements CompletableObserver {
    final TableOrderActivity orderActivity;
    final int paxNumber;

    PaxUpdateCallback(TableOrderActivity orderActivity, int paxNumber) {
        this.orderActivity = orderActivity;
        this.paxNumber = paxNumber;
    }

    @Override
    public void onComplete() {
        this.orderActivity.dismissProcessingDialog();
        TableOrderActivity tableOrderActivity = this.orderActivity;
        DialogUtils.createOneButtonDialog(tableOrderActivity,
                tableOrderActivity.getString(R.string.information_cart_update_order_pax),
                this.orderActivity.getString(R.string.information_cart_update_order_pax_success),
                false,
                this.orderActivity.getString(R.string.general_close),
                new PaxConfirmListener(this)).show();
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.orderActivity.disposables.add(disposable);
        TableOrderActivity tableOrderActivity = this.orderActivity;
        tableOrderActivity.showUpdatingDialog(tableOrderActivity.getString(R.string.information_cart_update_order_pax_processing),
                this.orderActivity.getString(R.string.general_loading));
    }

    @Override
    public void onError(Throwable e) {
        this.orderActivity.dismissProcessingDialog();
        ErrorInfo errorInfo = ErrorInfo.fromThrowable(this.orderActivity, e);
        // An unauthorized error is left to the activity's handler. Any other error shows a failure
        // dialog with the error message, and the activity's pax stays as it was.
        if (!this.orderActivity.handleUnauthorized(errorInfo)) {
            DialogUtils.createOneButtonDialog(this.orderActivity, this.orderActivity.getString(R.string.information_cart_update_order_pax_failed), "Please try again\n\n(" + errorInfo.getMessage() + ")", false, this.orderActivity.getString(R.string.general_close), null).show();
        }
    }
}
