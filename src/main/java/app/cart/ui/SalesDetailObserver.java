/*
 * Receives the result of SalesDetailFragment.loadSale and drives the fragment's loader, error view
 * and content through its package-private fields. Subscribing registers the request and shows the
 * loader, and success passes the sale to showSale. Failure hides all content and, unless
 * handleUnauthorized deals with the error, shows a retry view that calls loadSale again with the
 * same sales number.
 */
package app.cart.ui;

import android.view.View;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.api.ErrorInfo;
import app.cart.model.Sale;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

class SalesDetailObserver implements SingleObserver<Sale> {
    final SalesDetailFragment fragment;
    final String salesNo;

    SalesDetailObserver(SalesDetailFragment fragment, String salesNo) {
        this.fragment = fragment;
        this.salesNo = salesNo;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Added so the fragment's onDestroy cancels a pending load.
        fragment.disposables.add(d);
        fragment.loaderView.setVisibility(View.VISIBLE);
        fragment.errorRetryView.hide();
    }

    @Override
    public void onSuccess(Sale sale) {
        fragment.loaderView.setVisibility(View.GONE);
        fragment.errorRetryView.hide();
        fragment.showSale(sale);
    }

    @Override
    public void onError(Throwable e) {
        // Everything is hidden so that content from an earlier successful load does not appear
        // beside the error.
        fragment.loaderView.setVisibility(View.GONE);
        fragment.buttonContainer.setVisibility(View.GONE);
        fragment.salesDetailContainer.setVisibility(View.GONE);
        fragment.orderedItemsView.setVisibility(View.GONE);

        ErrorInfo info = ErrorInfo.fromThrowable(fragment.context, e);
        if (!fragment.handleUnauthorized(info)) {
            fragment.errorRetryView.setErrorDescription(info.getMessage());
            fragment.errorRetryView.setRetryText(fragment.getString(R.string.general_retry));
            // The listener holds this observer to reach the fragment and the sales number; each
            // retry goes through loadSale, which subscribes a new observer.
            fragment.errorRetryView.setOnClickListener(new SalesDetailRetryClickListener(this));
            fragment.errorRetryView.show();
            // Raises the error view above the views that share its parent.
            fragment.errorRetryView.bringToFront();
        }
    }
}
