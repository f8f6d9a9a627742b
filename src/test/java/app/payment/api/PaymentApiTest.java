package app.payment.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.TestBackend;
import app.api.ApiFixtures;
import app.common.api.ErrorMessageResolver;
import app.model.OrderType;
import app.model.Sale;
import app.payment.model.PaymentRequest;
import app.payment.model.PaymentResponse;

@RunWith(RobolectricTestRunner.class)
public class PaymentApiTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
    }

    private static PaymentRequest charge(Sale sale, String barcode) {
        // PaymentActivity.startEwallet
        return new PaymentRequest("MRC-KC", "boost", String.valueOf(sale.getSalesNo()), sale.getTotalAmount(),
                "POS-1", "2024-05-01", barcode, "OUT1");
    }

    @Test
    public void ewalletChargeThenStatusQuery() throws Exception {
        Sale sale = ApiFixtures.order("OUT1", "", OrderType.TAKE_AWAY, 1, null, ApiFixtures.item("1005", "Nasi Lemak", 1, 12.9));
        AtomicReference<PaymentResponse> paid = new AtomicReference<>();
        new PaymentApi().sendPayment(ApiFixtures.context(), charge(sale, "2810123456789012"), paid::set, e -> {
            throw new AssertionError(e);
        }, null, true);
        TestBackend.idleUntil(() -> paid.get() != null);
        assertTrue(paid.get().getPaymentStatus());
        assertEquals(sale.getTotalAmount(), paid.get().getAmount(), 0.001);

        // PaymentActivity.checkEwalletStatus
        AtomicReference<PaymentResponse> queried = new AtomicReference<>();
        new PaymentApi().queryPayment(ApiFixtures.context(), "boost", "OUT1", paid.get().getPosRefNum(), "MRC-KC", queried::set, e -> {
            throw new AssertionError(e);
        }, null, true);
        TestBackend.idleUntil(() -> queried.get() != null);
        assertEquals(paid.get().getRefNum(), queried.get().getRefNum());
    }

    @Test
    public void refusedChargeShowsTheServersReason() throws Exception {
        Sale sale = ApiFixtures.order("OUT1", "", OrderType.TAKE_AWAY, 1, null, ApiFixtures.item("1005", "Nasi Lemak", 1, 12.9));
        AtomicReference<VolleyError> refused = new AtomicReference<>();
        new PaymentApi().sendPayment(ApiFixtures.context(), charge(sale, "12"), r -> {
            throw new AssertionError(r);
        }, refused::set, null, true);
        TestBackend.idleUntil(() -> refused.get() != null);
        assertEquals(400, refused.get().networkResponse.statusCode);
        assertEquals("Invalid barcode", ErrorMessageResolver.getErrorMessage(ApiFixtures.context(), refused.get()));
    }
}
