package app.printing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.xinguodu.ddiinterface.Ddi;
import com.xinguodu.ddiinterface2.Ddi_BT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.TestBackend;
import app.api.SalesRequests;
import app.cart.model.Sale;
import app.model.ModifiedSalesItem;
import app.model.OrderType;
import app.model.SimpleSalesItem;
import app.nfc.mifare.MifareInfo;
import app.session.model.AccountInfo;
import mappers.ProductMapper;

/** A sale receipt on the built-in ("Sunmi Device") printer: ThermalReceiptPrinter through EscPosPrinter. */
@RunWith(RobolectricTestRunner.class)
public class ThermalReceiptPrinterTest {
    private Application app;
    private AccountInfo account;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestBackend.start();
        account = Outlet.signIn();
        Ddi.PRINTED.clear();
        Ddi_BT.DRAWN.clear();
    }

    private Sale takeAway() {
        app.model.Sale placed = SalesRequests.createOrder(app, account.getAccessToken(), "0", Outlet.ID, null,
                Collections.singletonList(new ModifiedSalesItem("2001", "Latte (Hot)", 2, 9.00, null,
                        Collections.singletonList(new SimpleSalesItem("3002", "Oat Milk", 1, 1.50)))),
                OrderType.TAKE_AWAY, account.getLoginName(), null, false, 1, null, null, null, null).blockingGet();
        return ProductMapper.create().toSale(placed);
    }

    private static boolean drawn(String start, String end) {
        for (String text : new ArrayList<>(Ddi_BT.DRAWN)) {
            if (text.startsWith(start) && text.trim().endsWith(end)) return true;
        }
        return false;
    }

    @Test
    public void cardPaymentReceiptShowsTheCardsBalance() {
        Sale sale = takeAway();
        MifareInfo card = new MifareInfo("C001", "3735928559", 42.5, "15/12/2026    10:00:00", 100, "CL-1");
        ThermalReceiptPrinter.printThermalReceipt(app, sale, "Mifare", sale.getGrossTotal(), card, false);

        String currency = AppAccount.getCurrency(app);
        assertTrue(drawn("Sales No", String.valueOf(sale.getId())));
        assertTrue(drawn("Latte (Hot)", "18.00"));
        assertTrue(drawn("-Oat Milk", "3.00"));
        assertTrue(drawn("Total", String.format(Locale.US, "%s %.2f", currency, sale.getGrossTotal())));
        assertTrue(drawn("Balance", currency + " 42.50"));
        assertFalse(Ddi.PRINTED.isEmpty());
    }
}
