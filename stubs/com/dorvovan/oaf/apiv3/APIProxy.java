package com.dorvovan.oaf.apiv3;

import com.dorvovan.oaf.smartpos.apiv3.DeviceEngineImpl;

/**
 * Stand-in for the smart-POS device SDK's entry point (the device and its SDK can't be had
 * here): hands out the one device engine.
 */
public class APIProxy {
    private static final DeviceEngine ENGINE = new DeviceEngineImpl();

    public static DeviceEngine getDeviceEngine() {
        return ENGINE;
    }
}
