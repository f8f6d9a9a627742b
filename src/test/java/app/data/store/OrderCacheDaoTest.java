package app.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.TestBackend;
import app.api.CompanyRepository;
import app.api.OrderRequests;
import app.data.model.CompanyInfo;
import app.model.Location;

@RunWith(RobolectricTestRunner.class)
public class OrderCacheDaoTest {
    private String token;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        token = TestBackend.signIn("OUT1", "Kopi Corner Bangsar").getAccessToken();
    }

    /**
     * InitializationActivity caches the outlet's company info, MainActivity refreshes it from the
     * outlet list; receipts (OrderPrinter, StoreInfoText) read the one cached record.
     */
    @Test
    public void cachedCompanyInfoIsReplacedByTheOutletsDetails() {
        OrderCacheDao.replaceAll(CompanyRepository.getCompanyInfo(token, "OUT1").blockingGet().getCompanyInfo());

        CompanyInfo cached = OrderCacheDao.getCurrent();
        assertEquals("Kopi Corner (Bangsar)", cached.getCompanyName());
        assertEquals("W10-1808-32000123", cached.getGstRegistrationNumber());

        Location subang = null;
        for (Location location : OrderRequests.getLocations(token).blockingGet()) {
            if ("OUT2".equals(location.getLocationId())) subang = location;
        }
        OrderCacheDao.replaceAllFrom(subang);

        cached = OrderCacheDao.getCurrent();
        assertEquals("Kopi Corner (Subang Jaya)", cached.getCompanyName());
        assertNull(cached.getGstRegistrationNumber());
    }
}
