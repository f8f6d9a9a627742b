package app.api;

import static app.api.ApiFixtures.TOKEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.TestBackend;
import app.model.CompanyInfo;
import app.model.Location;
import app.model.OrderSettings;
import app.model.ProductCategory;
import app.model.ProductDynamicModifier;
import app.model.ProductItem;
import app.model.ProductModifier;
import app.model.TableArea;

/** What InitializationActivity and SynchronizeActivity fetch for an outlet. */
@RunWith(RobolectricTestRunner.class)
public class MasterDataRequestsTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
    }

    @Test
    public void menuOfEachOutletWithVariantsAndModifiers() {
        List<ProductCategory> menu = MenuManagerRequests.getProducts(TOKEN, "OUT1", "1").blockingGet();
        assertEquals(Arrays.asList("Coffee", "Tea", "Mains", "Sides & Others"),
                Arrays.asList(menu.get(0).getCategoryName(), menu.get(1).getCategoryName(),
                        menu.get(2).getCategoryName(), menu.get(3).getCategoryName()));
        ProductItem latte = menu.get(0).getProducts().get(1);
        assertEquals("Latte", latte.getItemName());
        ProductDynamicModifier iced = latte.getDynamicModifiers().get(1);
        assertEquals("Iced", iced.getItemShortName());
        assertEquals(10.0, iced.getPrice(), 0);
        ProductModifier addOns = iced.getModifiers().get(0);
        assertEquals("Add-ons", addOns.getGroupName());
        assertEquals(2, addOns.getMaxSelection());
        assertEquals("Oat Milk", addOns.getSelections().get(1).getName());

        List<ProductCategory> subang = MenuManagerRequests.getProducts(TOKEN, "OUT2", "1").blockingGet();
        assertEquals(2, subang.size());
        assertEquals(3.80, subang.get(0).getProducts().get(0).getPrice(), 0);
    }

    @Test
    public void tableAreasOfTheOutlet() {
        List<TableArea> areas = MenuManagerRequests.getAreas(TOKEN, "OUT1").blockingGet();
        assertEquals("Indoor", areas.get(0).getAreaName());
        assertEquals(4, areas.get(0).getAreaTables().size());
        assertEquals("P2", areas.get(1).getAreaTables().get(1).getTableCode());
    }

    @Test
    public void outletsAndCompanyInfo() {
        List<Location> outlets = MenuManagerRequests.getMenuLocations(TOKEN).blockingGet();
        assertEquals("OUT1", outlets.get(0).getLocationId());
        assertEquals("Kopi Corner Subang", outlets.get(1).getName());
        assertEquals("Kopi Corner (Subang Jaya)", outlets.get(1).getPrintedName());

        CompanyInfo info = CompanyRepository.getCompanyInfo(TOKEN, "OUT2").blockingGet().getCompanyInfo();
        assertEquals("Kopi Corner (Subang Jaya)", info.getPrintedName());
        assertEquals("W10-1808-32000123", info.getGstRegistrationNumber());
        assertEquals("SBJ", info.getBranchCode());
    }

    @Test
    public void deliveryTypesSalesTypesAndDeliveryCharge() {
        List<OrderSettings> types = SalesRequests.getSalesProducts(TOKEN, "OUT1").blockingGet();
        assertEquals("selfdelivery", types.get(0).getDeliveryType());
        assertFalse(types.get(1).isEnableManualPayment());

        assertEquals(Arrays.asList("GrabFood", "FoodPanda"),
                SalesRequests.getSalesTypeItems(TOKEN, "OUT1").blockingGet().get(0).getCustomSalesTypes());
        assertTrue(SalesRequests.getOtherPayments(TOKEN).blockingGet().getOtherPaymentTypes().contains("Voucher"));
        assertEquals("1008", DeliveryChargeRepository.getDeliveryCharge(TOKEN).blockingGet().getItemId());
    }
}
