package app.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.TestBackend;
import app.api.SalesRequests;
import app.data.model.Setting;
import app.model.SalesTypeConfig;

@RunWith(RobolectricTestRunner.class)
public class SalesTypeDaoTest {
    private String token;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        token = TestBackend.signIn("OUT1", "Kopi Corner Bangsar").getAccessToken();
    }

    /** CustomSalesTypesActivity's load, as it stores the outlet's custom sales types. */
    private List<Setting> load() {
        List<SalesTypeConfig> configs = SalesRequests.getSalesTypeItems(token, "OUT1").blockingGet();
        SalesTypeDao.deleteByLocation("OUT1");
        SalesTypeDao.replaceForLocation("OUT1", configs);
        return SalesTypeDao.listByCustomLocation("OUT1");
    }

    /**
     * A type switched on in CustomSalesTypesActivity (SalesTypeViewHolder) stays one row, is
     * listed as on for the outlet (SalesTypePagerAdapter) and is found by the sales type it
     * follows (MainActivity).
     */
    @Test
    public void switchedOnCustomSalesTypeIsListedOnceAndFollowsItsSalesType() {
        List<Setting> types = load();
        assertEquals(2, types.size());
        Setting grab = types.get(0);
        assertEquals("GrabFood", grab.getKey());
        assertFalse(grab.getEnabled());

        grab.setEnabled(true);
        SalesTypeDao.save(grab);

        List<Setting> listed = SalesTypeDao.listByCustomLocation("OUT1");
        assertEquals(2, listed.size());
        assertTrue(listed.get(0).getEnabled());
        List<Setting> following = SalesTypeDao.listToFollow("Take Away");
        assertEquals(2, following.size());
        assertTrue(following.get(0).getEnabled());

        // Loading again starts the outlet's types afresh.
        assertEquals(2, load().size());
        assertEquals(2, SalesTypeDao.listToFollow("Take Away").size());
    }
}
