package app.printer;

/**
 * What PrinterHandler needs from the connection it parses replies for.
 */
public interface PrinterCallback {

	/** Id the replies to the app's handler carry. */
	int getIndex();

	/** Puts the handler in the given process and sends that process's request, if it has one. */
	void startProcess(int process, int arg);

	void write(byte[] data, boolean waitStatus);

	/** Whether the reply to the reset command comes from a printer this app can drive. */
	boolean verifyPrinter(String reply);

	void disconnect();

	/** Double-byte character set id (124 KS5601, 125 Big5, 126 GB2312, 127 Shift-JIS), 0 for none. */
	int getCharacterSet();

	int getPrinterModel();

	/** Puts the handler in the given process, then sends the command whose reply it waits for. */
	void sendCommand(int process, byte[] command);
}
