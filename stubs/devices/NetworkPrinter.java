package devices;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a network ESC/POS receipt printer (TCP, 9100 on a real one), listening on the
 * loopback address only. It answers "transmit printer ID" (GS I n), which the app sends right
 * after connecting, with "_" + its name + NUL, and keeps every byte it receives.
 * Run alone: java devices.NetworkPrinter [port]
 */
public class NetworkPrinter implements Closeable {

    private final String name;
    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int connections;
    private int closed;

    /** Port 0 takes any free port; see getPort. */
    public NetworkPrinter(int port, String name) throws IOException {
        this.name = name;
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "NetworkPrinter");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Every byte received so far, over all connections. */
    public synchronized byte[] received() {
        return received.toByteArray();
    }

    public synchronized int connections() {
        return connections;
    }

    /** Connections the app has closed; everything they sent is in received. */
    public synchronized int closedConnections() {
        return closed;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                synchronized (this) {
                    connections++;
                }
                Thread reader = new Thread(() -> serve(socket), "NetworkPrinter.connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            byte[] buffer = new byte[4096];
            // the last two bytes of the previous read, so a command split between reads is seen
            byte[] tail = new byte[0];
            int count;
            while ((count = in.read(buffer)) >= 0) {
                synchronized (this) {
                    received.write(buffer, 0, count);
                }
                byte[] data = new byte[tail.length + count];
                System.arraycopy(tail, 0, data, 0, tail.length);
                System.arraycopy(buffer, 0, data, tail.length, count);
                for (int i = 0; i + 2 < data.length; i++) {
                    if (data[i] == 0x1D && data[i + 1] == 0x49) {
                        out.write(("_" + name).getBytes(StandardCharsets.US_ASCII));
                        out.write(0x00);
                        out.flush();
                    }
                }
                int keep = Math.min(2, data.length);
                tail = new byte[keep];
                System.arraycopy(data, data.length - keep, tail, 0, keep);
            }
        } catch (IOException e) {
            // the app closed the connection
        }
        synchronized (this) {
            closed++;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        try (NetworkPrinter printer = new NetworkPrinter(port, "RECEIPT PRINTER")) {
            System.out.println("Network printer on 127.0.0.1:" + printer.getPort());
            Thread.currentThread().join();
        }
    }
}
