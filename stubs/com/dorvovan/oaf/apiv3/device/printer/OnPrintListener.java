package com.dorvovan.oaf.apiv3.device.printer;

/**
 * Stand-in for the smart-POS device SDK's print result callback: 0 means printed.
 */
public interface OnPrintListener {
    void onPrintResult(int retCode);
}
