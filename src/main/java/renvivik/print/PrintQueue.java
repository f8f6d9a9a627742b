/*
 * Contract for submitting a job either to the print activity path or to the print service of a
 * named package, each returning a String.
 */
package renvivik.print;

import android.content.Context;

import renvivik.print.job.PrintJob;

public interface PrintQueue {
    String addJob(Context context, PrintJob job);
    String addJobToPackage(Context context, PrintJob job, String packageName);
}
