package com.obtevia.renvivik.fnbgo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LiveOrderLogsAdapter;
import app.deliverycharge.dao.ChargeSearchDao;
import app.model.liveorder.LiveOrderServiceData;
import app.order.dialog.LiveOrderLogsFilterDialog;
import app.prefs.OrderingConfig;

import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.ErrorRetryView;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Lists the live orders kept in the local queue for this company and location, newest pickup
 * first. The filter sets the time range and the most entries to show.
 */
public class LiveOrderLogsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private LiveOrderLogsAdapter adapter;
    private ProgressBar progressBar;
    private ErrorRetryView errorRetryView;
    private Disposable disposable;
    private OrderingConfig settings;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LiveOrderLogsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_order_logs);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.action_bar_title_live_order_logs));
        }

        settings = OrderingConfig.getInstance();

        progressBar = findViewById(R.id.loader_view);
        progressBar.setVisibility(View.GONE);

        errorRetryView = findViewById(R.id.error_retry_view);
        errorRetryView.hide();

        recyclerView = findViewById(R.id.live_order_logs_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LiveOrderLogsAdapter(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_live_order_logs_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_filter:
                new LiveOrderLogsFilterDialog(this, new LiveOrderLogsFilterDialog.LogsFilterListener() {
                    @Override
                    public void onApply() {
                        loadLogs();
                    }
                }).show();
                return true;
            case R.id.action_refresh:
                loadLogs();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadLogs();
    }

    @Override
    public void onStop() {
        super.onStop();
        disposeRequest();
    }

    private void disposeRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Picks the query for the stored fetch option; the option texts are the ones the filter
     * dialog offers. The queue keys records by company (without "COM_") and location, as the
     * order service stores them.
     */
    private Maybe<List<LiveOrderServiceData>> queryLogs() {
        ChargeSearchDao dao = AppDatabase.getInstance().getLiveOrderServiceDao();
        String companyId = getSession().getCompanyId();
        String comId = companyId == null ? "" : companyId.replace("COM_", "");
        String locationId = settings.getLocationId();
        int limit = settings.getLiveOrderLogsLimit();
        switch (settings.getLiveOrderLogsFetchOptions()) {
            case "Today":
                return dao.searchActiveCharges(comId, locationId, limit);
            case "Last Day":
                return dao.filterCharges(comId, locationId, limit);
            case "Last 7 Days":
                return dao.sortCharges(comId, locationId, limit);
            case "Last 30 Days":
                return dao.pageCharges(comId, locationId, limit);
            case "All":
            default:
                return dao.searchCharges(comId, locationId, limit);
        }
    }

    private void loadLogs() {
        disposeRequest();
        queryLogs()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<List<LiveOrderServiceData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        progressBar.setVisibility(View.VISIBLE);
                        errorRetryView.hide();
                    }

                    @Override
                    public void onSuccess(List<LiveOrderServiceData> logs) {
                        progressBar.setVisibility(View.GONE);
                        adapter.setItems(logs);
                        if (logs.isEmpty()) {
                            showError(getString(R.string.information_live_order_logs_no_item));
                        }
                    }

                    @Override
                    public void onComplete() {
                        progressBar.setVisibility(View.GONE);
                        adapter.setItems(null);
                        showError(getString(R.string.information_live_order_logs_no_item));
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        adapter.setItems(null);
                        showError(e.getMessage());
                    }
                });
    }

    private void showError(String message) {
        errorRetryView.setErrorDescription(message);
        errorRetryView.setRetryText(getString(R.string.general_retry));
        errorRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLogs();
            }
        });
        errorRetryView.show();
        errorRetryView.bringToFront();
    }
}
