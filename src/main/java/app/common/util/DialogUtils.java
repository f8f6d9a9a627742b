/*
 * Builds AlertDialog builders and ProgressDialogs without showing them. The one- and two-button
 * forms pass nulls to the three-button form, which adds only the parts whose text is non-empty.
 */
package app.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {
    /**
     * Passes nulls for the negative and neutral buttons, so only the positive button is added.
     */
    public static AlertDialog.Builder createOneButtonDialog(Context context, String title, String message, boolean cancelable, String buttonText,
                                                DialogInterface.OnClickListener listener) {
        return createThreeButtonDialog(context, title, message, cancelable, buttonText, listener, null, null, null, null);
    }

    public static AlertDialog.Builder createTwoButtonDialog(Context context, String title, String message, boolean cancelable, String positiveButtonText, DialogInterface.OnClickListener positiveListener, String negativeButtonText, DialogInterface.OnClickListener negativeListener) {
        return createThreeButtonDialog(context, title, message, cancelable, positiveButtonText, positiveListener, negativeButtonText, negativeListener, null, null);
    }

    /**
     * The caller must call show() or create() on the result. TextUtils.isEmpty treats null and ""
     * alike, so an empty title leaves the dialog untitled and an empty button text omits that
     * button even when a listener is given. The message is set unconditionally.
     */
    public static AlertDialog.Builder createThreeButtonDialog(Context context, String title, String message, boolean cancelable, String positiveButtonText, DialogInterface.OnClickListener positiveListener, String negativeButtonText, DialogInterface.OnClickListener negativeListener, String neutralButtonText, DialogInterface.OnClickListener neutralListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // cancelable false stops the back key from dismissing the dialog.
        builder.setCancelable(cancelable);
        builder.setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positiveButtonText)) {
            builder.setPositiveButton(positiveButtonText, positiveListener);
        }
        if (!TextUtils.isEmpty(negativeButtonText)) {
            builder.setNegativeButton(negativeButtonText, negativeListener);
        }
        if (!TextUtils.isEmpty(neutralButtonText)) {
            builder.setNeutralButton(neutralButtonText, neutralListener);
        }
        return builder;
    }

    /**
     * Returns the dialog unshown; indeterminate true means no progress value is tracked.
     */
    public static ProgressDialog createProgressDialog(Context context, String message, boolean indeterminate, boolean cancelable) {
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(message);
        progress.setIndeterminate(indeterminate);
        progress.setCancelable(cancelable);
        return progress;
    }
}
