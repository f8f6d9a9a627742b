/*
 * Shared lifecycle for a connection service: a state of 0 (none), 1 (connecting) or 2 (connected),
 * one connect thread, one connected thread, and a Handler that receives reports. Subclasses create
 * and start the threads, while stop cancels both and resets the state to 0. A failed or lost
 * connection posts message 5 with a "toast" text and then stops. Writes reach the connected thread
 * only while the state is 2, and state changes are synchronized on the service instance.
 */
package usb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import printer2.AppConfig;

public abstract class BaseUsbService {

	private static final String logTag = "c";
	
	protected		static final boolean debug = AppConfig.debug;
	protected final                  Handler handler;
	
	/**
	 * At most one of each thread is held; stop cancels and clears both.
	 */
	protected BaseConnectThread   connectThread = null;
	protected BaseConnectedThread connectedThread = null;
	// 0 - none, 1 - connecting, 2 - connected
	protected int state = 0;
	
	BaseUsbService(Handler handler) {
		this.handler = handler;
	}

	abstract class BaseConnectThread extends Thread {
		abstract void cancel();
	}
	
	abstract class BaseConnectedThread extends Thread {
		abstract void cancel();
		abstract void write(byte[] buffer);
	}
	
	/**
	 * Posts message 5 before stopping; stop then posts a state message only if the state was not
	 * already 0.
	 */
	protected void connectionFailed() {
		Message msg = handler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("toast", "Unable to connect device");
		msg.setData(bundle);
		handler.sendMessage(msg);
		BaseUsbService.this.stop();
	}

	protected void connectionLost() {
		Message msg = handler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("toast", "Device connection was lost");
		msg.setData(bundle);
		handler.sendMessage(msg);
		BaseUsbService.this.stop();
	}

	synchronized int getState() {
		return state;
	}
	
	/**
	 * Only a real change posts message 1 with the new state as arg1, so calling setState2(0) twice
	 * sends one message.
	 */
	protected synchronized void setState2(int state) {
		if (debug) Log.d(logTag, "setState() " + this.state + " -> " + state);
		if (this.state != state) {
			this.state = state;
			handler.obtainMessage(1, state, -1).sendToTarget();
		}
	}

	synchronized void stop() {
		if (debug) Log.d(logTag, "stop");
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
		setState2(0);
	}

	/**
	 * The lock is held across the check and the call, so stop cannot clear connectedThread in
	 * between. Data sent in state 0 or 1 is dropped silently.
	 */
	void write(byte[] buffer) {
		synchronized (this) {
			if (state != 2) return;
			connectedThread.write(buffer);
		}
	}

}
