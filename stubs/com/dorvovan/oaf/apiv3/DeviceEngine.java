package com.dorvovan.oaf.apiv3;

import com.dorvovan.oaf.apiv3.device.printer.Printer;

/**
 * Stand-in for the smart-POS device SDK's engine: holds the device's built-in printer.
 */
public interface DeviceEngine {
    Printer getPrinter();
}
