/*
 * Runs when the close button of the pax-update success dialog is pressed. It copies the pax count
 * held by the PaxUpdateCallback into the activity, redraws the toolbar pax badge with it, and then
 * dismisses the dialog.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.content.DialogInterface;

class PaxConfirmListener implements DialogInterface.OnClickListener {
    final PaxUpdateCallback updateCallback;

    PaxConfirmListener(PaxUpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.updateCallback.orderActivity.setPaxNumber(this.updateCallback.paxNumber);
        PaxUpdateCallback paxUpdateCallback = this.updateCallback;

        TableOrderActivity.updatePaxBadge(paxUpdateCallback.orderActivity,
                this.updateCallback.orderActivity.badgeDrawable,
                String.valueOf(this.updateCallback.paxNumber));
        dialog.dismiss();
    }
}
