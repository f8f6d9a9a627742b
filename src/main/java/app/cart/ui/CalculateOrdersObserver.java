/*
 * Receives the result of the order-total calculation started by CartFragment.submitOrder. While
 * the request runs, a progress dialog is shown, titled either for a promo-code check or for a
 * plain calculation. On success the priced sale is mapped to the cart model and shown in
 * ConfirmOrderDialog. That dialog's fire action goes through CartSubmitCallback to
 * submitOrderAndPrint, passing the items, promo code and ticket number kept here. Errors close the
 * dialog and show a retry message, unless the fragment handles them as unauthorized.
 */
package app.cart.ui;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.order.dialog.ConfirmOrderDialog;
import mappers.ProductMapper;
import app.api.ErrorInfo;
import app.model.Sale;
import app.common.util.DialogUtils;

import java.util.List;

class CalculateOrdersObserver implements io.reactivex.SingleObserver<Sale> {

    final CartFragment cartFragment;
    final String promoCode;
    final List sales;
    final List modifiedItems;
    final String ticketNumber;

    CalculateOrdersObserver(CartFragment cartFragment, String promoCode, List sales, List modifiedItems, String ticketNumber) {
        this.cartFragment = cartFragment;
        this.promoCode = promoCode;
        this.sales = sales;
        this.modifiedItems = modifiedItems;
        this.ticketNumber = ticketNumber;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        // Adding the subscription to the fragment's set lets onDestroy dispose it. onSuccess and
        // onError dismiss the dialog created here without a null check, so this step must run
        // first.
        cartFragment.disposables.add(d);
        String title;
        if (!TextUtils.isEmpty(promoCode)) {
            title = cartFragment.getString(R.string.information_cart_apply_promo_code_processing);
        } else {
            title = cartFragment.getString(R.string.information_cart_calculating_orders);
        }
        cartFragment.calculateDialog = ProgressDialog.show(cartFragment.context, title,
                cartFragment.getString(R.string.general_loading), true, false);
    }

    @Override
    public void onSuccess(Sale sale) {

        if (cartFragment.calculateDialog.isShowing()) {
            cartFragment.calculateDialog.dismiss();
        }

        app.cart.model.Sale salesModel = ProductMapper.create().toSale(sale);
        new ConfirmOrderDialog(
                cartFragment.context,
                sales,
                salesModel,
                cartFragment.remark,
                new CartSubmitCallback(this)).show();

    }

    @Override
    public void onError(Throwable e) {

        if (cartFragment.calculateDialog.isShowing()) {
            cartFragment.calculateDialog.dismiss();
        }

        String title;
        if (!TextUtils.isEmpty(promoCode)) {
            title =  cartFragment.getString(R.string.information_cart_apply_promo_code_failed);
        } else {
            title =  cartFragment.getString(R.string.information_cart_calculate_orders_failed);
        }

        ErrorInfo errorInfo = ErrorInfo.fromThrowable(cartFragment.context, e);

        // Unauthorized errors get the fragment's logout dialog instead of the retry message.
        boolean handled = cartFragment.handleUnauthorized(errorInfo);
        if (!handled) {
            DialogUtils.createOneButtonDialog(cartFragment.context, title,
                    "Please try again\n\n(" +
                            errorInfo.getMessage() +
                            ")",
                    false,
                    cartFragment.getString(R.string.general_dismiss),
                    null).show();
        }
    }

}
