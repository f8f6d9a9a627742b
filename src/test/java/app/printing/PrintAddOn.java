package app.printing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The print add-on app as Robolectric installs it: an activity for the PRINT action and a service
 * for PRINT_SERVICE. It reads each job the app hands it, from the intent's extra or from the
 * file the intent points at, as the add-on would.
 */
public final class PrintAddOn {
    public static final String PACKAGE = "com.obtevia.renvivik.printing";
    public static final String LABEL = "Renvivik Print";

    private PrintAddOn() {
    }

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's roots for the process; each test's app has new ones
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.nonLocalizedLabel = LABEL;
        pm.installPackage(info);

        ComponentName activity = new ComponentName(PACKAGE, PACKAGE + ".PrintActivity");
        pm.addActivityIfNotPresent(activity);
        IntentFilter print = new IntentFilter("com.obtevia.renvivik.printing.intent.action.PRINT");
        try {
            print.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(activity, print);

        ComponentName service = new ComponentName(PACKAGE, PACKAGE + ".PrintService");
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter("com.obtevia.renvivik.printing.intent.action.PRINT_SERVICE"));
    }

    /** Takes the add-on's print activity and service away again. */
    public static void uninstall() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.removeActivity(new ComponentName(PACKAGE, PACKAGE + ".PrintActivity"));
        pm.removeService(new ComponentName(PACKAGE, PACKAGE + ".PrintService"));
    }

    /** The job of the next print activity the app started, or null. */
    public static JsonObject nextActivityJob() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : read(intent);
    }

    /** The job of the next print service the app started, or null. */
    public static JsonObject nextServiceJob() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return intent == null ? null : read(intent);
    }

    /** Mode 1 carries the job in the "pd" extra, mode 2 in the file of the intent's URI. */
    static JsonObject read(Intent intent) throws Exception {
        int mode = intent.getIntExtra("com.obtevia.renvivik.printing.extra.pdm", 0);
        if (mode == 1) {
            return JsonParser.parseString(intent.getStringExtra("com.obtevia.renvivik.printing.intent.extra.pd")).getAsJsonObject();
        }
        if (mode == 2) {
            if ((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) == 0) {
                throw new AssertionError("The add-on may not read " + intent.getData());
            }
            try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(intent.getData())) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        throw new AssertionError("Unknown print data mode " + mode);
    }
}
