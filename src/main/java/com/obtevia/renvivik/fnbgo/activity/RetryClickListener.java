/*
 * Repeats the failed out-of-stock load with the store, outlet and source that the observer
 * captured.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final OutOfStockLoadObserver observer;

    RetryClickListener(OutOfStockLoadObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onClick(View v) {
        observer.activity.loadData(observer.storeId, observer.outletId, observer.source);
    }
}
