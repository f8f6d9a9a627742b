/*
 * Receives the result of the fragment's order load and switches the fragment's views between
 * loading, content and error states. On subscribe it registers the request for disposal and hides
 * all content behind the loader. On success it hands the sale to showOrder. On failure it hides
 * the content and, unless the fragment's unauthorized handling takes the error, shows a retry view
 * whose click starts the same load again.
 */
package app.cart.ui;

import android.view.View;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.api.ErrorInfo;
import app.cart.model.Sale;

class OrderObserver implements io.reactivex.SingleObserver<Sale> {

    final OrderedListFragment fragment;
    /**
     * Kept so that a retry reloads the same sale.
     */
    final String salesNo;

    OrderObserver(OrderedListFragment fragment, String salesNo) {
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
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        fragment.disposables.add(d);

        fragment.loaderView.setVisibility(View.VISIBLE);
        fragment.errorRetryView.hide();

        fragment.buttonContainer.setVisibility(View.GONE);
        fragment.remarksContainer.setVisibility(View.GONE);
        fragment.salesDetailContainer.setVisibility(View.GONE);
        fragment.orderedListRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onError(Throwable e) {
        fragment.loaderView.setVisibility(View.GONE);

        // Content is hidden again so views from an earlier successful load do not show beside the
        // error.
        fragment.buttonContainer.setVisibility(View.GONE);
        fragment.remarksContainer.setVisibility(View.GONE);
        fragment.salesDetailContainer.setVisibility(View.GONE);
        fragment.orderedListRecyclerView.setVisibility(View.GONE);

        ErrorInfo errorInfo = ErrorInfo.fromThrowable(fragment.context, e);
        // When handleUnauthorized returns true it has taken over the error, so the retry view
        // stays hidden.
        if (!fragment.handleUnauthorized(errorInfo)) {
            fragment.errorRetryView.setErrorDescription(errorInfo.getMessage());
            fragment.errorRetryView.setRetryText(fragment.getString(R.string.general_retry));
            fragment.errorRetryView.setOnClickListener(new OrderRetryClickListener(this));
            fragment.errorRetryView.show();
            fragment.errorRetryView.bringToFront();
        }
    }

}
