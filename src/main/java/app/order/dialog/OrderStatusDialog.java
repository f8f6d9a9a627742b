/*
 * onCreate looks up six rows, routes all their clicks to onClick and sets each row visible or gone
 * once, from OrderingConfig flags read at that moment. The first three rows depend only on their
 * own flag, while the last three also depend on whether the order is a delivery. onClick maps the
 * tapped row's id to a status string, passes it to the listener if one is set and dismisses; any
 * other id returns without closing. onStart stretches the window to full width.
 */
package app.order.dialog;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.cart.model.Sale;
import app.prefs.OrderingConfig;

import com.obtevia.renvivik.fnbgo.premium.R;

/**
 * Offers the next status for an order. Each row sends a fixed status string to the listener and
 * then closes the dialog. Which rows show depends on OrderingConfig flags and the order's sales
 * type.
 */
public class OrderStatusDialog extends androidx.appcompat.app.AppCompatDialog implements View.OnClickListener {

    private Sale order;

    /**
     * Read once in onCreate, so flag changes made later do not affect a dialog already created.
     */
    private OrderingConfig settings;

    private LinearLayout receivedContainer;
    private LinearLayout preparingContainer;
    private LinearLayout pickupContainer;
    private LinearLayout deliveryContainer;
    private LinearLayout collectedContainer;
    private LinearLayout deliveredContainer;

    private OnStatusSelectedListener listener;

    public OrderStatusDialog(Context context, Sale order, OnStatusSelectedListener listener) {
        super(context);

        this.order = order;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.order_status_received_container:

                // A missing listener still lets the dialog close after the tap.
                if (listener != null) {
                    listener.onStatusSelected("Order");
                }

                break;

            case R.id.order_status_preparing_container:

                if (listener != null) {
                    listener.onStatusSelected("Start");
                }

                break;

            case R.id.order_status_pickup_container:

                if (listener != null) {
                    listener.onStatusSelected("PickUp");
                }

                break;

            // The delivery row sends the same "Collect" string as the collected row. At most one
            // of the two is ever visible, because the delivery branch in onCreate hides the
            // collected row and the other branch hides the delivery row.
            case R.id.order_status_delivery_container:

                if (listener != null) {
                    listener.onStatusSelected("Collect");
                }

                break;

            case R.id.order_status_collected_container:

                if (listener != null) {
                    listener.onStatusSelected("Collect");
                }

                break;

            case R.id.order_status_delivered_container:

                if (listener != null) {
                    listener.onStatusSelected("Delivered");
                }

                break;

            default:
                // Other ids leave the dialog open.
                return;
        }

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_view_order_status_selection);
        setCancelable(true);

        settings = OrderingConfig.getInstance();

        receivedContainer = (LinearLayout) findViewById(R.id.order_status_received_container);
        preparingContainer = (LinearLayout) findViewById(R.id.order_status_preparing_container);
        pickupContainer = (LinearLayout) findViewById(R.id.order_status_pickup_container);
        collectedContainer = (LinearLayout) findViewById(R.id.order_status_collected_container);
        deliveryContainer = (LinearLayout) findViewById(R.id.order_status_delivery_container);
        deliveredContainer = (LinearLayout) findViewById(R.id.order_status_delivered_container);

        receivedContainer.setOnClickListener(this);
        preparingContainer.setOnClickListener(this);
        pickupContainer.setOnClickListener(this);
        collectedContainer.setOnClickListener(this);
        deliveryContainer.setOnClickListener(this);
        deliveredContainer.setOnClickListener(this);

        // The received, preparing and pickup rows follow their own flags for every sales type.
        if (settings.isOrderStatusOrderReceived()) {
            receivedContainer.setVisibility(View.VISIBLE);
        } else {
            receivedContainer.setVisibility(View.GONE);
        }

        if (settings.isOrderStatusPreparing()) {
            preparingContainer.setVisibility(View.VISIBLE);
        } else {
            preparingContainer.setVisibility(View.GONE);
        }

        if (settings.isOrderStatusReadyForPickup()) {
            pickupContainer.setVisibility(View.VISIBLE);
        } else {
            pickupContainer.setVisibility(View.GONE);
        }

        // The order's sales type (kept in customerName) is compared with "delivery" ignoring
        // case, so "Delivery" also counts.
        if ("delivery".equalsIgnoreCase(order.getCustomerName())) {

            // For a delivery order the collected row is hidden whatever its flag; the delivery row
            // shows only when its flag is set, and delivered depends on its own flag.
            if (settings.isOrderStatusDelivery()) {
                collectedContainer.setVisibility(View.GONE);
                deliveryContainer.setVisibility(View.VISIBLE);
            } else {
                collectedContainer.setVisibility(View.GONE);
                deliveryContainer.setVisibility(View.GONE);
            }

            if (settings.isOrderStatusDelivered()) {
                deliveredContainer.setVisibility(View.VISIBLE);
            } else {
                deliveredContainer.setVisibility(View.GONE);
            }

        } else {

            // Non-delivery orders never show the delivery or delivered rows, whatever their flags;
            // only the collected row depends on a flag here.
            if (settings.isOrderStatusCollected()) {
                collectedContainer.setVisibility(View.VISIBLE);
            } else {
                collectedContainer.setVisibility(View.GONE);
            }

            deliveryContainer.setVisibility(View.GONE);
            deliveredContainer.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Full width and content height; unlike the other dialogs here, this sizing does not cast
        // the context to an Activity.
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
    }

    public interface OnStatusSelectedListener {
        public void onStatusSelected(String status);
    }

}
