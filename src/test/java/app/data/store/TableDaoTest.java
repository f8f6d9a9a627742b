package app.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.TestBackend;
import app.api.MenuManagerRequests;
import app.data.model.ProductGroup;

@RunWith(RobolectricTestRunner.class)
public class TableDaoTest {
    private String token;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        token = TestBackend.signIn("OUT1", "Kopi Corner Bangsar").getAccessToken();
    }

    /** InitializationActivity and SynchronizeActivity store the outlet's areas; DineInFragment lists them. */
    @Test
    public void syncedTableAreasAreListedForTheirOutlet() {
        TableDao.replaceForLocation("OUT1", MenuManagerRequests.getAreas(token, "OUT1").blockingGet());
        TableDao.replaceForLocation("OUT1", MenuManagerRequests.getAreas(token, "OUT1").blockingGet());

        List<ProductGroup> areas = TableDao.listByLocation("OUT1");
        assertEquals(2, areas.size());
        assertEquals("Indoor", areas.get(0).getTypeCode());
        assertEquals(4, areas.get(0).getEntries().size());
        assertEquals("P2", areas.get(1).getEntries().get(1).getTableCode());
        assertTrue(TableDao.listByLocation("OUT2").isEmpty());
    }
}
