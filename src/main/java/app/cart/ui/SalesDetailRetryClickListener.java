/*
 * Reloads the sale when the retry view is clicked, using the fragment and sales number held by the
 * observer; each click starts a new request.
 */
package app.cart.ui;

import android.view.View;

class SalesDetailRetryClickListener implements View.OnClickListener {
    final SalesDetailObserver observer;

    SalesDetailRetryClickListener(SalesDetailObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onClick(View view) {
        observer.fragment.loadSale(observer.salesNo);
    }
}
