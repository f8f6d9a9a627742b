/*
 * Observes the fragment's status-change request and drives its dialogs. Subscribing registers the
 * request with the fragment's disposables and shows a non-cancelable progress dialog stored on the
 * fragment; completion or failure dismisses it. On success, pressing the one-button dialog reloads
 * the sale through DialogOkListener, which reads this callback's fragment and salesNo. On failure,
 * an error dialog is shown unless the fragment's unauthorized handling takes the error, and
 * nothing is reloaded.
 */
package app.cart.ui;

import android.app.ProgressDialog;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.api.ErrorInfo;
import app.common.util.DialogUtils;

class StatusUpdateCallback implements io.reactivex.CompletableObserver {

    final OrderedListFragment fragment;
    /**
     * The sale to reload after a successful update; DialogOkListener reads it from here.
     */
    final String salesNo;

    StatusUpdateCallback(OrderedListFragment fragment, String salesNo) {
        this.fragment = fragment;
        this.salesNo = salesNo;
    }

    @Override
    public void onComplete() {
        // The dialog is created in onSubscribe when the request starts, so it is non-null by the time this
        // runs.
        if (fragment.statusProgressDialog.isShowing()) {
            fragment.statusProgressDialog.dismiss();
        }

        DialogUtils.createOneButtonDialog(fragment.context,
                fragment.getString(R.string.information_update_sale_order_status),
                fragment.getString(R.string.information_update_sale_order_status_success),
                false,
                fragment.getString(R.string.general_done),
                new DialogOkListener(this)
        ).show();

    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        // The handle is registered before the dialog is shown, so the fragment's onDestroy can dispose
        // the request.
        fragment.disposables.add(d);
        fragment.statusProgressDialog = ProgressDialog.show(
                fragment.context,
                fragment.getString(R.string.information_update_sale_order_status),
                fragment.getString(R.string.information_update_sale_order_status_processing),
                true,
                false
        );
    }

    @Override
    public void onError(Throwable e) {
        // onSubscribe runs before any error is delivered, so the dialog field is set here too.
        if (fragment.statusProgressDialog.isShowing()) {
            fragment.statusProgressDialog.dismiss();
        }

        ErrorInfo errorInfo = ErrorInfo.fromThrowable(fragment.context, e);
        // When handleUnauthorized returns true it has taken over the error and no dialog is shown.
        if (!fragment.handleUnauthorized(errorInfo)) {
            // The error message follows the hint in parentheses, e.g. "Please try
            // again\n\n(Timeout)".
            DialogUtils.createOneButtonDialog(fragment.context,
                    fragment.getString(R.string.information_update_sale_order_status_failed),
                    "Please try again\n\n(" + errorInfo.getMessage() + ")",
                    false,
                    fragment.getString(R.string.general_dismiss),
                    null
            ).show();
        }
    }
}
