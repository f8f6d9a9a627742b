/*
 * Process-wide registry that must be set up with init before getInstance is used. It holds the
 * application context and a map of queues, seeded with a default queue that has no bound service
 * package. getPrintServices lists every installed service answering the print service action.
 */
package renvivik.print;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import renvivik.print.queue.PrintQueueImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class PrintManager {

    private static final String DEFAULT_PRINT_QUEUE = "__DEFAULT";

    private static PrintManager instance;

    private final Context appContext;
    private final Map<String, PrintQueue> printQueues;

    private PrintManager(Context context) {
        // Keeping the application context avoids holding on to a short-lived activity.
        appContext = context.getApplicationContext();
        printQueues = new HashMap<>();
        printQueues.put(DEFAULT_PRINT_QUEUE, new PrintQueueImpl(context, null));
    }

    /**
     * Throws IllegalStateException until init has run; init keeps the first context and ignores
     * later calls.
     */
    public static synchronized PrintManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Module not initialized. Call init() to begin");
        }
        return instance;
    }
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PrintManager(context);
        }
    }

    public List<PrintServiceInfo> getPrintServices() {
        Intent intent = new Intent("com.obtevia.renvivik.printing.intent.action.PRINT_SERVICE");
        List<ResolveInfo> resolveInfos = appContext.getPackageManager().queryIntentServices(intent, 0);
        List<PrintServiceInfo> printServices = new ArrayList<>();
        for (ResolveInfo info : resolveInfos) {
            printServices.add(new PrintServiceInfo(info));
        }
        return printServices;
    }



    public PrintQueue getDefaultQueue() {
        // The constructor always stores this entry, so the null check never fails.
        return Objects.requireNonNull(printQueues.get(DEFAULT_PRINT_QUEUE));
    }

}
