package app.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.TestBackend;
import app.api.SalesRequests;
import app.data.model.ModifierGroup;
import app.model.OrderSettings;

@RunWith(RobolectricTestRunner.class)
public class DeliveryDaoTest {
    private String token;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        token = TestBackend.signIn("OUT1", "Kopi Corner Bangsar").getAccessToken();
    }

    /**
     * MainActivity stores the outlet's delivery types and shows them; CartFragment and
     * PaymentActivity look the chosen one up. A later fetch replaces the stored types.
     */
    @Test
    public void fetchedDeliveryTypesReplaceTheStoredOnesAndAreLookedUpByName() {
        List<OrderSettings> types = SalesRequests.getSalesProducts(token, "OUT1").blockingGet();
        DeliveryDao.replaceForLocation("OUT1", types.subList(1, 2));
        DeliveryDao.replaceForLocation("OUT1", types);

        assertEquals(2, DeliveryDao.getByLocation("OUT1").getGroups().size());
        ModifierGroup self = DeliveryDao.getByTypeAndLocation("OUT1", "selfdelivery");
        assertTrue(self.getRequired());
        ModifierGroup express = DeliveryDao.getByTypeAndLocation("OUT1", "Lalamove");
        assertFalse(express.getRequired());
        assertNull(DeliveryDao.getByTypeAndLocation("OUT2", "selfdelivery"));

        DeliveryDao.deleteByLocation("OUT1");
        assertNull(DeliveryDao.getByLocation("OUT1"));
    }
}
