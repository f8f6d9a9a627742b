/*
 * Reruns CustomerDetailsFragment.loadOrder with the fragment and sales number held by the failed
 * DetailsObserver.
 */
package app.cart.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final DetailsObserver observer;

    RetryClickListener(DetailsObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onClick(View view) {
        observer.fragment.loadOrder(observer.salesNo);
    }
}
