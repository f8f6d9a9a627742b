package com.dorvovan.oaf.smartpos.apiv3;

import com.dorvovan.oaf.apiv3.DeviceEngine;
import com.dorvovan.oaf.apiv3.device.printer.Printer;

/**
 * Stand-in for the smart-POS device SDK's engine: its printer is the SDK's own PrinterImpl, which
 * prints through the device's native calls (com.xinguodu.ddiinterface stand-ins).
 */
public class DeviceEngineImpl implements DeviceEngine {
    private Printer printer;

    @Override
    public synchronized Printer getPrinter() {
        if (printer == null) {
            printer = new PrinterImpl();
        }
        return printer;
    }
}
