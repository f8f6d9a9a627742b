package com.dorvovan.oaf.apiv3.device.printer;

/**
 * Stand-in for the smart-POS device SDK's barcode symbologies.
 */
public enum BarcodeFormatEnum {
    CODE_128,
    CODABAR,
    CODE_39,
    CODE_93,
    EAN_13,
    EAN_8,
    ITF,
    UPC_A,
    UPC_E
}
