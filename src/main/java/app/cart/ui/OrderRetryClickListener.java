/*
 * Retry-view click handler that restarts the failed order load for the same fragment and sales
 * number.
 */
package app.cart.ui;

import android.view.View;

class OrderRetryClickListener implements View.OnClickListener {
    final OrderObserver observer;
    OrderRetryClickListener(OrderObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onClick(View v) {
        observer.fragment.loadOrder(observer.salesNo);
    }
}
