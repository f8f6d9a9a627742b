/*
 * Receives the server's reply to the create-order request from CartFragment.submitOrderAndPrint.
 * It shows a progress dialog while waiting, stores the created sale in the fragment's salesOrder
 * and then shows a result dialog. On success, that dialog's button runs ReprintOnConfirmListener,
 * which prints through printReceipts using the items kept here. Errors close the progress dialog
 * and show a retry message, unless the fragment handles them as unauthorized.
 */
package app.cart.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.obtevia.renvivik.fnbgo.premium.R;

import mappers.ProductMapper;
import app.api.ErrorInfo;
import app.model.OrderType;
import app.model.Sale;
import app.data.store.CartDao;
import app.common.util.DialogUtils;

import java.util.List;

class PlaceOrderObserver implements io.reactivex.SingleObserver<Sale> {

    final CartFragment cartFragment;
    final List modifiedItems;

    PlaceOrderObserver(CartFragment cartFragment, List modifiedItems) {
        this.cartFragment = cartFragment;
        this.modifiedItems = modifiedItems;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        // onSuccess and onError dismiss the dialog created here without a null check, so this step
        // must come first.
        cartFragment.disposables.add(d);
        cartFragment.placeOrderDialog = ProgressDialog.show(cartFragment.context, cartFragment.getString(R.string.information_cart_place_order_processing),
                cartFragment.getString(R.string.general_loading), true, false);
    }

    @Override
    public void onSuccess(Sale sale) {

        if (cartFragment.placeOrderDialog.isShowing()) {
            cartFragment.placeOrderDialog.dismiss();
        }

        // salesOrder must be set before the result dialog appears, because the print and payment
        // steps read it.
        cartFragment.salesOrder = ProductMapper.create().toSale(sale);

        Context context;
        String title;
        String msg;
        String pState;
        ReprintOnConfirmListener listener;

        if (!TextUtils.isEmpty(String.valueOf(cartFragment.salesOrder.getId()))) {

            // Only take-away, delivery and drive-through orders advance the running ticket number.
            // advanceTicketNumber then also requires a table id, no sales number and running
            // numbers enabled.
            if (cartFragment.orderType == OrderType.TAKE_AWAY || cartFragment.orderType == OrderType.DELIVERY || cartFragment.orderType == OrderType.DRIVE_THRU) {
                cartFragment.advanceTicketNumber();
            }

            CartDao.existsInArea(cartFragment.salesLocationId, cartFragment.areaName, cartFragment.tableId);

            context = cartFragment.context;
            title = cartFragment.getString(R.string.information_cart_place_order);
            msg = cartFragment.getString(R.string.information_cart_place_order_success);
            pState = cartFragment.getString(R.string.general_close);
            // Confirming the success dialog starts printing, and printing ends by opening payment
            // or finishing the activity.
            listener = new ReprintOnConfirmListener(PlaceOrderObserver.this);

        } else {
            context = cartFragment.context;
            title = cartFragment.getString(R.string.information_cart_place_order_failed);
            msg = "Please try again\n\n(Sales is null)";
            pState = cartFragment.getString(R.string.general_dismiss);
            // The failure dialog gets no click listener, so dismissing it starts no printing.
            listener = null;
        }

        DialogUtils.createOneButtonDialog(
                context,
                title,
                msg,
                false,
                pState,
                listener)
                .show();

    }

    @Override
    public void onError(Throwable e) {

        if (cartFragment.placeOrderDialog.isShowing()) {
            cartFragment.placeOrderDialog.dismiss();
        }

        ErrorInfo errorInfo = ErrorInfo.fromThrowable(cartFragment.context, e);

        boolean handled = cartFragment.handleUnauthorized(errorInfo);
        if (!handled) {
            DialogUtils.createOneButtonDialog(cartFragment.context, cartFragment.getString(R.string.information_cart_place_order_failed),
                    "Please try again\n\n(" +
                            errorInfo.getMessage() +
                            ")",
                    false,
                    cartFragment.getString(R.string.general_dismiss),
                    null).show();
        }
    }
}
