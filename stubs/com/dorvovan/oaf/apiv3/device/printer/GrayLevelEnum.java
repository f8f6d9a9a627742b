package com.dorvovan.oaf.apiv3.device.printer;

/**
 * Stand-in for the smart-POS device SDK's print darkness levels.
 */
public enum GrayLevelEnum {
    LEVEL_0,
    LEVEL_1,
    LEVEL_2
}
