package usb;

import android.app.PendingIntent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.codec.ByteArrays;

/**
 * Connection to a printer on the USB host port: data goes out on the first interface's bulk OUT
 * endpoint and the printer's replies come in on its bulk IN endpoint.
 */
public final class UsbService extends BaseUsbService {

	private static final String logTag = "e";

	UsbService(Handler handler) {
		super(handler);
	}

	/**
	 * Without the user's permission for the device the connect fails; a given permission intent is
	 * then used to ask for it, so a later connect can succeed.
	 */
	synchronized void connect(UsbManager usbManager, UsbDevice device, PendingIntent permissionIntent) {
		if (debug) Log.d(logTag, "connect to: " + device);
		if (connectedThread != null) {connectedThread.cancel(); connectedThread = null;}
		setState2(1);

		if (!usbManager.hasPermission(device)) {
			if (permissionIntent != null) usbManager.requestPermission(device, permissionIntent);
			connectionFailed();
			return;
		}
		UsbInterface usbInterface = device.getInterface(0);
		UsbEndpoint out = null;
		UsbEndpoint in = null;
		for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
			UsbEndpoint endpoint = usbInterface.getEndpoint(i);
			if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
			if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
				out = endpoint;
			} else {
				in = endpoint;
			}
		}
		UsbDeviceConnection connection = usbManager.openDevice(device);
		if (connection == null || out == null || !connection.claimInterface(usbInterface, true)) {
			if (connection != null) connection.close();
			connectionFailed();
			return;
		}

		connectedThread = new UsbConnectedThread(connection, usbInterface, out, in);
		connectedThread.setName("UsbService.ConnectedThread");
		connectedThread.start();
		Message msg = handler.obtainMessage(4);
		Bundle bundle = new Bundle();
		bundle.putString("device_name", device.getDeviceName());
		msg.setData(bundle);
		handler.sendMessage(msg);
		setState2(2);
	}

	private class UsbConnectedThread extends BaseConnectedThread {
		// the largest bulk transfer older devices take at once
		private static final int CHUNK = 16384;

		final UsbDeviceConnection connection;
		final UsbInterface usbInterface;
		final UsbEndpoint out;
		final UsbEndpoint in;

		UsbConnectedThread(UsbDeviceConnection connection, UsbInterface usbInterface, UsbEndpoint out, UsbEndpoint in) {
			this.connection = connection;
			this.usbInterface = usbInterface;
			this.out = out;
			this.in = in;
		}

		@Override
		void cancel() {
			connection.releaseInterface(usbInterface);
			connection.close();
		}

		@Override
		void write(byte[] buffer) {
			for (int offset = 0; offset < buffer.length; offset += CHUNK) {
				byte[] chunk = ByteArrays.copyRange(buffer, offset, Math.min(buffer.length, offset + CHUNK));
				if (connection.bulkTransfer(out, chunk, chunk.length, 3000) < 0) {
					if (debug) Log.e(logTag, "Exception during write");
					return;
				}
			}
			// Message 3 echoes the bytes written, as on the network connection.
			handler.obtainMessage(3, -1, -1, buffer).sendToTarget();
		}

		@Override
		public void run() {
			if (in == null) return;
			byte[] buffer = new byte[1024];
			while (true) {
				// Closing the connection through cancel() ends the wait with -1 too.
				int bytes = connection.bulkTransfer(in, buffer, buffer.length, 0);
				if (bytes < 0) {
					connectionLost();
					return;
				}
				if (bytes > 0) {
					handler.obtainMessage(2, bytes, -1, ByteArrays.copyRange(buffer, 0, bytes)).sendToTarget();
				}
			}
		}
	}
}
