package app.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import com.obtevia.renvivik.fnbgo.app.AppAccount;

import app.TestBackend;
import app.api.SalesRequests;
import app.cart.model.Sale;
import app.model.ModifiedSalesItem;
import app.model.OrderType;
import app.model.SimpleSalesItem;
import app.session.model.AccountInfo;
import devices.NetworkPrinter;
import mappers.ProductMapper;

/** A sale receipt on a network ESC/POS printer (ReceiptPrinter through PrinterController). */
@RunWith(RobolectricTestRunner.class)
public class NetworkReceiptPrinterTest {
    private Application app;
    private AccountInfo account;
    private final AtomicInteger succeeded = new AtomicInteger();
    private final AtomicInteger failed = new AtomicInteger();
    private final ReceiptPrinter.PrintCallback callback = new ReceiptPrinter.PrintCallback() {
        @Override
        public void onPrintSuccess() {
            succeeded.incrementAndGet();
        }

        @Override
        public void onPrintFailed() {
            failed.incrementAndGet();
        }
    };
    private NetworkPrinter printer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestBackend.start();
        account = Outlet.signIn();
        printer = new NetworkPrinter(0, "RECEIPT PRINTER");
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
    }

    private Sale takeAway() {
        app.model.Sale placed = SalesRequests.createOrder(app, account.getAccessToken(), "0", "OUT1", null,
                Collections.singletonList(new ModifiedSalesItem("1001", "Kopi O", 2, 3.50, null, Collections.<SimpleSalesItem>emptyList())),
                OrderType.TAKE_AWAY, account.getLoginName(), null, false, 1, null, null, null, null).blockingGet();
        return ProductMapper.create().toSale(placed);
    }

    @Test
    public void receiptIsPrintedAfterThePrinterAnswersTheHandshake() throws Exception {
        Sale sale = takeAway();
        new ReceiptPrinter(app).printWithRetry("127.0.0.1", printer.getPort(), 3, sale, "Cash", 20.0, false, callback);
        TestBackend.idleUntil(() -> succeeded.get() == 1 && printer.closedConnections() == 1);

        String received = new String(printer.received(), StandardCharsets.ISO_8859_1);
        // ESC @ and GS I C: reset, then the printer is asked for its name before anything prints
        assertTrue(received.startsWith("\u001B@\u001DIC"));
        assertTrue(received.contains("Invoice\n"));
        assertTrue(received.contains("Sales No : " + sale.getId() + "\n"));
        assertTrue(received.contains("    Qty: 2     " + String.format(Locale.US, "%27s", "7.00") + "\n"));
        assertTrue(received.contains(String.format(Locale.US, "Total: %35.2f", sale.getGrossTotal())));
        assertTrue(received.contains(String.format(Locale.US, "Change%36s", String.format(Locale.US, "%s %.2f", AppAccount.getCurrency(app), 20.0 - sale.getGrossTotal()))));
        assertEquals(0, failed.get());
    }

    @Test
    public void printerThatHangsUpIsTriedThreeMoreTimesThenReportedFailed() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        try (ServerSocket hangsUp = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread acceptor = new Thread(() -> {
                while (true) {
                    try (Socket s = hangsUp.accept()) {
                        attempts.incrementAndGet();
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            acceptor.setDaemon(true);
            acceptor.start();

            new ReceiptPrinter(app).printWithRetry("127.0.0.1", hangsUp.getLocalPort(), 3, takeAway(), null, null, false, callback);
            TestBackend.idleUntil(() -> failed.get() == 1);
            Thread.sleep(300);
            TestBackend.idle();
        }
        assertEquals(4, attempts.get());
        assertEquals(1, failed.get());
        assertEquals(0, succeeded.get());
    }
}
