/*
 * Shows the sales-type settings stored for the current location and lets the user refresh them
 * from the server. onCreate reads the location id from OrderingConfig and wires the list, loader
 * and error views. onResume fills the adapter from SalesTypeDao and shows the stored group's
 * created time. Tapping the container clears the list and calls loadCustomSalesType, which fetches
 * on an io thread and handles the result on the main thread. On success it rewrites the stored
 * rows for the location and reloads them from the DAO; otherwise it shows the error panel.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CustomSalesTypeAdapter;
import app.api.ErrorInfo;
import app.api.SalesRequests;
import app.model.SalesTypeConfig;
import app.data.store.SalesTypeDao;
import app.data.model.MenuGroup;
import app.data.model.Setting;
import app.prefs.OrderingConfig;

import com.obtevia.renvivik.fnbgo.premium.R;

import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.common.util.DateParser.DateFormatter;

public class CustomSalesTypesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows last read from SalesTypeDao for the location; the whole list is replaced in onResume
     * and after a successful fetch, never edited in place.
     */
    List<Setting> salesTypes = new ArrayList<>();
    CustomSalesTypeAdapter salesTypeAdapter;
    ProgressBar loaderView;
    LinearLayout errorContainer;
    ImageView errorImage;
    TextView errorMessageText;
    Button errorRetryButton;
    TextView tooltipText;
    TextView tipText;
    private RelativeLayout containerView;
    private TextView modifiedDateText;
    private RecyclerView salesTypesRecyclerView;
    /**
     * Location id taken from OrderingConfig in onCreate; it stays null when no location is set and
     * is the key for every DAO read and write and for the request.
     */
    private String customSalesTypeId;
    /**
     * Holds every request subscription so onDestroy can dispose the ones still pending.
     */
    io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public static void start(Context context) {
        context.startActivity(new android.content.Intent(context, CustomSalesTypesActivity.class));
    }

    /**
     * Closes the screen after the default back handling; the action bar up arrow is routed here
     * too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the container tap reloads; the tip is hidden and the adapter emptied first so stale
        // rows are not visible while the request runs.
        if (v.getId() == R.id.get_custom_sales_type_container) {
            tipText.setVisibility(View.GONE);
            salesTypeAdapter.setItems(null);
            loadCustomSalesType(customSalesTypeId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_sales_types);

        OrderingConfig session = OrderingConfig.getInstance();
        // Without a stored location the id is left null.
        if (session.getLocationId() != null) {
            customSalesTypeId = session.getLocationId();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.action_bar_title_custom_sales_types));
        }

        containerView = (RelativeLayout) findViewById(R.id.get_custom_sales_type_container);
        containerView.setOnClickListener(this);

        modifiedDateText = (TextView) findViewById(R.id.custom_sales_type_modified_date_text);
        ImageView refreshImageView = (ImageView) findViewById(R.id.custom_sales_type_refresh_image_view);

        tipText = (TextView) findViewById(R.id.tips_check_uncheck);
        // The tip, loader and error panel all start hidden; onResume or the request callbacks
        // reveal them.
        tipText.setVisibility(View.GONE);

        loaderView = (ProgressBar) findViewById(R.id.loader_view);
        loaderView.setVisibility(View.GONE);

        errorContainer = (LinearLayout) findViewById(R.id.error_container);
        errorContainer.setVisibility(View.GONE);

        errorImage = (ImageView) findViewById(R.id.error_image);
        errorMessageText = (TextView) findViewById(R.id.error_message_text);
        errorRetryButton = (Button) findViewById(R.id.error_retry_button);
        tooltipText = (TextView) findViewById(R.id.tooltip_text);

        // The adapter starts with no items; rows arrive in onResume once the DAO is read.
        salesTypeAdapter = new CustomSalesTypeAdapter(null);
        salesTypesRecyclerView = (RecyclerView) findViewById(R.id.custom_sales_types_recycler_view);
        salesTypesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        salesTypesRecyclerView.setAdapter(salesTypeAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing pending subscriptions stops their callbacks from touching views after the
        // activity is gone.
        disposables.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on every resume picks up rows written while the screen was away; with zero
        // rows the adapter keeps its previous items and the tip stays as it was.
        salesTypes = SalesTypeDao.listByCustomLocation(customSalesTypeId);
        if (salesTypes.size() > 0) {
            tipText.setVisibility(View.VISIBLE);
            salesTypeAdapter.setItems(salesTypes);
        }
        showModifiedDate();
    }

    /**
     * Shows the created time of the group stored for the location, formatted by DateFormatter;
     * with no group the text is cleared, and with a time of zero or less the text is left
     * unchanged.
     */
    public void showModifiedDate() {
        MenuGroup menuGroup = SalesTypeDao.getByLocation(customSalesTypeId);
        if (menuGroup != null) {
            if (menuGroup.getCreatedTime() > 0) {
                String date = DateFormatter.format(new Date(menuGroup.getCreatedTime()));
                modifiedDateText.setText(date);
            }
        } else {
            modifiedDateText.setText("");
        }
    }

    /**
     * The parameter shadows the field of the same name and is what the retry button passes back
     * in.
     */
    void loadCustomSalesType(final String customSalesTypeId) {
        SalesRequests.getSalesTypeItems(this.getSession().getAccessToken(), customSalesTypeId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<SalesTypeConfig>>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // The loader shows and any earlier error hides as soon as the request
                        // starts, before any result.
                        disposables.add(d);
                        loaderView.setVisibility(View.VISIBLE);
                        errorContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(List<SalesTypeConfig> salesTypeConfigs) {
                        loaderView.setVisibility(View.GONE);
                        // Old rows are deleted before the new ones are written, then the list is
                        // read back from the DAO so the adapter shows the stored Setting rows
                        // rather than the raw SalesTypeConfig objects.
                        if (salesTypeConfigs.size() > 0) {
                            tipText.setVisibility(View.VISIBLE);
                            SalesTypeDao.deleteByLocation(customSalesTypeId);
                            SalesTypeDao.replaceForLocation(customSalesTypeId, salesTypeConfigs);

                            salesTypes = SalesTypeDao.listByCustomLocation(customSalesTypeId);
                            salesTypeAdapter.setItems(salesTypes);
                            showModifiedDate();
                        } else {
                            // An empty reply still removes the stored rows for the location, so
                            // the next onResume finds nothing to show.
                            SalesTypeDao.deleteByLocation(customSalesTypeId);
                            showModifiedDate();
                            errorContainer.setVisibility(View.VISIBLE);
                            errorImage.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(CustomSalesTypesActivity.this, R.drawable.ic_error_placeholder));
                            errorMessageText.setText("Custom sales type not available");
                            tooltipText.setVisibility(View.VISIBLE);
                            tooltipText.setText("Ensure your custom sales type is configured in Contoso Register");
                            // INVISIBLE rather than GONE hides retry while keeping its space in
                            // the layout, since refreshing is done from the container tap.
                            errorRetryButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loaderView.setVisibility(View.GONE);
                        // When handleUnauthorized returns true the base class has dealt with the
                        // error, so no panel is shown.
                        ErrorInfo error = ErrorInfo.fromThrowable(CustomSalesTypesActivity.this, throwable);
                        if (!handleUnauthorized(error)) {
                            errorContainer.setVisibility(View.VISIBLE);
                            errorImage.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(CustomSalesTypesActivity.this, R.drawable.ic_error_placeholder));
                            // The server message is set off by a blank line and angle brackets,
                            // e.g. "timeout" becomes "Error getting custom sales type", a blank
                            // line, then "<timeout>".
                            errorMessageText.setText(String.format(Locale.US, "Error getting custom sales type\n\n<%s>", error.getMessage()));
                            tooltipText.setVisibility(View.VISIBLE);
                            tooltipText.setText(R.string.information_error_persist_contact_support);
                            errorRetryButton.setVisibility(View.VISIBLE);
                            // A fresh listener replaces the previous one on each error, and retry
                            // requests the same location id again.
                            errorRetryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadCustomSalesType(customSalesTypeId);
                                }
                            });

                        }
                    }
                });
    }

}
