/*
 * Shows one sale fetched by its sales number: the ordered items, the totals, and print, payment or
 * void actions chosen by the sale's status and by whether the screen was opened from sales
 * history. onCreate checks the arguments and onViewCreated wires the views and hides them.
 * loadSale then combines the remote sale with cached delivery-charge entries and passes the mapped
 * result to SalesDetailObserver, which switches the loader and error views and calls showSale. The
 * mapped sale is kept in a field that the print, payment and void handlers read; while it is null,
 * each of them shows a toast instead. Every request's subscription goes into one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package app.cart.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.activity.PaymentActivity;
import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.ErrorRetryView;

import app.adapter.OrderedListAdapter;
import app.api.ErrorInfo;
import app.api.SalesRequests;
import app.cart.model.Sale;
import app.model.OrderType;
import app.model.liveorder.LiveOrderResponse;
import app.order.dialog.VoidSaleDialog;
import app.prefs.OrderingConfig;
import app.printing.OrderPrinter;
import mappers.ProductMapper;
import app.common.util.DialogUtils;
import app.common.util.KeyboardUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

public class SalesDetailFragment extends SessionFragment implements View.OnClickListener {
    private static final String ARG_LOC_ID = "locId";
    private static final String ARG_LOC_NAME = "locName";
    private static final String ARG_AREA_NAME = "areaName";
    private static final String ARG_TABLE_ID = "tableId";
    private static final String ARG_ORDER_TYPE = "orderType";
    private static final String ARG_SALES_NO = "salesNo";
    private static final String ARG_IS_FROM_SALES_HISTORY = "isFromSalesHistory";

    /**
     * These views are package-private because SalesDetailObserver shows and hides them directly.
     */
    LinearLayout salesDetailContainer;
    RecyclerView orderedItemsView;
    ProgressBar loaderView;
    ErrorRetryView errorRetryView;
    LinearLayout buttonContainer;

    private OrderedListAdapter orderedItemAdapter;
    private Button printButton;
    private Button paymentButton;
    private Button voidSaleButton;

    /**
     * Set inside loadSale's zip function on the io scheduler before the result reaches the main
     * thread. It stays null until a load succeeds, and each retry overwrites it.
     */
    private Sale sales;

    private OrderType orderType;
    private String locationId;
    private String locationName;
    private String areaName;
    private String tableId;
    private String salesNo;
    /**
     * When true, an open sale offers void instead of payment.
     */
    private boolean isFromSalesHistory;

    // UIs
    private TextView subTotalText;
    private TextView taxAmountText;
    private TextView serviceChargeText;
    private TextView deliveryChargeText;
    private TextView roundingAmountText;
    private TextView totalPriceText;
    private TextView salesNoText;

    private OrderingConfig posConfig;
    private String currencySymbol;
    /**
     * Kept in fields so the request callbacks and onStop can dismiss them.
     */
    private ProgressDialog printDialog;
    private ProgressDialog voidDialog;

    /**
     * Package-private so SalesDetailObserver can register its subscription. Once this is disposed
     * in onDestroy, RxJava disposes anything added to it later straight away.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    public SalesDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Only builds the argument bundle; the values are checked later, in onCreate.
     */
    public static SalesDetailFragment newInstance(String locId, String locName, String areaName,
                                                  String tableId, OrderType orderType, String salesNo,
                                                  boolean isFromSalesHistory) {
        SalesDetailFragment fragment = new SalesDetailFragment();

        final Bundle args = new Bundle();

        args.putString(ARG_LOC_ID, locId);
        args.putString(ARG_LOC_NAME, locName);
        args.putString(ARG_AREA_NAME, areaName);
        args.putString(ARG_TABLE_ID, tableId);
        args.putSerializable(ARG_ORDER_TYPE, orderType);
        args.putString(ARG_SALES_NO, salesNo);
        args.putBoolean(ARG_IS_FROM_SALES_HISTORY, isFromSalesHistory);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locationId = getArguments().getString(ARG_LOC_ID);
        locationName = getArguments().getString(ARG_LOC_NAME);
        areaName = getArguments().getString(ARG_AREA_NAME);
        tableId = getArguments().getString(ARG_TABLE_ID);
        salesNo = getArguments().getString(ARG_SALES_NO);
        orderType = (OrderType) getArguments().getSerializable(ARG_ORDER_TYPE);
        isFromSalesHistory = getArguments().getBoolean(ARG_IS_FROM_SALES_HISTORY);

        // Fails fast: location id, location name and area name are required for every order type.
        if (TextUtils.isEmpty(locationId) ||
                TextUtils.isEmpty(locationName) ||
                TextUtils.isEmpty(areaName)) {
            throw new IllegalStateException("'locationId', 'locationName' and 'areaName' cannot be empty or null");
        }

        // A table id is required only for dine-in. A takeaway order with a null table id, for
        // example, passes this check.
        if (orderType == OrderType.DINE_IN && TextUtils.isEmpty(tableId)) {
            throw new IllegalStateException("'tableId' cannot be empty or null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_ordered_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read once here; every amount that bindSaleTotals formats uses it.
        currencySymbol = AppAccount.getCurrency(context);
        posConfig = OrderingConfig.getInstance();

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
        // The loader and error view stay hidden until a load subscribes.
        loaderView.setVisibility(View.GONE);

        errorRetryView = view.findViewById(R.id.error_retry_view);
        errorRetryView.hide();

        buttonContainer = view.findViewById(R.id.button_container);
        printButton = view.findViewById(R.id.btn_print);
        printButton.setOnClickListener(this);
        paymentButton = view.findViewById(R.id.btn_payment);
        paymentButton.setOnClickListener(this);
        voidSaleButton = view.findViewById(R.id.btn_void_sale);
        voidSaleButton.setOnClickListener(this);

        orderedItemsView = view.findViewById(R.id.ordered_list_recycler_view);
        orderedItemsView.setLayoutManager(new LinearLayoutManager(context));

        orderedItemAdapter = new OrderedListAdapter(null);
        orderedItemsView.setAdapter(orderedItemAdapter);

        // Applied before any sale loads. When payment is disabled, the button is also tinted grey.
        setPaymentEnabled(posConfig.isPaymentEnable());
        // The printer setting is compared by exact string. Only "Disable" turns printing off, and
        // printBill acts only on "Renvivik POS" and "Generic", so any other value enables a button
        // that does nothing.
        printButton.setEnabled(!posConfig.getBillPrinter().equals("Disable"));

        // Every sale-related view stays hidden until showSale runs, so no half-bound values
        // appear.
        buttonContainer.setVisibility(View.GONE);
        salesDetailContainer.setVisibility(View.GONE);
        orderedItemsView.setVisibility(View.GONE);

        // Load the sale if a sales number was passed in
        if (salesNo != null) {
            // With a null sales number nothing loads, the detail views stay hidden, and the sale
            // field stays null.
            loadSale(salesNo);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissed on stop so no progress dialog is left attached to the window.
        if (printDialog != null && printDialog.isShowing()) printDialog.dismiss();
        if (voidDialog != null && voidDialog.isShowing()) voidDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so their callbacks do not touch views after the fragment is
        // destroyed.
        disposables.dispose();
    }

    /**
     * Both requests run under one zip, which emits only when both succeed; if either fails, the
     * observer's onError runs. Each call, retries included, makes a new subscription.
     */
    void loadSale(final String salesNo) {
        final Single<app.model.Sale> saleSingle = SalesRequests.getSalesDetail(getSession().getAccessToken(), salesNo);
        final Single<List<LiveOrderResponse>> deliveryChargeSingle = AppDatabase.getInstance().getDeliveryChargeDao().getAll();

        // Map the remote sale and apply the first cached entry, if any
        Single.zip(saleSingle, deliveryChargeSingle, new BiFunction<app.model.Sale, List<LiveOrderResponse>, Sale>() {
            @Override
            public Sale apply(app.model.Sale sale, List<LiveOrderResponse> liveOrderResponse) {
                SalesDetailFragment.this.sales = ProductMapper.create().toSale(sale);
                // Only the first cached entry is applied. An empty cache leaves the mapped sale
                // unchanged.
                if (liveOrderResponse.size() > 0) {
                    SalesDetailFragment.this.sales.removeItemsByCategory(liveOrderResponse.get(0));
                }

                return SalesDetailFragment.this.sales;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SalesDetailObserver(this, salesNo));
    }

    /**
     * A null sale skips all binding, but the containers are still shown with whatever was bound
     * earlier, which is nothing on a first load.
     */
    void showSale(Sale sale) {
        if (sale != null) {
            bindSaleTotals(sale);

            orderedItemAdapter.setItems(sale.getItems(), sale.getCreatedAt(), sale.getKind());

            // The status is lower-cased before matching, so "OPEN" and "Open" both count as open.
            switch (sale.getStatus().toLowerCase()) {
                case "open":
                    buttonContainer.setVisibility(View.VISIBLE);

                    // Payment and void are never both visible: opening from history allows only
                    // void, and any other entry point allows only payment.
                    if (isFromSalesHistory) {
                        paymentButton.setVisibility(View.GONE);
                        voidSaleButton.setVisibility(View.VISIBLE);
                    } else {
                        paymentButton.setVisibility(View.VISIBLE);
                        voidSaleButton.setVisibility(View.GONE);
                    }
                    break;
                // Completed, cancelled and any unrecognised status all hide the action buttons.
                case "completed":
                case "cancelled":
                default:
                    buttonContainer.setVisibility(View.GONE);
                    break;
            }
        }

        // Runs whether or not the sale was null, so the content area always appears after a
        // successful load.
        salesDetailContainer.setVisibility(View.VISIBLE);
        orderedItemsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_print:
                // Printing needs a loaded sale; before one arrives, a toast explains why nothing
                // happens.
                if (sales != null) {
                    printBill();
                } else {
                    Toast.makeText(context, getString(R.string.information_printer_no_sale), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_void_sale:
                // The void dialog collects a remark first, and the sale is checked only after the
                // user confirms.
                new VoidSaleDialog(context, new VoidSaleDialog.VoidSaleListener() {
                    @Override
                    public void onConfirm(String remark) {
                        // Hides the keyboard left open by the remark input before the progress
                        // dialog appears.
                        KeyboardUtils.hideKeyboard(requireActivity());

                        if (sales != null) {
                            voidSale(String.valueOf(sales.getId()), remark);
                        } else {
                            Toast.makeText(context, getString(R.string.information_payment_no_sale), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();

                break;
            case R.id.btn_payment:
                if (sales != null) {
                    // The table id can be null for orders other than dine-in; it is passed on as
                    // it is.
                    PaymentActivity.launch(context, tableId, String.valueOf(sales.getId()));
                } else {
                    Toast.makeText(context, getString(R.string.information_payment_no_sale), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The configured printer name picks the route: the first named printer sends the sale id
     * through sendPrintRequest, while "Generic" prints the loaded sale on the device with
     * OrderPrinter.
     */
    private void printBill() {
        String printerName = posConfig.getBillPrinter();

        switch (printerName) {
            case "Renvivik POS":
                sendPrintRequest(String.valueOf(sales.getId()));
                break;
            case "Generic":
                OrderPrinter.printReceipts(context, sales);
                break;
        }
    }

    /**
     * A blocking progress dialog covers the request, and then either a success dialog or a failure
     * dialog carrying the error message appears. A failure that handleUnauthorized takes over gets
     * no dialog here.
     */
    private void sendPrintRequest(String orderId) {
        SalesRequests.voidSale(getSession().getAccessToken(), orderId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
            @Override
            public void onComplete() {
                if (printDialog != null && printDialog.isShowing()) printDialog.dismiss();

                DialogUtils.createOneButtonDialog(context,
                        getString(R.string.information_printer_print_bill),
                        getString(R.string.information_printer_print_bill_success),
                        true,
                        getString(R.string.general_close),
                        null).show();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Registered so onDestroy can cancel it. The dialog opens here because onSubscribe
                // runs on the main thread that called subscribe, before any io work starts.
                disposables.add(d);

                // Indeterminate and not cancelable, so the user waits until onComplete or onError
                // dismisses it.
                printDialog = ProgressDialog.show(context,
                        getString(R.string.information_printer_print_processing),
                        getString(R.string.general_loading),
                        true, false);
            }

            @Override
            public void onError(Throwable e) {
                if (printDialog != null && printDialog.isShowing()) printDialog.dismiss();

                ErrorInfo info = ErrorInfo.fromThrowable(context, e);
                // The failure dialog appears only when handleUnauthorized returns false for this
                // error.
                if (!handleUnauthorized(info)) {
                    DialogUtils.createOneButtonDialog(context,
                            getString(R.string.information_printer_print_bill_failed),
                            "Please try again\n\n(" + info.getMessage() + ")", false,
                            getString(R.string.general_dismiss), null).show();
                }
            }
        });
    }

    /**
     * Each amount is shown as the symbol, a space and two decimals. Locale.US keeps the decimal
     * point a dot on any device, so a symbol of "$" with 12.5 shows as "$ 12.50".
     */
    private void bindSaleTotals(Sale sale) {
        salesNoText.setText(String.valueOf(sale.getId()));
        subTotalText.setText(String.format(Locale.US, "%s %.2f", currencySymbol, sale.getNetTotal()));
        taxAmountText.setText(String.format(Locale.US, "%s %.2f", currencySymbol, sale.getDiscount()));
        serviceChargeText.setText(String.format(Locale.US, "%s %.2f", currencySymbol, sale.getTaxAmount()));
        roundingAmountText.setText(String.format(Locale.US, "%s %.2f", currencySymbol, sale.getServiceCharge()));
        deliveryChargeText.setText(String.format(Locale.US, "%s %.2f", currencySymbol, sale.getRemovedTotal()));
        totalPriceText.setText(String.format(Locale.US, "%s %.2f", currencySymbol, sale.getGrossTotal()));
    }

    /**
     * A grey MULTIPLY filter makes the button look disabled, and clearing the filter restores its
     * normal look. The enabled flag is set as well, so clicks follow the same state.
     */
    private void setPaymentEnabled(boolean enabled) {
        Drawable drawable = paymentButton.getBackground();

        if (enabled) {
            drawable.setColorFilter(null);
        } else {
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }

        paymentButton.setEnabled(enabled);
    }

    /**
     * Sends the sale id, the device serial number, the location id and the user's remark. On
     * success, the Close button finishes the host activity rather than reloading the voided sale.
     */
    private void voidSale(String orderId, String voidRemark) {
        SalesRequests.updateSaleDetails(getSession().getAccessToken(),
                orderId,
                getSession().getSerialNumber(),
                locationId,
                voidRemark,
                false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        if (voidDialog != null && voidDialog.isShowing()) voidDialog.dismiss();

                        DialogUtils.createOneButtonDialog(context,
                                getString(R.string.information_void_sale_title),
                                getString(R.string.information_void_sale_success),
                                false,
                                getString(R.string.general_close),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requireActivity().finish();
                                    }
                                }).show();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);

                        // Opened in onSubscribe on the main thread and not cancelable, the same
                        // pattern as printing; both callbacks dismiss it.
                        voidDialog = ProgressDialog.show(context,
                                getString(R.string.information_void_sale_title),
                                getString(R.string.information_void_sale_processing),
                                true, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (voidDialog != null && voidDialog.isShowing()) voidDialog.dismiss();

                        ErrorInfo info = ErrorInfo.fromThrowable(context, e);
                        // The failure dialog has no title and shows only the error message, unless
                        // handleUnauthorized deals with the error.
                        if (!handleUnauthorized(info)) {
                            DialogUtils.createOneButtonDialog(context,
                                    null,
                                    info.getMessage(), false,
                                    getString(R.string.general_dismiss),
                                    null).show();
                        }
                    }
                });
    }

}
