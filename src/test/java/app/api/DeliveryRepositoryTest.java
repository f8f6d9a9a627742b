package app.api;

import static app.api.ApiFixtures.TOKEN;
import static app.api.ApiFixtures.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.TestBackend;
import app.model.DeliveryTracking;
import app.model.ExpressDeliveryPartner;
import app.model.OrderType;
import app.model.RiderInfo;
import app.model.Sale;

/** What DeliveryInfoDialog and CustomerDetailsFragment do for a delivery sale. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryRepositoryTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
    }

    @Test
    public void riderTrackingTipAndCancel() {
        Sale sale = ApiFixtures.order("OUT1", "", OrderType.DELIVERY, 1, "Lalamove", item("1005", "Nasi Lemak", 1, 12.9));
        String no = String.valueOf(sale.getSalesNo());
        assertEquals("Delivery Charge", sale.getSalesItems().get(1).getItemName());

        List<ExpressDeliveryPartner> partners = DeliveryRepository.getDeliveryPartners(TOKEN, -1, -1).blockingGet().getExpressDeliveryPartners();
        assertEquals("LALAMOVE", partners.get(0).getDeliveryProvider());
        DeliveryRepository.requestDelivery(TOKEN, sale.getSalesNo(), partners.get(0).getDeliveryProvider()).blockingGet();

        DeliveryTracking tracking = DeliveryRepository.getDeliveryTracking(TOKEN, no).blockingGet();
        assertEquals("Success", tracking.getDeliveryStatus());
        assertTrue(tracking.isAddTipsFunctionSupport());
        RiderInfo rider = DeliveryRepository.getRiderInfo(TOKEN, no).blockingGet();
        assertTrue(rider.isStatus());
        assertEquals("Hafiz Ismail", rider.getRiderName());

        assertTrue(DeliveryRepository.addTip(TOKEN, tracking.getTrackingNumber(), 5).blockingGet().isStatus());
        assertTrue(DeliveryRepository.cancelDelivery(TOKEN, no).blockingGet().isStatus());
        DeliveryTracking cancelled = DeliveryRepository.checkStatus(TOKEN, no).blockingGet();
        assertEquals("Cancel", cancelled.getDeliveryStatus());
        assertFalse(cancelled.isCancelOrderFunctionSupport());
    }
}
