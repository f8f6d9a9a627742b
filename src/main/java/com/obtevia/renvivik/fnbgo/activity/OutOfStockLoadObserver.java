/*
 * Receives the merged rows from OutOfStockActivity.loadData on the main thread and drives the
 * activity's loader, error view and adapter through its package-private fields. It keeps the
 * load's arguments so RetryClickListener can repeat the same load from the error view.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.view.View;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.api.ErrorInfo;
import app.data.model.OutOfStockItemPO;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

class OutOfStockLoadObserver implements SingleObserver<List<OutOfStockItemPO>> {

    final OutOfStockActivity activity;
    final String storeId, outletId, source;

    OutOfStockLoadObserver(OutOfStockActivity activity, String storeId, String outletId, String source) {
        this.activity = activity;
        this.storeId = storeId;
        this.outletId = outletId;
        this.source = source;
    }


    @Override
    public void onSuccess(List<OutOfStockItemPO> outOfStockItems) {
        activity.itemAdapter.setItems(outOfStockItems);
        activity.loaderView.setVisibility(View.GONE);
        activity.errorRetryView.hide();
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registering the disposable lets the activity's onDestroy cancel the load.
        activity.disposables.add(d);
        activity.loaderView.setVisibility(View.VISIBLE);
        activity.errorRetryView.hide();
    }

    @Override
    public void onError(Throwable e) {
        activity.loaderView.setVisibility(View.GONE);
        ErrorInfo errorInfo = ErrorInfo.fromThrowable(activity, e);
        // When handleUnauthorized reports the error as handled, the retry view stays hidden.
        if (activity.handleUnauthorized(errorInfo)) return;
        activity.errorRetryView.setErrorDescription(errorInfo.getMessage());
        activity.errorRetryView.setRetryText(activity.getString(R.string.general_retry));
        activity.errorRetryView.setOnClickListener(new RetryClickListener(this));
        activity.errorRetryView.show();
        activity.errorRetryView.bringToFront();
    }
}
