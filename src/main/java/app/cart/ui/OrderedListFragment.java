/*
 * Shows one sale's ordered items, remarks and amounts, and lets staff void the sale or change its
 * status. onCreate reads and checks the arguments, and onViewCreated binds the views and calls
 * loadOrder. loadOrder zips the sale-detail request with the stored delivery-charge rows and
 * passes the mapped sale through OrderObserver to showOrder. The loaded sale is kept in salesOrder
 * for the void and status buttons: a successful void finishes the activity, while a status change
 * goes through StatusUpdateCallback and reloads the sale. Each Rx request adds its handle to
 * disposables, which onDestroy clears, and onStop dismisses any progress dialog still showing.
 */
package app.cart.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.ErrorRetryView;

import app.common.api.RequestQueueManager;
import app.common.util.DialogUtils;
import app.common.util.KeyboardUtils;
import app.adapter.OrderedListAdapter;
import app.api.ErrorInfo;
import app.api.OrderRequests;
import app.api.SalesRequests;
import app.cart.model.Sale;
import app.model.OrderType;
import app.model.liveorder.LiveOrderResponse;
import app.order.dialog.OrderStatusDialog;
import app.order.dialog.VoidSaleDialog;
import app.prefs.OrderingConfig;
import mappers.ProductMapper;

import java.util.List;
import java.util.Locale;

/**
 * Handles clicks for both the void and change-status buttons in onClick, switching on the view id.
 */
public class OrderedListFragment extends SessionFragment implements View.OnClickListener {

    /**
     * Decides in onCreate whether tableId is required, since dine-in orders must carry one.
     */
    private OrderType orderType;
    /**
     * All of these are read from the arguments in onCreate; locationId, locationName and areaName must
     * be non-empty.
     */
    private String locationId, locationName, areaName, tableId, salesNo;

    /**
     * The package-visible views below are read and toggled directly by OrderObserver.
     */
    RecyclerView orderedListRecyclerView;
    private OrderedListAdapter orderedListAdapter;
    private TextView remarksText, subTotalText, taxAmountText, serviceChargeText, deliveryChargeText, roundingAmountText, salesNoText, totalPriceText;
    ProgressBar loaderView;
    ErrorRetryView errorRetryView;
    MaterialCardView remarksContainer;
    LinearLayout salesDetailContainer;
    LinearLayout buttonContainer;
    private Button voidSaleButton, changeStatusButton;

    /**
     * Set when the void request subscribes, and dismissed by that request's callbacks or by
     * onStop.
     */
    private ProgressDialog voidProgressDialog;
    /**
     * Package-visible because StatusUpdateCallback assigns it on subscribe and dismisses it
     * afterwards.
     */
    ProgressDialog statusProgressDialog;

    /**
     * Read once in onViewCreated and placed in front of every amount in showAmounts.
     */
    private String currencySymbol;

    /**
     * Null until the first load succeeds, and replaced inside the zip function on every reload;
     * both button handlers check it before acting.
     */
    private Sale salesOrder;

    /**
     * When true, the sale is shown read-only: the detail amounts are visible and the status button
     * is disabled.
     */
    private boolean fromSalesHistory;

    /**
     * Collects each request's handle as it starts, so that onDestroy can dispose all of them together.
     */
    io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Both sources must emit before the combiner runs; if either one fails, OrderObserver.onError
     * gets the error and the retry view appears. The work runs on the io scheduler and results
     * arrive on the main thread, where OrderObserver updates the views.
     */
    final void loadOrder(String salesNo){
        io.reactivex.Single.zip(SalesRequests.getSalesDetail(getSession().getAccessToken(), salesNo), AppDatabase.getInstance().getDeliveryChargeDao().getAll(), new io.reactivex.functions.BiFunction<app.model.Sale, List<LiveOrderResponse>, Sale>() {
            @Override
            public Sale apply(app.model.Sale response, List<LiveOrderResponse> orderResponse) {
                // The API model is mapped to the cart Sale and stored, so the buttons act on the
                // latest load.
                salesOrder = ProductMapper.create().toSale(response);
                // Only the first delivery-charge row is used; with an empty list, no items are
                // removed.
                if(orderResponse.size()>0){
                    salesOrder.removeItemsByCategory(orderResponse.get(0));
                }
                return salesOrder;
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new OrderObserver(this, salesNo));
    }

    /**
     * The bundle keys written here must match the ones read back in onCreate. A mismatch would leave a
     * field null and make onCreate throw.
     */
    public static OrderedListFragment newInstance(
            String locId,
            String locName,
            String areaName,
            String tableId,
            OrderType orderType,
            String salesNo,
            boolean fromSalesHistory) {
        // The arguments are attached before the fragment is added, so onCreate can read them.
        OrderedListFragment fragment = new OrderedListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("locId", locId);
        bundle.putString("locName", locName);
        bundle.putString("areaName", areaName);
        bundle.putString("tableId", tableId);
        bundle.putSerializable("orderType", orderType);
        bundle.putString("salesNo", salesNo);
        bundle.putBoolean("isFromSalesHistory", fromSalesHistory);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called by OrderObserver on success, on the main thread.
     */
    final void showOrder(Sale sale){

        orderedListRecyclerView.setVisibility(View.VISIBLE);

        // The adapter was created empty in onViewCreated and is filled here on each load.
        orderedListAdapter.setItems(sale.getItems(),
                sale.getCreatedAt(),
                sale.getKind());

        showRemarks(sale);
        showAmounts(sale);

        // The status is lowercased before comparing, so "Cancelled" and "CANCELLED" both hide the
        // buttons.
        if ("cancelled".equals(sale.getStatus().toLowerCase())) {
            buttonContainer.setVisibility(View.GONE);
        } else {
            buttonContainer.setVisibility(View.VISIBLE);
        }

        // For completed sales, the button label and colour come from getStaff(). Any value outside
        // the listed cases keeps its own text and the positive colour. For example, "Collect" with
        // the customer name "Delivery" in any letter case gives "Status : Delivering" in the
        // delivering colour.
        if("completed".equals(sale.getStatus().toLowerCase())){
            String text = sale.getStaff();
            int color = getResources().getColor(R.color.colorPositive);
            switch (sale.getStaff()) {
                case "Order":
                    color = getResources().getColor(R.color.orderStatusColorOrderReceived);
                    text = "Order Received";
                    break;
                case "Start":
                    color = getResources().getColor(R.color.orderStatusColorOrderPreparing);
                    text = "Preparing";
                    break;
                case "PickUp":
                    color = getResources().getColor(R.color.orderStatusColorOrderReadyForPickup);
                    text = "Ready Pickup";
                    break;
                case "Collect":

                    if(sale.getCustomerName().toLowerCase().equals("delivery")) {
                        color = getResources().getColor(R.color.orderStatusColorOrderDelivering);
                        text = "Delivering";
                    } else {
                        color = getResources().getColor(R.color.orderStatusColorOrderCollected);
                        text = "Collected";
                    }
                    break;
                case "Delivered":
                color = getResources().getColor(R.color.orderStatusColorOrderDelivered);
                text = "Delivered";
                break;
            }
            changeStatusButton.setText(String.format(Locale.US, "Status : %s", text));
            // In sales-history mode only the label is updated; the background colour is left
            // unchanged.
            if (!fromSalesHistory) {
                changeStatusButton.setBackgroundColor(color);
            }
        }

        // Sales-history mode shows the detail amounts, and it hides the status button for open
        // sales while leaving it disabled for every other status.
        if (fromSalesHistory) {
            salesDetailContainer.setVisibility(View.VISIBLE);
            changeStatusButton.setEnabled(false);
            if ("open".equals(sale.getStatus().toLowerCase())) {
                changeStatusButton.setVisibility(View.GONE);
            } else {
                changeStatusButton.setVisibility(View.VISIBLE);
            }
        } else {
            salesDetailContainer.setVisibility(View.GONE);
            changeStatusButton.setEnabled(true);
        }

        // The void button is enabled or disabled from the ordering config on every load.
        voidSaleButton.setEnabled(OrderingConfig.getInstance().isLiveOrderEnableVoidSale());

        loaderView.setVisibility(View.GONE);
        errorRetryView.hide();
    }

    /**
     * Each amount is written as the currency symbol, a space and the value with two decimals in US
     * format. For example, "$" and 12.5 become "$ 12.50". The sales number text shows the sale id.
     */
    private void showAmounts(Sale sale){
        salesNoText.setText(String.valueOf(sale.getId()));
        subTotalText.setText(String.format(Locale.US, "%s %.2f", currencySymbol, sale.getNetTotal()));
        taxAmountText.setText(String.format(Locale.US, "%s %.2f", currencySymbol, sale.getDiscount()));
        serviceChargeText.setText(String.format(Locale.US, "%s %.2f", currencySymbol, sale.getTaxAmount()));
        roundingAmountText.setText(String.format(Locale.US, "%s %.2f", currencySymbol, sale.getServiceCharge()));
        deliveryChargeText.setText(String.format(Locale.US, "%s %.2f", currencySymbol, sale.getRemovedTotal()));
        totalPriceText.setText(String.format(Locale.US, "%s %.2f", currencySymbol, sale.getGrossTotal()));
    }

    private void showRemarks(Sale sale){
        // The remarks card shows the order number and is hidden when that number is null or empty.
        if(TextUtils.isEmpty(sale.getOrderNumber())){
            remarksContainer.setVisibility(View.GONE);
        } else {
            remarksContainer.setVisibility(View.VISIBLE);
            remarksText.setText(sale.getOrderNumber());
        }
    }

    /**
     * Sends the chosen status for the given sales number. StatusUpdateCallback handles the
     * progress dialog, the result dialogs and the reload afterwards.
     */
    private void changeStatus(String salesNo, String status){

        OrderRequests.setItemValue(getSession().getAccessToken(), salesNo, status,true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new StatusUpdateCallback(this, salesNo));

    }

    /**
     * Sends the void request as a "cancelled" status for the sale id with the staff's reason. On
     * success, the hosting activity is closed rather than the sale being reloaded.
     */
    private void voidSale(Sale sale, String reason) {

        // The void request identifies the sale by its numeric id, converted to a string.
        OrderRequests.updateOrderStatus(
                getSession().getAccessToken(),
                String.valueOf(sale.getId()),
                "cancelled",
                reason, true
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.CompletableObserver() {

                    @Override
                    public void onComplete() {
                        // The dialog was created when the request started, so it exists here; it
                        // may already have been dismissed by onStop.
                        if (voidProgressDialog.isShowing()) {
                            voidProgressDialog.dismiss();
                        }

                        DialogUtils.createOneButtonDialog(context,
                                getString(R.string.information_void_sale_title),
                                getString(R.string.information_void_sale_success),
                                false,
                                getString(R.string.general_close),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // close the hosting activity
                                        requireActivity().finish();
                                    }
                                }
                        ).show();
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Registering the handle first lets onDestroy cancel the request if the view goes
                        // away while the dialog is up.
                        disposables.add(d);
                        // The progress dialog is indeterminate and not cancelable, so staff cannot
                        // dismiss it while the void runs.
                        voidProgressDialog = ProgressDialog.show(
                                context,
                                getString(R.string.information_void_sale_title),
                                getString(R.string.information_void_sale_processing),
                                true,
                                false
                        );
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (voidProgressDialog.isShowing()) {
                            voidProgressDialog.dismiss();
                        }

                        ErrorInfo errorInfo = ErrorInfo.fromThrowable(context, e);
                        // When handleUnauthorized returns true it has taken over the error and no
                        // dialog is shown. Otherwise the message is appended to the hint, e.g.
                        // "Please try again\n\n(Timeout)".
                        if (!handleUnauthorized(errorInfo)) {
                            DialogUtils.createOneButtonDialog(context,
                                    getString(R.string.information_void_sale_failed),
                                    "Please try again\n\n(" + errorInfo.getMessage() + ")",
                                    false,
                                    getString(R.string.general_dismiss),
                                    null
                            ).show();
                        }
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();

        // cancel all requests tagged with this fragment
        RequestQueueManager.getInstance(context).getRequestQueue().cancelAll(this);

        // Both dialogs stay null until their first request subscribes, hence the null checks.
        if (voidProgressDialog != null && voidProgressDialog.isShowing()) {
            voidProgressDialog.dismiss();
        }
        if (statusProgressDialog != null && statusProgressDialog.isShowing()) {
            statusProgressDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read here, before loadOrder, so showAmounts has the symbol.
        currencySymbol = AppAccount.getCurrency(context);

        remarksContainer = view.findViewById(R.id.sales_remarks_container);
        remarksText = view.findViewById(R.id.sales_remarks_text);
        salesDetailContainer = view.findViewById(R.id.sales_detail_container);
        LinearLayout subTotalContainer = view.findViewById(R.id.sub_total_container);
        LinearLayout serviceChargeContainer = view.findViewById(R.id.service_charge_container);
        LinearLayout deliveryChargeContainer = view.findViewById(R.id.delivery_charge_container);
        LinearLayout taxContainer = view.findViewById(R.id.tax_container);
        LinearLayout roundingContainer = view.findViewById(R.id.rounding_container);
        subTotalText = view.findViewById(R.id.sub_total_text);
        serviceChargeText = view.findViewById(R.id.service_charge_text);
        deliveryChargeText = view.findViewById(R.id.delivery_charge_text);
        taxAmountText = view.findViewById(R.id.tax_amount_text);
        roundingAmountText = view.findViewById(R.id.rounding_amount_text);
        salesNoText = view.findViewById(R.id.sales_no_text);
        totalPriceText = view.findViewById(R.id.total_price_text);

        loaderView = view.findViewById(R.id.loader_view);
        // The loader and retry view start hidden; OrderObserver shows them as the load runs.
        loaderView.setVisibility(View.GONE);

        errorRetryView = view.findViewById(R.id.error_retry_view);
        errorRetryView.hide();

        buttonContainer = view.findViewById(R.id.button_container);

        voidSaleButton = view.findViewById(R.id.btn_void_sale);
        voidSaleButton.setOnClickListener(this);

        changeStatusButton = view.findViewById(R.id.btn_change_status);
        changeStatusButton.setOnClickListener(this);

        orderedListRecyclerView = view.findViewById(R.id.ordered_list_recycler_view);
        orderedListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created with no items; showOrder supplies them.
        orderedListAdapter = new OrderedListAdapter(null);
        orderedListRecyclerView.setAdapter(orderedListAdapter);

        // Runs last because OrderObserver.onSubscribe touches the views bound above.
        loadOrder(salesNo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the bundle built by newInstance.
        locationId = getArguments().getString("locId");
        locationName = getArguments().getString("locName");
        areaName = getArguments().getString("areaName");
        tableId = getArguments().getString("tableId");
        salesNo = getArguments().getString("salesNo");
        orderType = (OrderType) getArguments().getSerializable("orderType");
        fromSalesHistory = getArguments().getBoolean("isFromSalesHistory");

        // Fails fast when the location fields are missing; tableId is checked only for dine-in
        // orders.
        if (TextUtils.isEmpty(locationId) || TextUtils.isEmpty(locationName) || TextUtils.isEmpty(areaName)) {
            throw new IllegalStateException("'locationId', 'locationName' and 'areaName' cannot be empty or null");
        }

        if (orderType == OrderType.DINE_IN && TextUtils.isEmpty(tableId)) {
            throw new IllegalStateException("'tableId' cannot be empty or null");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_live_order_ordered_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes every pending load, status or void request and leaves the composite
        // reusable.
        disposables.clear();
    }

    @Override
    public void onClick(View v) {
        Dialog dialog;
        // The default branch returns, so dialog is always assigned before the shared show call
        // below.
        switch (v.getId()) {

            case R.id.btn_void_sale:

                dialog = new VoidSaleDialog(context, new VoidSaleDialog.VoidSaleListener() {
                    @Override
                    public void onConfirm(String reason) {
                        // The keyboard is hidden once the reason is confirmed, before the request
                        // starts.
                        KeyboardUtils.hideKeyboard(requireActivity());
                        // If no sale has loaded yet, a toast is shown instead of voiding.
                        if(salesOrder!=null) {
                            voidSale(salesOrder, reason);
                        } else {
                            Toast.makeText(context, getString(R.string.information_payment_no_sale), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;

            case R.id.btn_change_status:
                // Checked before the dialog is built, because OrderStatusDialog receives the sale.
                if(salesOrder==null){
                    Toast.makeText(context, getString(R.string.information_payment_no_sale), Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog = new OrderStatusDialog(context, salesOrder, new OrderStatusDialog.OnStatusSelectedListener() {
                    @Override
                    public void onStatusSelected(String status) {
                        // Picking the status the sale already has, as compared with getStaff(),
                        // sends no request.
                        if(!status.equals(salesOrder.getStaff())) {
                            changeStatus(String.valueOf(salesOrder.getId()), status);
                        }
                    }
                });
                break;

            default:
                return;
        }

        // Shows whichever dialog the branch built.
        dialog.show();
    }
}
