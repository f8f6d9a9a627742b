package app.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import usb.ConnectivityManager;

/**
 * One printer: commands go out through a ConnectivityManager, and the printer's replies are read
 * by a PrinterHandler, which reports to the app's handler under this printer's id.
 */
public class PrinterConnect implements PrinterCallback {

	/** Dots in one line of an 80 mm receipt printer. */
	private static final int MAX_WIDTH = 576;
	/** Code page the printer starts with: PC437. */
	private static final int CODE_PAGE = 0;

	private final int index;
	private final PrinterHandler printerHandler;
	private final ConnectivityManager connectivity;
	private final int characterSet;

	public PrinterConnect(int index, Context context, Handler handler, Looper looper) {
		this.index = index;
		printerHandler = looper == null ? new PrinterHandler(this, context, handler) : new PrinterHandler(this, context, handler, looper);
		connectivity = new ConnectivityManager(context, printerHandler);
		characterSet = doubleByteSet(Locale.getDefault());
	}

	/** The double-byte set of the locale's language, chosen as LocaleEncoder chooses its encoding. */
	private static int doubleByteSet(Locale locale) {
		switch (locale.getLanguage()) {
			case "ko":
				return 124;
			case "ja":
				return 127;
			case "zh":
				return "CN".equals(locale.getCountry()) ? 126 : 125;
			default:
				return 0;
		}
	}

	public void connectNetwork(String host, int port, int timeout) {
		connectivity.connectNetwork(host, port, timeout);
	}

	public void connectUsb(UsbDevice usbDevice) {
		connectivity.connectUsb(usbDevice);
	}

	@Override
	public void disconnect() {
		connectivity.disconnect();
		printerHandler.resetState();
	}

	/**
	 * With waitStatus the handler waits for the printer's "_POS BANK" answer after the data and
	 * then reports the print as complete.
	 */
	public void writeData(byte[] data, boolean waitStatus) {
		if (waitStatus) {
			printerHandler.setState(1);
		}
		connectivity.write2(data);
	}

	@Override
	public void write(byte[] data, boolean waitStatus) {
		writeData(data, waitStatus);
	}

	public int getMaxWidth() {
		return MAX_WIDTH;
	}

	public int getCodePage() {
		return CODE_PAGE;
	}

	@Override
	public int getCharacterSet() {
		return characterSet;
	}

	@Override
	public int getPrinterModel() {
		return 0;
	}

	@Override
	public int getIndex() {
		return index;
	}

	/** The reset command asks for the printer's name; any printer that names itself is taken. */
	@Override
	public boolean verifyPrinter(String reply) {
		String name = reply.startsWith("_") ? reply.substring(1).trim() : reply;
		return !name.isEmpty();
	}

	@Override
	public void sendCommand(int process, byte[] command) {
		printerHandler.setState(process);
		connectivity.write2(command);
	}

	@Override
	public void startProcess(int process, int arg) {
		sendRequest(process, arg);
	}

	public void sendRequest(int process, int arg) {
		switch (process) {
			case 4:
				// paper sensor status (DLE EOT 4)
				sendCommand(4, new byte[]{0x10, 0x04, 0x04});
				break;
			case 18:
				// key codes of the defined NV graphics (GS ( L fn 64)
				sendCommand(18, new byte[]{0x1D, 0x28, 0x4C, 0x04, 0x00, 0x30, 0x40, 0x4B, 0x43});
				break;
			default:
				printerHandler.setState(process);
				break;
		}
	}
}
