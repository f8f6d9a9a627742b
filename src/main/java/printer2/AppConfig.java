package printer2;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.codec.CommandTable;
import app.printer.PrinterConnect;
import printer.bitmap.BitmapPrinter;
import printer.text.CommandBuilder;
import printer.text.LocaleEncoder;

import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Turns print requests into command bytes and hands them to a PrinterConnect. Error messages to
 * the handler carry this instance's hashCode.
 */
public class AppConfig {

	public static boolean debug = false;

	private PrinterConnect connectivity; 
	private Handler                  handler;
	private boolean                   noInit; 	// true - does not send initialisation commands

	public AppConfig(Context context, Handler handler, Looper looper) {
		if (debug) {
			Log.i("Printer", "+++ PRINTER +++");
			Log.d("Printer", "Build.VERSION.CODENAME: "     + Build.VERSION.CODENAME +
					"\nBuild.VERSION.INCREMENTAL: " + Build.VERSION.INCREMENTAL +
					"\nBuild.VERSION.RELEASE: "     + Build.VERSION.RELEASE +
					"\nBuild.VERSION.SDK_INT: "     + Build.VERSION.SDK_INT +
					"\nBuild.BOARD: "               + Build.BOARD +
					"\nBuild.BOOTLOADER: "          + Build.BOOTLOADER +
					"\nBuild.BRAND: "               + Build.BRAND +
					"\nBuild.CPU_ABI: "             + Build.CPU_ABI +
					"\nBuild.CPU_ABI2: "            + Build.CPU_ABI2 +
					"\nBuild.DEVICE: "              + Build.DEVICE +
					"\nBuild.DISPLAY: "             + Build.DISPLAY +
					"\nBuild.FINGERPRINT: "         + Build.FINGERPRINT +
					"\nBuild.HARDWARE: "            + Build.HARDWARE +
					"\nBuild.HOST: "                + Build.HOST +
					"\nBuild.ID: "                  + Build.ID +
					"\nBuild.MANUFACTURER: "        + Build.MANUFACTURER +
					"\nBuild.MODEL: "               + Build.MODEL +
					"\nBuild.PRODUCT: "             + Build.PRODUCT +
					"\nBuild.SERIAL: "              + Build.SERIAL +
					"\nBuild.TAGS: "                + Build.TAGS +
					"\nBuild.TIME: "                + Build.TIME +
					"\nBuild.TYPE: "                + Build.TYPE +
					"\nBuild.USER: "                + Build.USER  );
		}
		this.handler = handler;

		// The hashCode given here as the id is the same value sent with message 14 when a bitmap
		// cannot be converted.
		connectivity = new PrinterConnect(hashCode(), context, handler, looper);
	}

	// this utility method handles writing raster data to the connection
	// the data is split into packets of at most MAX_ROWS rows each
	private void sendRasterChunks(byte[] data, int cols, int rows, int mode, boolean welcome) {
		// Each chunk gets its own header and holds at most 1662 rows. For example, 4000 rows give
		// 3 chunks of 1662, 1662 and 676 rows, and 3324 rows 2 chunks.
		final int MAX_ROWS = 1662;
		int noOfChunks = (rows + MAX_ROWS - 1) / MAX_ROWS;
		int count = 0;
		int linesForThisChunk;
		int bytesForLine = BitmapPrinter.bytesPerRow(cols);

		while (count < noOfChunks) {
			if (rows > (MAX_ROWS * (count+1))) {
				linesForThisChunk =  MAX_ROWS;
			} else {
				// the lines left to write
				linesForThisChunk = rows - (count * MAX_ROWS);
			}
			byte[] line= new byte[bytesForLine * linesForThisChunk];
			// copy the bytes for this chunk into this byte array and then send it out
			System.arraycopy(data, (count * MAX_ROWS * bytesForLine), line, 0, (bytesForLine * linesForThisChunk));
			int dataLength = CommandTable.PREFIX_STANDARD.length 
					+ CommandTable.RASTER_HEADER.length
					+ 4
					+ ((bytesForLine * linesForThisChunk));

			ByteBuffer imageBuffer = ByteBuffer.allocate(dataLength);
			switch (mode) {
			case 1:
				imageBuffer.put(CommandTable.PREFIX_MODE_ONE);
				break;
			case 2:
				imageBuffer.put(CommandTable.PREFIX_MODE_TWO);
				break;
			default:
				imageBuffer.put(CommandTable.PREFIX_STANDARD);
			}
			imageBuffer.put(CommandTable.RASTER_HEADER);
			// Bytes per row and row count follow as two little-endian 16-bit values. 1662 rows
			// goes out as 126, then 6.
			imageBuffer.put((byte) (bytesForLine % 256));
			imageBuffer.put((byte) (bytesForLine / 256));
			imageBuffer.put((byte) (linesForThisChunk % 256));
			imageBuffer.put((byte) (linesForThisChunk / 256));
			imageBuffer.put(line);
			// Only the last chunk carries the welcome flag; every earlier chunk passes false.
			connectivity.writeData(imageBuffer.array(), (count < (noOfChunks - 1)? false : welcome));
			count++;
		}

	}

	/** 
	 * Turns the automatic status back on or off
	 * @param enable if true auto status query is turned on
	 */
	public void automateStatusBack2(boolean enable) {
		if (debug) Log.i("Printer", "++ automateStatusBack(" + enable + ") ++");
		if (enable) {
			connectivity.writeData(CommandTable.AUTO_STATUS_ON, false);
		}else {
			connectivity.writeData(CommandTable.AUTO_STATUS_OFF, false);
		}
	}

	public void connectUsb(UsbDevice usbDevice) {
		if (debug) Log.i("Printer", "++ connect(" + usbDevice + ") ++");
		connectivity.connectUsb(usbDevice);
	}

	public void connectNetwork(String host, int port, int timeout) {
		if (debug) Log.i("Printer", "++ connect(" + host + ", " + port + ", " + timeout + ") ++");
		connectivity.connectNetwork(host, port, timeout);
	}

	/** 
	 * Cuts paper on supported devices
	 * 
	 * @param type byte value to pass as argument to the cut command, values outside 0 - 255 are sent as 0
	 * @param waitStatus passed on with the data to write
	 */
	public void cutPaper2(int type, boolean waitStatus){
		if (debug) Log.i("Printer", "++ cutPaper(" + type + ", " + waitStatus +  ") ++");
		ByteBuffer cutter = ByteBuffer.allocate(CommandTable.CUT_PAPER.length  + 1);
		cutter.put(CommandTable.CUT_PAPER);

		// reset any values that would be out of range
		if (type < 0 || type >255){
			type = 0;
		}
		cutter.put((byte) type);
		connectivity.writeData(cutter.array(), waitStatus);
	}

	/** 
	 * Turns the automatic status back off and disconnects the printer
	 */	
	public void disconnect2() {
		if (debug) Log.i("Printer", "++ disconnect() ++");
		// Status back is turned off first, while the connection is still open to carry the
		// command.
		automateStatusBack2(false);
		connectivity.disconnect();
	}

	/** 
	 * Requests the list of NV image key codes
	 */
	public void getDefinedNvImageKeyCodes2() {
		if (debug) Log.i("Printer", "++ getDefinedNvImageKeyCodes() ++");
		connectivity.sendRequest(18, 0);
	}

	/** 
	 * Performs 'n' line feeds
	 * 
	 * @param lineCount
	 * @param waitStatus
	 */
	public void lineFeed2(int lineCount, boolean waitStatus){
		if (debug) Log.i("Printer", "++ lineFeed(" + lineCount + ", " + waitStatus +  ") ++");
		// The buffer holds one byte per line feed. A lineCount of 0 writes an empty array, and a
		// negative count makes allocate throw IllegalArgumentException.
		ByteBuffer cutter = ByteBuffer.allocate(lineCount);
		for (int i=0; i< lineCount; i++ ){
			cutter.put(CommandTable.LINE_FEED);
		}
		connectivity.writeData(cutter.array(), waitStatus);
	}

	/** 
	 * Prints a bitmap image on the printer
	 */
	public void printBitmap2(Bitmap printImg, int mode, int maxWidth, int threshold, boolean welcome) {			
		if (debug) Log.i("Printer", "++ printBitmap(" + printImg + ", " + mode + ", " + maxWidth + ", " + threshold +  ") ++");
		if (printImg == null){
			return;
		}

		int cols  = connectivity.getMaxWidth();
		int rows  = 0;

		// Width rules: -1 uses the printer width, and 0 or any other negative value uses the image
		// width. A positive value up to the printer width is used as given, and a larger one keeps
		// the printer width.
		int mWidth = cols;
		if (maxWidth == -1) {	// -1 : full width
			mWidth = cols;
		} else if (maxWidth == 0 || maxWidth < 0) {		// 0 : actual size
			mWidth = printImg.getWidth();
		} else if (maxWidth <= cols) {		// mWidth = maxWidth
			mWidth = maxWidth;
		}

		// This also clamps the image-width case, so a 1000-wide image on a 576-wide printer is
		// scaled to 576.
		if (mWidth > cols) {
			mWidth = cols;
		}

		cols = mWidth;

		byte[] data = null;
		try {
			data = BitmapPrinter.convertBitmap(printImg, mWidth, threshold, 0, true);
		}
		catch (RuntimeException e) {
			e.printStackTrace();
			Log.e("Printer", e.toString());
			// A conversion failure is reported as message 14 with this instance's id, and nothing
			// is sent.
			handler.obtainMessage(14, this.hashCode()).sendToTarget();
			return;
		}
		rows = BitmapPrinter.calculateScaledHeight(printImg, mWidth);
		sendRasterChunks(data, cols, rows, mode, welcome);
	}

	/** 
	 * @param text
	 * @param mode
	 * @param size
	 * @param charSpacing
	 * @param locale
	 * @param waitStatus
	 */
	public void printTextWithLocale(String text, int mode, int size, int charSpacing, Locale locale, boolean waitStatus){
		if (debug) Log.i("Printer", "++ printText(" + text + ", " + mode + ", " + size + ", " + charSpacing  + ", " + locale + ", " + waitStatus + ") ++");

		if (text == null) {
			return;
		}

		// Bit 0x40 reverses the text before encoding. StringBuffer.reverse keeps surrogate pairs
		// together.
		if ((size & 0x40) == 0x40){
			// reverse the string
			StringBuffer buffer = new StringBuffer(text);
			text = buffer.reverse().toString();
			if (debug) {
				Log.d("Printer", "reverse order: " + text);
			}
		}
		// convert from a unicode string to a byte array with the correct encoding  
		byte[] textArray = LocaleEncoder.encode(text, locale, connectivity.getCodePage());

		// The length is counted from the standard prefix and the normal width, height, bold and
		// underline sequences.
		int dataLength = 1										// used to store the length of the character spacing
				+ CommandTable.PREFIX_STANDARD.length	//  this is for the mode
				+ CommandTable.WIDTH_NORMAL.length
				+ CommandTable.HEIGHT_NORMAL.length
				+ CommandTable.BOLD_OFF.length
				+ CommandTable.UNDERLINE_OFF.length
				+ CommandTable.TEXT_TERMINATOR.length	// this is the terminator for the command sequence, the actual data to print is sent in text[]
				+ textArray.length						// this is the data in bytes to print
				+ 1;									// this is for the null termination character

		byte[] command = null;
		// Unless noInit is set, the builder's command goes first and its length is added.
		if (!noInit) {
			command = CommandBuilder.buildCommand();
			dataLength += command.length;
		}

		ByteBuffer textdata = ByteBuffer.allocate(dataLength);
		if (!noInit) {
			textdata.put(command);
		}
		if (mode == 1) {
			textdata.put(CommandTable.PREFIX_MODE_ONE);
		} else if (mode == 2) {
			textdata.put(CommandTable.PREFIX_MODE_TWO);
		}else {
			textdata.put(CommandTable.PREFIX_STANDARD);
		}
		// Bit 0 wins over bit 1 if both are set. Height below treats bits 2 and 3 the same way.
		if ((size & 0x01) == 0x01) {		// 0x01 is BIT0
			textdata.put(CommandTable.WIDTH_LARGE_A);
		} else if ((size & 0x02) == 0x02) {		// 0x02 is BIT1
			textdata.put(CommandTable.WIDTH_LARGE_B);
		} else {
			textdata.put(CommandTable.WIDTH_NORMAL);
		}

		if ((size & 0x04) == 0x04) {
			textdata.put(CommandTable.HEIGHT_LARGE_A);
		} else if ((size & 0x08) == 0x08) {
			textdata.put(CommandTable.HEIGHT_LARGE_B);		
		} else {
			textdata.put(CommandTable.HEIGHT_NORMAL);		
		}

		if ((size & 0x10) == 0x10) {		// 0x10 is BIT4 Bold
			textdata.put(CommandTable.BOLD_ON);
		} else {
			textdata.put(CommandTable.BOLD_OFF);
		}

		if ((size & 0x20) == 0x20) {		// 0x20 is BIT5 Underline
			textdata.put(CommandTable.UNDERLINE_ON);
		} else {
			textdata.put(CommandTable.UNDERLINE_OFF);
		}

		textdata.put(CommandTable.TEXT_TERMINATOR);
		// Only the low 8 bits are sent, so 300 goes out as 44.
		textdata.put((byte) charSpacing);
		textdata.put(textArray);
		// array() returns the whole backing array, so the reserved last byte is never put and goes
		// out as 0.
		connectivity.writeData(textdata.array(), waitStatus);
	}

	/**
	 * Sets the character size from the size bits of printText's flags (0x01, 0x02 width, 0x04,
	 * 0x08 height)
	 */
	public void setTextSize(int size, boolean waitStatus) {
		if (debug) Log.i("Printer", "++ setTextSize(" + size + ", " + waitStatus + ") ++");
		ByteBuffer command = ByteBuffer.allocate(CommandTable.WIDTH_NORMAL.length + CommandTable.HEIGHT_NORMAL.length);
		command.put((size & 0x01) == 0x01 ? CommandTable.WIDTH_LARGE_A : (size & 0x02) == 0x02 ? CommandTable.WIDTH_LARGE_B : CommandTable.WIDTH_NORMAL);
		command.put((size & 0x04) == 0x04 ? CommandTable.HEIGHT_LARGE_A : (size & 0x08) == 0x08 ? CommandTable.HEIGHT_LARGE_B : CommandTable.HEIGHT_NORMAL);
		connectivity.writeData(command.array(), waitStatus);
	}

	/**
	 * Sets bold and underline from the style bits of printText's flags (0x10 bold, 0x20 underline)
	 */
	public void setStyle(int style, boolean waitStatus) {
		if (debug) Log.i("Printer", "++ setStyle(" + style + ", " + waitStatus + ") ++");
		ByteBuffer command = ByteBuffer.allocate(CommandTable.BOLD_OFF.length + CommandTable.UNDERLINE_OFF.length);
		command.put((style & 0x10) == 0x10 ? CommandTable.BOLD_ON : CommandTable.BOLD_OFF);
		command.put((style & 0x20) == 0x20 ? CommandTable.UNDERLINE_ON : CommandTable.UNDERLINE_OFF);
		connectivity.writeData(command.array(), waitStatus);
	}

	/** 
	 * Prints text on the printer using the default locale
	 * 
	 * @param text the text to print
	 * @param mode 1 or 2 select the matching prefix, anything else the standard prefix
	 * @param size a logical OR of the text size and style flags
	 * @param charSpacing the character spacing byte
	 * @param welcome passed on with the data to write
	 */
	public void printText2(String text, int mode, int size, int charSpacing, boolean welcome){
		if (debug) Log.i("Printer", "++ printText(" + text + ", " + mode + ", " + size + ", " + charSpacing + ", " + welcome + ") ++");

		Locale defaultLocale = Locale.getDefault();
		printTextWithLocale(text, mode, size, charSpacing, defaultLocale, welcome);
	}

}
