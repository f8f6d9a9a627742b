/*
 * Receives the result of CustomerDetailsFragment.loadOrder and drives the fragment's loader,
 * content containers and error view. On subscribe it shows the loader; on success it shows the
 * order; on failure it defers to handleUnauthorized or shows a retry view wired to
 * RetryClickListener.
 */
package app.cart.ui;

import android.view.View;

import app.api.ErrorInfo;
import app.cart.model.Sale;
import com.obtevia.renvivik.fnbgo.premium.R;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

class DetailsObserver implements SingleObserver<Sale> {

    final CustomerDetailsFragment fragment;
    final String salesNo;

    DetailsObserver(CustomerDetailsFragment fragment, final String salesNo) {
        this.fragment = fragment;
        this.salesNo = salesNo;
    }

    @Override
    public void onSuccess(Sale sale) {
        fragment.loaderView.setVisibility(View.GONE);
        fragment.errorRetryView.hide();
        fragment.showOrder(sale);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // The subscription joins the fragment's composite so onDestroy can dispose it. Both
        // content containers are hidden while loading.
        fragment.disposables.add(disposable);
        fragment.loaderView.setVisibility(View.VISIBLE);
        fragment.errorRetryView.hide();
        fragment.salesDetailContainer.setVisibility(View.GONE);
        fragment.customerDetailsContainer.setVisibility(View.GONE);
    }

    @Override
    public void onError(Throwable e) {
        fragment.loaderView.setVisibility(View.GONE);

        fragment.salesDetailContainer.setVisibility(View.GONE);
        fragment.customerDetailsContainer.setVisibility(View.GONE);

        ErrorInfo error = ErrorInfo.fromThrowable(fragment.context, e);

        // When handleUnauthorized reports the error as handled, no retry view is shown. Otherwise,
        // the retry click reruns loadOrder with this observer's sales number.
        boolean handled = fragment.handleUnauthorized(error);
        if (!handled) {
            fragment.errorRetryView.setErrorDescription(error.getMessage());
            fragment.errorRetryView.setRetryText(fragment.getString(R.string.general_retry));
            fragment.errorRetryView.setOnClickListener(new RetryClickListener(this));
            fragment.errorRetryView.show();
            fragment.errorRetryView.bringToFront();
        }
    }
}
