/*
 * Takes payment for one sale. It loads the sale by its number, lets the cashier pick one of the
 * methods enabled in settings, and collects the money through that method's flow. It then posts
 * the payment record, prints, and opens the summary screen. The method spinner drives everything:
 * onItemSelected maps the chosen label to a flow, which may be tender entry, a scanned wallet
 * barcode, an external payment app answering through onActivityResult, an NFC card write reporting
 * through MifareValueWriter callbacks, or a polled QR code. Every successful flow ends in
 * submitPayment, and on success printReceipt picks a printer path that ends in openPaymentSummary.
 * salesOrder must be loaded before any flow runs, and paymentStarted, once set, blocks later card
 * taps and QR poll results.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.data.store.DeliveryDao;
import app.data.store.UserDao;
import app.data.model.ModifierGroup;
import app.data.model.PricedUnit;
import app.model.liveorder.LiveOrderResponse;
import app.order.dialog.PaymentRemarkDialog;
import app.payment.api.PaymentApi;
import app.payment.model.PaymentRequest;
import app.payment.model.PaymentResponse;
import app.mifare.MifareValueWriter;
import app.nfc.mifare.MifareInfo;
import core.common.fnb.app.payment.mifare.nfc.TagHolder;
import core.common.fnb.app.payment.pax.PaxAppInstallChecker;
import core.common.fnb.app.payment.pax.PaxRequestBuilder;
import core.common.fnb.app.payment.pax.PaxResponse;
import app.support.StoragePermission;
import app.printing.OrderPrinter;
import app.printing.ReceiptPrinter;
import app.printing.ThermalReceiptPrinter;
import app.api.ErrorInfo;
import app.api.SalesRequests;
import app.model.PaymentInfo;
import app.model.PaymentTypes;
import mappers.ProductMapper;
import app.cart.model.Sale;
import app.prefs.OrderingConfig;
import app.common.api.ErrorMessageResolver;
import app.common.api.RequestQueueManager;
import app.common.util.DialogUtils;
import app.common.util.KeyboardUtils;
import app.payment.pos.MiniStatementCallback;
import app.payment.pos.MiniStatementFetcher;
import app.payment.pos.MiniStatementRequest;
import app.payment.pos.MiniStatementResponse;
import app.payment.pos.QrCodeGenerator;

import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.ogl.epay.ws.model.Transaction;

/**
 * Implements the spinner and click listeners itself and receives the card writer's callbacks
 * (onMessage, onDeductStart, onWriteSuccess, onWriteFailed), so every flow shares this one
 * instance's fields rather than separate handler objects.
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, MifareValueWriter.MifareCallback {

    private static final String TAG = "PaymentActivity";

    /**
     * Intent extra keys. The table name key is read from the launching intent and is reused,
     * together with the total and paid amount keys, on the summary screen's intent.
     */
    private static final String EXTRA_TABLE_NAME = "table_name_extra";
    private static final String EXTRA_SALES_NO = "sales_no_extra";
    private static final String EXTRA_SALES_TOTAL = "sales_total_extra";
    private static final String EXTRA_PAID_AMOUNT = "paid_amount_extra";
    /**
     * Request code sent with the storage permission request in startMifarePayment and matched in
     * onRequestPermissionsResult.
     */
    private final static int REQUEST_CODE_MIFARE = 10001;
    /**
     * Request code for the external payment app started by startGhlEpayment, matched in
     * onActivityResult.
     */
    private final static int REQUEST_CODE_GHL_EPAY = 10001;

    private RelativeLayout rootContainer;
    private LinearLayout paymentRootContainer;
    private LinearLayout paxPaymentContainer;
    private LinearLayout otherPaymentContainer;
    private TextView subTotalText;
    private TextView taxAmountText;
    private TextView serviceChargeText;
    private TextView deliveryChargeText;
    private TextView roundingAmountText;
    private TextView totalPriceText;
    private TextView salesNoText;

    private Spinner paymentMethodSpinner;
    private Spinner otherPaymentSpinner;

    private LinearLayout cashContainer;
    private TextInputEditText tenderAmountInput;
    private Button cashConfirmButton;

    private LinearLayout eWalletContainer;
    private Button eWalletScanQrButton;

    private LinearLayout otherPaymentSpinnerContainer;
    private TextInputEditText otherPaymentTenderAmountInput;
    private Button otherPaymentConfirmButton;

    private Button paxPayButton;

    private LinearLayout mifareContainer;
    private TextView mifareInfoText;

    private LinearLayout pipayContainer;
    private ImageView pipayQrCodeImage;
    private ProgressBar countdownBar;

    /**
     * Each progress dialog belongs to one kind of request, so onStop can dismiss whichever of them
     * is still on screen.
     */
    private ProgressDialog paymentProgressDialog;
    private ProgressDialog epayProgressDialog;
    private ProgressDialog printProgressDialog;
    private ProgressDialog loadingDialog;
    private ProgressDialog cardWriteDialog;
    private ProgressBar loaderView;

    private OrderingConfig settings;
    private String tableName;
    private String salesNo;
    private String storeId;
    private String merchantCode;
    private String currency;
    private List<String> paymentMethods;
    /**
     * Set by loadSales on a background thread and read by every flow afterwards. Each flow assumes
     * it is non-null, which holds only once the sale has loaded.
     */
    private Sale salesOrder;
    private String paymentChannel;
    /**
     * Last amount parsed from the cash or other-payment box. For cash, this value is what the
     * receipt and the summary show as paid, rather than the amount stored in the posted record.
     */
    private double tenderAmount;
    private String customerName;
    /**
     * Set only after the server accepts a payment. It is then read by the printer paths and
     * openPaymentSummary.
     */
    private PaymentInfo pendingPayment;
    private MifareValueWriter mifarePayment;
    /** The card as written by a Mifare payment, for the balance line of the receipt. */
    private MifareInfo paidCard;
    private String merchantId;
    private String terminalId;
    private String operatorId;
    private String merchantKey;
    private String storeCode;
    private String payerId;
    private String deviceSerial;
    private String paxPackageName;
    private PackageManager packageManager;
    /**
     * Set at the start of every submit and never cleared. Once a payment has been posted or
     * attempted, later card taps and QR poll answers are ignored.
     */
    private boolean paymentStarted = false;

    Handler countdownHandler = new Handler();
    /**
     * True only while the scan-based wallet entry with code 7 is chosen. It routes a scanned
     * barcode to startGhlEpayment instead of startEpayPayment.
     */
    private boolean epayScanMode = false;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Seconds since the current QR code was shown. generateQrCode resets it to 0, and each run of
     * countdownTask adds one.
     */
    private static int countdownSeconds = 0;

    /**
     * Ticks once a second while a QR code is on screen. Each tick advances the bar toward 60 and
     * asks for the payment status at 30, 40 and 50 seconds, then at 60 with isFinished true so
     * that an unpaid code is replaced. It reposts itself, so only stopCountdown ends it.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "run: " + countdownSeconds);
            countdownSeconds = countdownSeconds + 1;

            countdownBar.setMax(60);
            countdownBar.setProgress(countdownSeconds);

            // Example: the tick that turns 29 into 30 runs a plain check, and the tick reaching 60
            // runs the final check. An unpaid answer to the final check regenerates the code and
            // restarts counting from 0. Ticks past 60 keep counting but run no further checks.
            if (countdownSeconds == 30 || countdownSeconds == 40 || countdownSeconds == 50) {
                checkPipayStatus(false);
            } else if (countdownSeconds == 60) {
                checkPipayStatus(true);
            }
            // Reposted after the checks are sent. The checks answer asynchronously, so a later
            // stopCountdown from their callback removes this pending post.
            countdownHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Starts the screen for one sale. The sales number is required, because onCreate refuses an
     * empty one, while the table name only decorates the title and is passed on to the summary.
     */
    public static void launch(Context context, String tableName, String salesNo) {
        final Intent launchIntent = new Intent(context, PaymentActivity.class);
        launchIntent.putExtra(EXTRA_TABLE_NAME, tableName);
        launchIntent.putExtra(EXTRA_SALES_NO, salesNo);
        context.startActivity(launchIntent);
    }

    /**
     * Handles the four action buttons. Cash and other payments validate the typed amount before
     * posting. The scan button defers to the barcode scanner. The card-app button launches the app
     * chosen in onItemSelected and waits for its reply in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cash_confirm_button:
                // Checks run in this order: empty box, then unparsable text, then an amount below
                // the gross total. For example, with a total of 18.40, entering 20 passes and 18
                // is rejected. Any failure shows a toast and stops.
                if (TextUtils.isEmpty(tenderAmountInput.getText().toString())) {
                    Toast.makeText(this, "Please insert a tender amount", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    tenderAmount = Double.parseDouble(tenderAmountInput.getText().toString());
                    if (tenderAmount < salesOrder.getGrossTotal()) {
                        Toast.makeText(this, "Tender amount cannot less than the total amount", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "Number format error, please key in amount", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Guards against an empty spinner label before posting. The reference and card
                // fields stay null for cash.
                if (TextUtils.isEmpty(paymentMethodSpinner.getSelectedItem().toString())) {
                    Toast.makeText(this, "Please select a payment method", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The typed tender amount, not the total, is posted as the cash payment amount.
                // Example: a tender of 20.00 on an 18.40 sale posts 20.00.
                submitPayment(tenderAmount, "cash", null, 0,
                        null, null, null, null,
                        String.valueOf(salesOrder.getId()), customerName, null, null);
                break;
            case R.id.other_payment_confirm_button:

                // The chosen other-payment label is carried in the card type slot of the record.
                // The typed amount is checked against the total in the same way as for cash.
                String selectedItem = otherPaymentSpinner.getSelectedItem().toString();
                if (TextUtils.isEmpty(selectedItem)) {
                    Toast.makeText(this, "Please select an item from list of other payment", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(otherPaymentTenderAmountInput.getText().toString())) {
                    Toast.makeText(this, "Please insert a tender amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    tenderAmount = Double.parseDouble(otherPaymentTenderAmountInput.getText().toString());
                    if (tenderAmount < salesOrder.getGrossTotal()) {
                        Toast.makeText(this, "Tender amount cannot less than the total amount", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "Number format error, please key in amount", Toast.LENGTH_SHORT).show();
                    return;
                }

                submitPayment(tenderAmount, "other", null, 0,
                        null, selectedItem, null, null,
                        String.valueOf(salesOrder.getId()), customerName, null, null);
                break;

            // Opens the barcode scanner. The result returns through onActivityResult, where
            // epayScanMode decides which payment request receives the barcode.
            case R.id.e_wallet_scan_qr_button:
                startBarcodeScan();
                break;
            case R.id.pax_pay_button:
                // paxPackageName is set only when one of the card-app entries was chosen in the
                // spinner, so an empty value means no such entry has been picked.
                if (TextUtils.isEmpty(paxPackageName)) {
                    Toast.makeText(this, "Pax Payment Applications Not Installed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Checked again at tap time, because the app may have been removed since
                // buildPaymentMethods made the list.
                boolean installed = PaxAppInstallChecker.isInstalled(paxPackageName, getPackageManager());
                if (!installed)
                    Toast.makeText(this, "Payment Applications Not Installed", Toast.LENGTH_SHORT).show();
                else {
                    Bundle mBundle = new Bundle();
                    // The request string is built from the gross total and passed in the "Request"
                    // extra. The app's reply returns under request code 6699 in onActivityResult.
                    String request = PaxRequestBuilder
                            .builder()
                            .buildRequest(salesOrder.getGrossTotal());
                    mBundle.putString("Request", request);
                    Intent paxIntent = new Intent();
                    // An explicit class name opens the gateway activity inside whichever package
                    // onItemSelected stored.
                    paxIntent.setClassName(paxPackageName, "sg.com.mobileeftpos.paymentapplication.ecr.EcrGatewayActivity");
                    paxIntent.setFlags(0);
                    paxIntent.putExtras(mBundle);
                    startActivityForResult(paxIntent, 6699);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads config and the intent, binds views and listeners, fills the method spinner, and then
     * starts loading the sale. A present but empty sales number shows a dialog whose button
     * finishes the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session BaseActivity has logged out already.
        if (getSession() == null) return;
        setContentView(R.layout.activity_payment);
        settings = OrderingConfig.getInstance();
        storeId = settings.getLocationId();
        // Company id with its prefix removed, e.g. "COM_123" becomes "123". It is sent as the
        // merchant code in wallet requests.
        merchantCode = getSession().getCompanyId().replace("COM_", "");
        currency = AppAccount.getCurrency(this);
        packageManager = getPackageManager();

        Bundle bundle = getIntent().getExtras();

        // The empty-number check runs only when extras exist. launch always supplies both extras.
        if (bundle != null) {
            tableName = bundle.getString(EXTRA_TABLE_NAME);
            salesNo = bundle.getString(EXTRA_SALES_NO);
            if (TextUtils.isEmpty(salesNo)) {
                DialogUtils.createOneButtonDialog(this, "Error", "'Sales No' should not be null", false,
                        getString(R.string.general_cancel), (dialogInterface, i) -> {
                            PaymentActivity.this.finish();
                        }).show();
                return;
            }
        }

        // The title gains the table name in brackets only when one was passed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(TextUtils.isEmpty(tableName) ?
                    getString(R.string.action_bar_title_payment) :
                    getString(R.string.action_bar_title_payment) + " [" + tableName + "]");
        }

        rootContainer = findViewById(R.id.root_container);
        paymentRootContainer = findViewById(R.id.payment_root_container);
        paymentMethodSpinner = findViewById(R.id.payment_method_spinner);
        loaderView = findViewById(R.id.loader_view);

        subTotalText = findViewById(R.id.sub_total_text);
        serviceChargeText = findViewById(R.id.service_charge_text);
        deliveryChargeText = findViewById(R.id.delivery_charge_text);
        taxAmountText = findViewById(R.id.tax_amount_text);
        roundingAmountText = findViewById(R.id.rounding_amount_text);
        salesNoText = findViewById(R.id.sales_no_text);
        totalPriceText = findViewById(R.id.total_price_text);

        cashContainer = findViewById(R.id.cash_container);
        TextInputLayout tenderAmountInputLayout = findViewById(R.id.tender_amount_input_layout);
        tenderAmountInput = findViewById(R.id.tender_amount_input);
        cashConfirmButton = findViewById(R.id.cash_confirm_button);
        eWalletContainer = findViewById(R.id.e_wallet_container);
        eWalletScanQrButton = findViewById(R.id.e_wallet_scan_qr_button);
        mifareContainer = findViewById(R.id.mifare_container);
        mifareInfoText = findViewById(R.id.mifare_info_text);

        pipayContainer = findViewById(R.id.pipay_container);
        pipayQrCodeImage = findViewById(R.id.pipay_qr_code_image);
        countdownBar = findViewById(R.id.pipay_countdown_bar);

        paxPaymentContainer = findViewById(R.id.pax_payment_container);
        paxPayButton = findViewById(R.id.pax_pay_button);

        otherPaymentSpinnerContainer = findViewById(R.id.other_payment_spinner_container);
        otherPaymentSpinner = findViewById(R.id.other_payment_spinner);
        otherPaymentContainer = findViewById(R.id.other_payment_container);
        TextInputLayout otherPaymentTenderAmountInputLayout = findViewById(R.id.other_payment_tender_amount_input_layout);
        otherPaymentTenderAmountInput = findViewById(R.id.other_payment_tender_amount_input);
        otherPaymentConfirmButton = findViewById(R.id.other_payment_confirm_button);

        cashConfirmButton.setOnClickListener(this);
        eWalletScanQrButton.setOnClickListener(this);
        paxPayButton.setOnClickListener(this);
        otherPaymentConfirmButton.setOnClickListener(this);
        // The payment area stays hidden until showSalesDetails reveals it after the sale loads.
        paymentRootContainer.setVisibility(View.GONE);

        // Setting the adapter makes the spinner report its first entry through onItemSelected, so
        // the flow of the first enabled method starts without a tap.
        paymentMethods = buildPaymentMethods();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, paymentMethods);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentMethodSpinner.setAdapter(dataAdapter);
        paymentMethodSpinner.setOnItemSelectedListener(this);
        // Loaded once here, not on every resume, so a return from the scanner or a payment app
        // keeps the chosen method and a delivery sale is not paid again.
        loadSales(salesNo);
    }

    /**
     * Disposing cancels any pending Rx requests, so their observers no longer touch this
     * activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * Maps the spinner label to a code and the code to a flow. Codes 1 to 6 set paymentChannel and
     * code 7 sets epayScanMode; all seven fall through to startEwalletPayment, while the other
     * codes start their own flow and return. A label outside the table gives -1 and leaves the
     * current view unchanged.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        int paymentCode = 0;
        // Reset first so that only the code 7 entry leaves scan mode on. paymentChannel is not
        // reset, so after code 7 it keeps the channel from the last wallet entry chosen.
        epayScanMode = false;
        String item = adapterView.getItemAtPosition(i).toString();
        switch (item) {
            case "Cash":
                paymentCode = 0;
                break;
            case "Alipay":
                paymentCode = 1;
                break;
            case "Boost":
                paymentCode = 2;
                break;
            case "Mydin eWallet":
                paymentCode = 3;
                break;
            case "Razer Pay":
                paymentCode = 4;
                break;
            case "TnG eWallet":
                paymentCode = 5;
                break;
            case "Wechat Pay":
                paymentCode = 6;
                break;
            case "GHL eWallet":
                paymentCode = 7;
                break;
            case "Mifare":
                paymentCode = 8;
                break;
            case "PiPay":
                paymentCode = 9;
                break;
            case "PAX Payment - DBS":
                paymentCode = 10;
                break;
            case "PAX Payment - OCBC":
                paymentCode = 11;
                break;
            case "PAX Payment - Bank Of China":
                paymentCode = 12;
                break;
            case "Other Payments":
                paymentCode = 13;
                break;
            default:
                paymentCode = -1;
                break;
        }
        switch (paymentCode) {
            case 0:
                startCashPayment();
                return;
            case 1:
                paymentChannel = "alipay-mol";
                break;
            case 2:
                paymentChannel = "boost";
                break;
            case 3:
                paymentChannel = "mydin-xcard";
                break;
            case 4:
                paymentChannel = "razerpay";
                break;
            case 5:
                paymentChannel = "tngwallet-rm";
                break;
            case 6:
                paymentChannel = "wechatpay-rm";
                break;
            case 7:
                epayScanMode = true;
                break;
            case 8:
                startMifarePayment();
                return;
            case 9:
                startPiPay();
                return;
            case 10:
                // The package name stored here is the one the pay button checks and launches.
                paxPackageName = "sg.com.eftpos.mobilepos.dbs";
                startPaxPayment();
                return;
            case 11:
                paxPackageName = "sg.com.eftpos.mobilepos.ocbc";
                startPaxPayment();
                return;
            case 12:
                paxPackageName = "sg.com.eftpos.mobilepos.boc";
                startPaxPayment();
                return;
            case 13:
                startOtherPayment();
                return;
            default:
                return;
        }

        startEwalletPayment();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Do nothing
    }

    /**
     * The action bar's up arrow behaves like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Hides the soft keyboard before leaving, so it does not stay open over the previous screen.
     */
    @Override
    public void onBackPressed() {
        KeyboardUtils.hideKeyboard(this);
        super.onBackPressed();
    }

    /**
     * Stops any QR polling, shows only the cash box, and forces the soft keyboard open on the
     * tender field.
     */
    private void startCashPayment() {
        stopCountdown();

        showCashView();
        tenderAmountInput.requestFocus();

        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        }
    }

    /**
     * Wallet entries share one view with a scan button. The actual request starts only after a
     * barcode is read.
     */
    private void startEwalletPayment() {
        KeyboardUtils.hideKeyboard(this);
        stopCountdown();
        showEWalletView();
    }

    /**
     * Shows the card area first, so messages from the writer have a place to appear. The write
     * starts only when checkNfcStatus passes; if storage permission is missing it is requested,
     * and the write resumes in onRequestPermissionsResult. Card taps reach the writer through
     * onNewIntent.
     */
    private void startMifarePayment() {
        KeyboardUtils.hideKeyboard(this);
        // Made here, once the sale is loaded, because the writer takes its total.
        mifarePayment = new MifareValueWriter(PaymentActivity.this, getSession().getCompanyId(), salesOrder.getGrossTotal(), this);
        showMifareView();
        if (mifarePayment.checkNfcStatus()) {
            stopCountdown();

            KeyboardUtils.hideKeyboard(this);
            if (StoragePermission.hasStoragePermission(this)) {
                mifarePayment.start();
            } else {
                ActivityCompat.requestPermissions(PaymentActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_MIFARE);
            }
        }
    }

    /**
     * The other-payment list is fetched from the server each time this entry is chosen. The view
     * appears only after the list arrives with at least one item.
     */
    private void startOtherPayment() {
        KeyboardUtils.hideKeyboard(this);
        stopCountdown();
        fetchOtherPaymentList();
    }

    /**
     * Only shows the card-app panel. The app itself opens when the pay button is tapped.
     */
    private void startPaxPayment() {
        KeyboardUtils.hideKeyboard(this);
        stopCountdown();
        showPaxView();
    }

    /**
     * Reads seven settings into fields that generateQrCode and checkPipayStatus use later. All
     * seven must be non-empty and the currency must be KHR or USD. On failure the spinner moves to
     * the first other method, which re-enters onItemSelected, or the screen finishes when this is
     * the only method.
     */
    private void startPiPay() {
        KeyboardUtils.hideKeyboard(this);
        merchantId = settings.getPipayAgentId();
        terminalId = settings.getPipayUserId();
        operatorId = settings.getPipayDeviceId();
        storeCode = settings.getPipayMerchantStoreName();
        merchantKey = settings.getPipayDevicePin();
        payerId = settings.getPipayCashierName();
        deviceSerial = settings.getPipayDeviceName();

        if (TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(terminalId) || TextUtils.isEmpty(payerId) ||
                TextUtils.isEmpty(merchantKey) || TextUtils.isEmpty(storeCode)||TextUtils.isEmpty(operatorId)||
                TextUtils.isEmpty(deviceSerial)) {
            Toast.makeText(this, "Some configurations are missing, please check it in setting", Toast.LENGTH_SHORT).show();
            // Labels in the list are unique, so with more than one method the loop always finds
            // another label, selects it and returns.
            if (paymentMethods.size() > 1) {
                for (String payments : paymentMethods) {
                    if (!payments.equals("PiPay")) {
                        paymentMethodSpinner.setSelection(paymentMethods.indexOf(payments));
                        return;
                    }
                }
            } else {
                finish();
            }
            return;
        }


        if (!currency.equals("KHR") && !currency.equals("USD")) {
            Toast.makeText(this, "PiPay currency only support \"KHR\" & \"USD\"\nPlease configure in the setting", Toast.LENGTH_SHORT).show();
            if (paymentMethods.size() > 1) {
                for (String payments : paymentMethods) {
                    if (!payments.equals("PiPay")) {
                        paymentMethodSpinner.setSelection(paymentMethods.indexOf(payments));
                        return;
                    }
                }
            } else {
                finish();
            }
            return;
        }
        // Shows the QR area before generating, because generateQrCode fills the image and starts
        // the countdown.
        KeyboardUtils.hideKeyboard(this);
        showPipayView();
        generateQrCode();
    }

    /**
     * Packs the arguments by position into a PaymentInfo, with the login name in both user slots
     * and the store id added. Callers pass null for slots they do not use. Every payment flow ends
     * here.
     */
    private void submitPayment(Double amount, String method, String referenceId, int transType, String cardNo, String cardType, String last4Digits, String cardHolderName, String order, String customerName, String prepaidCardNo, String prepaidTrxnRefNo) {
        KeyboardUtils.hideKeyboard(this);
        PaymentInfo paymentInfo = new PaymentInfo(amount, method, referenceId,
                transType, cardNo, cardType, last4Digits, cardHolderName,
                getSession().getLoginName(), getSession().getLoginName(), storeId, order, customerName, prepaidCardNo, prepaidTrxnRefNo);
        submitPaymentRecord(paymentInfo);
    }

    /**
     * Posts a one-item list. On success it keeps the payment, stops polling, adds the sale total
     * and one count to the logged-in user's local record, and prints. On failure it shows the
     * error unless handleUnauthorized has already dealt with it.
     */
    private void submitPaymentRecord(PaymentInfo paymentInfo) {
        // Set before the request starts, so a QR poll answer or card tap that arrives while the
        // request runs is ignored too.
        paymentStarted = true;
        KeyboardUtils.hideKeyboard(this);
        List<PaymentInfo> payments = new ArrayList<>();
        payments.add(paymentInfo);

        SalesRequests
                .postPayments(getSession().getAccessToken(), payments)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        if (PaymentActivity.this.paymentProgressDialog.isShowing())
                            PaymentActivity.this.paymentProgressDialog.dismiss();

                        pendingPayment = paymentInfo;
                        stopCountdown();

                        // Example: a local record at 100.00 with count 3 becomes 125.50 with count
                        // 4 after a 25.50 sale. No local record for the login name means nothing
                        // is updated.
                        PricedUnit user = UserDao.getByUsername(getSession().getLoginName());
                        if (user != null) {
                            user.setRatio(user.getRatio() + salesOrder.getGrossTotal());
                            user.setCount(user.getCount() + 1);
                            UserDao.save(user);
                        }
                        printReceipt();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        // Shown in onSubscribe, which runs before the request does, so both
                        // completion callbacks find the dialog to dismiss.
                        paymentProgressDialog = ProgressDialog.show(PaymentActivity.this,
                                getString(R.string.information_payment_processing),
                                getString(R.string.general_loading),
                                true,
                                false
                        );
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PaymentActivity.this.paymentProgressDialog.isShowing())
                            PaymentActivity.this.paymentProgressDialog.dismiss();
                        ErrorInfo errorInfo = ErrorInfo.fromThrowable(PaymentActivity.this, e);
                        if (handleUnauthorized(errorInfo)) return;
                        DialogUtils.createOneButtonDialog(PaymentActivity.this, getString(R.string.information_payment_failed), "Please try again\n\n(" + errorInfo.getMessage() + ")", false, PaymentActivity.this.getString(R.string.general_dismiss), null).show();
                    }
                });
    }

    /**
     * Routes by the receipt printer setting, and each path ends in openPaymentSummary after a
     * delay, a callback or at once. For cash the printed paid amount is the tender, e.g. a 20.00
     * tender on an 18.40 sale prints 20.00. A setting that matches none of the cases opens
     * nothing.
     */
    private void printReceipt() {
        double paidAmount = pendingPayment.getMethod().equals("cash") ? tenderAmount : pendingPayment.getAmount();
        switch (settings.getReceiptPrinter()) {
            case "Renvivik POS":
                printBill(salesOrder);
                break;
            case "Generic":
                // The summary opens 2 seconds after the invoice print is started, on the main
                // thread.
                OrderPrinter.printInvoice(PaymentActivity.this, salesOrder, paymentMethodSpinner.getSelectedItem().toString(), paidAmount);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openPaymentSummary(salesOrder, pendingPayment);
                    }
                }, 2000L);
                break;
            case "Sunmi Device":
                // The stored card, if a card payment was made, goes to the receipt for its balance
                // line. For other methods it is null.
                ThermalReceiptPrinter.printThermalReceipt(this, salesOrder, paymentMethodSpinner.getSelectedItem().toString(), paidAmount, paidCard, false);
                openPaymentSummary(salesOrder, pendingPayment);
                break;
            case "Network Printer":
                // The first added printer, as the auto-print paths use it.
                List<String> ips = new ArrayList<>(settings.getAddedPrinters());
                if (ips.isEmpty() || TextUtils.isEmpty(ips.get(0))) {
                    Toast.makeText(this, "No network printer added in setting", Toast.LENGTH_SHORT).show();
                    openPaymentSummary(salesOrder, pendingPayment);
                    break;
                }
                // Uses three attempts on that address. Success goes to the summary; failure shows
                // a toast and then also goes to the summary.
                new ReceiptPrinter(this).printWithRetry(ips.get(0), 3, salesOrder, paymentMethodSpinner.getSelectedItem().toString(), paidAmount, false, new ReceiptPrinter.PrintCallback() {
                    @Override
                    public void onPrintSuccess() {
                        openPaymentSummary(salesOrder, pendingPayment);
                    }

                    @Override
                    public void onPrintFailed() {
                        Toast.makeText(PaymentActivity.this, "Network Printer print receipt failed, please try again", Toast.LENGTH_SHORT).show();
                        openPaymentSummary(salesOrder, pendingPayment);
                    }
                });
                break;
            case "Disable":
                openPaymentSummary(salesOrder, pendingPayment);
                break;
        }
    }

    /**
     * Asks for the statement tied to the current code through qrTimestamp. An OK answer posts the
     * payment when the received amount matches the total to two decimals; otherwise it offers a
     * retry with a new code or a cancel. A non-OK answer has an effect only on the final check,
     * which replaces the code.
     */
    private void checkPipayStatus(boolean isFinished) {
        final MiniStatementRequest ministmtRequest = new MiniStatementRequest();
        ministmtRequest.setAgentId(merchantId);
        ministmtRequest.setUserId(terminalId);
        ministmtRequest.setDeviceId(operatorId);
        ministmtRequest.setCashierName(payerId);
        ministmtRequest.setHardwareId(Build.ID);
        ministmtRequest.setDeviceName(deviceSerial);
        ministmtRequest.setQrCodeDate(qrTimestamp);

        MiniStatementFetcher ngnFetcher = new MiniStatementFetcher();
        ngnFetcher.fetchMiniStatement(ministmtRequest, new MiniStatementCallback() {
            @Override
            public void onSuccess(MiniStatementResponse ministmtResponse) {
                String mResponse = new Gson().toJson(ministmtResponse);
                if (ministmtResponse.getResponseCode().equalsIgnoreCase("OK")) {
                    // Polling stops at the first paid answer; a check already on its way is
                    // ignored once a payment was submitted.
                    stopCountdown();
                    if (paymentStarted) return;
                    Toast.makeText(PaymentActivity.this, "Paid Successful", Toast.LENGTH_SHORT).show();
                    Double amount = Double.parseDouble(ministmtResponse.getAmountBeforeDiscount());

                    // Compared as two-decimal strings, so values like 25.5 and 25.50 both become
                    // "25.50" and match.
                    if (String.format(Locale.US, "%.2f", amount).equals(String.format(Locale.US, "%.2f", salesOrder.getGrossTotal()))) {
                        // The whole response, serialized to JSON, goes in the customer name slot,
                        // and the transaction id becomes the reference.
                        submitPayment(amount, "ewallet", ministmtResponse.getTransactionId(), 0, null,
                                "pipay", null, null,
                                String.valueOf(salesOrder.getId()), mResponse, null, null);
                    } else {
                        stopCountdown();
                        String mMessage = String.format(Locale.US,
                                "Payment not accepted\n" +
                                        "Expected %s %.2f, actual received %s %.2f\n" +
                                        "If you have any problem, please contact Pi Pay for further assistant\n" +
                                        "Reference Transaction ID: %s",
                                currency, salesOrder.getGrossTotal(), currency, amount, ministmtResponse.getTransactionId());
                        DialogUtils.createTwoButtonDialog(PaymentActivity.this,
                                "Error", mMessage, false,
                                getString(R.string.general_retry), (dialogInterface, i) -> {
                                    pipayQrCodeImage.setImageDrawable(null);
                                    generateQrCode();
                                }, getString(R.string.general_cancel), (dialogInterface, i) -> {
                                    finish();
                                }).show();
                    }

                } else {
                    // Earlier checks that are not yet paid do nothing, leaving the countdown to
                    // reach the next check.
                    if (isFinished) {
                        stopCountdown();
                        pipayQrCodeImage.setImageDrawable(null);
                        Toast.makeText(PaymentActivity.this, "Re-generate QR Code", Toast.LENGTH_SHORT).show();
                        generateQrCode();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // Errors only show a toast. The countdown keeps running, so later checks still
                // happen.
                Toast.makeText(PaymentActivity.this, "Check Status Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Seconds-precision time of the current QR code in the Asia/Phnom_Penh zone. checkPipayStatus
     * sends it so the answer refers to this code.
     */
    private String qrTimestamp;

    /**
     * Builds the QR code for the gross total and starts a fresh 60-second polling round. Its size
     * is the smaller screen side, e.g. 1080 on a 1080 by 1920 display. Both timestamps are
     * formatted from one Date, so the reference and qrTimestamp name the same instant.
     */
    private void generateQrCode() {
        double grossTotal = salesOrder.getGrossTotal();
        String transactionAmount = String.format(Locale.US, "%.2f", grossTotal);

        // The smaller screen side decides the QR code size
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, no code is made and no polling starts.
        if (wm == null)
            return;
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;
        int dimen = width < height ? width : height;

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        df.setTimeZone(Calendar.getInstance().getTimeZone());

        Date date = new Date();
        TimeZone tz = TimeZone.getTimeZone("Asia/Phnom_Penh");
        df.setTimeZone(tz);
        // Full timestamp with milliseconds and zone offset, used as the code's reference.
        String qrId = df.format(date);
        DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df2.setTimeZone(tz);
        qrTimestamp = df2.format(date);

        // Here is generating the qr code.
        QrCodeGenerator qrCodeGenerator = new QrCodeGenerator();

        qrCodeGenerator.setMerchantId(merchantId);
        qrCodeGenerator.setStoreId(terminalId);
        qrCodeGenerator.setTerminalId(operatorId);
        qrCodeGenerator.setAmount(transactionAmount);
        // Only the two currencies that startPiPay accepts are mapped.
        if (currency.equals("KHR")) {
            qrCodeGenerator.setCurrency(QrCodeGenerator.Currency.KHR);
        } else if (currency.equals("USD")) {
            qrCodeGenerator.setCurrency(QrCodeGenerator.Currency.USD);
        }
        qrCodeGenerator.setCashierId(storeCode);
        qrCodeGenerator.setReference(qrId);
        qrCodeGenerator.setPlaceholder(qrTimestamp);
        qrCodeGenerator.setSize(dimen);
        // Counting restarts at 0 only after the bitmap is shown. If generation throws, the error
        // is logged and no new countdown starts.
        try {
            Bitmap bitmap = qrCodeGenerator.toBitmap();
            pipayQrCodeImage.setImageBitmap(bitmap);
            countdownSeconds = 0;
            startCountdown();
        } catch (Exception e) {
            Log.d(TAG, "Generate QR Error: " + e.getMessage());
        }
    }

    /**
     * Used for the POS printer setting. It sends a SalesRequests.voidSale request for the sale
     * under a non-cancelable progress dialog. The summary opens on success, or after the error
     * dialog is dismissed.
     */
    private void printBill(Sale sale) {
        SalesRequests
                .voidSale(getSession().getAccessToken(), String.valueOf(sale.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        if (printProgressDialog != null && printProgressDialog.isShowing())
                            printProgressDialog.dismiss();

                        openPaymentSummary(salesOrder, pendingPayment);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        printProgressDialog = ProgressDialog.show(
                                PaymentActivity.this,
                                getString(R.string.information_printer_print_processing),
                                getString(R.string.general_loading),
                                true,
                                false
                        );
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (printProgressDialog != null && printProgressDialog.isShowing())
                            printProgressDialog.dismiss();
                        ErrorInfo errorInfo = ErrorInfo.fromThrowable(PaymentActivity.this, e);
                        if (handleUnauthorized(errorInfo)) return;
                        DialogUtils.createOneButtonDialog(PaymentActivity.this,
                                getString(R.string.information_printer_print_bill_failed),
                                "Please try reprint in Renvivik POS\n\n(" + errorInfo.getMessage() + ")",
                                false,
                                getString(R.string.general_dismiss),
                                (dialogInterface, i) -> openPaymentSummary(salesOrder, pendingPayment)
                        ).show();
                    }
                });
    }

    /**
     * Waits for both the server's sale detail and the local delivery-charge rows. If either fails,
     * the error dialog's button finishes the screen.
     */
    private void loadSales(String salesNo) {
        Single.zip(
                SalesRequests.getSalesDetail(getSession().getAccessToken(), salesNo),
                AppDatabase.getInstance().getDeliveryChargeDao().getAll(),
                new BiFunction<app.model.Sale, List<LiveOrderResponse>, Sale>() {
                    @Override
                    public Sale apply(app.model.Sale sale, List<LiveOrderResponse> liveOrderResponses) {
                        salesOrder = ProductMapper.create().toSale(sale);
                        if (liveOrderResponses.size() > 0)
                            salesOrder.removeItemsByCategory(liveOrderResponses.get(0));
                        return salesOrder;
                    }
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Sale>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        // Every payment view is hidden while loading, so no flow can be used
                        // before salesOrder exists.
                        hideAllPaymentViews();
                        loaderView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Sale value) {
                        loaderView.setVisibility(View.GONE);
                        showSalesDetails();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loaderView.setVisibility(View.GONE);
                        ErrorInfo errorInfo = ErrorInfo.fromThrowable(PaymentActivity.this, e);
                        if (handleUnauthorized(errorInfo)) return;
                        // A failed load cannot be retried on this screen, because the dialog
                        // button finishes it.
                        DialogUtils.createOneButtonDialog(PaymentActivity.this, "Error",
                                String.format(Locale.US, "Error when loading sales, please try again\n\n(%s)", errorInfo.getMessage()),
                                false,
                                getString(R.string.general_cancel),
                                (dialogInterface, i) -> PaymentActivity.this.finish()).show();
                    }
                });
    }

    /**
     * Shows a non-cancelable loading dialog while the list is fetched. Success fills the
     * other-payment spinner and an error finishes the screen.
     */
    private void fetchOtherPaymentList() {
        SalesRequests
                .getOtherPayments(getSession().getAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PaymentTypes>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loadingDialog = ProgressDialog.show(PaymentActivity.this, null,
                                getString(R.string.general_loading),
                                true,
                                false
                        );
                    }

                    @Override
                    public void onSuccess(PaymentTypes paymentTypes) {
                        if (PaymentActivity.this.loadingDialog != null && PaymentActivity.this.loadingDialog.isShowing())
                            PaymentActivity.this.loadingDialog.dismiss();
                        showOtherPaymentList(paymentTypes);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PaymentActivity.this.loadingDialog != null && PaymentActivity.this.loadingDialog.isShowing())
                            PaymentActivity.this.loadingDialog.dismiss();
                        ErrorInfo errorInfo = ErrorInfo.fromThrowable(PaymentActivity.this, e);

                        if (handleUnauthorized(errorInfo)) return;
                        // Closing this error dialog finishes the whole screen, not just the
                        // other-payment flow.
                        DialogUtils.createOneButtonDialog(PaymentActivity.this, "Error",
                                String.format(Locale.US, "Error when loading list of other payment, please try again\n\n(%s)", errorInfo.getMessage()),
                                false,
                                getString(R.string.general_cancel),
                                (dialogInterface, i) -> PaymentActivity.this.finish()).show();
                    }
                });
    }

    /**
     * Only a non-empty list replaces the spinner adapter, shows the view and forces the keyboard
     * onto the amount box. An empty list shows a toast and leaves the previous view in place.
     */
    private void showOtherPaymentList(PaymentTypes paymentTypes) {
        final List<String> otherPaymentTypes = paymentTypes.getOtherPaymentTypes();
        if (otherPaymentTypes.size() > 0) {

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, otherPaymentTypes);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            otherPaymentSpinner.setAdapter(dataAdapter);

            showOtherPaymentView();
            otherPaymentTenderAmountInput.requestFocus();

            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        } else {
            Toast.makeText(this, "List of Other Payment not available", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reveals the totals and, for a delivery sale, may post payment at once. The automatic path
     * applies when the customer name is "delivery" in any letter case, the channel is set, and a
     * delivery group exists for this store and channel.
     */
    private void showSalesDetails() {
        paymentRootContainer.setVisibility(View.VISIBLE);
        fillSalesTotals();
        String customer = salesOrder.getCustomerName();
        String channel = salesOrder.getChannel();

        if (!TextUtils.isEmpty(customer) && customer.toLowerCase().equals("delivery") && !TextUtils.isEmpty(channel)) {
            final ModifierGroup modifierGroup = DeliveryDao.getByTypeAndLocation(storeId, salesOrder.getChannel());
            if (modifierGroup != null) {

                // A multi-select group asks for a remark first. Back finishes the screen, and
                // apply stores the remark as customerName.
                if (modifierGroup.getMultiSelect()) {
                    PaymentRemarkDialog paymentRemarkDialog = new PaymentRemarkDialog(this, true,
                            new PaymentRemarkDialog.PaymentRemarkListener() {
                                @Override
                                public void onBack() {
                                    PaymentActivity.this.finish();
                                }

                                @Override
                                public void onApply(String text) {
                                    customerName = text;
                                    // For a required group the remark is only kept for a later
                                    // payment and nothing is posted here.
                                    if (!modifierGroup.getRequired()) {
                                        submitPayment(salesOrder.getGrossTotal(), "other", modifierGroup.getName(), 0, null, null, null, null,
                                                String.valueOf(salesOrder.getId()), text, null, null);
                                    }
                                }
                            }
                    );
                    paymentRemarkDialog.show();
                } else if (!modifierGroup.getRequired()) {
                    submitPayment(salesOrder.getGrossTotal(), "other", modifierGroup.getName(), 0, null, null, null, null,
                            String.valueOf(salesOrder.getId()), customerName, null, null);
                }
            }
        }
    }

    /**
     * Writes each amount as the currency code plus two decimals, e.g. "USD 12.50". Locale.US keeps
     * the dot as the decimal separator.
     */
    private void fillSalesTotals() {
        salesNoText.setText(String.valueOf(salesOrder.getId()));
        subTotalText.setText(String.format(Locale.US, "%s %.2f", currency, salesOrder.getNetTotal()));
        taxAmountText.setText(String.format(Locale.US, "%s %.2f", currency, salesOrder.getDiscount()));
        serviceChargeText.setText(String.format(Locale.US, "%s %.2f", currency, salesOrder.getTaxAmount()));
        roundingAmountText.setText(String.format(Locale.US, "%s %.2f", currency, salesOrder.getServiceCharge()));
        deliveryChargeText.setText(String.format(Locale.US, "%s %.2f", currency, salesOrder.getRemovedTotal()));
        totalPriceText.setText(String.format(Locale.US, "%s %.2f", currency, salesOrder.getGrossTotal()));
    }

    /**
     * The fixed order decides which flow starts first, since the spinner selects the first entry.
     * With the master payment switch off, the list is empty. Card-app entries appear only for
     * packages that are installed.
     */
    private List<String> buildPaymentMethods() {
        final List<String> paymentMethods = new ArrayList<>();
        if (settings.isPaymentEnable()) {
            if (settings.isCashEnable())
                paymentMethods.add("Cash");

            if (settings.isPipayEnable())
                paymentMethods.add("PiPay");

            if (settings.isBoostEnable())
                paymentMethods.add("Boost");

            if (settings.isAlipayEnable())
                paymentMethods.add("Alipay");

            if (settings.isRazerPayEnable())
                paymentMethods.add("Razer Pay");

            if (settings.isTngWalletEnable())
                paymentMethods.add("TnG eWallet");

            if (settings.isWechatpayEnable())
                paymentMethods.add("Wechat Pay");

            if (settings.isMydinWalletEnable())
                paymentMethods.add("Mydin eWallet");

            if (settings.isMifareEnable())
                paymentMethods.add("Mifare");

            if (settings.isGhlEwalletEnable())
                paymentMethods.add("GHL eWallet");

            if (settings.isPaxPaymentEnable()) {
                if (PaxAppInstallChecker.isInstalled("sg.com.eftpos.mobilepos.dbs", packageManager))
                    paymentMethods.add("PAX Payment - DBS");

                if (PaxAppInstallChecker.isInstalled("sg.com.eftpos.mobilepos.ocbc", packageManager))
                    paymentMethods.add("PAX Payment - OCBC");

                if (PaxAppInstallChecker.isInstalled("sg.com.eftpos.mobilepos.boc", packageManager))
                    paymentMethods.add("PAX Payment - Bank Of China");
            }

            if (settings.isOtherPaymentEnable()) {
                paymentMethods.add("Other Payments");
            }
        }
        return paymentMethods;
    }

    /**
     * Queries the wallet service by reference when a payment answer was pending or unknown. An
     * approved result posts the payment the same way startEpayPayment does, and anything else
     * shows a failure dialog. It also dismisses the progress dialog that the caller left open.
     */
    private void checkEwalletStatus(String paymentResponse) {
        new PaymentApi().queryPayment(this, paymentChannel, storeId, paymentResponse, merchantCode, new Response.Listener<PaymentResponse>() {
            @Override
            public void onResponse(PaymentResponse response) {
                if (epayProgressDialog != null && epayProgressDialog.isShowing())
                    epayProgressDialog.dismiss();
                // A null response dismisses the dialog and does nothing more.
                if (response == null) return;
                if (response.getPaymentStatus()) {
                    submitPayment(response.getAmount(), "ewallet", response.getPosRefNum(), 0,
                            response.getType(), response.getRefNum(), null, null,
                            String.valueOf(salesOrder.getId()), response.getRemark(), null, null);
                } else {
                    String message = "Please try again";
                    if (!TextUtils.isEmpty(response.getErrorMessage()))
                        message += "\n\n(" + response.getErrorMessage() + ")";
                    DialogUtils.createOneButtonDialog((Activity) PaymentActivity.this, "Payment Failed", message, false, PaymentActivity.this.getString(R.string.general_dismiss), null).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (epayProgressDialog != null && epayProgressDialog.isShowing())
                    epayProgressDialog.dismiss();
                String message = "Please try again\n\n(" + ErrorMessageResolver.getErrorMessage(PaymentActivity.this, error) + ")";
                DialogUtils.createOneButtonDialog((Activity) PaymentActivity.this, "Payment Failed", message, false, PaymentActivity.this.getString(R.string.general_dismiss), null).show();
            }
        }, this, true);
    }

    private void setMifareText(String message) {
        mifareInfoText.setText(message);
    }

    /**
     * Progress messages from the card writer go straight to the card text.
     */
    @Override
    public void onMessage(String message) {
        setMifareText(message);
    }


    /**
     * Shows only the cash box. Clearing the QR image drops any bitmap left from an earlier QR
     * round.
     */
    private void showCashView() {
        cashContainer.setVisibility(View.VISIBLE);
        eWalletContainer.setVisibility(View.GONE);
        mifareContainer.setVisibility(View.GONE);
        pipayContainer.setVisibility(View.GONE);
        paxPaymentContainer.setVisibility(View.GONE);
        otherPaymentSpinnerContainer.setVisibility(View.GONE);
        otherPaymentContainer.setVisibility(View.GONE);
        if (pipayQrCodeImage.getDrawable() != null) {
            pipayQrCodeImage.setImageDrawable(null);
        }
    }

    /**
     * Shows only the scan button area. The QR image is cleared here too.
     */
    private void showEWalletView() {
        cashContainer.setVisibility(View.GONE);
        eWalletContainer.setVisibility(View.VISIBLE);
        mifareContainer.setVisibility(View.GONE);
        pipayContainer.setVisibility(View.GONE);
        paxPaymentContainer.setVisibility(View.GONE);
        otherPaymentSpinnerContainer.setVisibility(View.GONE);
        otherPaymentContainer.setVisibility(View.GONE);
        if (pipayQrCodeImage.getDrawable() != null) {
            pipayQrCodeImage.setImageDrawable(null);
        }
    }

    /**
     * Shows only the card text area, where onMessage writes the writer's progress.
     */
    private void showMifareView() {
        cashContainer.setVisibility(View.GONE);
        eWalletContainer.setVisibility(View.GONE);
        mifareContainer.setVisibility(View.VISIBLE);
        pipayContainer.setVisibility(View.GONE);
        paxPaymentContainer.setVisibility(View.GONE);
        otherPaymentSpinnerContainer.setVisibility(View.GONE);
        otherPaymentContainer.setVisibility(View.GONE);
        if (pipayQrCodeImage.getDrawable() != null) {
            pipayQrCodeImage.setImageDrawable(null);
        }
    }

    /**
     * Shows both the other-payment spinner and its amount box.
     */
    private void showOtherPaymentView() {
        cashContainer.setVisibility(View.GONE);
        pipayContainer.setVisibility(View.GONE);
        eWalletContainer.setVisibility(View.GONE);
        mifareContainer.setVisibility(View.GONE);
        paxPaymentContainer.setVisibility(View.GONE);
        otherPaymentSpinnerContainer.setVisibility(View.VISIBLE);
        otherPaymentContainer.setVisibility(View.VISIBLE);
        if (pipayQrCodeImage.getDrawable() != null) {
            pipayQrCodeImage.setImageDrawable(null);
        }
    }

    /**
     * Shows only the card-app pay button.
     */
    private void showPaxView() {
        cashContainer.setVisibility(View.GONE);
        pipayContainer.setVisibility(View.GONE);
        eWalletContainer.setVisibility(View.GONE);
        mifareContainer.setVisibility(View.GONE);
        paxPaymentContainer.setVisibility(View.VISIBLE);
        otherPaymentSpinnerContainer.setVisibility(View.GONE);
        otherPaymentContainer.setVisibility(View.GONE);
        if (pipayQrCodeImage.getDrawable() != null) {
            pipayQrCodeImage.setImageDrawable(null);
        }
    }

    /**
     * Does not clear the QR image, since generateQrCode fills it right after this is called.
     */
    private void showPipayView() {
        cashContainer.setVisibility(View.GONE);
        eWalletContainer.setVisibility(View.GONE);
        mifareContainer.setVisibility(View.GONE);
        pipayContainer.setVisibility(View.VISIBLE);
        paxPaymentContainer.setVisibility(View.GONE);
        otherPaymentSpinnerContainer.setVisibility(View.GONE);
        otherPaymentContainer.setVisibility(View.GONE);
    }

    /**
     * Hides every payment area but leaves the QR image as it is.
     */
    private void hideAllPaymentViews() {
        cashContainer.setVisibility(View.GONE);
        eWalletContainer.setVisibility(View.GONE);
        mifareContainer.setVisibility(View.GONE);
        pipayContainer.setVisibility(View.GONE);
        paxPaymentContainer.setVisibility(View.GONE);
        otherPaymentSpinnerContainer.setVisibility(View.GONE);
        otherPaymentContainer.setVisibility(View.GONE);
    }

    /**
     * Passes the table name, the gross total and the paid amount under this class's extra keys.
     * For cash the paid amount is the tender, e.g. 20.00 on an 18.40 total. Nothing here finishes
     * this screen, so it stays in the back stack.
     */
    private void openPaymentSummary(Sale sale, PaymentInfo pendingPayment) {
        if (pendingPayment == null) {
            Toast.makeText(this, "Payment is null, Please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent paymentSummaryIntent = new Intent(this, PaymentSummaryActivity.class);
        paymentSummaryIntent.putExtra(EXTRA_TABLE_NAME, tableName);
        paymentSummaryIntent.putExtra(EXTRA_SALES_TOTAL, sale.getGrossTotal());
        paymentSummaryIntent.putExtra(EXTRA_PAID_AMOUNT, "cash".equals(pendingPayment.getMethod())
                ? tenderAmount
                : pendingPayment.getAmount());
        startActivity(paymentSummaryIntent);
    }

    /**
     * Posts the task at once, so the first tick runs immediately and sets the count to 1.
     */
    private void startCountdown() {
        if (countdownHandler != null) countdownHandler.post(countdownTask);
    }

    /**
     * Removes any pending tick, which ends polling until startCountdown posts again.
     */
    private void stopCountdown() {
        if (countdownHandler != null && countdownTask != null)
            countdownHandler.removeCallbacks(countdownTask);
    }

    /**
     * The scan opens in BarcodeScannerActivity with a beep and no orientation lock. Its result
     * returns under IntentIntegrator.REQUEST_CODE.
     */
    protected final void startBarcodeScan() {
        final IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(BarcodeScannerActivity.class);
        integrator.setBeepEnabled(true);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    /**
     * Sends the scanned code with the merchant code, channel, sale id, gross total, outlet POS id,
     * today's date and store id. An approved answer posts the payment and a declined one shows its
     * message. A 400 answer whose body says "Unknown" or "Pending Authorize" goes to
     * checkEwalletStatus with its reference, and the progress dialog stays open.
     */
    public void startEpayPayment(String barcode) {
        // paymentChannel is set only by the wallet entries with codes 1 to 6.
        if (TextUtils.isEmpty(paymentChannel)) {
            DialogUtils.createOneButtonDialog(this, "Error", "Cannot get payment type", true, getString(R.string.general_dismiss), null).show();
            return;
        }
        epayProgressDialog = ProgressDialog.show(this, "Processing Payment",
                getString(R.string.general_loading),
                true,
                false
        );

        epayProgressDialog.show();

        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);

        final String deviceId = settings.getOutletPosId();
        // The business date is today as yyyy-MM-dd, formatted with an English locale so the digits
        // stay ASCII.
        final String businessDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(new Date());

        final PaymentRequest paymentRequest =
                new PaymentRequest(
                        merchantCode,
                        paymentChannel,
                        String.valueOf(salesOrder.getId()),
                        salesOrder.getGrossTotal(),
                        deviceId,
                        businessDate,
                        barcode,
                        storeId);

        new PaymentApi().sendPayment(this, paymentRequest, new Response.Listener<PaymentResponse>() {
            @Override
            public void onResponse(PaymentResponse response) {
                if (epayProgressDialog != null && epayProgressDialog.isShowing())
                    epayProgressDialog.dismiss();

                if (response == null) return;
                if (response.getPaymentStatus()) {
                    submitPayment(response.getAmount(), "ewallet", response.getPosRefNum(), 0,
                            response.getType(), response.getRefNum(), null, null,
                            String.valueOf(salesOrder.getId()), response.getRemark(), null, null);
                } else {
                    String message = "Please try again";
                    if (!TextUtils.isEmpty(response.getErrorMessage()))
                        message += "\n\n(" + response.getErrorMessage() + ")";
                    DialogUtils.createOneButtonDialog((Activity) PaymentActivity.this, "Payment Failed", message, false,
                            PaymentActivity.this.getString(R.string.general_dismiss),
                            null).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // Only a 400 answer is checked for a pending state. Every other error goes
                // straight to the failure dialog.
                if (networkResponse != null && networkResponse.statusCode == 400) {
                    Gson gson = new Gson();
                    Type paymentPostResponse = new TypeToken<PaymentResponse>() {
                    }.getType();
                    PaymentResponse errorPaymentResponse = null;
                    try {
                        // A body that fails to parse is only logged, and the flow falls through to
                        // the generic failure dialog.
                        errorPaymentResponse = (PaymentResponse) gson
                                .fromJson(new String(error.networkResponse.data), paymentPostResponse);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    if (errorPaymentResponse != null && !TextUtils.isEmpty(errorPaymentResponse.getErrorMessage()) &&
                            (errorPaymentResponse.getErrorMessage().equals("Unknown") || errorPaymentResponse.getErrorMessage().equals("Pending Authorize"))) {
                        checkEwalletStatus(errorPaymentResponse.getPosRefNum());
                        return;
                    }
                }

                if (epayProgressDialog != null && epayProgressDialog.isShowing()) {
                    epayProgressDialog.dismiss();
                }

                String message = "Please try again\n\n(" + ErrorMessageResolver.getErrorMessage(PaymentActivity.this, error) + ")";
                DialogUtils.createOneButtonDialog(PaymentActivity.this, "Payment Failed", message, false,
                        PaymentActivity.this.getString(R.string.general_dismiss),
                        null).show();
            }
        }, this, true);
    }

    /**
     * Hands the sale to an external app through an implicit intent action, passing a serialized
     * Transaction as the "txnmodel" extra. The app's reply returns in onActivityResult under
     * REQUEST_CODE_GHL_EPAY.
     */
    public void startGhlEpayment(String barcode) {
        final Intent epayIntent = new Intent("org.ogl.epay.activity.WEB_SERVICE");
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());

        // The trace id is the milliseconds since local midnight. For example, 10:00:00.500 gives
        // 36,000,500, and a full day stays below 86,400,000, which fits in an int.
        long currTime = mCalendar.getTimeInMillis();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        long startTime = mCalendar.getTimeInMillis();
        long timeDiffInMillis = currTime - startTime;
        final int transTraceId = (int) timeDiffInMillis;

        // The three ids come from settings with surrounding spaces trimmed.
        final String ghlMerchantId = settings.getGhlEwalletMerchantId().trim();
        final String ghlTerminalId = settings.getGhlEwalletTerminalId().trim();
        final String ghlOperatorId = settings.getGhlEwalletOperatorId().trim();

        final Transaction txnModel = new Transaction("", "PMT");
        txnModel.setValue(salesOrder.getGrossTotal());
        txnModel.setMerchantId(ghlMerchantId);
        txnModel.setTerminalId(ghlTerminalId);
        txnModel.setOperatorId(ghlOperatorId);
        txnModel.setRetTransRef(String.valueOf(salesOrder.getId()).trim());
        txnModel.setMsisdn(barcode.trim());
        txnModel.setTransTraceId(transTraceId);
        txnModel.setTxnType("SAL");

        Log.i(TAG, "ghlEPayment: " + new Gson().toJson(txnModel));

        // Any throw from the launch, such as no app handling the action, is only logged.
        try {
            Bundle args = new Bundle();
            args.putSerializable("txnmodel", txnModel);
            epayIntent.putExtras(args);
            PaymentActivity.this.startActivityForResult(epayIntent, REQUEST_CODE_GHL_EPAY);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Dispatches the three external results: the e-payment app's Transaction, the card app's JSON
     * reply, and the barcode scan. Approved results post through submitPayment. Other results show
     * a message or end silently, as noted per case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CODE_GHL_EPAY:
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    Transaction txnModel = (Transaction) intent.getSerializableExtra("txnmodel");
                    if (txnModel == null) {
                        Toast.makeText(this, "Fail", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Only response code "00" counts as approved. Any other code is shown in a
                    // snackbar with the app's error message.
                    if (!txnModel.getResponseCode().equals("00")) {
                        Snackbar snackbar = Snackbar.make(rootContainer, (TextUtils.isEmpty(txnModel.getErrorMessage()) ? "" : txnModel.getErrorMessage()) + "(" + txnModel.getResponseCode() + ")", Snackbar.LENGTH_LONG);
                        snackbar.show();
                        return;
                    }

                    // The product code is suffixed and upper-cased, e.g. "abc" is posted as card
                    // type "ABC-GHL".
                    String productCode = txnModel.getProductCode().concat("-ghl");
                    submitPayment(
                            txnModel.getValue(), "ewallet", txnModel.getRetTransRef(), 0,
                            txnModel.getTransRef(), productCode.toUpperCase(), null, null,
                            String.valueOf(salesOrder.getId()), txnModel.getCustomField1(), null, null
                    );
                } else
                    Toast.makeText(this, "Some error occur\nPlease try again", Toast.LENGTH_SHORT).show();
                break;

            case 6699:
                // Both OK and canceled results are read, because the reply string, not the result
                // code, decides success.
                if (intent != null && (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK)) {
                    PaxResponse paxResponse = new PaxResponse();
                    String paxResponseString = intent.getStringExtra("Response");
                    if (paxResponseString != null) {
                        Log.d(TAG, paxResponseString);
                        Gson gson = new Gson();
                        paxResponse = gson.fromJson(paxResponseString, PaxResponse.class);
                    }
                    // Without a reply string, the empty PaxResponse is checked. Only "00" posts,
                    // and any other code ends silently.
                    if (paxResponse.getResponseCode() != null) {
                        if (paxResponse.getResponseCode().equals("00")) {
                            String productCode = paxResponse.getProductCode().concat("-pax");
                            // The amount arrives in hundredths, e.g. "1250" becomes 12.5. The
                            // product code gets "-pax" and is upper-cased.
                            double mAmount = Double.parseDouble(paxResponse.getAmount()) / 100;
                            submitPayment(
                                    mAmount, "other", paxResponse.getRetTransRef(), 0,
                                    paxResponse.getTransRef(), productCode.toUpperCase(), null, null,
                                    String.valueOf(salesOrder.getId()), null, null, null
                            );
                        }
                    }
                } else
                    Toast.makeText(this, "Some error occur\nPlease try again", Toast.LENGTH_SHORT).show();
                break;

            case IntentIntegrator.REQUEST_CODE:
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                if (scanResult == null) return;

                String barcode = scanResult.getContents();

                // Empty content with RESULT_OK means the scan returned nothing readable. A
                // canceled scan ends silently.
                if (!TextUtils.isEmpty(barcode)) {
                    if (epayScanMode)
                        startGhlEpayment(barcode);
                    else
                        startEpayPayment(barcode);
                } else if (resultCode == Activity.RESULT_OK)
                    Toast.makeText(this, "Failed to retrieve content from scanner.\n(Maybe format not supported)", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels this activity's queued network requests, stops QR polling, and dismisses any open
     * progress dialog, so nothing keeps running or stays attached once the screen is hidden.
     */
    @Override
    public void onStop() {
        super.onStop();
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(this);
        stopCountdown();

        if (paymentProgressDialog != null && paymentProgressDialog.isShowing())
            paymentProgressDialog.dismiss();

        if (epayProgressDialog != null && epayProgressDialog.isShowing())
            epayProgressDialog.dismiss();

        if (printProgressDialog != null && printProgressDialog.isShowing())
            printProgressDialog.dismiss();

        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Enabled only while the screen is in the foreground. It is paired with the call in onPause,
     * which runs before super.onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TagHolder.enableForeground(this);
    }

    @Override
    protected void onPause() {
        TagHolder.disableForeground(this);
        super.onPause();
    }

    /**
     * Card tags reach the writer only after startMifarePayment has made it and before any payment
     * is submitted.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!paymentStarted && mifarePayment != null)
            mifarePayment.handleIntent(intent);
    }

    /**
     * Starts the card write only when the storage permission was granted. Otherwise a toast says
     * the function cannot be used.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_MIFARE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mifarePayment.start();
                } else {
                    Toast.makeText(PaymentActivity.this, "Permission not granted, cannot use this function", Toast.LENGTH_SHORT).show();
                }

        }
    }

    /**
     * Closes the writing dialog that onDeductStart opened. No payment is posted.
     */
    @Override
    public void onWriteFailed() {
        cardWriteDialog.dismiss();
    }

    /**
     * Shown before the card is written and not cancelable, so the dialog stays up until the write
     * succeeds or fails.
     */
    @Override
    public void onDeductStart() {
        cardWriteDialog = DialogUtils.createProgressDialog(this,
                "Writing Card, Please Wait.\n" +
                        "DO NOT TAKE YOUR CARD AWAY FROM THIS DEVICE",
                true, false);
        cardWriteDialog.show();
    }

    /**
     * Keeps the written card for the receipt's balance line. The full total is posted as
     * "prepaid", with the card id as both the reference and the prepaid card number.
     */
    @Override
    public void onWriteSuccess(MifareInfo cardConfig) {
        cardWriteDialog.dismiss();
        paidCard = cardConfig;
        submitPayment(salesOrder.getGrossTotal(), "prepaid", cardConfig.getCardId(), 0,
                null, "MiFareOffline", null, null,
                String.valueOf(salesOrder.getId()), customerName, cardConfig.getCardId(), null);
    }
}
