/*
 * Starts printing in the fragment when the order-placed dialog's button is clicked, using the
 * items the place-order observer kept for this order.
 */
package app.cart.ui;

import android.content.DialogInterface;

class ReprintOnConfirmListener implements DialogInterface.OnClickListener {

    final PlaceOrderObserver placeOrderObserver;

    ReprintOnConfirmListener(PlaceOrderObserver placeOrderObserver) {
        this.placeOrderObserver = placeOrderObserver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        placeOrderObserver.cartFragment.printReceipts(placeOrderObserver.modifiedItems);
    }
}
