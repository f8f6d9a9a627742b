/*
 * Turns raw reads from a printer link into result messages posted to replyHandler, each carrying
 * callback.getIndex() as its obj. handleMessage removes a leading 4-byte status frame and passes
 * the remaining bytes to receiveData. receiveData buffers them and parses them according to state,
 * the reply being awaited. Most finished replies set state back to 0, clear the buffer and post a
 * result. Some start a follow-up command instead (3 to 4, 11 to 13). Connection changes, device
 * names, toasts and a few pass-through messages are also forwarded to replyHandler.
 */
package app.printer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import printer2.AppConfig;
import printer.text.LocaleEncoder;
import app.codec.ByteArrays;
import app.codec.CommandTable;
import app.codec.TripleDes;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public final class PrinterHandler extends Handler {

	private final static boolean DEBUG = AppConfig.debug;

	private Context context;
	private Handler replyHandler;
	private PrinterCallback callback;
	/**
	 * Selects the parser in receiveData; 0 waits for the banner text.
	 */
	private int state;
	/**
	 * Bits collected from the state 3 reply, reported with the state 4 reply and then zeroed.
	 */
	private int pendingFlags;
	private ByteBuffer receiveBuffer;
	/**
	 * Baseline status, so a first frame equal to it produces no message.
	 */
	private final byte[] defaultStatus = {
			(byte)0x10, (byte)0x00, (byte)0x00, (byte)0x0f
	};
	/**
	 * Last status frame seen; only a change is reported.
	 */
	private byte[] lastStatus = new byte[4];
	
	public PrinterHandler(PrinterCallback callback, Context context, Handler handler) {
		super();
		this.callback = callback;
		this.context = context;
		this.replyHandler = handler;
		this.state = 0;
		// Copies element by element so that resetState, which writes into lastStatus in place,
		// never alters defaultStatus.
		for (int i = 0; i < lastStatus.length; i++) {
			lastStatus[i] = defaultStatus[i];
		}
		receiveBuffer = ByteBuffer.allocate(1024);
	}
	
	public PrinterHandler(PrinterCallback callback, Context context, Handler handler, Looper looper) {
		super(looper);
		this.callback = callback;
		this.context = context;
		this.replyHandler = handler;
		this.state = 0;
		for (int i = 0; i < lastStatus.length; i++) {
			lastStatus[i] = defaultStatus[i];
		}
		receiveBuffer = ByteBuffer.allocate(1024);
	}
	
	/**
	 * A frame is recognised by byte 1 being 0x00 and byte 3 being 0x0f. The method returns true
	 * even when nothing changed, so the caller still strips the frame. For example
	 * {0x48,0x00,0x0c,0x0f} gives extra 0x08|0x40|0x0c = 0x4c, posted as what 2, arg1 6.
	 */
	private boolean parseStatusFrame(byte[] buffer, int length) {
		if ((length >= 4) && (buffer[1] == (byte)0x00) && (buffer[3] == (byte)0x0f)) {
			byte[] bytes = ByteArrays.copyRange(buffer, 0, 4);
			if (Arrays.equals(bytes, lastStatus) == false) {
				lastStatus = bytes;
				int extra = 0;
				if ((lastStatus[0] & (byte)0x08) == (byte)0x08) extra |= 0x08;
				if ((lastStatus[0] & (byte)0x20) == (byte)0x20) extra |= 0x20;
				if ((lastStatus[0] & (byte)0x40) == (byte)0x40) extra |= 0x40;
				if ((lastStatus[1] & (byte)0x20) == (byte)0x20) extra |= 0x02;
				if ((lastStatus[1] & (byte)0x40) == (byte)0x40) extra |= 0x04;
				if ((lastStatus[2] & (byte)0x0c) == (byte)0x0c) extra |= 0x0c;
				replyHandler.obtainMessage(2, 6, extra, callback.getIndex()).sendToTarget();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * In states 3, 4, 9, 19 and 20 the reply is judged on the current chunk alone, so it is not
	 * buffered. On overflow the buffer is emptied and only the new chunk is kept.
	 */
	public void receiveData(byte[] data) {
		// replies to these processes are not collected in the receive buffer
		if (!((getState() == 3) || 
				(getState() == 4) || 
				(getState() == 9) || 
				(getState() == 19) || 
				(getState() == 20))) {
			try {
				receiveBuffer.put(data);
			} catch (BufferOverflowException e) {
				if (AppConfig.debug) e.printStackTrace();
				receiveBuffer.clear();
				receiveBuffer.put(data);
			}
		}
		
		if (DEBUG) {
			Log.d("PrinterHandler", "dispatchMessage(" + ByteArrays.toHexString(data) + ")");
			Log.d("PrinterHandler", "CurrentProcess: " + state + ", ReceiveBuffer: " +ByteArrays.toHexString(ByteArrays.copyRange(receiveBuffer.array(), 0, receiveBuffer.position())));
		}
		int i, j;
		Message msg;
		Bundle bundle;
		// Cases that return keep the buffer so the reply can keep accumulating; cases that break
		// reach the clear at the end.
		switch (getState()) {
		case 0:
			// keep collecting until the banner arrives, then drop it
			if (new String(receiveBuffer.array(), 0, receiveBuffer.position()).trim().indexOf("_POS BANK") < 0) return;
			break;
		// Same banner wait as state 0, but it also returns to state 0 and posts what 8.
		case 1:
			if (new String(receiveBuffer.array(), 0, receiveBuffer.position()).trim().indexOf("_POS BANK") < 0) return;
			state = 0;
			msg = replyHandler.obtainMessage(8, callback.getIndex());
			msg.sendToTarget();
			break;
		case 3:
			// Any chunk that is not exactly one byte is ignored and the state is unchanged. For
			// example 0x24 adds 0x04|0x20 to the flags before process 4 starts.
			if (data.length == 1) {
				int type = pendingFlags;
				if ((data[0] & (byte)0x04) == (byte)0x04) type |= 0x04;
				if ((data[0] & (byte)0x08) == (byte)0x08) type |= 0x08;
				if ((data[0] & (byte)0x20) == (byte)0x20) type |= 0x20;
				if ((data[0] & (byte)0x40) == (byte)0x40) type |= 0x40;
				state = 4;
				pendingFlags = type;
				
				callback.startProcess(4, 0);
			}
			return;
		case 4:
			if (data.length == 1) {
				int type = pendingFlags;
				// The flags gain 0x60 only when both bits are set; 0x40 alone adds nothing.
				if ((data[0] & (byte)0x60) == (byte)0x60) type |= 0x60;
				state = 0;
				replyHandler.obtainMessage(2, 2, type, callback.getIndex()).sendToTarget();
				pendingFlags = 0;
			}
			return;
		case 9:
			// The first chunk to arrive is returned unchanged under "direct_io", whatever its
			// length.
			state = 0;
			msg = replyHandler.obtainMessage(2, 9, -1, callback.getIndex());
			bundle = new Bundle();
			bundle.putByteArray("direct_io", data);
			msg.setData(bundle);
			replyHandler.sendMessage(msg);
			return;
		case 18:
			// Waits for a buffer with three fixed leading bytes and a 0x00 terminator, then
			// acknowledges with a single 0x06.
			if ((receiveBuffer.position() >= 4) && (receiveBuffer.get(0) == (byte)0x37) && (receiveBuffer.get(1) == (byte)0x72) && (receiveBuffer.get(2) == (byte)0x40) && (receiveBuffer.get(receiveBuffer.position() - 1) == (byte)0x00)) {
				state = 0;
				callback.write(new byte[]{(byte)0x06}, false);
				ArrayList<Integer> list = new ArrayList<Integer>();
				j = 3;
				// each key code is sent as two ASCII digits
				while ((j < receiveBuffer.position() - 1) && (receiveBuffer.get(j) != (byte)0x00)) {
					// For example the bytes 0x31, 0x37 give (1)*10 + 7 = 17.
					list.add((receiveBuffer.get(j) - 0x30) * 10 + (receiveBuffer.get(j + 1) - 0x30));
					j += 2;
				}
				msg = replyHandler.obtainMessage(2, 18, -1, callback.getIndex());
				// With no codes the bundle is left out, so the receiver sees no
				// "nv_image_key_codes" key.
				if (list.size() > 0) {
					int size = list.size();
					int[] codes = new int[size];
					for (j = 0; j < size; j++) {
						codes[j] = list.get(j);
					}
					Arrays.sort(codes);
					bundle = new Bundle();
					bundle.putIntArray("nv_image_key_codes", codes);
					msg.setData(bundle);
				}
				replyHandler.sendMessage(msg);
				break;
			}
			return;
		case 19:
			// Any reply ends the process; its content is not inspected.
			state = 0;
			msg = replyHandler.obtainMessage(2, 19, -1, callback.getIndex());
			msg.sendToTarget();
			return;
		case 20:
			state = 0;
			msg = replyHandler.obtainMessage(2, 20, -1, callback.getIndex());
			msg.sendToTarget();
			return;
		case 5:
			// Waits for a reply framed by 0x5f and a final 0x00.
			if ((receiveBuffer.get(0) != (byte)0x5f) || (receiveBuffer.get(receiveBuffer.position() - 1) != (byte)0x00)) return;
			state = 0;
			byte[] bytes = new byte[receiveBuffer.position() - 1];
			i = 1;
			while ((receiveBuffer.get(i) != (byte)0x00) && (i < receiveBuffer.position())) {
				bytes[i - 1] = receiveBuffer.get(i);
				i++;
			}
			// Unfilled trailing bytes stay zero, and trim removes them, since it strips every char
			// at or below a space.
			String id = new String(bytes).trim();
			msg = replyHandler.obtainMessage(2, 5, -1, callback.getIndex());
			bundle = new Bundle();
			bundle.putString("printer_id", id);
			msg.setData(bundle);
			replyHandler.sendMessage(msg);
			
			break;
		case 22:
			// This decodes only the filled part of the backing array, so the "300" search sees
			// just the bytes of the current reply.
			String str = new String(receiveBuffer.array(), 0, receiveBuffer.position()).trim();
			// Accepts a framed reply or any text containing "300". This state is entered by the
			// reset sent on connection, so replyHandler learns of the connection only once
			// verifyPrinter accepts the reply.
			if (((receiveBuffer.get(0) == (byte)0x5f) && (receiveBuffer.get(receiveBuffer.position() - 1) == (byte)0x00)) || (str.indexOf("300") >= 0)) {
				if (callback.verifyPrinter(str)) {
					replyHandler.obtainMessage(1, 2, -1, callback.getIndex()).sendToTarget();
				} else {
					callback.disconnect();
				}
				state = 0;
				break;
			}
			return;
		case 13:
			if ((receiveBuffer.get(0) != (byte)0x5f) || (receiveBuffer.get(receiveBuffer.position() - 1) != (byte)0x00)) return;
			state = 0;
			// Reports completion under 11, the state that sent the character-set setup.
			msg = replyHandler.obtainMessage(2, 11, -1, callback.getIndex());
			msg.sendToTarget();
			break;
		case 11:
			// Once the three-byte reply arrives, it sends the character-set command, then the
			// decrypted font table, then waits in state 13 for confirmation.
			if ((receiveBuffer.get(0) != (byte)0x37) || (receiveBuffer.get(1) != (byte)0x20) || (receiveBuffer.get(2) != (byte)0x00)) return;
			ByteBuffer byteBuffer = ByteBuffer.allocate(CommandTable.PREFIX.length + CommandTable.COMMAND_KS5601.length + CommandTable.PREFIX.length + CommandTable.SEPARATOR.length + CommandTable.TRAILER.length + CommandTable.FOOTER.length);
			byteBuffer.put(CommandTable.PREFIX);
			byteBuffer.put(CommandTable.COMMAND_KS5601);
			byteBuffer.put(CommandTable.PREFIX);
			byteBuffer.put(LocaleEncoder.commandBytes(callback.getCharacterSet(), true));
			byteBuffer.put(CommandTable.TRAILER);
			byteBuffer.put(CommandTable.FOOTER);

			callback.write(byteBuffer.array(), false);

			// Models 111 and 112 keep their tables in "nec/", every other model at the top level.
			String s = "";
			switch (callback.getPrinterModel()) {
			case 111:
			case 112:
				s = "nec/";
				break;
			}

			// send the font table of the selected character set
			switch (callback.getCharacterSet()) {
			case 124:
				callback.write(TripleDes.decrypt3Des(ByteArrays.readAsset(context, s + "ks5601.bin")), false);
				break;
			case 125:
				callback.write(TripleDes.decrypt3Des(ByteArrays.readAsset(context, s + "big5.bin")), false);
				break;
			case 126:
				callback.write(TripleDes.decrypt3Des(ByteArrays.readAsset(context, s + "gb2312.bin")), false);
				break;
			case 127:
				callback.write(TripleDes.decrypt3Des(ByteArrays.readAsset(context, s + "shift_jis.bin")), false);
				break;
			}

			state = 13;
			callback.startProcess(13, 0);
			break;
		default:
			return;
		}
		receiveBuffer.clear();
	}
	
	int getState() {
		return state;
	}

	/**
	 * Unlike setState, this leaves the receive buffer untouched.
	 */
	void resetState() {
		state = 0;
		for (int i = 0; i < lastStatus.length; i++) {
			lastStatus[i] = defaultStatus[i];
		}
	}
	/**
	 * Clearing the buffer makes the get(0) checks in receiveData see the new reply from its start.
	 */
	void setState(int state) { 
		this.state = state;
		receiveBuffer.clear();
	}

	@Override
	public void handleMessage(Message msg) {
		Message message;
		Bundle bundle;
		String texts;

		switch (msg.what) {
		case 2:
			// arg1 is the byte count and obj the read buffer. For example, in a 6-byte read that
			// starts with a status frame, only bytes 4 and 5 reach receiveData. Reads of zero
			// bytes are dropped.
			if (msg.arg1 > 0) {
				byte[] buffer = (byte[]) msg.obj;
				if (DEBUG) Log.d("PrinterHandler", "[" + msg.arg1 + "] MESSAGE_READ: " + ByteArrays.toHexString(ByteArrays.copyRange(buffer, 0, msg.arg1)) +
						"\nreadMessage: " + (new String(buffer, 0, msg.arg1)));

				if (parseStatusFrame(buffer, msg.arg1)) {
					if (msg.arg1 > 4) receiveData(ByteArrays.copyRange(buffer, 4, msg.arg1));
					return;
				}

				receiveData(ByteArrays.copyRange(buffer, 0, msg.arg1));
			}
			return;

		case 1:
			if (DEBUG) Log.d("PrinterHandler", "MESSAGE_STATE_CHANGE: " + msg.arg1);

			switch (msg.arg1) {
				// The connected state is not forwarded here. After a 100 ms pause, which blocks
				// this handler's thread, the reset is sent under state 22 and its reply decides
				// the result.
				case 2:
					// connected: reset the printer
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					callback.sendCommand(22, CommandTable.COMMAND_RESET);
					break;
				default:
					message = replyHandler.obtainMessage(msg.what, msg.arg1, msg.arg2, callback.getIndex());
					message.sendToTarget();
					break;
			}
			return;

		case 3:
			// Acts only while state 21 is awaited.
			if (state == 21) {
				state = 0;
				message = replyHandler.obtainMessage(2, 21, -1, callback.getIndex());
				message.sendToTarget();
			}
			return;

		case 4:
			texts = msg.getData().getString("device_name");
			// The message is taken from this handler, but replyHandler.sendMessage retargets it to
			// replyHandler.
			message = obtainMessage(msg.what, callback.getIndex());
			bundle = new Bundle();
			bundle.putString("device_name", texts);
			message.setData(bundle);
			replyHandler.sendMessage(message);
			break;

		case 5:
			texts = msg.getData().getString("toast");
			message = obtainMessage(msg.what, callback.getIndex());
			bundle = new Bundle();
			bundle.putString("toast", texts);
			message.setData(bundle);
			replyHandler.sendMessage(message);
			break;

		case 6:
			if (DEBUG) Log.d("PrinterHandler", (String)msg.obj);
			return;
		case 7:
		case 10:
		case 11:
		case 12:
			// obj is passed on unchanged, without the callback index.
			message = replyHandler.obtainMessage(msg.what, msg.obj);
			message.sendToTarget();
			break;
		default:
			return;
		}
	}
}
