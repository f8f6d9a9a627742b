/*
 * Queue that forwards each job straight to PrintLauncher and keeps no job list. It only remembers
 * the package of the service it was built for, which is null for the default queue. addJob uses
 * the activity route limited to that package, while addJobToPackage uses the service route for the
 * package passed in. Both log the outcome and return the job id whether or not the launch
 * succeeded.
 */
package renvivik.print.queue;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import renvivik.print.PrintLauncher;
import renvivik.print.PrintQueue;
import renvivik.print.PrintServiceInfo;
import renvivik.print.job.PrintJob;

public class PrintQueueImpl implements PrintQueue {

    private final String packageName;

    public PrintQueueImpl(Context context, PrintServiceInfo serviceInfo) {
        Context applicationContext = context.getApplicationContext();

        Gson gson = PrintLauncher.getGson();
        // A null service leaves packageName null, which PrintLauncher passes to setPackage so that
        // no package restriction applies.
        packageName = serviceInfo == null ? null : serviceInfo.getPackageName();
    }


    @Override
    public String addJob(Context context, PrintJob job) {
        boolean launched = PrintLauncher.sendPrintIntent(context, job, packageName);
        Log.d("PrintQueueImpl", (launched) ? ("addJob: Print job (ID : '" + job.getId() + "') scheduled successfully ") : ("addJob: Failed to schedule print job (ID : '" + job.getId() + "')"));
        return job.getId();
    }

    @Override
    public String addJobToPackage(Context context, PrintJob job, String packageName) {
        boolean launched = PrintLauncher.sendPrintService(context, job, packageName);
        Log.d("PrintQueueImpl", (launched) ? ("addJob: Print job (ID : '" + job.getId() + "') scheduled successfully ") : ("addJob: Failed to schedule print job (ID : '" + job.getId() + "')"));
        return job.getId();
    }
}
