/*
 * Hosts the order screen for one table or sale. onCreate reads the extras written by startForTable
 * or startForSales, titles the toolbar and builds the tab pager, either at once or after the sale
 * is fetched. The options menu shows its items according to sales status, order type and the
 * sales-history flag. Each server call runs on the io scheduler and reports on the main thread. It
 * adds its Disposable to disposables, which onDestroy clears, and it uses one of three progress
 * dialogs, all of which onStop closes. Pax and table changes both go through printSaleBill, while
 * guest check and reprint first load the sale and then create a sale or print.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.adapter.OrderDetailsPagerAdapter;
import app.model.DeliveryScanLink;
import app.model.ModifiedSalesItem;
import app.model.OrderType;
import app.model.SimpleSalesItem;
import app.api.ErrorInfo;
import app.api.OrderRequests;
import app.api.SalesRequests;
import app.prefs.OrderingConfig;
import app.data.store.CartDao;
import app.data.store.TableDao;
import app.model.liveorder.LiveOrderResponse;
import app.data.model.ProductGroup;
import app.order.dialog.PaxSelectionDialog;
import app.order.dialog.TableSelectionDialog;
import app.printing.OrderPrinter;
import mappers.ProductMapper;
import app.cart.model.Sale;
import app.cart.model.SaleItem;
import app.cart.model.CartLine;
import app.support.BadgeDrawable;
import app.common.api.RequestQueueManager;
import app.common.util.DialogUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TableOrderActivity extends BaseActivity {

    private MenuItem paxMenuItem;
    private MenuItem kitchenMessageMenuItem;
    private MenuItem changeTableMenuItem;
    private MenuItem printGuestCheckMenuItem;

    private MenuItem reprintReceiptItem;


    /**
     * Icon of the pax menu item, taken in onCreateOptionsMenu and stays null until then.
     * PaxConfirmListener and the pax dialog pass it to updatePaxBadge.
     */
    LayerDrawable badgeDrawable;

    private String tableName;
    /**
     * Guest count. It is 0 when the extras carry none, and startForTable never adds one. onResume
     * reads 0 as "pax not chosen yet".
     */
    private int paxNumber;
    private String areaName;
    /**
     * Null for a new order. The kitchen message, change table, guest check and reprint actions
     * each refuse to run without it, and showPaxDialog keeps pax local when it is null.
     */
    private String salesNo;
    private String outletId;
    /**
     * Set in onCreate from OrderingConfig's location id. It is passed to the pager adapter and to
     * createSale, while server calls themselves use the session's access token.
     */
    private String accessToken;
    private OrderType orderType;
    private String remark;
    /**
     * Null for a new order. Otherwise onCreateOptionsMenu compares it case-insensitively with
     * "open" to choose menu items.
     */
    private String salesStatus;
    private String orderSource;
    private String deliveryType;

    private String customSalesType;
    private boolean isFromSalesHistory;

    /**
     * Three separate progress dialogs, so each flow closes only its own. The loading dialog is
     * used by loadSalesAndRun, the processing dialog by pax and table updates, and the printing
     * dialog by the guest check.
     */
    private ProgressDialog loadingDialog;
    private ProgressDialog processingDialog;

    private ProgressDialog printingDialog;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private OrderingConfig posSession;

    /**
     * Package-private so that PaxUpdateCallback can add its subscription too. onDestroy clears it.
     */
    CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Each dismiss helper does nothing when its dialog was never created or is already closed, so
     * onStop can call all three unconditionally.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void dismissPrintingDialog() {
        if (printingDialog != null && printingDialog.isShowing()) {
            printingDialog.dismiss();
        }
    }

    final void dismissProcessingDialog() {
        if (processingDialog != null && processingDialog.isShowing()) {
            processingDialog.dismiss();
        }
    }


    /**
     * Fetches delivery scan links for this one sale. For every link whose sales number equals the
     * sale id, it puts the scan URL into the sale's remark and prints. A null or empty list prints
     * the sale unchanged. If the list is non-empty and no link matches, nothing is printed.
     */
    private void checkDeliveryOrder(final Sale sale) {
        List<String> salesNoList = new ArrayList<>();
        // The sale id as a string is both the request key and the value matched against each
        // link's sales number.
        salesNoList.add(String.valueOf(sale.getId()));


        OrderRequests.getDeliveryScans(getSession().getAccessToken(), salesNoList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<DeliveryScanLink>>() {
                    @Override
                    public void onSuccess(List<DeliveryScanLink> deliveryScansReturn) {
                        dismissProcessingDialog();
                        if (deliveryScansReturn != null && deliveryScansReturn.size() > 0) {
                            for (DeliveryScanLink deliveryScanLink : deliveryScansReturn) {
                                if (String.valueOf(sale.getId()).equals(deliveryScanLink.getSalesNo())){
                                    sale.setRemark(deliveryScanLink.getDeliveryScanUrl());
                                    printOrder(sale);
                                }
                            }
                        } else {
                            printOrder(sale);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The processing dialog is closed on both paths. This method never opens it,
                        // so the dismiss call only takes effect if some other step showed it.
                        dismissProcessingDialog();
                        ErrorInfo errorInfo = ErrorInfo.fromThrowable(TableOrderActivity.this, e);
                        if (handleUnauthorized(errorInfo)) {
                            return;
                        }

                        DialogUtils.createOneButtonDialog(TableOrderActivity.this,
                                null,
                                errorInfo.getMessage() + "\nPlease try again",
                                false,
                                getString(R.string.general_dismiss),
                                null).show();
                    }
                });
    }

    private void loadSalesAndRun(final Bundle bundle, final String action) {
        String salesNo = bundle.getString(KEY_BUNDLE_SALES_NO);

        if (salesNo == null) {
            Toast.makeText(TableOrderActivity.this, "Sales no cannot found", Toast.LENGTH_SHORT).show();
            return;
        }

        // zip waits for both the server sale and the stored delivery-charge rows. A failure in
        // either one goes to onError.
        Single.zip(SalesRequests.getSalesDetail(getSession().getAccessToken(), salesNo),
                AppDatabase.getInstance().getDeliveryChargeDao().getAll(),
                new BiFunction<app.model.Sale, List<LiveOrderResponse>, Sale>() {
                    @Override
                    public Sale apply(app.model.Sale sale, List<LiveOrderResponse> orderResponses) {
                        Sale sale1 = ProductMapper.create().toSale(sale);
                        // Only the first stored row is used to drop items by category. With no
                        // rows the mapped sale is returned untouched.
                        if (orderResponses.size() > 0) {
                            LiveOrderResponse liveOrderResponse = orderResponses.get(0);
                            sale1.removeItemsByCategory(liveOrderResponse);
                        }
                        return sale1;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Sale>() {
                    @Override
                    public void onSuccess(Sale salesResponse) {
                        dismissLoadingDialog();

                        Sale sale = salesResponse;

                        // Passes on the action chosen by the menu, which is either the guest check
                        // or the live-order reprint.
                        handleGuestCheckAction(sale, bundle, action);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        // The loading dialog opens at subscription and is closed on both success
                        // and error.
                        showLoadingDialog(getString(R.string.general_loading));
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();

                        ErrorInfo errorInfo = ErrorInfo.fromThrowable(TableOrderActivity.this, e);
                        if (handleUnauthorized(errorInfo)) {
                            return;
                        }

                        DialogUtils.createOneButtonDialog(TableOrderActivity.this,
                                "An error occurred",
                                "Cannot find particular sales\nPlease try again\n\n(" + errorInfo.getMessage() + ")",
                                false,
                                getString(R.string.general_close),
                                null).show();
                    }
                });
    }

    /**
     * A null sales number means a new order, so the tabs are built right away. For an existing
     * sale the tabs, cart included, are built only after the fetch succeeds. On a fetch
     * error the pager stays empty and an error dialog is shown.
     */
    private void loadOrderState(final String salesNo) {
        if (salesNo == null) {
            setupViewPager(false);
            return;
        }

        // Same fetch and item filtering as loadSalesAndRun, but without a loading dialog.
        Single.zip(SalesRequests.getSalesDetail(getSession().getAccessToken(), salesNo),
                AppDatabase.getInstance().getDeliveryChargeDao().getAll(),
                new BiFunction<app.model.Sale, List<LiveOrderResponse>, Sale>() {
                    @Override
                    public Sale apply(app.model.Sale sale, List<LiveOrderResponse> orderResponses) {
                        Sale sale1 = ProductMapper.create().toSale(sale);
                        if (orderResponses.size() > 0) {
                            LiveOrderResponse liveOrderResponse = orderResponses.get(0);
                            sale1.removeItemsByCategory(liveOrderResponse);
                        }
                        return sale1;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Sale>() {
                    @Override
                    public void onSuccess(Sale salesResponse) {
                        // The mapped sale is not used here. Success only gates building the pager,
                        // always with isCartEmpty false.
                        setupViewPager(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorInfo errorInfo = ErrorInfo.fromThrowable(TableOrderActivity.this, e);
                        if (handleUnauthorized(errorInfo)) {
                            return;
                        }

                        DialogUtils.createOneButtonDialog(TableOrderActivity.this,
                                "An error occurred",
                                "Cannot find particular sales\nPlease try again\n\n(" + errorInfo.getMessage() + ")",
                                false,
                                getString(R.string.general_close),
                                null).show();
                    }
                });
    }

    /**
     * Builds a fresh adapter from the current fields, so it must run after onCreate has read the
     * extras. It also sets tabLayout, which updateDetailsTab relies on.
     */
    private void setupViewPager(boolean isCartEmpty) {
        OrderDetailsPagerAdapter adapter = new OrderDetailsPagerAdapter(
                getSupportFragmentManager(),
                this,
                accessToken,
                outletId,
                areaName,
                tableName,
                salesNo,
                orderType,
                remark,
                salesStatus,
                orderSource,
                deliveryType,
                customSalesType,
                isCartEmpty,
                isFromSalesHistory);
        viewPager = (ViewPager) findViewById(R.id.contentViewPager);
        viewPager.setAdapter(adapter);

        tabLayout = findViewById(R.id.contentTabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void showPaxDialog(boolean isCache) {
        // The isCache flag is passed straight to the dialog. onResume passes true for a forced pax
        // prompt, and the pax menu item passes false.
        new PaxSelectionDialog(this, paxNumber, isCache, new PaxSelectionDialog.OnPaxSelectedListener() {
            @Override
            public void onBack() {
                // Backing out of the pax dialog closes the whole order screen, not only the
                // dialog.
                finish();
            }

            @Override
            public void onPaxConfirmed(int pax) {
                if (salesNo == null) {
                    // No sales yet: only keep the pax locally
                    setPaxNumber(pax);

                    updatePaxBadge(TableOrderActivity.this, badgeDrawable, String.valueOf(pax));
                } else {
                    // For an existing sale the local pax and badge are changed only later, by
                    // PaxUpdateCallback and PaxConfirmListener once the server call completes.
                    updatePaxOnServer(pax);
                }
            }
        }).show();
    }


    /**
     * Only the receipt printer value "Generic" leads to a print. Any other value does nothing.
     * Switching on a null string throws NullPointerException in Java.
     */
    private void printOrder(final Sale sale) {
        String receiptPrinter = posSession.getReceiptPrinter();
        switch (receiptPrinter) {
            case "Generic":
                OrderPrinter.printInvoiceWithReprint(TableOrderActivity.this, sale, null, null, true);
                break;
        }
    }


    private void printGuestCheck(Sale sale) {

        // The sale id is sent as the live-order sales number, next to the screen's
        // location-derived value, table name and order type.
        String liveOrderSalesNo = String.valueOf(sale.getId());
        String orderNumber = sale.getOrderNumber();


        // The sale's item count is passed as the invoice bill number argument.
        int invoiceBillNumbers = sale.getItemCount();
        List<SaleItem> itemCartList = sale.getItems();

        // With no items, no request is made and a toast is shown instead.
        if (itemCartList.size() <= 0) {
            Toast.makeText(TableOrderActivity.this, "No item ordered at this moment", Toast.LENGTH_SHORT).show();
            return;
        }

        // Converts the cart items into request items before calling createSale.
        List<ModifiedSalesItem> orderList = buildItemRequests(itemCartList);

        SalesRequests.createSale(this,
                getSession().getAccessToken(),
                liveOrderSalesNo,
                accessToken,
                tableName,
                orderList,
                orderType,
                getSession().getLoginName(),
                null,
                orderNumber,
                false,
                invoiceBillNumbers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        dismissPrintingDialog();
                        DialogUtils.createOneButtonDialog(TableOrderActivity.this,
                                getString(R.string.information_printer_print_guest_check),
                                getString(R.string.information_printer_print_guest_check_success),
                                true,
                                getString(R.string.general_close),
                                null).show();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        // The printing dialog opens at subscription. Completion and error each
                        // close it before showing their own result dialog.
                        showPrintingDialog(getString(R.string.information_printer_print_processing), getString(R.string.general_loading));
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissPrintingDialog();
                        ErrorInfo errorInfo = ErrorInfo.fromThrowable(TableOrderActivity.this, e);
                        if (handleUnauthorized(errorInfo)) {
                            return;
                        }

                        DialogUtils.createOneButtonDialog(TableOrderActivity.this,
                                getString(R.string.information_printer_print_guest_check_failed),
                                "Please try again\n\n(" + errorInfo.getMessage() + ")",
                                false,
                                getString(R.string.general_dismiss),
                                null).show();
                    }
                });
    }

    /**
     * Produces one ModifiedSalesItem per sale item, in the same order, and attaches one
     * SimpleSalesItem per child line. For example, an item with two modifiers becomes one request
     * carrying a two-entry modifier list. Ids are converted to strings.
     */
    private List<ModifiedSalesItem> buildItemRequests(List<SaleItem> items) {
        List<ModifiedSalesItem> requests = new ArrayList<>();
        for (SaleItem item : items) {
            List<SimpleSalesItem> modifierRequests = new ArrayList<>();
            // The cart model keeps the item name in category and the remark in name, and a
            // modifier's name in code.
            for (CartLine modifier : item.getChildren()) {
                modifierRequests.add(new SimpleSalesItem(String.valueOf(modifier.getId()), modifier.getCode(),
                        modifier.getQuantity(), modifier.getPrice()));
            }
            requests.add(new ModifiedSalesItem(String.valueOf(item.getId()), item.getCategory(), item.getQuantity(),
                    item.getUnitPrice(), item.getName(), modifierRequests));
        }
        return requests;
    }


    /**
     * Bundle key and the two action names used between the menu handler, loadSalesAndRun and
     * handleGuestCheckAction.
     */
    private static final String KEY_BUNDLE_SALES_NO = "bundle_sales_no";


    private static final String ACTION_PRINT_GUEST_CHECK = "action_print_guest_check";
    private static final String ACTION_LIVE_ORDER_RE_PRINT = "action_live_order_reprint";

    /**
     * Reuses the BadgeDrawable already in the badge layer when there is one, and otherwise creates
     * a new one. It then sets the text and puts the badge back into that layer.
     */
    public static void updatePaxBadge(Context context, LayerDrawable icon, String pax) {
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        BadgeDrawable badge;
        if (reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setText(pax);

        // mutate gives this icon its own drawable state, so replacing the layer does not also
        // change other drawables built from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    private void showLoadingDialog(String message) {
        // The arguments make the dialog indeterminate and not cancellable, so the user cannot
        // close it while the call runs.
        loadingDialog = ProgressDialog.show(TableOrderActivity.this, null, message, true, false);
    }

    private void showPrintingDialog(String title, String message) {
        printingDialog = ProgressDialog.show(TableOrderActivity.this, title, message, true, false);
    }

    /**
     * This fills processingDialog. Callers that open it must close it with
     * dismissProcessingDialog.
     */
    final void showUpdatingDialog(String title, String message) {
        processingDialog = ProgressDialog.show(TableOrderActivity.this, title, message, true, false);
    }


    /**
     * Intent extra keys shared by the two start methods and onCreate. IS_READONLY carries the
     * sales status string.
     */
    private static final String AREA_NAME = "area_name_extra";
    private static final String TABLE_NAME = "table_name_extra";
    private static final String SALES_NO = "sales_no_extra";
    private static final String ORDER_TYPE = "order_type_extra";
    private static final String PAX_NUMBER = "pax_number_extra";
    private static final String REMARK = "remark_extra";
    private static final String IS_READONLY = "sales_status_extra";
    private static final String ORDER_SOURCE = "order_source_extra";
    private static final String DELIVERY_TYPE = "delivery_type_extra";
    private static final String CUSTOM_SALES_TYPE = "custom_sales_type_extra";
    private static final String IS_FROM_SALES_HISTORY = "is_from_sales_history_extra";

    /**
     * Adds no sales number and no pax, so the screen opens as a new order with pax 0 and a null
     * sales status.
     */
    public static void startForTable(Context context, String areaName, String tableName, OrderType orderType, String deliveryType, String customSalesType) {
        Intent intent = new Intent(context, TableOrderActivity.class);
        intent.putExtra(AREA_NAME, areaName);
        intent.putExtra(TABLE_NAME, tableName);
        intent.putExtra(ORDER_TYPE, orderType);
        intent.putExtra(DELIVERY_TYPE, deliveryType);
        intent.putExtra(CUSTOM_SALES_TYPE, customSalesType);
        context.startActivity(intent);
    }

    /**
     * Opens an existing sale. The readOnly argument becomes salesStatus, and the boolean marks
     * that the screen was opened from sales history.
     */
    public static void startForSales(Context context, String areaName, String tableName, String salesNo, OrderType orderType, int paxNumber, String remark, String readOnly, String onlineOrderSource, String customSalesType, boolean isSalesHistoryLoadForEdit) {
        Intent intent = new Intent(context, TableOrderActivity.class);
        intent.putExtra(AREA_NAME, areaName);
        intent.putExtra(TABLE_NAME, tableName);
        intent.putExtra(SALES_NO, salesNo);
        intent.putExtra(ORDER_TYPE, orderType);
        intent.putExtra(PAX_NUMBER, paxNumber);
        intent.putExtra(REMARK, remark);
        intent.putExtra(IS_READONLY, readOnly);
        intent.putExtra(ORDER_SOURCE, onlineOrderSource);
        intent.putExtra(CUSTOM_SALES_TYPE, customSalesType);
        intent.putExtra(IS_FROM_SALES_HISTORY, isSalesHistoryLoadForEdit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session BaseActivity has logged out already.
        if (getSession() == null) return;
        setContentView(R.layout.activity_table_order);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            // The activity needs its extras, and without them it stops here.
            throw new IllegalStateException("Use #start() method instead");
        }

        areaName = bundle.getString(AREA_NAME);
        tableName = bundle.getString(TABLE_NAME);
        salesNo = bundle.getString(SALES_NO);
        orderType = (OrderType) bundle.getSerializable(ORDER_TYPE);
        remark = bundle.getString(REMARK);
        // getInt returns 0 when the extra is missing.
        paxNumber = bundle.getInt(PAX_NUMBER);
        salesStatus = bundle.getString(IS_READONLY);
        orderSource = bundle.getString(ORDER_SOURCE);
        deliveryType = bundle.getString(DELIVERY_TYPE);
        customSalesType = bundle.getString(CUSTOM_SALES_TYPE);
        isFromSalesHistory = bundle.getBoolean(IS_FROM_SALES_HISTORY);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // tableName must be a non-null extra here. An empty name gives the plain title, and
            // any other name is appended in brackets.
            if (tableName.isEmpty()) {
                getSupportActionBar().setTitle(getString(R.string.action_bar_title_order));
            } else {
                getSupportActionBar().setTitle(getString(R.string.action_bar_title_order) + " [" + tableName + "]");
            }
        }

        posSession = OrderingConfig.getInstance();
        // Both values come from OrderingConfig's location data, not from the session.
        accessToken = posSession.getLocationId();
        outletId = posSession.getLocationName();


        // Builds the pager now for a new order, or after the sale fetch for an existing one.
        loadOrderState(salesNo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.order_menu, menu);

        kitchenMessageMenuItem = menu.findItem(R.id.action_message_kitchen);
        changeTableMenuItem = menu.findItem(R.id.action_change_table);
        printGuestCheckMenuItem = menu.findItem(R.id.action_print_guest_check);
        paxMenuItem = menu.findItem(R.id.action_pax);
        reprintReceiptItem = menu.findItem(R.id.action_reprint_receipt);

        // initialize badge
        badgeDrawable = (LayerDrawable) paxMenuItem.getIcon();
        // The badge starts with the pax from the extras, which is 0 for a new order.
        updatePaxBadge(TableOrderActivity.this, badgeDrawable, String.valueOf(paxNumber));

        // Every item is hidden first, and the checks below show only what applies. For example,
        // status "Open" with DINE_IN shows pax, kitchen message, change table and guest check.
        // Status "completed" with LIVE_ORDER shows only the reprint item.
        paxMenuItem.setVisible(false);
        kitchenMessageMenuItem.setVisible(false);
        changeTableMenuItem.setVisible(false);
        printGuestCheckMenuItem.setVisible(false);
        reprintReceiptItem.setVisible(false);

        if (salesStatus == null) {
            if (orderType == OrderType.DINE_IN) {
                paxMenuItem.setVisible(true);
            }
        } else {
            // Lowercasing lets "OPEN" or "Open" match. Every status other than "open" falls
            // through to the same branch as "completed".
            switch (salesStatus.toLowerCase()) {
                case "open":
                    if (orderType == OrderType.DINE_IN) {
                        paxMenuItem.setVisible(true);
                        kitchenMessageMenuItem.setVisible(true);
                        changeTableMenuItem.setVisible(true);
                        printGuestCheckMenuItem.setVisible(true);
                    }
                    break;
                case "completed":
                default:
                    if (orderType == OrderType.LIVE_ORDER) {
                        reprintReceiptItem.setVisible(true);
                    }
                    break;
            }
        }

        //for sales history different scenario
        if (isFromSalesHistory) {
            // Only these three are hidden again. Guest check and reprint keep the visibility set
            // above.
            paxMenuItem.setVisible(false);
            kitchenMessageMenuItem.setVisible(false);
            changeTableMenuItem.setVisible(false);
        }


        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes every pending subscription, so no callback touches this activity after
        // it is destroyed.
        disposables.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_message_kitchen:
                if (salesNo == null) {
                    Toast.makeText(getBaseContext(), getString(R.string.information_kitchen_message_no_sales), Toast.LENGTH_SHORT).show();
                    return true;
                }

                LayoutInflater layoutInflater = getLayoutInflater();
                View view = layoutInflater.inflate(R.layout.dialog_view_kitchen_message, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(view);
                builder.setTitle(R.string.kitchen_message_title);
                // The message dialog cannot be cancelled from outside, so only Send with text or
                // Cancel closes it.
                builder.setCancelable(false);

                final AlertDialog dialog = builder.create();

                // The dialog resizes when the keyboard opens, so the buttons stay reachable.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                dialog.show();

                final TextInputEditText messageEditText = (TextInputEditText) view.findViewById(R.id.message_edit_text);
                Button sendButton = (Button) view.findViewById(R.id.btn_send);
                Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);

                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Non-empty text shows a toast and closes the dialog. Empty text shows a
                        // different toast and leaves the dialog open.
                        if (!TextUtils.isEmpty(messageEditText.getText().toString())) {
                            Toast.makeText(getBaseContext(), R.string.kitchen_message_not_ready_description, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getBaseContext(), getString(R.string.information_kitchen_message_empty), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                return true;
            case R.id.action_change_table:
                if (salesNo == null) {
                    Toast.makeText(getBaseContext(), getString(R.string.information_cart_update_order_table_no_sales), Toast.LENGTH_SHORT).show();
                    return true;
                }

                // Offers the tables stored for the current location. The current area and table
                // are given to the dialog along with the list.
                List<ProductGroup> tableList = TableDao.listByLocation(posSession.getLocationId());
                TableSelectionDialog tableSelectionDialog = new TableSelectionDialog(TableOrderActivity.this, areaName, tableName, tableList, new TableSelectionDialog.TableSelectionListener() {
                    @Override
                    public void onTableSelected(String tableName) {
                        changeTable(tableName);
                    }
                });
                tableSelectionDialog.show();

                return true;
            case R.id.action_pax:
                showPaxDialog(false);
                return true;
            case R.id.action_print_guest_check:
                if (salesNo == null) {
                    Toast.makeText(getBaseContext(), "Please select table with sales no", Toast.LENGTH_SHORT).show();
                    return true;
                }

                // 不支持在线模式打印
                if (!posSession.isUseLocalDomain()) {
                    Toast.makeText(TableOrderActivity.this, "This function only works with Local Mode", Toast.LENGTH_SHORT).show();
                    return true;
                }

                // The sales number travels in a bundle to loadSalesAndRun, which fetches the sale
                // and then runs the guest check.
                Bundle bundle = new Bundle();
                bundle.putString(KEY_BUNDLE_SALES_NO, salesNo);
                loadSalesAndRun(bundle, ACTION_PRINT_GUEST_CHECK);

                return true;
            case R.id.action_reprint_receipt:
                // 目前仅限LiveOrder
                if (OrderType.LIVE_ORDER != orderType) {
                    Toast.makeText(this, "This function only works with LiveOrder", Toast.LENGTH_SHORT).show();
                    return true;
                }

                if (salesNo == null) {
                    Toast.makeText(getBaseContext(), "Sales no cannot found", Toast.LENGTH_SHORT).show();
                    return true;
                }

                if ("Disable".equals(posSession.getReceiptPrinter())) {
                    Toast.makeText(TableOrderActivity.this, "Please configure printing in setting first", Toast.LENGTH_SHORT).show();
                    return true;
                }

                // 直接从服务器获取订单信息后重印

                Bundle bundle2 = new Bundle();
                bundle2.putString(KEY_BUNDLE_SALES_NO, salesNo);
                loadSalesAndRun(bundle2, ACTION_LIVE_ORDER_RE_PRINT);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Gives the dialog listeners a way to reach the base back behaviour. Calling onBackPressed
     * from them would run the cart check again.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // If stored cart rows remain for this location, area and table, the user is asked before
        // leaving. Both buttons end by leaving the screen.
        if (CartDao.listInArea(posSession.getLocationId(), areaName, tableName).size() > 0) {
            DialogUtils.createTwoButtonDialog(TableOrderActivity.this,
                    "Remaining cart item(s) detected",
                    "Which action you want to perform before you leave?",
                    true,
                    "Keep",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            superOnBackPressed();
                        }
                    },
                    "Clear",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CartDao.existsInArea(posSession.getLocationId(), areaName, tableName);
                            superOnBackPressed();
                        }
                    }).show();
        } else {
            superOnBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only new dine-in orders, with no status, are asked for pax, and only until a pax is set,
        // so returning from adding items does not ask again.
        if (salesStatus == null && OrderType.DINE_IN == orderType && paxNumber == 0) {
            // The prompt also depends on OrderingConfig's forced-pax setting.
            if (posSession.isForceEnterPaxNumberForNewSale()) {
                showPaxDialog(true);
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        // cancelAll is given this activity on the shared request queue. Then any progress dialog
        // still open is closed, so none outlives the visible screen.
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(this);

        dismissProcessingDialog();
        dismissPrintingDialog();
        dismissLoadingDialog();
    }


    public int getPaxNumber() {
        return paxNumber;
    }

    public void setPaxNumber(int paxNumber) {
        this.paxNumber = paxNumber;
    }

    /**
     * Sends the new table name with the current sales number, order type and pax. On success the
     * dialog's button finishes the activity, because the screen's tableName field still holds the
     * old table.
     */
    public void changeTable(String tableName) {
        SalesRequests.printSaleBill(getSession().getAccessToken(),
                salesNo,
                tableName,
                orderType,
                paxNumber
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        // The processing dialog opened in onSubscribe is closed on both success
                        // and error before the result dialog is shown.
                        dismissProcessingDialog();
                        DialogUtils.createOneButtonDialog(TableOrderActivity.this,
                                getString(R.string.information_cart_update_order_table),
                                getString(R.string.information_cart_update_order_table_success),
                                false,
                                getString(R.string.general_close),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).show();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        showUpdatingDialog(getString(R.string.information_cart_update_order_table_processing), getString(R.string.general_loading));
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProcessingDialog();
                        ErrorInfo errorInfo = ErrorInfo.fromThrowable(TableOrderActivity.this, e);
                        if (handleUnauthorized(errorInfo)) {
                            return;
                        }

                        DialogUtils.createOneButtonDialog(TableOrderActivity.this,
                                getString(R.string.information_cart_update_order_table_failed),
                                "Please try again\n\n(" + errorInfo.getMessage() + ")",
                                false,
                                getString(R.string.general_close),
                                null).show();
                    }
                });
    }

    public void updatePaxOnServer(final int pax) {
        // Uses the same call as changeTable, but with the current table and the new pax.
        // PaxUpdateCallback handles the dialogs and updates the local pax only on success.
        SalesRequests.printSaleBill(getSession().getAccessToken(), salesNo, tableName, orderType, pax)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PaxUpdateCallback(TableOrderActivity.this, pax));
    }

    /**
     * A null sale shows an error dialog. A reprint goes to checkDeliveryOrder only when the
     * customer name is "delivery" in any case and the terminal, with spaces removed and
     * lowercased, is "selfdelivery". Every other reprint prints directly. An action other than the
     * two known ones does nothing.
     */
    public void handleGuestCheckAction(Sale sale, Bundle bundle, String action) {
        if (sale == null) {
            DialogUtils.createOneButtonDialog(TableOrderActivity.this,
                    "An error occurred",
                    "Cannot find particular sales\nPlease try again",
                    false,
                    getString(R.string.general_close),
                    null).show();

            return;
        }

        switch (action) {
            case ACTION_LIVE_ORDER_RE_PRINT:
                if (("delivery").equals(sale.getCustomerName().toLowerCase())) {
                    if (!TextUtils.isEmpty(sale.getTerminal())) {
                        // For example, a terminal of "Self Delivery" becomes "selfdelivery" and
                        // matches, while an empty terminal is caught by the check above and prints
                        // directly.
                        if (("selfdelivery").equals(sale.getTerminal().replace(" ", "").toLowerCase())) {
                            // self delivery
                            checkDeliveryOrder(sale);
                        } else {
                            printOrder(sale);
                        }
                    } else {
                        printOrder(sale);
                    }
                } else {
                    printOrder(sale);
                }

                break;
            case ACTION_PRINT_GUEST_CHECK:
                printGuestCheck(sale);
                break;
        }
    }

    /**
     * Needs tabLayout from setupViewPager. Only tabs whose text equals "DETAILS" exactly,
     * including case, are changed.
     */
    public void updateDetailsTab(boolean showOpenDot){
        for(int i=0; i<tabLayout.getTabCount(); i++){
            if(tabLayout.getTabAt(i).getText().equals("DETAILS")){
                // The custom view is cleared first, so false brings back the plain tab and true
                // always starts from that plain tab.
                tabLayout.getTabAt(i).setCustomView(null);

                // swap in the custom DETAILS tab view when the indicator is wanted
                if(showOpenDot){
                    // With the custom view, the title has to be set again on its own text view.
                    View customTab = LayoutInflater.from(this).inflate(R.layout.view_custom_tab, null);
                    TextView tabTitle = customTab.findViewById(R.id.tab_title);
                    tabTitle.setText("DETAILS");
                    tabLayout.getTabAt(i).setCustomView(customTab);
                }
            }
        }
    }

}
