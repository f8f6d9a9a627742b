/*
 * Shows the cart of one sales location, area and table and drives placing it as an order. onCreate
 * reads the arguments set in newInstance, onViewCreated loads the settings, and onResume reloads
 * the cart from CartDao. In local-domain mode a placed order is confirmed at once; otherwise the
 * cart is first priced through submitOrder and CalculateOrdersObserver. The confirm action calls
 * submitOrderAndPrint, and PlaceOrderObserver stores the created sale in salesOrder. Its dialog
 * leads to printReceipts and then openPaymentAndFinish. The observers share this fragment's
 * disposables, progress dialogs and package-private fields.
 */
package app.cart.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obtevia.renvivik.fnbgo.activity.AddOrderActivity;
import com.obtevia.renvivik.fnbgo.activity.PaymentActivity;
import com.obtevia.renvivik.fnbgo.activity.TableOrderActivity;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.adapter.CartAdapter;
import app.api.ErrorInfo;
import app.api.SalesRequests;
import app.model.ModifiedSalesItem;
import app.model.OrderType;
import app.model.SimpleSalesItem;
import app.data.store.CartDao;
import app.data.store.DeliveryDao;
import app.data.model.ModifierGroup;
import app.data.model.Sale;
import app.order.dialog.ConfirmOrderDialog;
import app.prefs.OrderingConfig;
import app.printing.OrderPrinter;
import app.session.SessionManager;
import app.session.model.AccountInfo;
import renvivik.print.job.PrintJob;
import app.common.api.RequestQueueManager;
import app.common.util.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CartFragment extends SessionFragment implements View.OnClickListener {

    /**
     * These package-private fields are read by PlaceOrderObserver and CalculateOrdersObserver in
     * this package.
     */
    String salesLocationId;
    String areaName;
    String tableId;
    OrderType orderType;
    /**
     * Never null after onCreate, because a missing argument becomes an empty string.
     * advanceTicketNumber requires it to be empty before it moves the running number.
     */
    private String salesNo;
    String remark;
    /**
     * Resolved in onCreate from the delivery-type name argument; it is null when no name was given
     * or none was found for the location.
     */
    private ModifierGroup deliveryType;
    private String customSalesType;

    //region "Properties"
    private RecyclerView cartRecycler;
    private Button placeOrderButton;
    private Button addItemButton;
    private TextInputLayout promoCodeLayout;
    private TextInputEditText promoCodeInput;

    private CartAdapter cartAdapter;

    //endregion

    ProgressDialog calculateDialog;
    ProgressDialog placeOrderDialog;
    private ProgressDialog printDialog;
    /**
     * Holds each pending request's subscription; onDestroy clears it.
     */
    io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Set by PlaceOrderObserver from the created sale; printReceipts and the payment step read its
     * id and contents.
     */
    app.cart.model.Sale salesOrder;
    /**
     * Assigned in onViewCreated, so every method that reads the settings needs the view to exist
     * first.
     */
    private OrderingConfig posSettings;

    public CartFragment() {
        // Required empty public constructor
    }

    /**
     * Asks the server for the cart's total after discounts and promo code, then hands the result
     * to CalculateOrdersObserver. The host must be a TableOrderActivity for the guest-count cast
     * to work. The request runs on the io scheduler, and its result is observed on the main
     * thread, where the observer updates dialogs.
     */
    private void submitOrder(List<Sale> sales,
                             List<ModifiedSalesItem> modifiedItems,
                             String promoCode,
                             String ticketNumber) {
        int paxNumber = ((TableOrderActivity) getActivity()).getPaxNumber();
        // The delivery type is sent by name, or as null when the cart has none.
        String deliveryTypeString = null;
        if (deliveryType != null) {
            deliveryTypeString = deliveryType.getName();
        }
        SalesRequests.getSaleTotalAfterDiscount(
                context,
                getSession().getAccessToken(),
                orderType,
                salesLocationId,
                tableId,
                modifiedItems,
                promoCode,
                ticketNumber,
                "",
                "",
                "",
                "",
                deliveryTypeString,
                "",
                "",
                false,
                paxNumber)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CalculateOrdersObserver(CartFragment.this, promoCode, sales, modifiedItems, ticketNumber));
    }

    /**
     * Converts each cart sale into one request item that holds its products as simple items, in
     * the same order. For example, two sales with three and one products give two items with three
     * and one simple items; an empty list gives an empty list.
     */
    private List<ModifiedSalesItem> toRequestItems(List<Sale> sales) {
        List<ModifiedSalesItem> modifiedItems = new ArrayList<>();
        for (Sale s : sales) {
            List<SimpleSalesItem> simpleSalesItems = new ArrayList<>();
            List<app.data.model.Product> products = s.getItems();
            for (app.data.model.Product p : products) {
                SimpleSalesItem simpleSalesItem = new SimpleSalesItem(p.getCategory(),
                        p.getDescription(), p.getQuantity(), p.getPrice());
                simpleSalesItems.add(simpleSalesItem);
            }
            ModifiedSalesItem modifiedItem = new ModifiedSalesItem(s.getCashier(),
                    s.getPaymentMethod(), s.getTax(), s.getSubtotal(), s.getReceiptNumber(), simpleSalesItems);
            modifiedItems.add(modifiedItem);
        }
        return modifiedItems;
    }

    /**
     * The keys written here are the ones onCreate reads. The delivery type goes in as a name and
     * is looked up again there.
     */
    public static CartFragment newInstance(String salesLocationId, String areaName, String tableId, OrderType orderType,
                                           String salesNo, String remark, String deliveryType, String customSalesType) {
        CartFragment instance = new CartFragment();
        Bundle args = new Bundle();
        args.putString("locId", salesLocationId);
        args.putString("areaName", areaName);
        args.putString("tableId", tableId);
        args.putSerializable("orderType", orderType);
        args.putString("salesNo", salesNo);
        args.putString("remark", remark);
        args.putString("deliveryType", deliveryType);
        args.putString("customSalesType", customSalesType);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Creates the order on the server and hands the reply to PlaceOrderObserver, which keeps the
     * items for the later print. The terminal serial number is empty when no account is saved. The
     * local-server flag is true only when the docket printer setting equals the POS value compared
     * here.
     */
    final void submitOrderAndPrint(List<ModifiedSalesItem> modifiedItems,
                                   String sharedRemark,
                                   String promoCode,
                                   String ticketNumber) {
        SessionManager sessionManager = SessionManager.getInstance();
        AccountInfo account = sessionManager.getSavedAccount();
        String serialNumber = "";
        if (account != null) {
            serialNumber = account.getSerialNumber();
        }
        int paxNumber = ((TableOrderActivity) getActivity()).getPaxNumber();

        String deliveryTypeString = null;
        if (deliveryType != null) {
            deliveryTypeString = deliveryType.getName();
        }

        boolean localServer = posSettings.getDocketPrinter().equals("Renvivik POS");

        SalesRequests.createOrder(
                context,
                getSession().getAccessToken(),
                salesNo,
                salesLocationId,
                tableId,
                modifiedItems,
                orderType,
                serialNumber,
                sharedRemark,
                localServer,
                paxNumber,
                deliveryTypeString,
                promoCode,
                ticketNumber,
                customSalesType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new PlaceOrderObserver(CartFragment.this, modifiedItems));
    }

    /**
     * Builds print jobs from the settings and the stored salesOrder, prints them, then finishes
     * through openPaymentAndFinish. Only the "Generic" printer value adds jobs for a kind, one job
     * per configured copy. For example, two guest checks, one docket and automatic bills turned
     * off give three jobs. Bills are added only when automatic bill printing is on.
     */
    final void printReceipts(List<ModifiedSalesItem> modifiedItems) {

        List<PrintJob> printJobs = new ArrayList<>();
        String guestCheckPrinter = posSettings.getGuestCheckPrinter();

        switch (guestCheckPrinter) {
            case "Generic":
                for (int i = 0; i < posSettings.getPrintGuestCheckCount(); i++) {
                    printJobs.add(OrderPrinter.buildDetailedOrder(salesOrder, modifiedItems));
                }
                break;
        }

        String docketPrinter = posSettings.getDocketPrinter();
        switch (docketPrinter) {
            case "Generic":
                for (int i = 0; i < posSettings.getPrintDocketCount(); i++) {
                    printJobs.add(OrderPrinter.buildOrderRequest(salesOrder, modifiedItems));
                }
                break;
        }

        if (posSettings.isAutoPrintBill()) {
            String billPrinter = posSettings.getBillPrinter();

            switch (billPrinter) {
                case "Generic":
                    for (int i = 0; i < posSettings.getPrintBillCount(); i++) {
                        printJobs.add(OrderPrinter.buildReceipt(salesOrder));
                    }
                    break;
            }
        }

        // Runs the print jobs first, and only then voids the sale when the bill printer is "Renvivik
        // POS".
        io.reactivex.Maybe.just(printJobs)
                .map(new io.reactivex.functions.Function<List<PrintJob>, Boolean>() {
                    @Override
                    public Boolean apply(List<PrintJob> printJobs) {
                        // An empty job list skips the printer call but still goes on to the void
                        // check.
                        if (printJobs.size() > 0) {
                            OrderPrinter.printItems(context, printJobs);
                        }

                        return posSettings.getBillPrinter()
                                .equals("Renvivik POS");
                    }
                })
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMapCompletable(new io.reactivex.functions.Function<Boolean, io.reactivex.CompletableSource>() {
                    @Override
                    public io.reactivex.CompletableSource apply(Boolean isRenvivikPOS) {
                        if (isRenvivikPOS) {
                            return SalesRequests.voidSale(
                                    CartFragment.this.getSession().getAccessToken(),
                                    String.valueOf(salesOrder.getId()));
                        }

                        return io.reactivex.Completable.complete();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.CompletableObserver() {
                    @Override
                    public void onError(Throwable e) {

                        if (printDialog != null && printDialog.isShowing()) {
                            printDialog.dismiss();
                        }

                        ErrorInfo errorInfo = ErrorInfo.fromThrowable(context, e);

                        boolean handled = handleUnauthorized(errorInfo);
                        if (!handled) {
                            // A failed print or void still lets the user reach payment: dismissing
                            // this message calls openPaymentAndFinish.
                            DialogUtils.createOneButtonDialog(
                                    context,
                                    getString(R.string.information_printer_print_bill_failed),
                                    "Please try reprint\n\n(" +
                                            errorInfo.getMessage() +
                                            ")",
                                    false,
                                    getString(R.string.general_dismiss),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            openPaymentAndFinish(salesOrder);
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (printDialog != null && printDialog.isShowing()) {
                            printDialog.dismiss();
                        }
                        openPaymentAndFinish(salesOrder);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // The dialog is shown here and closed by onComplete or onError, or by
                        // onStop if the fragment stops first.
                        disposables.add(d);
                        printDialog = ProgressDialog.show(
                                context,
                                getString(R.string.information_printer_print_processing),
                                getString(R.string.general_loading),
                                true,
                                false);
                    }
                });
    }

    /**
     * Moves the running ticket number on by one and wraps to the minimum once it passes the
     * maximum. With minimum 1 and maximum 99, a current value of 99 becomes 1 and 42 becomes 43.
     * It acts only for an order with a table id, no sales number and running numbers enabled.
     */
    final void advanceTicketNumber() {
        if (!TextUtils.isEmpty(tableId) &&
                TextUtils.isEmpty(salesNo) &&
                posSettings.isUseRunningNumber()) {
            int number = posSettings.getRunningNumber() + 1;
            if (number > posSettings.getMaxRunningNumber()) {
                number = posSettings.getMinRunningNumber();
            }
            posSettings.getEditor().setRunningNumber(number);
        }
    }

    private void openPaymentAndFinish(app.cart.model.Sale sales) {
        // Payment opens only when redirect is enabled and the delivery type, if any, is optional;
        // the activity always finishes.
        if ((deliveryType == null || !deliveryType.getRequired()) && posSettings.isRedirectPayment()) {
            PaymentActivity.launch(
                    context,
                    tableId,
                    String.valueOf(sales.getId()));
        }
        requireActivity().finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels queued network requests tagged with this fragment and closes any progress dialog
        // still showing, so none stays on screen after the fragment stops.
        RequestQueueManager.getInstance(context).getRequestQueue().cancelAll(this);

        if (calculateDialog != null && calculateDialog.isShowing()) {
            calculateDialog.dismiss();
        }

        if (placeOrderDialog != null && placeOrderDialog.isShowing()) {
            placeOrderDialog.dismiss();
        }

        if (printDialog != null && printDialog.isShowing()) {
            printDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Settings are read here rather than in onCreate. The promo field is hidden in
        // local-domain mode, where onClick skips the price calculation.
        posSettings = OrderingConfig.getInstance();

        promoCodeLayout = view.findViewById(R.id.promo_code_input_layout);
        promoCodeInput = view.findViewById(R.id.promo_code_input);
        placeOrderButton = view.findViewById(R.id.placeOrderButton);
        addItemButton = view.findViewById(R.id.addNewItemButton);
        cartRecycler = view.findViewById(R.id.cartRecyclerView);
        cartRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with no list and gets its items in onResume.
        cartAdapter = new CartAdapter(null);
        cartRecycler.setAdapter(cartAdapter);

        placeOrderButton.setOnClickListener(this);
        addItemButton.setOnClickListener(this);

        promoCodeLayout.setVisibility(posSettings.isUseLocalDomain() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; SessionFragment's onCreate has already loaded the session before
        // this check.
        if (getArguments() == null) {
            throw new IllegalStateException("'getArguments() cannot be null'");
        }

        remark = getArguments().getString("remark");
        salesLocationId = getArguments().getString("locId");
        areaName = getArguments().getString("areaName");
        tableId = getArguments().getString("tableId");
        orderType = (OrderType) getArguments().getSerializable("orderType");
        salesNo = getArguments().getString("salesNo");
        customSalesType = getArguments().getString("customSalesType");

        // A missing sales number becomes an empty string, so later emptiness checks and the create
        // request never get null.
        if (salesNo == null) {
            salesNo = "";
        }
        // Location id and area name are always required; the table id is checked only for dine-in
        // orders below.
        if (TextUtils.isEmpty(salesLocationId) || TextUtils.isEmpty(areaName)) {
            throw new IllegalStateException("'locationId', 'areaName' and 'tableId' cannot be empty or null");
        }

        if (orderType == OrderType.DINE_IN && TextUtils.isEmpty(tableId)) {
            throw new IllegalStateException("'tableId' cannot be empty or null");
        }

        String deliveryTypeString  = getArguments().getString("deliveryType");

        if (TextUtils.isEmpty(deliveryTypeString)) {
            deliveryType = null;
        } else {
            // If no delivery type matches for this location, the field stays null and the dialog's
            // button finishes the host activity.
            deliveryType = DeliveryDao.getByTypeAndLocation(salesLocationId, deliveryTypeString);
            if (deliveryType == null) {
                DialogUtils.createOneButtonDialog(context,
                        "Error",
                        "Delivery type not found, please configure in POS setting",
                        false,
                        getString(R.string.general_dismiss),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requireActivity().finish();
                            }
                        }).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_view_cart, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the set disposes pending requests, so their observers do not touch dialogs or
        // views of a destroyed fragment.
        disposables.clear();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.addNewItemButton) {
            AddOrderActivity.start(context, areaName, tableId);
        } else if (id == R.id.placeOrderButton) {
            final List<Sale> sales = CartDao.listInArea(salesLocationId, areaName, tableId);
            final List<ModifiedSalesItem> modifiedItems = toRequestItems(sales);
            String promoCode = "";
            String ticketNumber = "";
            // A ticket number is made only when a promo code is entered. It is the current time as
            // twelve digits, two each for year, month, day, hour, minute and second, formatted in
            // the device locale.
            if (!TextUtils.isEmpty(promoCodeInput.getText().toString())) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
                ticketNumber = simpleDateFormat.format(new Date());
                promoCode = promoCodeInput.getText().toString();
            }

            // These final copies let the anonymous listener below capture the promo code and
            // ticket number.
            final String promoCodeCopy = promoCode;
            final String ticketCopy = ticketNumber;

            // An empty cart shows a dismissible notice and starts no request; isAdded keeps
            // dialogs from opening while the fragment is detached.
            if (sales.size() > 0) {

                if (isAdded()) {
                    // In local-domain mode the confirm dialog opens at once with the current
                    // salesOrder, and its fire action creates the order without a price
                    // calculation.
                    if (posSettings.isUseLocalDomain()) {
                        new ConfirmOrderDialog(
                                context,
                                sales,
                                salesOrder,
                                remark,
                                new ConfirmOrderDialog.OnFireOrderListener() {
                                    @Override
                                    public void onFireOrder(View view, String sharedRemark) {
                                        submitOrderAndPrint(modifiedItems, sharedRemark, promoCodeCopy, ticketCopy);
                                    }
                                }).show();
                    } else {
                        submitOrder(sales, modifiedItems, promoCodeCopy, ticketCopy);
                    }
                }
            } else {

                if (isAdded()) {
                    DialogUtils.createOneButtonDialog(
                            context,
                            null,
                            getString(R.string.information_cart_no_item),
                            true,
                            getString(R.string.general_dismiss),
                            null)
                            .show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cart is reloaded on every resume, so items added in the add-item screen show when
        // the user returns.
        final List<Sale> sales = CartDao.listInArea(salesLocationId, areaName, tableId);
        cartAdapter.updateItems(sales);

        // Focus is dropped only while the promo field is empty, so a typed code keeps focus.
        if (TextUtils.isEmpty(promoCodeInput.getText().toString())) {
            promoCodeInput.clearFocus();
        }

    }

}
