/*
 * Forwards the fire action of the confirm dialog opened after a price calculation to
 * submitOrderAndPrint. It adds the dialog's shared remark to the items, promo code and ticket
 * number kept by that calculation's observer.
 */
package app.cart.ui;

import android.view.View;

import app.order.dialog.ConfirmOrderDialog;

class CartSubmitCallback implements ConfirmOrderDialog.OnFireOrderListener {

    final CalculateOrdersObserver calculateObserver;

    CartSubmitCallback(CalculateOrdersObserver calculateObserver) {
        this.calculateObserver = calculateObserver;
    }

    @Override
    public void onFireOrder(View view, String sharedRemark) {
        calculateObserver.cartFragment.submitOrderAndPrint(
                calculateObserver.modifiedItems,
                sharedRemark,
                calculateObserver.promoCode,
                calculateObserver.ticketNumber);
    }
}
