/*
 * Lists upcoming pre-orders for the configured location. Each load fetches completed sales of two
 * sale types for the coming week, merges them, maps them to Sale rows for the adapter, and shows
 * an error/retry panel when nothing comes back or a request fails. A load runs on resume, on the
 * refresh menu item and on retry. Only one load is tracked at a time in `disposable`: a new load
 * disposes the previous one, and onStop disposes it too. onPreOrderClick opens TableOrderActivity
 * for the chosen sale as a live order.
 */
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

import app.adapter.PreOrderAdapter;
import app.model.OrderType;
import app.model.SalesInvoice;
import app.model.SalesResponse;
import app.api.ErrorInfo;
import app.api.OrderRequests;
import mappers.SaleMapper;
import app.cart.model.Sale;
import app.prefs.OrderingConfig;
import app.common.util.DateParser;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.ErrorRetryView;
import com.obtevia.renvivik.fnbgo.view.PreOrderViewHolder;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PreOrderListActivity extends BaseActivity
    implements PreOrderViewHolder.OnPreOrderClickListener {

  private RecyclerView recyclerView;
  private PreOrderAdapter adapter;
  private ProgressBar progressBar;
  private ErrorRetryView errorRetryView;
  /**
   * Subscription of the current load, assigned in onSubscribe. It stays null until the first load
   * subscribes.
   */
  private Disposable disposable;
  private OrderingConfig settings;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pre_order_list);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(getString(R.string.action_bar_title_pre_order_list));
    }

    settings = OrderingConfig.getInstance();

    progressBar = findViewById(R.id.loader_view);
    // Both the loader and the error panel start hidden; loadOrders toggles them as a request
    // starts and ends.
    progressBar.setVisibility(View.GONE);

    errorRetryView = findViewById(R.id.error_retry_view);
    errorRetryView.hide();

    recyclerView = findViewById(R.id.pre_order_list_recycler_view);
    LinearLayoutManager verticalManager = new LinearLayoutManager(this);
    verticalManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(verticalManager);

    // The adapter starts with no orders. updateOrders(null) is used again later to empty the list
    // when a load finds nothing or fails.
    adapter = new PreOrderAdapter(null);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_pre_order_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;

      case R.id.action_refresh:
        // Refresh reuses the same loading path, so it first cancels any load still in flight.
        loadOrders(settings.getLocationName());
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloading on every resume refreshes the list whenever the user returns. onStop disposes the
    // load, so no callback updates the views while the screen is stopped.
    loadOrders(settings.getLocationName());
  }

  @Override
  public void onStop() {
    super.onStop();
    disposeRequest();
  }

  private void disposeRequest() {
    // Guarded so it is a no-op before the first load and after a load has already finished or been
    // disposed.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }

  private void loadOrders(String locationName) {
    // Cancelling first stops an older, slower load from delivering its callbacks after, and over,
    // a newer one.
    disposeRequest();

    // Pre-orders range from the start of tomorrow to the end of the seventh day ahead.
    Calendar fromCalendar = Calendar.getInstance();
    Calendar toCalendar = Calendar.getInstance();
    // Example: called on a Monday at 15:30, the range starts Tuesday at 00:00:00.000 and ends the
    // following Monday at 23:59:59.000.
    fromCalendar.add(Calendar.DATE, 1);
    fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
    fromCalendar.set(Calendar.MINUTE, 0);
    fromCalendar.set(Calendar.SECOND, 0);
    fromCalendar.set(Calendar.MILLISECOND, 0);
    toCalendar.add(Calendar.DATE, 7);
    toCalendar.set(Calendar.HOUR_OF_DAY, 23);
    toCalendar.set(Calendar.MINUTE, 59);
    toCalendar.set(Calendar.SECOND, 59);
    toCalendar.set(Calendar.MILLISECOND, 0);

    // Both order sources are requested together and their invoices merged into one list.
    io.reactivex.Single.zip(
            OrderRequests.getLiveOrders(
                getSession().getAccessToken(),
                DateParser.formatDate(fromCalendar.getTime()),
                DateParser.formatDate(toCalendar.getTime()),
                locationName,
                "completed",
                "XILNEXBYODSALES",
                settings.getOnlineOrderSaleLimit(),
                true),
            OrderRequests.getLiveOrders(
                getSession().getAccessToken(),
                DateParser.formatDate(fromCalendar.getTime()),
                DateParser.formatDate(toCalendar.getTime()),
                locationName,
                "completed",
                "XILNEXLIVESALES",
                settings.getThirdPartyOrderSaleLimit(),
                true),
            new io.reactivex.functions.BiFunction<SalesResponse, SalesResponse, List<SalesInvoice>>() {
              @Override
              public List<SalesInvoice> apply(SalesResponse byodSales, SalesResponse liveSales) {
                // The order is kept: BYOD invoices first, then live invoices. zip waits for both
                // responses, and if either request fails, the whole result goes to onError.
                List<SalesInvoice> invoices = new ArrayList<>();
                // A null response or null sales list adds nothing, so one empty source does not
                // stop the other's invoices from being shown.
                if (byodSales != null && byodSales.getSales() != null) {
                  invoices.addAll(byodSales.getSales());
                }
                if (liveSales != null && liveSales.getSales() != null) {
                  invoices.addAll(liveSales.getSales());
                }
                return invoices;
              }
            })
        .filter(
            new io.reactivex.functions.Predicate<List<SalesInvoice>>() {
              @Override
              public boolean test(List<SalesInvoice> salesInvoices) {
                // Filtering turns the Single into a Maybe. An empty merged list completes without
                // a value, which leads to onComplete (the "no item" panel) instead of onSuccess.
                return salesInvoices.size() > 0;
              }
            })
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(
            new MaybeObserver<List<SalesInvoice>>() {
              @Override
              public void onComplete() {
                // This is reached only when both sources returned no invoices. The list is emptied
                // and the panel explains there are no pre-orders.
                progressBar.setVisibility(View.GONE);
                adapter.updateOrders(null);
                errorRetryView.setErrorDescription(getString(R.string.information_pre_order_no_item));
                errorRetryView.setRetryText(getString(R.string.general_retry));
                // Retry reloads using the location name read from settings at tap time, not the
                // locationName argument of this load.
                errorRetryView.setOnClickListener(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        loadOrders(settings.getLocationName());
                      }
                    });
                errorRetryView.show();
                // Keeps the panel drawn above the recycler view.
                errorRetryView.bringToFront();
              }

              @Override
              public void onSubscribe(Disposable d) {
                // Stored so disposeRequest can cancel this load. The loader shows and any earlier
                // error panel hides until a result arrives.
                disposable = d;
                progressBar.setVisibility(View.VISIBLE);
                errorRetryView.hide();
              }

              @Override
              public void onSuccess(List<SalesInvoice> salesInvoices) {
                progressBar.setVisibility(View.GONE);
                errorRetryView.hide();
                // Converts the merged invoices into Sale items, which is what the adapter
                // displays.
                List<Sale> orders = SaleMapper.create().toSales(salesInvoices);
                adapter.updateOrders(orders);
              }

              @Override
              public void onError(Throwable e) {
                progressBar.setVisibility(View.GONE);
                adapter.updateOrders(null);
                ErrorInfo errorInfo = ErrorInfo.fromThrowable(PreOrderListActivity.this, e);
                // When handleUnauthorized returns true, no retry panel is shown and the list stays
                // cleared. Otherwise the panel shows the message derived from the throwable.
                if (!handleUnauthorized(errorInfo)) {
                  errorRetryView.setErrorDescription(errorInfo.getMessage());
                  errorRetryView.setRetryText(getString(R.string.general_retry));
                  errorRetryView.setOnClickListener(
                      new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          loadOrders(settings.getLocationName());
                        }
                      });
                  errorRetryView.show();
                  errorRetryView.bringToFront();
                }
              }
            });
  }

  /**
   * Launches this screen from any Context. No extras are passed, since the location comes from
   * OrderingConfig.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, PreOrderListActivity.class);
    context.startActivity(intent);
  }

  @Override
  public void onPreOrderClick(
      View view,
      String posContext,
      String salesId,
      int salesPosition,
      String salesUid,
      String salesDate,
      String orderSource) {
    // Every tapped pre-order is opened as OrderType.LIVE_ORDER with the fixed label "live order".
    // The sale's identifiers, position, date and order source are forwarded, and the last two
    // arguments are always null and false.
    TableOrderActivity.startForSales(
        this,
        "live order",
        posContext,
        salesId,
        OrderType.LIVE_ORDER,
        salesPosition,
        salesUid,
        salesDate,
        orderSource,
        null,
        false);
  }
}
