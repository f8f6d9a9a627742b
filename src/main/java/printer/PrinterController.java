/*
 * Drives one AppConfig printer from the UI. init builds it with a Handler whose callback turns
 * each incoming message into listener calls, toasts, dialogs or a broadcast. connectNetwork and
 * whenReady record a listener and a pending flag before calling the printer, and the handler
 * clears those flags when a what 1 message arrives with arg1 2 or 0. The connected flag is static,
 * so all instances share it and any controller's handler can change what whenReady sees. All
 * toasts and dialogs use the context stored by init.
 */
package printer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import printer2.AppConfig;

import java.util.HashMap;
import java.util.Set;

/**
 * Wraps one AppConfig printer and turns the messages its handler receives into listener calls,
 * dialogs and toasts; init must run before any other method.
 */
public class PrinterController {
    private AppConfig printer;
    private Context context;
    private boolean networkSearchEnabled;

    /**
     * True from a non-empty connectNetwork call until a what 1 message with arg1 2 or 0 clears it;
     * it decides whether arg1 0 is reported as onDisconnected.
     */
    private boolean connecting;
    /**
     * Set by whenReady and consumed by the next arg1 0 message, so onReady fires at most once per
     * call.
     */
    private boolean pendingReady;

    /**
     * Replaced on each non-empty connectNetwork call; only the latest listener hears connection
     * results.
     */
    private ConnectionListener connectionListener;
    private OnReadyListener readyListener;
    private DeviceSelectListener deviceSelectListener;

    /**
     * Static, so it is shared by all instances and kept across init calls. It starts false and
     * only the handler changes it.
     */
    private static boolean connected = false;

    private ProgressDialog progressDialog;

    public static interface OnReadyListener {
        void onReady();
    }

    public static interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    public static interface DeviceSelectListener {
        void onDeviceSelected(String address);
    }

    /** Milliseconds a network connect may take. */
    private static final int CONNECT_TIMEOUT = 3000;

    /**
     * An empty address only shows a toast and leaves the listener and the connecting flag
     * unchanged.
     */
    public void connectNetwork(String address, int port, ConnectionListener listener) {
        if (!address.isEmpty()) {
            connectionListener = listener;
            connecting = true;
            printer.connectNetwork(address, port, CONNECT_TIMEOUT);
        } else {
            Toast.makeText(context, "No IP Address for connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With no connection this only shows a toast and does not store the listener. A second call
     * while connected replaces readyListener before the message arrives, so only the last listener
     * runs.
     */
    public void whenReady(OnReadyListener listener) {
        if (connected) {
            readyListener = listener;
            pendingReady = true;
            // the listener is notified once the printer reports the disconnected state
            printer.disconnect2();
        } else {
            Toast.makeText(context, "No printer connected", Toast.LENGTH_SHORT).show();
        }
    }

    public AppConfig getPrinter() {
        return printer;
    }

    /**
     * Handler(Callback) binds to the looper of the thread that runs it, so init needs a thread
     * with a Looper, normally the main thread. Returning true marks a message handled; false
     * leaves it to the Handler's own handleMessage.
     */
    private Handler createHandler() {

        return new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Log.d("PrinterClass", "mHandler.handleMessage(" + msg + ")");

                switch (msg.what) {
                    case 1: {
                        // Only arg1 2 and 0 are acted on; other values are consumed and ignored.
                        switch (msg.arg1) {
                            case 2: {
                                connected = true;
                                connecting = false;
                                if (connectionListener != null) {
                                    connectionListener.onConnected();
                                }
                                break;
                            }

                            // onDisconnected fires only while a connectNetwork attempt is still
                            // pending. A disconnect after a successful connect, or one requested
                            // by whenReady, does not call it; onReady runs after that check.
                            case 0: {
                                connected = false;
                                if (connecting) {
                                    connecting = false;
                                    if (connectionListener != null) {
                                        connectionListener.onDisconnected();
                                    }
                                }

                                if (pendingReady) {
                                    pendingReady = false;
                                    if (readyListener != null) {
                                        readyListener.onReady();
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }

                    case 2: {
                        switch (msg.arg1) {
                            case 11: {
                                Toast.makeText(context, "Complete to set double byte font.", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            case 19: {
                                // After an NV image is defined or removed, the printer is asked
                                // for its key codes again.
                                printer.getDefinedNvImageKeyCodes2();
                                Toast.makeText(context, "Complete to define NV image", Toast.LENGTH_LONG).show();
                                break;
                            }

                            case 20: {
                                printer.getDefinedNvImageKeyCodes2();
                                Toast.makeText(context, "Complete to remove NV image", Toast.LENGTH_LONG).show();
                                break;
                            }

                            case 21: {
                                // The printer is disconnected before the reboot toast.
                                // pendingReady is untouched, so no onReady follows unless
                                // whenReady was pending.
                                printer.disconnect2();
                                Toast.makeText(context, "Complete to download firmware.\nPlease reboot the printer.", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                        break;
                    }

                    case 12: {
                        // The progress dialog is dismissed even when network search is off and no
                        // list is shown.
                        dismissProgress();

                        if (networkSearchEnabled) {
                            final Object printerAddressList = msg.obj;
                            if (printerAddressList == null) {
                                Toast.makeText(context, "No connectable device", Toast.LENGTH_SHORT).show();
                            } else {

                                // msg.obj is cast to Set<String> unchecked. The set's iteration
                                // order sets the row order, and the final array lets the click
                                // listener map the tapped index back to an address.
                                final Set<String> addressSet = (Set<String>) printerAddressList;
                                final String[] addresses = addressSet.toArray(new String[addressSet.size()]);

                                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                dialog.setTitle("Connectable network printers");

                                dialog.setItems(addresses, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (deviceSelectListener != null) {
                                            deviceSelectListener.onDeviceSelected(addresses[which]);
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        }

                        break;
                    }

                    // Marked handled with no action.
                    case 3:
                    case 5: {
                        break;
                    }

                    case 7: {
                        final Object printerNameList = msg.obj;
                        // Only the null case is reported; a non-null list is not shown.
                        if (printerNameList == null) {
                            Toast.makeText(context, "No paired device", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }

                    case 10: {
                        if (msg.obj == null) {
                            Toast.makeText(context, "No connected device", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }

                    case 11: {
                        final Object printerList = msg.obj;
                        if (printerList == null) {
                            Toast.makeText(context, "No connected device", Toast.LENGTH_SHORT).show();
                        } else {
                            // The map keys label the rows. Tapping one connects that UsbDevice
                            // directly without setting connecting or connectionListener, so a
                            // failure here never calls onDisconnected.
                            final HashMap<String, UsbDevice> devices = (HashMap<String, UsbDevice>) printerList;
                            final String[] names = devices.keySet().toArray(new String[devices.size()]);

                            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                            builder1.setItems(names, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    printer.connectUsb(devices.get(names[which]));
                                }
                            });

                            builder1.show();

                        }
                        break;
                    }

                    case 4: {
                        Bundle data = msg.getData();
                        data.getString("device_name");
                        break;
                    }

                    case 9: {
                        Bundle data = msg.getData();
                        byte[] monoPixels = data.getByteArray("mono_pixels");

                        // The broadcast goes out only when pixel data exists, carrying width from
                        // arg1 and height from arg2; the completion toast shows either way.
                        if (monoPixels != null) {
                            Intent intent = new Intent();
                            intent.setAction("com.action.COMPLETE_PROCESS_BITMAP");
                            intent.putExtra("BitmapWidth", msg.arg1);
                            intent.putExtra("BitmapHeight", msg.arg2);
                            intent.putExtra("BitmapPixels", monoPixels);
                            context.sendBroadcast(intent);
                        }

                        Toast.makeText(context, "Complete to process bitmap.", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    case 8: {
                        // This disconnect does not set pendingReady, so a print completion alone
                        // never triggers onReady.
                        Toast.makeText(context, "Print complete, printer will be disconnected", Toast.LENGTH_SHORT).show();
                        printer.disconnect2();
                        break;
                    }

                    case 13: {
                        Toast.makeText(context, "Invalid argument", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    case 14: {
                        Toast.makeText(context, "Out of memory", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    case 15: {
                        Toast.makeText(context, "NV memory capacity error", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Consumed with no action so they do not reach the default branch.
                    case 2147483644:
                    case 2147483645: {
                        break;
                    }

                    // Unlisted codes return false, leaving the message to the Handler's default
                    // handling.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Calling it again replaces the printer and its handler but keeps listeners, flags and the
     * static connected value. It returns the same AppConfig that getPrinter later gives.
     */
    public AppConfig init(Context context, final boolean networkSearchEnabled) {
        this.context = context;
        this.networkSearchEnabled = networkSearchEnabled;
        printer = new AppConfig(context, createHandler(), null);
        return printer;
    }
}
