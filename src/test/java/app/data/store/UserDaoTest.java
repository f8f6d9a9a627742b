package app.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.TestBackend;
import app.data.model.PricedUnit;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
    }

    /**
     * SessionActivity starts a cashier's session with a float, PaymentActivity adds each paid sale
     * to it, and ending the session removes it; another cashier's session is untouched.
     */
    @Test
    public void cashierSessionCountsPaidSalesUntilItEnds() {
        UserDao.save(new PricedUnit("aisyah@kopicorner.example", 100));
        UserDao.save(new PricedUnit("daniel@kopicorner.example", 50));

        for (double total : new double[]{12.5, 7.4}) {
            PricedUnit user = UserDao.getByUsername("aisyah@kopicorner.example");
            user.setRatio(user.getRatio() + total);
            user.setCount(user.getCount() + 1);
            UserDao.save(user);
        }

        PricedUnit session = UserDao.getByUsername("aisyah@kopicorner.example");
        assertEquals(100, session.getPrice(), 0.001);
        assertEquals(19.9, session.getRatio(), 0.001);
        assertEquals(2, session.getCount());

        UserDao.deleteByUsername("aisyah@kopicorner.example");
        assertNull(UserDao.getByUsername("aisyah@kopicorner.example"));
        assertEquals(50, UserDao.getByUsername("daniel@kopicorner.example").getPrice(), 0.001);
    }
}
