/*
 * TCP socket connection built on the base service lifecycle. connect cancels any old threads,
 * starts a connect thread and moves to state 1. That thread opens the socket with a timeout and,
 * on success, calls connected. connected starts a reader thread, posts message 4 with
 * "device_name" and moves to state 2. The reader posts each chunk it receives as message 2 and
 * reports a lost connection at end of stream or on a read error. Each successful write posts the
 * sent buffer as message 3.
 */
package usb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.codec.ByteArrays;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class NetworkConnection extends BaseUsbService {

	private static final String logTag = "d";

	NetworkConnection(Handler handler) {
        super(handler);
    }

    /**
     * Synchronized with connected and stop, so old threads are cancelled and replaced under one
     * lock. State 1 is set after the new thread has started.
     */
    synchronized void connect(String host, int port, int timeout) {
        if (debug) Log.d(logTag, "connect to: " + host);
        if (connectThread != null) {connectThread.cancel(); connectThread = null; }
        if (connectedThread != null) {connectedThread.cancel(); connectedThread = null; }
        connectThread = new NetworkConnectThread(host, port, timeout);
        connectThread.setName("NetworkService.ConnectThread");
        connectThread.start();
        setState2(1);
    }

    /**
     * Called from the connect thread once the socket is open. Any leftover threads are cancelled
     * before the reader takes over the socket.
     */
    synchronized void connected(Socket socket	) {
        if (debug) Log.d(logTag, "connected: " + socket);

        if (connectThread != null) {connectThread.cancel(); connectThread = null;}
        if (connectedThread != null) {connectedThread.cancel(); connectedThread = null;}
        connectedThread = new NetworkConnectedThread(socket);
        connectedThread.setName("NetworkService.ConnectedThread");
        connectedThread.start();
        Message msg = handler.obtainMessage(4);
        Bundle bundle = new Bundle();
        // Holds the remote address in InetAddress.toString form.
        bundle.putString("device_name", socket.getInetAddress().toString());
        msg.setData(bundle);
        handler.sendMessage(msg);
        setState2(2);
    }

    private class NetworkConnectThread extends BaseConnectThread {

        private final String host;
        private final int port;
        /**
         * The socket is created unconnected in the constructor, so cancel can close it while
         * connect is still blocked; connect then throws and the thread ends through
         * connectionFailed.
         */
        private final Socket socket;
        private int timeout;

        NetworkConnectThread(String host, int port, int timeout) {
            this.host = host;
            this.port = port;
            this.timeout = timeout;
            this.socket = new Socket();
        }

        @Override
        void cancel() {
        	try {
        		socket.close();
        	} catch (IOException e) {
        		Log.e(logTag, "close() of connect " + socket.getInetAddress() + "socket failed", e);        		
        	}
        }

        @Override
        public void run() {
        	if (debug) Log.i(logTag, "BEGIN mConnectThread");
            setName("ConnectThread" + host);
            
            try {
            	InetSocketAddress socketAddress = new InetSocketAddress(host, port);
                // The timeout is in milliseconds, and 0 means wait without limit.
                socket.connect(socketAddress, timeout);
            } catch (IOException e) {
            	e.printStackTrace();
                try {
                    socket.close();
                } catch (IOException e2) {
                    Log.e(logTag, "unable to close() " + socket.getInetAddress() + " socket during connection failure", e2);
                }
                // Posts the toast message and stops the service, which resets the state to 0.
                connectionFailed();
                return;
            }

            // Clears connectThread under the service lock before calling connected. Otherwise
            // connected would call this thread's cancel and close the socket it just opened.
            synchronized (NetworkConnection.this) {
                connectThread = null;
            }
            connected(socket);
        }
    }

    private class NetworkConnectedThread extends BaseConnectedThread {
        final Socket socket;
        final InputStream  inputStream;
        final OutputStream outputStream;

        NetworkConnectedThread(Socket socket) {
            if (debug) Log.d(logTag, "create ConnectedThread: " + socket.getInetAddress());
            this.socket = socket;
            InputStream in = null;
            OutputStream out = null;

            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(logTag, "temp sockets not created", e);
            }

            inputStream  = in;
            outputStream = out;
        }

        @Override
        void cancel() {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(logTag, "close() of connect socket failed", e);
            }
        }

        @Override
        void write(byte[] buffer) {
            try {
                outputStream.write(buffer);
                handler.obtainMessage(3, -1, -1, buffer).sendToTarget();
            } catch (IOException e) {
            	if (debug) Log.e(logTag, "Exception during write", e);
            }
        }

        @Override
        public void run() {
        	if (debug) Log.i(logTag, "BEGIN mConnectedThread");
            // Each read is copied out before it is posted, so the message never shares the buffer
            // that the next read overwrites.
            byte[] buffer = new byte[1024];
            int bytes;
            while (true) {
                try {
                    bytes = inputStream.read(buffer);
                    // A return of -1 means the peer closed the stream. Both this case and an
                    // IOException, such as the one raised when cancel closes the socket, end the
                    // loop through connectionLost.
                    if (bytes < 0) {
                        connectionLost();
                        return;
                    } else {
                    	if (debug) Log.d(logTag, "[" + bytes + "] read(" + ByteArrays.toHexString(ByteArrays.copyRange(buffer, 0, bytes)) + ")");
                        handler.obtainMessage(2, bytes, -1, ByteArrays.copyRange(buffer, 0, bytes)).sendToTarget();
                    }
                } catch (IOException e) {
                	if (debug) Log.w(logTag, "disconnected", e);
                    connectionLost();
                    break;
                }
            }  
        }
    }
}
