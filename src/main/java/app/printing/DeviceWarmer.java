package app.printing;

import com.dorvovan.oaf.apiv3.APIProxy;
import com.dorvovan.oaf.apiv3.DeviceEngine;

public class DeviceWarmer {

    private static DeviceEngine engine;

    // Fetches the device engine and its printer; devices without the SDK are skipped
    private DeviceWarmer() {
        try {
            // Any failure other than a missing native library or SDK class still propagates out of
            // warmUp.
            engine = APIProxy.getDeviceEngine();
            engine.getPrinter();
        } catch (UnsatisfiedLinkError e) {
            // Ignore
        } catch (NoClassDefFoundError e) {
            // Ignore
        }
    }

    /**
     * Each call builds a throwaway instance only for its constructor's side effect on the static
     * engine.
     */
    public static void warmUp() {
        new DeviceWarmer();
    }
}
