package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.TestBackend;
import app.api.CompanyRepository;
import app.api.MenuManagerRequests;
import app.data.model.PricedUnit;
import app.data.model.Sale;
import app.data.store.CartDao;
import app.data.store.MenuDao;
import app.data.store.OrderCacheDao;
import app.data.store.TableDao;
import app.data.store.UserDao;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** Logging out (LogoutHelper) forgets the account and everything cached for its outlet. */
    @Test
    public void logoutForgetsTheAccountAndTheOutletsCachedData() {
        String token = TestBackend.signIn("OUT1", "Kopi Corner Bangsar").getAccessToken();
        assertEquals("C001", SessionManager.getInstance().getSavedAccount().getCompanyId());
        MenuDao.replaceAll(MenuManagerRequests.getProducts(token, "OUT1", "1").blockingGet());
        TableDao.replaceForLocation("OUT1", MenuManagerRequests.getAreas(token, "OUT1").blockingGet());
        OrderCacheDao.replaceAll(CompanyRepository.getCompanyInfo(token, "OUT1").blockingGet().getCompanyInfo());
        UserDao.save(new PricedUnit("aisyah@kopicorner.example", 100));
        CartDao.saveCart(new Sale.SaleBuilder("OUT1", "Indoor", "A1", "1001").build());

        assertTrue(SessionManager.getInstance().logout());

        assertNull(SessionManager.getInstance().getSavedAccount());
        assertNull(MenuDao.getItem("1001"));
        assertTrue(TableDao.listByLocation("OUT1").isEmpty());
        assertNull(OrderCacheDao.getCurrent());
        assertNull(UserDao.getByUsername("aisyah@kopicorner.example"));
        assertTrue(CartDao.listInArea("OUT1", "Indoor", "A1").isEmpty());
    }
}
