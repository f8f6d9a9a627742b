package com.dorvovan.oaf.apiv3.device.printer;

/**
 * Stand-in for the smart-POS device SDK's line alignment.
 */
public enum AlignEnum {
    LEFT,
    CENTER,
    RIGHT
}
