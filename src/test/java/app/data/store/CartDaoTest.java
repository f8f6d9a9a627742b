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
import app.api.MenuManagerRequests;
import app.data.model.Product;
import app.data.model.ProductPO;
import app.data.model.Sale;

@RunWith(RobolectricTestRunner.class)
public class CartDaoTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        String token = TestBackend.signIn("OUT1", "Kopi Corner Bangsar").getAccessToken();
        MenuDao.replaceAll(MenuManagerRequests.getProducts(token, "OUT1", "1").blockingGet());
    }

    /** A cart line as ProductItemActivity builds and saves it for a table. */
    private Sale addToCart(String area, String table, String itemId, double quantity) {
        ProductPO item = MenuDao.getItem(itemId);
        Sale line = new Sale.SaleBuilder("OUT1", area, table, item.getItemId()).build();
        line.setCashier(item.getItemId());
        line.setPaymentMethod(item.getItemName());
        line.setSubtotal(item.realmGet$price());
        line.setTax(quantity);
        CartDao.saveCart(line);
        return line;
    }

    @Test
    public void cartLinesAreKeptPerTableAndEditedInPlace() {
        Sale latte = addToCart("Indoor", "A1", "1002", 1);
        addToCart("Indoor", "A1", "1005", 2);
        addToCart("Indoor", "A2", "1003", 1);
        addToCart("Patio", "A1", "1007", 1);

        List<Sale> a1 = CartDao.listInArea("OUT1", "Indoor", "A1");
        assertEquals(2, a1.size());
        assertEquals(1, CartDao.listInArea("OUT1", "Patio", "A1").size());

        // Editing a line (ProductItemActivity opened with its cartId) saves the same line again.
        Sale edited = CartDao.findCart(latte.getUuid());
        assertEquals("Latte", edited.getPaymentMethod());
        edited.setTax(3);
        edited.getItems().add(new Product.ProductBuilder("l1", "3001", "G-ADDON", "Extra Shot").withPrice(2.0).build());
        CartDao.saveCart(edited);
        assertEquals(2, CartDao.listInArea("OUT1", "Indoor", "A1").size());
        Sale reread = CartDao.findCart(latte.getUuid());
        assertEquals(3, reread.getTax(), 0);
        assertEquals("Extra Shot", reread.getItems().get(0).getDescription());

        // CartAdapter's delete removes one line.
        CartDao.deleteCart(reread);
        assertNull(CartDao.findCart(latte.getUuid()));
        assertEquals(1, CartDao.listInArea("OUT1", "Indoor", "A1").size());
    }

    /** TableOrderActivity's "Clear" and a placed order empty that table's cart and no other. */
    @Test
    public void clearingATableLeavesOtherTablesCarts() {
        addToCart("Indoor", "A1", "1002", 1);
        addToCart("Indoor", "A1", "1005", 2);
        addToCart("Indoor", "A2", "1003", 1);

        assertTrue(CartDao.existsInArea("OUT1", "Indoor", "A1"));

        assertEquals(0, CartDao.listInArea("OUT1", "Indoor", "A1").size());
        assertEquals(1, CartDao.listInArea("OUT1", "Indoor", "A2").size());
        assertFalse(CartDao.existsInArea("OUT1", "Indoor", "A1"));
    }
}
