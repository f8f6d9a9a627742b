/*
 * Routes connect, write and disconnect calls to one connection service, chosen by the current
 * connection type. Connecting sets the type. write2 forwards data to the service of that type, and
 * disconnect stops that service, clears its reference and resets the type to none. A network
 * connect replaces any earlier network connection with a new one, while an existing USB service is
 * reused. With the type set to none, writes are dropped.
 */
package usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import app.codec.ByteArrays;
import app.printer.PrinterHandler;
import printer2.AppConfig;

public final class ConnectivityManager {

	private     Context     context;
	private ConnectionType  connectionType;
	private DefaultConnection bluetoothConnection = null;
	private NetworkConnection  networkConnection  = null;
	private UsbService           usbConnection    = null;

	private Handler handler;

	private static final boolean debug = AppConfig.debug;
	
	public ConnectivityManager(Context context, PrinterHandler handler) {
		this.context = context;
		this.handler = handler;
		this.connectionType = ConnectionType.CONNECT_NONE;		
	}

	/**
	 * USB connects only on API level HONEYCOMB_MR1 (12) or above; on older versions the call does
	 * nothing and the type stays as it was.
	 */
	public void connectUsb(UsbDevice usbDevice) {
		if (debug) Log.d("ConnectivityManager", "++ CONNECT (USB) ++");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			if (usbConnection == null) {
				usbConnection = new UsbService(handler);
			}
			if (usbConnection != null) {
				connectionType = ConnectionType.CONNECT_USB;
				// The UsbManager comes from the context, and the third connect argument is passed
				// as null.
				UsbManager mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
				usbConnection.connect(mUsbManager, usbDevice, null);
			}
		}
	}

	public void connectNetwork(String host, int port, int timeout) {
		if (debug) Log.d("ConnectivityManager", "++ CONNECT (Network) ++");
		if (networkConnection != null) {
			networkConnection.stop();
			networkConnection = null;
		}
		// create a new network connection
		networkConnection = new NetworkConnection(handler);
		// A newly built NetworkConnection starts in state 0, so this check passes and connect
		// starts its connect thread.
		if (networkConnection.getState() == 0) {
			connectionType = ConnectionType.CONNECT_NETWORK;
			// Attempt to connect to the device
			networkConnection.connect(host, port, timeout);
		}
	}

	/**
	 * Only the service that matches the current type is stopped and released; the type then
	 * returns to none even if that service was already null.
	 */
	public void disconnect() {
		switch(connectionType) {
		case CONNECT_BLUETOOTH:
			if (bluetoothConnection != null) {
				bluetoothConnection.stop();
				bluetoothConnection = null;
			}
			break;
		case CONNECT_NETWORK:
			if (networkConnection != null) {
				networkConnection.stop();
				networkConnection = null;
			}
			break;
		case CONNECT_USB:
			if (usbConnection != null) {
				usbConnection.stop();
				usbConnection = null;
			}
			break;
		default:
			break;
		}
		connectionType = ConnectionType.CONNECT_NONE;
		if (debug) Log.d("ConnectivityManager", "-- DISCONNECT --");
	}

	
	/**
	 * In debug mode the hex dump is logged in pieces of 4096 characters; for example, 10000
	 * characters log as 4096, 4096 and 1808. Null data is ignored, and with type none the early
	 * return drops the data.
	 */
	public void write2(byte[] data) {
		if (debug) {
			Log.d("ConnectivityManager", "[" + data.length + "] write(");
			String str = ByteArrays.toHexString(data);
			int end = 0;
			// log the hex dump in pieces of 4096 characters
			for (int i = 0; i < str.length(); i = end) {
				end = i + 4 * 1024;
				if (end < str.length()) {
					Log.d("ConnectivityManager", str.substring(i, end));
				} else {
					Log.d("ConnectivityManager", str.substring(i, str.length()));					
				}
			}
			Log.d("ConnectivityManager", ")");
		}
		if (data != null) {
			BaseUsbService conn = null;
			switch(connectionType) {
			case CONNECT_BLUETOOTH:
				conn = bluetoothConnection;
				break;
			case CONNECT_NETWORK:
				conn = networkConnection;
				break;
			case CONNECT_USB:
				conn = usbConnection;
				break;
			default:
				return;
			}
			// This reaches BaseUsbService.write, which discards the data unless the service is in
			// state 2.
			conn.write(data);
		}
	}
	
	/**
	 * CONNECT_NONE is set at construction and after every disconnect.
	 */
	private enum ConnectionType {CONNECT_NONE, CONNECT_BLUETOOTH, CONNECT_NETWORK, CONNECT_USB }

}
