/*
 * Shows one sale's customer, fulfilment and amount details, and for deliveries, the rider status.
 * onCreate checks the arguments set by newInstance. onViewCreated looks up the views and calls
 * loadOrder. loadOrder zips the server sale detail with the first cached delivery-charge record,
 * maps the sale, removes items and hands the result to DetailsObserver, which calls showOrder.
 * showOrder picks a binding method from the lowercased customer-name value and fills in the
 * amounts. For a delivery with a provider other than self delivery and a non-empty receipt note,
 * loadRiderStatus zips tracking and rider info into showRiderStatus. Both loads put their
 * subscriptions in the shared disposables, which onDestroy clears, and the click handlers read the
 * order field that loadOrder sets.
 */
package app.cart.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;
import com.obtevia.renvivik.fnbgo.activity.TableOrderActivity;
import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.ErrorRetryView;

import app.model.DeliveryTracking;
import app.model.OrderType;
import app.model.RiderInfo;
import app.api.DeliveryRepository;
import app.api.ErrorInfo;
import app.api.SalesRequests;
import mappers.ProductMapper;
import app.cart.model.DeliveryInfo;
import app.cart.model.Sale;
import app.data.store.OrderCacheDao;
import app.model.liveorder.LiveOrderResponse;
import app.data.model.CompanyInfo;
import app.order.dialog.DeliveryInfoDialog;
import app.common.api.RequestQueueManager;
import app.common.util.DateParser.DateFormatter;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomerDetailsFragment extends SessionFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate, which throws if it is null or empty, so loadOrder
     * always gets a non-empty value.
     */
    private String salesNo;
    /**
     * In this class it is read only by onCreate's check that a DINE_IN order carries a table id.
     */
    private OrderType orderType;
    /**
     * Loaded in onViewCreated and read only by the contact and email click actions, to build the
     * order message text.
     */
    private CompanyInfo settings;
    /**
     * Set inside loadOrder's zip function on the io scheduler and not cleared, so it stays null
     * until the first load succeeds; the contact and email clicks check it for null before use.
     */
    private Sale order;
    private CardView customerNameContainer, customerContactContainer, customerEmailContainer, shippingAddressContainer, pickUpTimeContainer, deliveryTimeContainer,
            shippingProviderContainer, shippingRemarkContainer, shippingStatusContainer;
    private ShimmerFrameLayout shippingProviderShimmer, deliveryRiderStatusShimmer;
    private MaterialCardView deliveryRiderStatusContainer;
    private LinearLayout shippingProviderDescriptionContainer;
    private TextView deliveryRiderStatusText, shippingProviderDescription, customerNameText, customerContactText, customerEmailText,
             pickUpTimeText, deliveryTimeText, shippingProviderText, shippingStatusText, shippingAddressText, subTotalText,
            serviceChargeText, deliveryChargeText, taxAmountText, roundingAmountText, totalPriceText, salesNoText, shippingRemarkText;
    /**
     * The loader view and the other package-private views here are driven directly by
     * DetailsObserver, which shows, hides and fills them from outside this class.
     */
    ProgressBar loaderView;
    ErrorRetryView errorRetryView;
    LinearLayout customerDetailsContainer, salesDetailContainer;
    /**
     * Set in onViewCreated before loadOrder runs, so it is available when bindAmounts formats the
     * totals.
     */
    private String currencyCode;
    /**
     * Holds the subscriptions of both the order load and the rider status load, so they can be
     * released together in onDestroy().
     */
    final io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Fragments need a public no-argument constructor to be recreated, so all inputs travel
     * through the arguments Bundle built in newInstance.
     */
    public CustomerDetailsFragment() {
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Runs the tracking and rider-info requests with the session's access token and the given key,
     * and merges both into one DeliveryInfo. The zip emits only when both succeed; if either
     * fails, the whole load goes to onError.
     */
    private void loadRiderStatus(String salesNo) {
        String orderCode = getSession().getAccessToken();

        final Single<DeliveryTracking> trackingObservable = DeliveryRepository.checkStatus(orderCode, salesNo);
        final Single<RiderInfo> infoObservable = DeliveryRepository.getRiderInfo(orderCode, salesNo);

        // Both sources are subscribed on the io scheduler, and the combined result is delivered on
        // the main thread so the observer can touch views.
        Single.zip(trackingObservable, infoObservable, new BiFunction<DeliveryTracking, RiderInfo, DeliveryInfo>() {
            @Override
            public DeliveryInfo apply(DeliveryTracking deliveryTracking, RiderInfo riderInfo) {
                return new DeliveryInfo(deliveryTracking, riderInfo);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<DeliveryInfo>() {
                    @Override
                    public void onSuccess(DeliveryInfo deliveryInfo) {
                        showRiderStatus(deliveryInfo);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Adding the disposable to the shared composite lets onDestroy release
                        // this request together with the order load.
                        disposables.add(disposable);
                        deliveryRiderStatusShimmer.startShimmer();
                        shippingProviderShimmer.startShimmer();
                    }

                    // On failure the shimmers stop and the description row becomes clickable
                    // anyway, so the delivery dialog can still be opened after a failed lookup.
                    @Override
                    public void onError(Throwable e) {
                        deliveryRiderStatusShimmer.stopShimmer();
                        deliveryRiderStatusShimmer.hideShimmer();

                        shippingProviderShimmer.stopShimmer();
                        shippingProviderShimmer.hideShimmer();
                        shippingProviderDescriptionContainer.setOnClickListener(CustomerDetailsFragment.this);

                        // ErrorInfo turns the throwable into a readable message, which is appended
                        // to the fixed toast text.
                        ErrorInfo error = ErrorInfo.fromThrowable(context, e);
                        Toast.makeText(context, "Something went wrong, please try again\n" + error.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Package-private so RetryClickListener can call it again with the same sales number after a
     * failed load.
     */
    final void loadOrder(String salesNo) {
        final Single<app.model.Sale> observable1 = SalesRequests.getSalesDetail(getSession().getAccessToken(), salesNo);

        // The DAO returns every cached row, but only the first one is used to filter the sale's
        // items.
        final Single<List<LiveOrderResponse>> observable2 = AppDatabase.getInstance().getDeliveryChargeDao().getAll();
        Single.zip(observable1, observable2, new BiFunction<app.model.Sale, List<LiveOrderResponse>, Sale>() {
            @Override
            public Sale apply(app.model.Sale sale, List<LiveOrderResponse> liveOrderResponses) {
                // Assigning the shared field here, rather than in onSuccess, makes order available
                // to the click handlers as soon as the zip emits.
                order = ProductMapper.create().toSale(sale);
                // An empty cache leaves the mapped sale unfiltered; with one or more rows, only
                // the row at index 0 is applied.
                if (liveOrderResponses.size() > 0) {
                    order.removeItemsByCategory(liveOrderResponses.get(0));
                }
                return order;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DetailsObserver(this, salesNo));
    }

    /**
     * The keys written here must match the ones onCreate reads. onCreate rejects an empty
     * location, area or sales number, and an empty table id when the order type is DINE_IN.
     */
    public static CustomerDetailsFragment newInstance(String locationId, String areaName, String tableId,
                                                      OrderType orderType, String salesNo) {

        final CustomerDetailsFragment customerDetailsFragment = new CustomerDetailsFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("locId", locationId);
        bundle.putString("areaName", areaName);
        bundle.putString("tableId", tableId);
        bundle.putSerializable("orderType", orderType);
        bundle.putString("salesNo", salesNo);
        customerDetailsFragment.setArguments(bundle);
        return customerDetailsFragment;
    }

    /**
     * Maps the delivery status to a banner message, colour, description and whether the details
     * tab is shown. Only "Cancel" and unrecognised statuses set showTab true. The status must not
     * be null, because a switch on a null String throws NullPointerException.
     */
    private void showRiderStatus(DeliveryInfo deliveryInfo) {
        final String status = deliveryInfo.getStatus();
        final String message;
        final String description;
        final boolean showTab;
        final int color;

        switch (status) {
            // "Success" alone is split by rider assignment: with a rider it looks like the
            // completed statuses; without one it shows the searching message in the pending
            // colour.
            case "Success":
                showTab = false;
                if (deliveryInfo.isRiderAssigned()) {
                    message = context.getString(R.string.information_delivery_status_rider_confirmed_label);
                    // The tracking number follows a newline, so the description renders as a
                    // "Tracking No:" line above the number.
                    description = String.format(Locale.US, "Tracking No:\n%s", deliveryInfo.getTrackingNumber());
                    color = context.getResources().getColor(R.color.deliveryRiderStatusColorCompleted);
                } else {
                    message = context.getString(R.string.information_delivery_status_search_for_rider_label);
                    description = context.getString(R.string.information_delivery_status_search_for_rider_description_label);
                    color = context.getResources().getColor(R.color.deliveryRiderStatusColorPending);
                }
                break;
            // "Pickup" and "Delivered" share one branch and always show the confirmed message with
            // the tracking number.
            case "Pickup":
            case "Delivered":
                showTab = false;
                message = context.getString(R.string.information_delivery_status_rider_confirmed_label);
                description = String.format(Locale.US, "Tracking No:\n%s", deliveryInfo.getTrackingNumber());
                color = context.getResources().getColor(R.color.deliveryRiderStatusColorCompleted);
                break;
            // Any status not matched above, including unknown ones, falls into this rejected
            // branch with the failed colour.
            case "Cancel":
            default:
                showTab = true;
                message = context.getString(R.string.information_delivery_status_rejected_label);
                description = context.getString(R.string.information_delivery_status_rejected_description_label);
                color = context.getResources().getColor(R.color.deliveryRiderStatusColorFailed);
                break;
        }

        updateRiderStatusView(showTab, message, color, description);

    }

    /**
     * Ends the loading state of both shimmers, enables the description row click and pushes
     * showTab to the hosting activity, then applies the text and colour. The tab update is skipped
     * when the fragment has no activity or its host is not TableOrderActivity.
     */
    private void updateRiderStatusView(final boolean showTab, final String message, final int color, final String description) {
        deliveryRiderStatusShimmer.stopShimmer();
        deliveryRiderStatusShimmer.hideShimmer();

        shippingProviderShimmer.stopShimmer();
        shippingProviderShimmer.hideShimmer();

        // The click opens DeliveryInfoDialog in onClick, and it is enabled only once a status
        // result or failure is in.
        shippingProviderDescriptionContainer.setOnClickListener(this);

        final FragmentActivity activity = getActivity();
        if (activity instanceof TableOrderActivity) {
            ((TableOrderActivity) activity).updateDetailsTab(showTab);
        }

        deliveryRiderStatusText.setText(message);
        deliveryRiderStatusText.setBackgroundColor(color);
        shippingProviderDescription.setText(description);
    }

    /**
     * Called from DetailsObserver.onSuccess on the main thread. The customer section is made
     * visible before its per-type binding decides which inner cards stay shown.
     */
    final void showOrder(Sale sale) {
        customerDetailsContainer.setVisibility(View.VISIBLE);
        bindOrderTypeDetails(sale);
        salesDetailContainer.setVisibility(View.VISIBLE);
        bindAmounts(sale);
    }

    /**
     * The route comes from the lowercased customer-name value. For example, "Take Away" becomes
     * "take away" and goes to bindTakeAwayDetails, while any unmatched text, such as "Counter",
     * falls back to the dine-in binding. A null value throws on toLowerCase.
     */
    private void bindOrderTypeDetails(Sale model) {
        String orderType = model.getCustomerName().toLowerCase();
        switch (orderType) {
            case "dine in":
                bindDineInDetails(model);
                break;
            case "take away":
                bindTakeAwayDetails(model);
                break;
            case "delivery":
                bindDeliveryDetails(model);
                break;
            case "drive thru":
                bindDriveThruDetails(model);
                break;
            default:
                bindDineInDetails(model);
        }
    }

    /**
     * Each amount is written as the currency code, a space and two decimals. With code "USD" and a
     * value of 12.5, the text becomes "USD 12.50".
     */
    private void bindAmounts(Sale sale) {
        final String template = "%s %.2f";

        // The sale id is shown as plain text through String.valueOf, so a null id would show as
        // "null".
        salesNoText.setText(String.valueOf(sale.getId()));

        subTotalText.setText(String.format(Locale.US, template, currencyCode, sale.getNetTotal()));
        taxAmountText.setText(String.format(Locale.US, template, currencyCode, sale.getDiscount()));
        serviceChargeText.setText(String.format(Locale.US, template, currencyCode, sale.getTaxAmount()));
        roundingAmountText.setText(String.format(Locale.US, template, currencyCode, sale.getServiceCharge()));
        deliveryChargeText.setText(String.format(Locale.US, template, currencyCode, sale.getRemovedTotal()));
        totalPriceText.setText(String.format(Locale.US, template, currencyCode, sale.getGrossTotal()));

    }

    /**
     * The lint warning is suppressed because the SimpleDateFormat instances below use the device's
     * default locale. For a delivery, this fills the customer cards from the label, the pickup and
     * delivery windows, the provider and rider status, the service type and the address. Each card
     * is hidden when its source value is null or empty.
     */
    @SuppressLint("SimpleDateFormat")
    private void bindDeliveryDetails(Sale model) {
        // Delivery orders never show the remark card; only the drive-thru binding shows it.
        shippingRemarkContainer.setVisibility(View.GONE);
        // bind customer name
        if (TextUtils.isEmpty(model.getLabel().getName())) {
            customerNameContainer.setVisibility(View.GONE);
        } else {
            customerNameContainer.setVisibility(View.VISIBLE);
            // The label's name, code and description feed the name, contact and email cards, which
            // also serve as the click targets for calling and emailing.
            final String cName = model.getLabel().getName();
            customerNameText.setText(cName);
        }

        // bind customer contact
        if (TextUtils.isEmpty(model.getLabel().getCode())) {
            customerContactContainer.setVisibility(View.GONE);
        } else {
            customerContactContainer.setVisibility(View.VISIBLE);
            final String cContact = model.getLabel().getCode();
            customerContactText.setText(cContact);
        }

        // bind customer email
        if (TextUtils.isEmpty(model.getLabel().getDescription())) {
            customerEmailContainer.setVisibility(View.GONE);
        } else {
            customerEmailContainer.setVisibility(View.VISIBLE);
            final String cEmail = model.getLabel().getDescription();
            customerEmailText.setText(cEmail);
        }

        // The shown window runs from the stored time to 30 minutes later. For example, 14:00 on
        // 05-03-2024 displays as "05-03-2024\n02:00 PM - 02:30 PM".
        if (model.getClosedAt() == null) {
            pickUpTimeContainer.setVisibility(View.GONE);
        } else {
            pickUpTimeContainer.setVisibility(View.VISIBLE);

            Date endDate = model.getClosedAt();
            if (endDate != null) {
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDate);
                int interval = 30;
                calendar.add(Calendar.MINUTE, interval);
                endDate = calendar.getTime();
            }

            pickUpTimeText.setText(String.format(Locale.US, "%s\n%s - %s",
                    new SimpleDateFormat("dd-MM-yyyy").format(model.getClosedAt()),
                    new SimpleDateFormat("hh:mm a").format(model.getClosedAt()),
                    new SimpleDateFormat("hh:mm a").format(endDate)
            ));
        }

        // bind delivery time
        if (model.getDeliveryDate() == null) {
            deliveryTimeContainer.setVisibility(View.GONE);
        } else {
            deliveryTimeContainer.setVisibility(View.VISIBLE);

            // The delivery date uses the same 30-minute window as the pickup time above, formatted
            // with the same three patterns.
            Date endDate = model.getDeliveryDate();
            if (endDate != null) {
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDate);
                int interval = 30;
                calendar.add(Calendar.MINUTE, interval);
                endDate = calendar.getTime();
            }

            deliveryTimeText.setText(String.format(Locale.US, "%s\n%s - %s",
                    new SimpleDateFormat("dd-MM-yyyy").format(model.getDeliveryDate()),
                    new SimpleDateFormat("hh:mm a").format(model.getDeliveryDate()),
                    new SimpleDateFormat("hh:mm a").format(endDate)
            ));
        }

        // An empty terminal value hides the whole provider card, including the rider status inside
        // it.
        if (TextUtils.isEmpty(model.getTerminal())) {
            shippingProviderContainer.setVisibility(View.GONE);
        } else {
            shippingProviderContainer.setVisibility(View.VISIBLE);

            // The comparison is case-insensitive through toLowerCase, so "SelfDelivery" also
            // counts as self delivery and no rider status request is made.
            if ("selfdelivery".equals(model.getTerminal().toLowerCase())) {
                deliveryRiderStatusContainer.setVisibility(View.GONE);
                shippingProviderDescriptionContainer.setVisibility(View.GONE);
                shippingProviderText.setText(model.getTerminal());

            } else {
                deliveryRiderStatusContainer.setVisibility(View.VISIBLE);
                shippingProviderDescriptionContainer.setVisibility(View.VISIBLE);

                // bind shipping provider name
                final String provider = TextUtils.isEmpty(model.getTerminal()) ? "Shipping Provider" : model.getTerminal();
                shippingProviderText.setText(provider);

                // The receipt note is the key passed to loadRiderStatus. Only a non-empty note
                // triggers the network lookup.
                if (!TextUtils.isEmpty(model.getReceiptNote())) {
                    loadRiderStatus(model.getReceiptNote());
                } else {
                    // Without a key, the pending state is shown straight away and the details tab
                    // is shown, matching what a failed or cancelled lookup would do.
                    final FragmentActivity activity = getActivity();
                    if (activity instanceof TableOrderActivity) {
                        ((TableOrderActivity) activity).updateDetailsTab(true);
                    }
                    deliveryRiderStatusText.setText(context.getString(R.string.information_delivery_status_search_for_rider_label));
                    deliveryRiderStatusText.setBackgroundColor(context.getResources().getColor(R.color.deliveryRiderStatusColorPending));
                    shippingProviderDescription.setText(context.getString(R.string.information_delivery_status_tracking_number_empty_label));
                    // The listener is set here because the loadRiderStatus path is skipped, and it
                    // is the only other place the description row gets its click.
                    shippingProviderDescriptionContainer.setOnClickListener(this);
                }
            }

        }

        // bind service type
        if (TextUtils.isEmpty(model.getServiceType())) {
            shippingStatusContainer.setVisibility(View.GONE);
        } else {
            shippingStatusContainer.setVisibility(View.VISIBLE);
            shippingStatusText.setText(model.getServiceType());
        }

        // bind customer delivery address
        if (model.getAddress() != null) {
            // Joins the non-empty address parts in a fixed order, with a newline only between
            // parts. For example, title "Unit 5", empty code and reference, and note "Gate B" give
            // "Unit 5\nGate B".
            final StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(model.getAddress().getTitle())) {
                stringBuilder.append(model.getAddress().getTitle());
            }
            if (!TextUtils.isEmpty(model.getAddress().getCode())) {
                if (stringBuilder.length() != 0) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(model.getAddress().getCode());
            }
            if (!TextUtils.isEmpty(model.getAddress().getReference())) {
                if (stringBuilder.length() != 0) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(model.getAddress().getReference());
            }
            if (!TextUtils.isEmpty(model.getAddress().getNote())) {
                if (stringBuilder.length() != 0) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(model.getAddress().getNote());
            }
            if (!TextUtils.isEmpty(model.getAddress().getDescription())) {
                if (stringBuilder.length() != 0) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(model.getAddress().getDescription());
            }
            // An address object whose parts are all empty still hides the card, as if there were
            // no address.
            if (!stringBuilder.toString().isEmpty()) {
                shippingAddressContainer.setVisibility(View.VISIBLE);
                final String address = stringBuilder.toString();
                shippingAddressText.setText(address);
            } else {
                shippingAddressContainer.setVisibility(View.GONE);
            }
        } else {
            shippingAddressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Dine-in orders, and any order type not recognised by bindOrderTypeDetails, show only the
     * customer name, contact and email, and hide every pickup, delivery, shipping and remark card.
     */
    private void bindDineInDetails(Sale sale) {
        shippingProviderContainer.setVisibility(View.GONE);
        pickUpTimeContainer.setVisibility(View.GONE);
        deliveryTimeContainer.setVisibility(View.GONE);
        shippingStatusContainer.setVisibility(View.GONE);
        shippingAddressContainer.setVisibility(View.GONE);
        shippingRemarkContainer.setVisibility(View.GONE);

        // bind customer name
        if (TextUtils.isEmpty(sale.getLabel().getName())) {
            customerNameContainer.setVisibility(View.GONE);
        } else {
            customerNameContainer.setVisibility(View.VISIBLE);
            final String cName = sale.getLabel().getName();
            customerNameText.setText(cName);
        }

        // bind customer contact
        if (TextUtils.isEmpty(sale.getLabel().getCode())) {
            customerContactContainer.setVisibility(View.GONE);
        } else {
            customerContactContainer.setVisibility(View.VISIBLE);
            final String cContact = sale.getLabel().getCode();
            customerContactText.setText(cContact);
        }

        // bind customer email
        if (TextUtils.isEmpty(sale.getLabel().getDescription())) {
            customerEmailContainer.setVisibility(View.GONE);
        } else {
            customerEmailContainer.setVisibility(View.VISIBLE);
            final String cEmail = sale.getLabel().getDescription();
            customerEmailText.setText(cEmail);
        }
    }

    /**
     * Unlike take away, drive-thru also shows the remark. Its pickup time is a single formatted
     * value from DateFormatter rather than the 30-minute window used for deliveries.
     */
    private void bindDriveThruDetails(Sale sale) {
        deliveryTimeContainer.setVisibility(View.GONE);
        shippingProviderContainer.setVisibility(View.GONE);
        shippingStatusContainer.setVisibility(View.GONE);
        shippingAddressContainer.setVisibility(View.GONE);

        // bind customer name
        if (TextUtils.isEmpty(sale.getLabel().getName())) {
            customerNameContainer.setVisibility(View.GONE);
        } else {
            customerNameContainer.setVisibility(View.VISIBLE);
            final String cName = sale.getLabel().getName();
            customerNameText.setText(cName);
        }

        // bind customer contact
        if (TextUtils.isEmpty(sale.getLabel().getCode())) {
            customerContactContainer.setVisibility(View.GONE);
        } else {
            customerContactContainer.setVisibility(View.VISIBLE);
            final String cContact = sale.getLabel().getCode();
            customerContactText.setText(cContact);
        }

        // bind customer email
        if (TextUtils.isEmpty(sale.getLabel().getDescription())) {
            customerEmailContainer.setVisibility(View.GONE);
        } else {
            customerEmailContainer.setVisibility(View.VISIBLE);
            final String cEmail = sale.getLabel().getDescription();
            customerEmailText.setText(cEmail);
        }

        if (sale.getClosedAt() == null) {
            pickUpTimeContainer.setVisibility(View.GONE);
        } else {
            pickUpTimeContainer.setVisibility(View.VISIBLE);
            pickUpTimeText.setText(DateFormatter.format(sale.getClosedAt()));
        }

        if (TextUtils.isEmpty(sale.getRemark())) {
            shippingRemarkContainer.setVisibility(View.GONE);
        } else {
            shippingRemarkContainer.setVisibility(View.VISIBLE);
            shippingRemarkText.setText(sale.getRemark());
        }
    }

    /**
     * Take-away hides the remark and all delivery cards, and shows the customer cards plus a
     * single pickup time when closedAt is set.
     */
    private void bindTakeAwayDetails(Sale sale) {
        shippingRemarkContainer.setVisibility(View.GONE);
        deliveryTimeContainer.setVisibility(View.GONE);
        shippingProviderContainer.setVisibility(View.GONE);
        shippingStatusContainer.setVisibility(View.GONE);
        shippingAddressContainer.setVisibility(View.GONE);

        // bind customer name
        if (TextUtils.isEmpty(sale.getLabel().getName())) {
            customerNameContainer.setVisibility(View.GONE);
        } else {
            customerNameContainer.setVisibility(View.VISIBLE);
            final String cName = sale.getLabel().getName();
            customerNameText.setText(cName);
        }

        // bind customer contact
        if (TextUtils.isEmpty(sale.getLabel().getCode())) {
            customerContactContainer.setVisibility(View.GONE);
        } else {
            customerContactContainer.setVisibility(View.VISIBLE);
            final String cContact = sale.getLabel().getCode();
            customerContactText.setText(cContact);
        }

        // bind customer email
        if (TextUtils.isEmpty(sale.getLabel().getDescription())) {
            customerEmailContainer.setVisibility(View.GONE);
        } else {
            customerEmailContainer.setVisibility(View.VISIBLE);
            final String cEmail = sale.getLabel().getDescription();
            customerEmailText.setText(cEmail);
        }

        if (sale.getClosedAt() == null) {
            pickUpTimeContainer.setVisibility(View.GONE);
        } else {
            pickUpTimeContainer.setVisibility(View.VISIBLE);
            pickUpTimeText.setText(DateFormatter.format(sale.getClosedAt()));
        }
    }

    @Override
    public void onStop() {
        // The Rx subscriptions in disposables are not affected here; they are released only in
        // onDestroy.
        super.onStop();
        // drop pending requests tagged with this fragment
        RequestQueueManager.getInstance(context).getRequestQueue().cancelAll(this);
    }

    /**
     * Each time a view is created, it finds all views, sets click targets and starts a fresh order
     * load. Because the load runs again on every new view, detaching and reattaching the fragment
     * reloads the order.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Currency and settings are read before loadOrder, because the amount formatting and the
        // click actions depend on them.
        currencyCode = AppAccount.getCurrency(context);
        settings = OrderCacheDao.getCurrent();

        customerDetailsContainer = view.findViewById(R.id.customer_details_container);
        customerNameContainer = view.findViewById(R.id.customer_name_container);
        customerContactContainer = view.findViewById(R.id.customer_contact_container);
        customerEmailContainer = view.findViewById(R.id.customer_email_container);
        pickUpTimeContainer = view.findViewById(R.id.pick_up_time_container);
        shippingRemarkContainer = view.findViewById(R.id.shipping_remark_container);
        deliveryTimeContainer = view.findViewById(R.id.delivery_time_container);
        shippingProviderContainer = view.findViewById(R.id.shipping_provider_container);
        shippingStatusContainer = view.findViewById(R.id.shipping_status_container);
        shippingAddressContainer = view.findViewById(R.id.shipping_address_container);
        deliveryRiderStatusShimmer = view.findViewById(R.id.delivery_rider_status_shimmer_layout);
        deliveryRiderStatusContainer = view.findViewById(R.id.delivery_rider_status_container);
        deliveryRiderStatusText = view.findViewById(R.id.delivery_rider_status_text);
        customerNameText = view.findViewById(R.id.customer_name_text);
        customerContactText = view.findViewById(R.id.customer_contact_text);
        customerEmailText = view.findViewById(R.id.customer_email_text);
        final TextView pickUpTimeLabel = view.findViewById(R.id.pick_up_time_label);
        pickUpTimeText = view.findViewById(R.id.pick_up_time_text);
        shippingRemarkText = view.findViewById(R.id.shipping_remark_text);
        deliveryTimeText = view.findViewById(R.id.delivery_time_text);
        shippingProviderText = view.findViewById(R.id.shipping_provider_text);
        shippingProviderDescription = view.findViewById(R.id.shipping_provider_description);
        shippingProviderShimmer = view.findViewById(R.id.shipping_provider_description_shimmer_layout);
        shippingProviderDescriptionContainer = view.findViewById(R.id.shipping_provider_description_container);
        shippingStatusText = view.findViewById(R.id.shipping_status_text);
        shippingAddressText = view.findViewById(R.id.shipping_address_text);
        salesDetailContainer = view.findViewById(R.id.sales_detail_container);
        final LinearLayout subTotalContainer = view.findViewById(R.id.sub_total_container);
        final LinearLayout serviceChargeContainer = view.findViewById(R.id.service_charge_container);
        final LinearLayout deliveryChargeContainer = view.findViewById(R.id.delivery_charge_container);
        final LinearLayout taxContainer = view.findViewById(R.id.tax_container);
        final LinearLayout roundingContainer = view.findViewById(R.id.rounding_container);
        subTotalText = view.findViewById(R.id.sub_total_text);
        serviceChargeText = view.findViewById(R.id.service_charge_text);
        deliveryChargeText = view.findViewById(R.id.delivery_charge_text);
        taxAmountText = view.findViewById(R.id.tax_amount_text);
        roundingAmountText = view.findViewById(R.id.rounding_amount_text);
        salesNoText = view.findViewById(R.id.sales_no_text);
        totalPriceText = view.findViewById(R.id.total_price_text);

        // Only the contact and email cards get a listener here; the provider description row gets
        // its listener later, once the rider status is known.
        customerContactContainer.setOnClickListener(this);
        customerEmailContainer.setOnClickListener(this);

        loaderView = view.findViewById(R.id.loader_view);
        // The loader starts hidden; DetailsObserver.onSubscribe shows it when the load subscribes.
        loaderView.setVisibility(View.GONE);

        errorRetryView = view.findViewById(R.id.error_retry_view);
        errorRetryView.hide();

        loadOrder(salesNo);
    }

    /**
     * Arguments are checked before any view exists, so a bad Bundle fails fast instead of leading
     * to a request with an empty sales number. For example, DINE_IN with an empty table id throws
     * IllegalStateException, while other order types may leave the table id empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            final String locationId = getArguments().getString("locId");
            final String areaName = getArguments().getString("areaName");
            final String tableId = getArguments().getString("tableId");
            salesNo = getArguments().getString("salesNo");
            orderType = (OrderType) getArguments().getSerializable("orderType");

            if (TextUtils.isEmpty(locationId) || TextUtils.isEmpty(areaName)
                    || TextUtils.isEmpty(salesNo)) {

                throw new IllegalStateException("'locationId', 'areaName' and 'salesNo' cannot be empty or null");
            }

            if (orderType == OrderType.DINE_IN && TextUtils.isEmpty(tableId)) {
                throw new IllegalStateException("'tableId' cannot be empty or null");
            }
        } else {
            // A fragment created without newInstance has no arguments and fails here.
            throw new NullPointerException("Bundle cannot be null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_customer_details, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() disposes the order and rider status subscriptions. Unlike dispose(), it leaves
        // the composite usable for later additions.
        disposables.clear();
    }

    /**
     * Handles the contact, email and provider description rows. The first two need a loaded order
     * with the matching label value; the third opens the delivery dialog.
     */
    @Override
    public void onClick(View view) {
        Dialog deliveryInfoDialog;

        switch (view.getId()) {
            case R.id.customer_contact_container:
                if (order != null && order.getLabel().getCode() != null) {
                    // The switch below matches on these exact strings, so a label changed here
                    // must also change in its case.
                    final String[] actions = {"Call", "Whatsapp Message"};
                    final AlertDialog.Builder basicDialogBuilder = new AlertDialog.Builder(context);
                    basicDialogBuilder.setTitle("Pick an action");
                    basicDialogBuilder.setCancelable(true);
                    // -1 means no item is preselected, so the listener fires only on the user's
                    // choice.
                    basicDialogBuilder.setSingleChoiceItems(actions, -1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch (actions[item]) {
                                case "Call":
                                    dialog.dismiss();

                                    // ACTION_DIAL opens the dialer with the number filled in but
                                    // does not place the call.
                                    final Intent dial = new Intent(Intent.ACTION_DIAL,
                                            Uri.fromParts("tel", order.getLabel().getCode(), null));
                                    startActivity(dial);
                                    break;
                                case "Whatsapp Message":
                                    dialog.dismiss();

                                    // Dashes, plus signs and spaces are removed for the wa.me
                                    // path. For example, "+1 555-0100" becomes "15550100".
                                    String contactNo = order.getLabel().getCode()
                                            .replace("-", "")
                                            .replace("+", "")
                                            .replace(" ", "");

                                    final Intent intentWhatsApp = new Intent(Intent.ACTION_VIEW);
                                    try {
                                        final StringBuilder builder = new StringBuilder();
                                        builder.append("https://wa.me/")
                                                .append(contactNo);
                                        // The prefilled text is added only when both the company
                                        // name and the order reference are present. URLEncoder
                                        // encodes it as UTF-8, so spaces become "+".
                                        if (settings.getCompanyName() != null && order.getReference() != null) {
                                            final String msg = String.format(Locale.US,
                                                    "[ORDER ON %s] : [ORDER NO: %s]",
                                                    settings.getCompanyName(), order.getReference());

                                            builder.append("?text=")
                                                    .append(URLEncoder.encode(msg, "UTF-8"));
                                        }

                                        // Setting the package limits the intent to that app. If it
                                        // is not installed, startActivity throws
                                        // ActivityNotFoundException, which the catch below reports
                                        // only through printStackTrace.
                                        intentWhatsApp.setPackage("com.whatsapp");
                                        intentWhatsApp.setData(Uri.parse(builder.toString()));
                                        startActivity(intentWhatsApp);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                    deliveryInfoDialog = basicDialogBuilder.create();
                    deliveryInfoDialog.show();
                }
                break;
            case R.id.customer_email_container:
                if (order != null && order.getLabel().getDescription() != null) {
                    final String[] address = new String[]{order.getLabel().getDescription()};
                    // ACTION_SENDTO with a bare "mailto:" URI limits the choice to email apps. The
                    // recipient goes in EXTRA_EMAIL, which takes a String array.
                    Intent emailSendIntent = new Intent(Intent.ACTION_SENDTO);
                    emailSendIntent.setData(Uri.parse("mailto:"));
                    emailSendIntent.putExtra(Intent.EXTRA_EMAIL, address);
                    // The subject uses the same order text as the chat message and is omitted when
                    // the company name or order reference is missing.
                    if (settings.getCompanyName() != null && order.getReference() != null) {
                        final String message = String.format(Locale.US,
                                "[ORDER ON %s] : [ORDER NO: %s]",
                                settings.getCompanyName(), order.getReference());
                        emailSendIntent.putExtra(Intent.EXTRA_SUBJECT, message);
                    }
                    startActivity(emailSendIntent);
                }
                break;
            case R.id.shipping_provider_description_container:
                deliveryInfoDialog = new DeliveryInfoDialog(context, getSession(), order, new DeliveryInfoDialog.DismissListener() {
                    @Override
                    public void onDismissRequested() {
                        // Detaching and then attaching in two committed transactions destroys and
                        // recreates the fragment's view. That runs onViewCreated again, which
                        // calls loadOrder and refreshes the order after the dialog closes.
                        if (getFragmentManager() != null) {
                            androidx.fragment.app.FragmentTransaction trans = getFragmentManager().beginTransaction();
                            trans.detach(CustomerDetailsFragment.this);
                            trans.commit();

                            androidx.fragment.app.FragmentTransaction trans2 = getFragmentManager().beginTransaction();
                            trans2.attach(CustomerDetailsFragment.this);
                            trans2.commit();
                        }
                    }
                });
                deliveryInfoDialog.show();
                break;
            default:
                break;
        }
    }
}
