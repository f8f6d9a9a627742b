/*
 * Wraps a resolved print service entry so callers can read the package that owns it.
 */
package renvivik.print;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

public class PrintServiceInfo extends ResolveInfo {

    PrintServiceInfo(ResolveInfo info) {
        super(info);
    }

    /**
     * Takes the application info from whichever component is set, checking activity, then service,
     * then provider; an entry with none of them throws IllegalStateException. Entries from
     * queryIntentServices carry serviceInfo.
     */
    public final ApplicationInfo getApplicationInfo() {
        if (this.activityInfo != null) {
            return this.activityInfo.applicationInfo;
        } else if (this.serviceInfo != null) {
            return this.serviceInfo.applicationInfo;
        } else if (providerInfo != null) {
            return providerInfo.applicationInfo;
        }
        throw new IllegalStateException();
    }

    public final String getPackageName() {
        return getApplicationInfo().packageName;
    }

}
