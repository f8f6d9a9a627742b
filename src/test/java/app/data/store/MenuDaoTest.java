package app.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.TestBackend;
import app.api.MenuManagerRequests;
import app.data.model.ProductPO;

@RunWith(RobolectricTestRunner.class)
public class MenuDaoTest {
    private String token;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        token = TestBackend.signIn("OUT1", "Kopi Corner Bangsar").getAccessToken();
    }

    /** The menu sync (SynchronizeActivity, InformationViewModel) replaces the menu; ProductItemActivity looks an item up. */
    @Test
    public void syncedMenuReplacesTheOldOneAndItsItemsAreLookedUp() {
        MenuDao.replaceAll(MenuManagerRequests.getProducts(token, "OUT1", "1").blockingGet());

        ProductPO latte = MenuDao.getItem("1002");
        assertEquals("Latte", latte.getItemName());
        assertEquals(2, latte.getDynamicModifiers().size());
        assertEquals(4, MenuDao.listCategories().size());
        assertEquals(Arrays.asList("CAT-COFFEE", "CAT-TEA"), MenuDao.getDepartment("Beverages").getProductCategoryIds());
        assertEquals(2, MenuDao.listDepartments().size());

        MenuDao.replaceAll(MenuManagerRequests.getProducts(token, "OUT2", "1").blockingGet());

        assertNull(MenuDao.getItem("1002"));
        assertEquals(13.9, MenuDao.getItem("1005").realmGet$price(), 0.001);
        assertEquals(2, MenuDao.listCategories().size());
    }
}
