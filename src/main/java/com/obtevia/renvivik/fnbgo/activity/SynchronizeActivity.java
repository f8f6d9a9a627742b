/*
 * Screen that refreshes four kinds of cached data for the saved location: table areas, the product
 * list, the delivery charge and delivery types. A tap on a row starts an Rx request on the io
 * scheduler with results delivered on the main thread. onSubscribe stores the disposable and shows
 * that row's progress dialog; success writes the data to local storage, records when it happened
 * and refreshes the row's date label; failure goes through handleUnauthorized before a failure
 * dialog. onResume rereads all four labels, onStop dismisses open progress dialogs and onDestroy
 * clears the subscriptions.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;
import com.obtevia.renvivik.fnbgo.premium.R;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.model.ItemDeliveryRule;
import app.model.OrderSettings;
import app.model.ProductCategory;
import app.model.TableArea;
import app.api.DeliveryChargeRepository;
import app.api.ErrorInfo;
import app.api.MenuManagerRequests;
import app.api.SalesRequests;
import app.prefs.OrderingConfig;
import app.data.store.DeliveryDao;
import app.data.store.MenuDao;
import app.data.store.TableDao;
import app.model.liveorder.LiveOrderResponse;
import app.data.model.ModifierSet;
import app.common.util.DateParser;
import app.common.util.DialogUtils;

import java.util.Date;
import java.util.List;

/**
 * Activity screen related to Synchronize feature
 */
public class SynchronizeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tappable rows, one per data kind; their ids pick the sync in onClick.
     */
    private RelativeLayout tableAreaContainer,
            productListContainer,
            deliveryChargeContainer,
            deliveryTypeListContainer;
    /**
     * Last-sync labels, filled in onResume and after each successful sync; a kind never synced
     * keeps the layout's text.
     */
    private TextView tableAreaDateText,
            productListDateText,
            deliveryChargeDateText,
            deliveryTypeDateText;
    /**
     * location is the saved location id, read once in onCreate and passed to each location-scoped
     * sync. The other two fields hold the date strings last read from AppAccount.
     */
    private String location,
            productListModifiedText,
            tableAreaModifiedText;
    /**
     * One progress dialog per row, created in that sync's onSubscribe and dismissed on success, on
     * error or in onStop; null until the row is first tapped.
     */
    private ProgressDialog tableAreaProgress,
            productListProgress,
            deliveryChargeProgress,
            deliveryTypeProgress;

    /**
     * Collects every subscription started here so onDestroy can dispose them, which stops results
     * from reaching callbacks after the screen is gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private AppDatabase database;
    /**
     * Ordering config, separate from the account returned by getSession, which supplies each
     * request's access token.
     */
    private OrderingConfig session;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SynchronizeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synchronize);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.action_bar_title_synchronize));
        }

        database = AppDatabase.getInstance();

        session = OrderingConfig.getInstance();
        location = session.getLocationId();

        // A missing location id only shows a dialog whose button closes the screen. Setup below
        // still runs, so the rows are wired while the dialog is up.
        if (TextUtils.isEmpty(location))
        {
            DialogUtils.createOneButtonDialog(this, null,
                    getString(R.string.error_location_not_found),
                    false, getString(R.string.general_dismiss),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }

        tableAreaContainer = (RelativeLayout) findViewById(R.id.table_area_container);
        productListContainer = (RelativeLayout) findViewById(R.id.product_list_container);
        deliveryChargeContainer = (RelativeLayout) findViewById(R.id.delivery_charge_container);
        deliveryTypeListContainer = (RelativeLayout) findViewById(R.id.delivery_type_list_container);

        tableAreaDateText = (TextView) findViewById(R.id.table_area_modified_date_text);
        productListDateText = (TextView) findViewById(R.id.product_list_modified_date_text);
        deliveryChargeDateText = (TextView) findViewById(R.id.delivery_charge_modified_date_text);
        deliveryTypeDateText = (TextView) findViewById(R.id.delivery_type_list_modified_date_text);

        ImageView tableAreaRefreshImageView = (ImageView) findViewById(R.id.table_area_refresh_image_view);
        ImageView productListRefreshImageView = (ImageView) findViewById(R.id.product_list_refresh_image_view);
        ImageView deliveryChargeRefreshImageView = (ImageView) findViewById(R.id.delivery_charge_refresh_image_view);
        ImageView deliveryTypeListRefreshImageView = (ImageView) findViewById(R.id.delivery_type_list_refresh_image_view);

        // Only the containers take clicks, so a tap anywhere on a row starts its sync.
        tableAreaContainer.setOnClickListener(this);
        productListContainer.setOnClickListener(this);
        deliveryChargeContainer.setOnClickListener(this);
        deliveryTypeListContainer.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    @Override
    public void onClick(View v) {
        // Cases that return handle the tap, cases that break fall through to the toast after the
        // switch, and the default returns with nothing shown. The delivery charge row syncs only
        // when the local domain is off and the delivery type row only when it is on, so each gives
        // the toast in the other mode.
        switch (v.getId()) {

            case R.id.table_area_container:
                syncTableAreas(location);
                return;

            case R.id.product_list_container:
                syncProductList(location);
                return;

            case R.id.delivery_charge_container:
                if (session.isUseLocalDomain()) {
                    break;
                }
                syncDeliveryCharge();
                return;

            case R.id.delivery_type_list_container:
                if (session.isUseLocalDomain()) {
                    syncDeliveryTypes(location);
                    return;
                }
                break;

            default:
                return;
        }

        Toast.makeText(SynchronizeActivity.this, "Stay Tune for this function", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case android.R.id.home: {
                // The up arrow closes the screen at once; requests still running are disposed in
                // onDestroy.
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Labels are reread on every resume, so they show what storage holds each time the user
        // returns to the screen.
        refreshTableAreaDate();
        refreshProductListDate();
        refreshDeliveryChargeDate();
        refreshDeliveryTypeDate();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only the progress dialogs are dismissed here; the requests keep running until onDestroy
        // clears them.
        if (tableAreaProgress != null && tableAreaProgress.isShowing())
            tableAreaProgress.dismiss();

        if (productListProgress != null && productListProgress.isShowing())
            productListProgress.dismiss();

        if (deliveryChargeProgress != null && deliveryChargeProgress.isShowing())
            deliveryChargeProgress.dismiss();

        if (deliveryTypeProgress != null && deliveryTypeProgress.isShowing())
            deliveryTypeProgress.dismiss();
    }

    /**
     * Reads the epoch-millisecond time saved by saveDeliveryCharge. Zero or less means never
     * synced and leaves the label unchanged.
     */
    public void refreshDeliveryChargeDate() {
        long timestamp = AppAccount.getTimestamp(SynchronizeActivity.this);
        if (timestamp > 0) {
            String dateString = DateParser.DateFormatter.format(
                    new Date(timestamp)
            );
            deliveryChargeDateText.setText(dateString);
        }
    }

    /**
     * Delivery types keep no saved date: the label uses the created time of the set stored for
     * this location. No set, or a time of zero, leaves the label unchanged.
     */
    public void refreshDeliveryTypeDate() {
        ModifierSet modifierSet = DeliveryDao.getByLocation(location);
        if (modifierSet != null && modifierSet.getCreatedTime() > 0) {
            String dateString = DateParser.DateFormatter.format(
                    new Date(modifierSet.getCreatedTime())
            );
            deliveryTypeDateText.setText(dateString);
        }
    }

    /**
     * The product list and table area dates are stored already formatted, so they are shown as
     * read; null means never synced.
     */
    public void refreshProductListDate() {
        productListModifiedText = AppAccount.getDateFirst(SynchronizeActivity.this);
        if (productListModifiedText != null)
            productListDateText.setText(productListModifiedText);
    }


    public void refreshTableAreaDate() {
        tableAreaModifiedText = AppAccount.getDateSecond(SynchronizeActivity.this);

        if (tableAreaModifiedText != null)
            tableAreaDateText.setText(tableAreaModifiedText);
    }

    /**
     * Fetches the areas for the location with the account's access token. On success it replaces
     * that location's stored areas and shows a success dialog. It then stores the current time,
     * formatted by DateParser.DateFormatter, as the string refreshTableAreaDate shows.
     */
    private void syncTableAreas(final String locationId) {
        MenuManagerRequests.getAreas(getSession().getAccessToken(), locationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<TableArea>>() {
                    @Override
                    public void onSuccess(List<TableArea> response) {
                        // observeOn puts this callback on the main thread, so the storage call
                        // below runs there too, after the progress dialog closes.
                        if (tableAreaProgress != null && tableAreaProgress.isShowing())
                            tableAreaProgress.dismiss();

                        TableDao.replaceForLocation(locationId, response);

                        DialogUtils.createOneButtonDialog(SynchronizeActivity.this, null,
                                getString(R.string.synchronize_information_table_area_success),
                                false, getString(R.string.general_dismiss), null).show();

                        String formattedDate = DateParser.DateFormatter.format(new java.util.Date());
                        AppAccount.setDateSecond(SynchronizeActivity.this, formattedDate);

                        refreshTableAreaDate();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is added first so onDestroy can cancel the request. The
                        // dialog kept in the field is the one that success, error and onStop
                        // dismiss.
                        disposables.add(d);

                        tableAreaProgress = DialogUtils.createProgressDialog(
                                SynchronizeActivity.this,
                                getString(R.string.general_loading),
                                false, false
                        );

                        tableAreaProgress.show();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // An unauthorized error is left to the base class's logout dialog. Any
                        // other error shows the table-area failure title with the error's message.
                        if (tableAreaProgress != null && tableAreaProgress.isShowing())
                            tableAreaProgress.dismiss();

                        ErrorInfo error = ErrorInfo.fromThrowable(SynchronizeActivity.this, throwable);
                        if (handleUnauthorized(error))
                            return;

                        DialogUtils.createOneButtonDialog(SynchronizeActivity.this,
                                getString(R.string.synchronize_information_table_area_failed), error.getMessage(),
                                false, getString(R.string.general_dismiss), null).show();
                    }
                });
    }

    /**
     * Fetches the delivery charge with the access token alone, without the location. Success hands
     * off to saveDeliveryCharge, which is where the progress dialog is dismissed, so it stays up
     * through both the fetch and the database write.
     */
    private void syncDeliveryCharge() {
        DeliveryChargeRepository.getDeliveryCharge(getSession().getAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ItemDeliveryRule>() {
                    @Override
                    public void onSuccess(ItemDeliveryRule itemDeliveryRule) {
                        saveDeliveryCharge(itemDeliveryRule);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);

                        deliveryChargeProgress = DialogUtils.createProgressDialog(
                                SynchronizeActivity.this,
                                getString(R.string.general_loading),
                                false, false
                        );

                        deliveryChargeProgress.show();
                    }

                    // Network failures are handled as in the other syncs; an unauthorized one goes
                    // to the logout dialog.
                    @Override
                    public void onError(Throwable throwable) {
                        if (deliveryChargeProgress != null && deliveryChargeProgress.isShowing())
                            deliveryChargeProgress.dismiss();

                        ErrorInfo error = ErrorInfo.fromThrowable(SynchronizeActivity.this, throwable);
                        if (handleUnauthorized(error))
                            return;

                        DialogUtils.createOneButtonDialog(SynchronizeActivity.this,
                                getString(R.string.synchronize_information_delivery_charge_failed),
                                error.getMessage(), false, getString(R.string.general_dismiss), null).show();
                    }
                });
    }

    /**
     * Wraps the fetched rule in a LiveOrderResponse and swaps the cache. andThen starts the insert
     * only after deleteAll completes, so a failed delete skips the insert, and on success only the
     * new row remains. Both steps run on the io scheduler.
     */
    private void saveDeliveryCharge(ItemDeliveryRule response) {
        final LiveOrderResponse cacheModel = new LiveOrderResponse(response);
        database.getDeliveryChargeDao()
                .deleteAll()
                .andThen(database.getDeliveryChargeDao().insert(cacheModel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {

                    @Override
                    public void onComplete() {
                        if (deliveryChargeProgress != null && deliveryChargeProgress.isShowing())
                            deliveryChargeProgress.dismiss();

                        DialogUtils.createOneButtonDialog(SynchronizeActivity.this, null,
                                getString(R.string.synchronize_information_delivery_charge_success),
                                false, getString(R.string.general_dismiss), null).show();

                        // Stored as epoch milliseconds, which refreshDeliveryChargeDate formats
                        // right after.
                        AppAccount.setTimestamp(SynchronizeActivity.this, new Date().getTime());

                        refreshDeliveryChargeDate();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    // Errors here come from the database write, so after the same unauthorized
                    // check a fixed message is shown instead of the error's text.
                    @Override
                    public void onError(Throwable e) {
                        if (deliveryChargeProgress != null && deliveryChargeProgress.isShowing())
                            deliveryChargeProgress.dismiss();

                        ErrorInfo error = ErrorInfo.fromThrowable(SynchronizeActivity.this, e);
                        if (handleUnauthorized(error))
                            return;

                        DialogUtils.createOneButtonDialog(SynchronizeActivity.this,
                                getString(R.string.synchronize_information_delivery_charge_failed),
                                "Error on saving delivery charge item",
                                false, getString(R.string.general_dismiss), null).show();
                    }
                });
    }

    /**
     * Fetches the product categories for the location and, on success, passes the whole list to
     * MenuDao.replaceAll. It then stores the current formatted time as the product-list date.
     */
    private void syncProductList(final String locationId) {
        MenuManagerRequests.getProducts(getSession().getAccessToken(), locationId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ProductCategory>>() {
                    @Override
                    public void onSuccess(List<ProductCategory> productCategories) {
                        if (productListProgress != null && productListProgress.isShowing())
                            productListProgress.dismiss();

                        MenuDao.replaceAll(productCategories);

                        DialogUtils.createOneButtonDialog(SynchronizeActivity.this, null,
                                getString(R.string.synchronize_information_product_list_success),
                                false, getString(R.string.general_dismiss), null).show();

                        String formattedDate = DateParser.DateFormatter.format(new java.util.Date());
                        AppAccount.setDateFirst(SynchronizeActivity.this, formattedDate);

                        refreshProductListDate();
                    }

                    // Same setup as the table-area sync, using this row's own progress dialog
                    // field.
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);

                        productListProgress = DialogUtils.createProgressDialog(
                                SynchronizeActivity.this,
                                getString(R.string.general_loading),
                                false, false
                        );

                        productListProgress.show();
                    }

                    // Same failure path as the other syncs: unauthorized errors go to the logout
                    // dialog, and others show the product-list failure title.
                    @Override
                    public void onError(Throwable throwable) {
                        if (productListProgress != null && productListProgress.isShowing())
                            productListProgress.dismiss();

                        ErrorInfo error = ErrorInfo.fromThrowable(SynchronizeActivity.this, throwable);
                        if (handleUnauthorized(error))
                            return;

                        DialogUtils.createOneButtonDialog(SynchronizeActivity.this,
                                getString(R.string.synchronize_information_product_list_failed),
                                error.getMessage(), false, getString(R.string.general_dismiss), null).show();
                    }
                });
    }

    /**
     * Requests order settings for the location through SalesRequests and stores them under that
     * location. No date is saved because refreshDeliveryTypeDate reads the stored set's created
     * time instead.
     */
    private void syncDeliveryTypes(final String locationId) {
        SalesRequests.getSalesProducts(getSession().getAccessToken(), locationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<OrderSettings>>() {

                    @Override
                    public void onSuccess(List<OrderSettings> orderSettings) {
                        // The progress dialog is dismissed before the storage calls, which run on
                        // the main thread as in the other syncs.
                        if (deliveryTypeProgress != null && deliveryTypeProgress.isShowing())
                            deliveryTypeProgress.dismiss();

                        // Rows for the location are deleted before the new list is written, so
                        // settings missing from the response do not linger.
                        DeliveryDao.deleteByLocation(locationId);
                        DeliveryDao.replaceForLocation(locationId, orderSettings);

                        DialogUtils.createOneButtonDialog(SynchronizeActivity.this, null,
                                getString(R.string.synchronize_information_delivery_type_list_success),
                                false, getString(R.string.general_dismiss), null).show();

                        refreshDeliveryTypeDate();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);

                        deliveryTypeProgress = DialogUtils.createProgressDialog(
                                SynchronizeActivity.this,
                                getString(R.string.general_loading),
                                false, false
                        );

                        deliveryTypeProgress.show();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (deliveryTypeProgress != null && deliveryTypeProgress.isShowing())
                            deliveryTypeProgress.dismiss();

                        ErrorInfo error = ErrorInfo.fromThrowable(SynchronizeActivity.this, throwable);
                        if (handleUnauthorized(error))
                            return;

                        DialogUtils.createOneButtonDialog(SynchronizeActivity.this,
                                getString(R.string.synchronize_information_delivery_type_list_failed),
                                error.getMessage(), false, getString(R.string.general_dismiss), null).show();
                    }
                });
    }
}
