/*
 * Builds the tab pages of an order's detail screen. The constructor decides which tab titles exist
 * from the live-order flag, order status, cart emptiness and order type. getItem maps each title
 * back to a fragment built from the stored order fields. getCount, getPageTitle and getItem all
 * read the same tabTitles list, so tab positions follow the order in which titles are added.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.cart.ui.CartFragment;
import app.cart.ui.CustomerDetailsFragment;
import app.cart.ui.OrderedListFragment;
import app.cart.ui.SalesDetailFragment;
import app.model.OrderType;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds the ordered tab titles, one entry per page. getItem switches on these exact strings,
     * so any new title needs a matching case there.
     */
    private final List<String> tabTitles = new ArrayList<>();
    private String storeId;
    private String orderNumber;
    private String customerId;
    private String customerName;
    private String phoneNumber;
    private OrderType orderType;
    private String deliveryMethod;
    private String orderStatus;
    private String deliveryPartner;
    private String deliveryDetails;
    /**
     * When true, getItem ignores both the position and the title switch.
     */
    private boolean isLiveOrder;

    public OrderDetailsPagerAdapter(FragmentManager fm, Context context, String storeId, String orderNumber,
                                    String customerId, String customerName, String phoneNumber, OrderType orderType,
                                    String deliveryMethod, String orderStatus, String printSettings, String deliveryPartner,
                                    String deliveryDetails, boolean isCartEmpty, boolean isLiveOrder) {
        super(fm);

        this.storeId = storeId;
        this.orderNumber = orderNumber;
        this.customerId = customerId;
        this.customerName = customerName;
        this.phoneNumber = phoneNumber;
        this.orderType = orderType;
        this.deliveryMethod = deliveryMethod;
        this.orderStatus = orderStatus;
        this.deliveryPartner = deliveryPartner;
        this.deliveryDetails = deliveryDetails;
        this.isLiveOrder = isLiveOrder;

        // Non-live orders pick their tabs by status. Case is ignored, so "Open" and "OPEN" behave
        // the same.
        if (!isLiveOrder) {
            if (!TextUtils.isEmpty(orderStatus)) {
                switch (orderStatus.toLowerCase()) {
                    case "open":
                        // CART is added first, and only when the cart has items. For example,
                        // status "Open" with a non-empty cart gives [CART, ORDERED LIST], while an
                        // empty cart gives [ORDERED LIST].
                        if (!isCartEmpty) tabTitles.add("CART");
                        tabTitles.add("ORDERED LIST");
                        break;
                    case "completed":
                    case "cancelled":
                    // Any status other than open, including completed and cancelled, lands here.
                    // For example, "Completed" with OrderType.LIVE_ORDER gives [ORDERED LIST,
                    // DETAILS], and any other order type gives only [ORDERED LIST].
                    default:
                        tabTitles.add("ORDERED LIST");
                        if (orderType == OrderType.LIVE_ORDER) tabTitles.add("DETAILS");
                        break;
                }
            } else {
                // A null or empty status gets the same tabs as "open".
                if (!isCartEmpty) tabTitles.add("CART");

                tabTitles.add("ORDERED LIST");
            }
        }else{
            // Live orders only show the ordered list tab
            tabTitles.add("ORDERED LIST");
        }
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Live orders have a single tab, so position is not read. The trailing true is passed to
        // whichever fragment is built, while every non-live path passes false.
        if(isLiveOrder){
            if (orderType == OrderType.LIVE_ORDER) {
                return OrderedListFragment.newInstance(storeId, orderNumber, customerId, customerName, orderType,
                        phoneNumber,true);
            } else {
                return SalesDetailFragment.newInstance(storeId, orderNumber, customerId, customerName, orderType,
                        phoneNumber,true);
            }

        }
        // Each position maps to a fragment through the title stored at that index, so the
        // constructor alone sets the tab order.
        switch (tabTitles.get(position)) {
            case "CART":
                return CartFragment.newInstance(storeId, customerId, customerName, orderType, phoneNumber, deliveryMethod,
                        deliveryPartner, deliveryDetails);
            case "ORDERED LIST":
                // The choice of ordered-list fragment follows the status again. Open or empty
                // status gives SalesDetailFragment. Any other status gives OrderedListFragment for
                // LIVE_ORDER orders and SalesDetailFragment otherwise. For example, "Cancelled"
                // with LIVE_ORDER yields OrderedListFragment.
                if (!TextUtils.isEmpty(orderStatus)) {
                    switch (orderStatus.toLowerCase()) {
                        case "open":
                            return SalesDetailFragment.newInstance(storeId, orderNumber, customerId, customerName, orderType,
                                    phoneNumber,false);
                        case "completed":
                        case "cancelled":
                        default:
                            if (orderType == OrderType.LIVE_ORDER) {
                                return OrderedListFragment.newInstance(storeId, orderNumber, customerId, customerName, orderType,
                                        phoneNumber,false);
                            } else {
                                return SalesDetailFragment.newInstance(storeId, orderNumber, customerId, customerName, orderType,
                                        phoneNumber,false);
                            }
                    }
                } else {
                    return SalesDetailFragment.newInstance(storeId, orderNumber, customerId, customerName, orderType,
                            phoneNumber,false);
                }
            case "DETAILS":
                return CustomerDetailsFragment.newInstance(storeId, customerId, customerName, orderType, phoneNumber);
        }
        // Reached only for a title with no case above. The constructor adds only CART, ORDERED
        // LIST and DETAILS, and all three are handled.
        return null;
    }
}
