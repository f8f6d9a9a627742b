/*
 * Hands a print job to an external app by starting either an activity or a foreground service that
 * answers a fixed print action. sendPrintIntent first puts the job's JSON inline in the "pd"
 * extra, with "pdm" set to 1. Only when that launch fails with a TransactionTooLargeException does
 * it write the JSON to a file and pass a FileProvider content URI, with "pdm" set to 2.
 * sendPrintService always takes the file route. The shared Gson built here reads PrintJob JSON
 * back into its concrete subclass.
 */
package renvivik.print;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.TransactionTooLargeException;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import renvivik.print.job.PrintJob;
import renvivik.print.job.PrintJobDeserializer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class PrintLauncher {

    /**
     * Shared Gson with PrintJobDeserializer registered, so JSON read as PrintJob, including nested
     * job lists, comes back as the subclass named by "___jt"; it is built once, when the class
     * loads.
     */
    private static final Gson gson;
    static {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(PrintJob.class, new PrintJobDeserializer());
        gson = builder.create();
    }

    /**
     * Returns true once an activity launch was requested. Returns false when no activity matches,
     * or when the launch fails for any reason other than an oversized payload. A null packageName
     * leaves the intent unrestricted, so any installed app answering the action qualifies.
     */
    public static boolean sendPrintIntent(Context context, PrintJob job, String packageName) {

        Intent intent = new Intent("com.obtevia.renvivik.printing.intent.action.PRINT");
        intent.setPackage(packageName);
        intent.setType("*/*");

        // Resolving first means a missing add-on is reported with a toast before any launch is
        // tried.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resInfo.size() == 0) {
            Toast.makeText(context, "Acme Printer Add-on not installed", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            try {
                Intent newIntent = new Intent("com.obtevia.renvivik.printing.intent.action.PRINT");
                newIntent.setPackage(packageName);
                newIntent.setType("*/*");

                newIntent.putExtra("com.obtevia.renvivik.printing.extra.pdm", 1);
                // Writing JSON needs no custom adapter, so a plain Gson serializes the runtime
                // subclass's fields plus the inherited "___jt" and "___juid".
                newIntent.putExtra("com.obtevia.renvivik.printing.intent.extra.pd", new Gson().toJson(job));
                // A non-activity context has no task to launch into, so NEW_TASK is needed there;
                // setFlags replaces all flags, and the next step ORs NO_HISTORY on top.
                if (!(context instanceof Activity)) {
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                newIntent.setFlags(newIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(newIntent);
                return true;
            } catch (Exception e) {
                // Payload too large for the intent: hand the job over as a shared file instead
                if (e.getCause() != null && e.getCause() instanceof TransactionTooLargeException) {
                    // The file is named by the job's id with a leading dot, so resending the same
                    // job overwrites its earlier file.
                    File dir = new File(context.getFilesDir(), ".RenvivikPrint");
                    if (!dir.exists()) dir.mkdirs();
                    File file = new File(dir, '.' + job.getId());
                    try {
                        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                        writer.write(new Gson().toJson(job));
                        writer.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        Toast.makeText(context, "Failed to write printJob", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    Intent newIntent = new Intent("com.obtevia.renvivik.printing.intent.action.PRINT");
                    newIntent.setPackage(packageName);
                    newIntent.setType("*/*");

                    // Mode 2 tells the receiver to read the job from the intent's data URI rather
                    // than from the "pd" extra.
                    newIntent.putExtra("com.obtevia.renvivik.printing.extra.pdm", 2);

                    // The authority must match a FileProvider declared by this app whose paths
                    // cover the .RenvivikPrint folder, or getUriForFile throws.
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider.printjobprovider", file);

                    newIntent.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));
                    newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    newIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    if (!(context instanceof Activity)) {
                        // Added on top of the URI grant flags, which the receiver needs.
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    newIntent.setFlags(newIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    context.startActivity(newIntent);
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * Always sends the job through the file and content-URI route to the first service found for
     * the action in packageName. Returns false when no service matches, when the file can't be
     * written, or when any later step throws.
     */
    public static boolean sendPrintService(Context context, PrintJob printJob, String packageName) {
        Intent intent = new Intent("com.obtevia.renvivik.printing.intent.action.PRINT_SERVICE");
        intent.setPackage(packageName);
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentServices(intent, 0);
        String servicePackageName;
        String serviceClassName;
        if (resInfo.size() == 0) {
            Toast.makeText(context, "Acme Printer Service not available", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Only the first match is used; its package and class make the final intent explicit.
            servicePackageName = resInfo.get(0).serviceInfo.packageName;
            serviceClassName = resInfo.get(0).serviceInfo.name;
        }

        try {
            File dir = new File(context.getFilesDir(), ".RenvivikPrint");
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, '.' + printJob.getId());
            try {
                BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                writer.write(new Gson().toJson(printJob));
                writer.close();
            } catch (IOException e1) {
                e1.printStackTrace();
                Toast.makeText(context, "Failed to write printJob", Toast.LENGTH_SHORT).show();
                return false;
            }
            Intent newIntent = new Intent("com.obtevia.renvivik.printing.intent.action.PRINT_SERVICE");
            newIntent.setPackage(servicePackageName);
            newIntent.setComponent(new ComponentName(servicePackageName, serviceClassName));
            newIntent.putExtra("com.obtevia.renvivik.printing.extra.pdm", 2);

            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider.printjobprovider", file);

            newIntent.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));
            newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            newIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // On Android 8 and later this permits starting the service from the background, but
            // the service must then call startForeground promptly.
            ContextCompat.startForegroundService(context, newIntent);

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    public static Gson getGson() {
        return gson;
    }
}
