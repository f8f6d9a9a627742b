/*
 * Pressing the status-success dialog's button reloads that callback's sale into its fragment,
 * refreshing the shown status.
 */
package app.cart.ui;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
    final StatusUpdateCallback callback;
    DialogOkListener(StatusUpdateCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.fragment.loadOrder(callback.salesNo);
    }
}
