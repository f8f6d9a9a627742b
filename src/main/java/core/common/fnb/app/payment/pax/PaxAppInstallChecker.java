package core.common.fnb.app.payment.pax;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Finds the PAX card terminal payment apps (one per acquiring bank) on the device.
 */
public class PaxAppInstallChecker {

    private static final String[] PAX_PACKAGES = {
            "sg.com.eftpos.mobilepos.dbs",
            "sg.com.eftpos.mobilepos.ocbc",
            "sg.com.eftpos.mobilepos.boc"
    };

    public static boolean isInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // True when at least one of the PAX payment apps is installed.
    public static boolean isInstalled(Activity activity) {
        for (String packageName : PAX_PACKAGES) {
            if (isInstalled(packageName, activity.getPackageManager())) {
                return true;
            }
        }
        return false;
    }
}
