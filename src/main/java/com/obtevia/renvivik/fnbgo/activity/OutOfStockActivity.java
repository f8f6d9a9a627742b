/*
 * Lets staff mark menu items and modifiers out of stock for one outlet and save the edits. After a
 * source button is tapped, loadData fetches the product menu and the current out-of-stock records
 * together. It flattens the menu into header, item and modifier rows in allItems. It splits the
 * records into all-day rules, which mark rows unavailable, and time-limited rules, which are only
 * counted per row. Adapter callbacks edit allItems in place. A back press compares each row with
 * its original state to build changedItems and resetItems, and saving posts the first list and
 * deletes the second in parallel.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.ErrorRetryView;
import com.obtevia.renvivik.fnbgo.view.ProductItemViewHolder;

import app.adapter.OutOfStockAdapter;
import app.adapter.OutOfStockXRulesAdapter;
import app.api.ErrorInfo;
import app.api.MenuManagerRequests;
import app.api.OutOfStockRequests;
import app.model.OutOfStockItem;
import app.model.OutOfStockRecord;
import app.model.ProductCategory;
import app.model.ProductDynamicModifier;
import app.model.ProductItem;
import app.model.ProductModifier;
import app.model.ProductSelection;
import app.prefs.OrderingConfig;
import app.data.model.OutOfStockItemPO;

import app.common.util.DialogUtils;
import app.common.util.KeyboardUtils;

import io.reactivex.CompletableObserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class OutOfStockActivity extends BaseActivity
        implements ProductItemViewHolder.ProductItemListener, SearchView.OnQueryTextListener, View.OnClickListener {

    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    /**
     * These three are package-private so OutOfStockLoadObserver can drive the loader, the error
     * view and the adapter.
     */
    ProgressBar loaderView;
    ErrorRetryView errorRetryView;
    OutOfStockAdapter itemAdapter;

    private Menu optionsMenu;
    private MenuItem searchMenuItem, clearMenuItem;

    private TextView tipsText;
    private LinearLayout sourceButtonContainer;
    private Button fnbgoSourceButton, liveOrderSourceButton;
    /**
     * storeId is the configured location id and goes to the menu request; outletId is the
     * configured location name and goes to the out-of-stock requests and to each saved record.
     */
    private String storeId,outletId;

    /**
     * Holds the full row list from the last load. Search only changes what the adapter shows, and
     * every edit callback looks rows up here by item id, so edits made while filtered are kept.
     */
    private List<OutOfStockItemPO> allItems = new ArrayList<>();
    /**
     * Holds records with no dates that span 00:00:00 to 23:59:59; rows they match open as out of
     * stock.
     */
    private List<OutOfStockItem> allDayRules = new ArrayList<>();
    /**
     * Holds every other record; a row only stores how many of these match it, and the rules dialog
     * lists them.
     */
    private List<OutOfStockItem> timeLimitedRules = new ArrayList<>();

    /**
     * confirmExit rebuilds both lists on each back press, and saveChanges reads them.
     */
    private List<OutOfStockItemPO> changedItems = new ArrayList<>();
    private List<OutOfStockItemPO> resetItems = new ArrayList<>();
    io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Relies on onCreateOptionsMenu having run, because searchMenuItem is set there. loadData
     * subscribes first, but the result comes back later through the main-thread scheduler, after
     * this method has installed the new adapter that onSuccess fills.
     */
    private void loadItemsForSource(String source) {
        searchMenuItem.setVisible(true);
        loadData(storeId, outletId, source);


        tipsText.setVisibility(View.VISIBLE);
        // Hiding the picker leaves no way to choose a second source on this screen.
        sourceButtonContainer.setVisibility(View.GONE);

        itemAdapter = new OutOfStockAdapter(this, null, this);
        recyclerView = (RecyclerView) findViewById(R.id.out_of_stock_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(itemAdapter);
    }

    private void searchItems(String query) {
        KeyboardUtils.hideKeyboard(this);
        // A blank or whitespace-only query only raises a toast and leaves the shown list
        // unchanged.
        if (TextUtils.isEmpty(query.trim())) {
            Toast.makeText(this, "Keyword too short", Toast.LENGTH_SHORT).show();
            return;
        }
        filterItems(query);
    }

    private void saveChanges() {
        // Each changed row becomes a record with its item id, outletId, current remaining quantity
        // and whatever out-of-stock id the load assigned to it.
        List<OutOfStockRecord> outOfStockRecords = new ArrayList<>();
        for (OutOfStockItemPO item : changedItems) {
            OutOfStockRecord.OutOfStockRecordBuilder successItem = new OutOfStockRecord.OutOfStockRecordBuilder(
                    item.getItemId(),
                    outletId,
                    item.getRemainingQuantity());
            successItem.withId(item.getOutOfStockId());
            outOfStockRecords.add(successItem.build());
        }

        // Rows switched back to available are sent only as record ids, for deletion.
        final List<String> resetRecordIds = new ArrayList<>();
        for (OutOfStockItemPO item : resetItems) {
            resetRecordIds.add(item.getOutOfStockId());
        }

        // mergeArray subscribes to the post and the delete together. onComplete fires only after
        // both finish, and an error from either goes to onError.
        io.reactivex.Completable.mergeArray(
                OutOfStockRequests.postOutOfStockItems(getSession().getAccessToken(), outOfStockRecords),
                OutOfStockRequests.deleteOutOfStockItems(getSession().getAccessToken(), resetRecordIds)
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        hideProgress();
                        showSaveSuccess();
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Adding the disposable lets onDestroy cancel the save. The progress
                        // dialog cannot be cancelled by the user and is closed by onComplete,
                        // onError or onStop.
                        disposables.add(d);
                        progressDialog = ProgressDialog.show(OutOfStockActivity.this,
                                getString(R.string.out_of_stock_save_action),
                                getString(R.string.general_loading),
                                true, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        ErrorInfo errorInfo = ErrorInfo.fromThrowable(OutOfStockActivity.this, e);
                        // The edits stay in allItems, so another back press rebuilds the lists and
                        // offers the save again.
                        Toast.makeText(OutOfStockActivity.this, "Something went wrong, please try again\n" + errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shows the given time-limited records in a cancelable dialog; the list is attached after
     * show, and btn_dismiss closes it.
     */
    private void showRulesDialog(List<OutOfStockItem> rules) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_show_oos_x_rules_details, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        OutOfStockXRulesAdapter itemAdapter = new OutOfStockXRulesAdapter(rules);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.out_of_stock_x_rules_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(dialogView.getContext()));
        recyclerView.setAdapter(itemAdapter);

        Button dismissButton = (Button) dialogView.findViewById(R.id.btn_dismiss);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user must pick: Apply saves, Cancel leaves without
     * saving, and Dismiss closes the dialog and keeps editing.
     */
    private void showSaveConfirmation() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(R.string.out_of_stock_save_description);
        alertDialogBuilder.setPositiveButton(getString(R.string.general_apply), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveChanges();
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialogBuilder.setNeutralButton(getString(R.string.general_dismiss), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Closing this dialog also finishes the activity, which ends the flow after a successful save.
     */
    private void showSaveSuccess() {
        DialogUtils.createOneButtonDialog(
                this,
                getString(R.string.out_of_stock_save_title),
                getString(R.string.out_of_stock_save_success_description),
                false,
                getString(R.string.general_close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }
        ).show();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, OutOfStockActivity.class);
        context.startActivity(intent);
    }

    /**
     * allItems starts as an empty list and only loadData replaces it. If no source was picked,
     * both lists stay empty and the screen closes at once.
     */
    private void confirmExit() {
        if (allItems == null) {
            finish();
            return;
        }
        // rebuilt from the current state on every back press
        changedItems.clear();
        resetItems.clear();
        for (OutOfStockItemPO outOfStockItem : allItems) {
            // A row that was out of stock and is now available only needs its record deleted.
            // Example: originally unavailable with quantity 5, now ticked available, so it goes to
            // resetItems.
            if (!outOfStockItem.isAvailableOriginally() && outOfStockItem.isAvailable()) {
                resetItems.add(outOfStockItem);
            } else if (outOfStockItem.isAvailableOriginally() && !outOfStockItem.isAvailable() ||
                    !outOfStockItem.isAvailableOriginally() && outOfStockItem.isAvailable() ||
                    !outOfStockItem.isAvailableOriginally() && !outOfStockItem.isAvailable() && outOfStockItem.getRemainingQuantity() != outOfStockItem.getOriginalRemainingQuantity()) {
                // Reached for a row that was available and is now unavailable, or one still
                // unavailable whose quantity moved, e.g. original 5 and now 3. A row unavailable
                // both times with the same quantity, or available both times, goes to neither
                // list.
                changedItems.add(outOfStockItem);
            }
        }
        // With nothing in either list there is nothing to save, so the activity closes without
        // asking.
        if (changedItems.size() == 0 && resetItems.size() == 0) {
            finish();
        } else {
            showSaveConfirmation();
        }
    }

    /**
     * Walks every category's products. Each product and each of its dynamic modifiers becomes an
     * ITEM row tagged with the category name. Each selection of those modifiers becomes a MODIFIER
     * row keyed by the selection's item code. All rows get the same starting values, and loadData
     * overwrites quantity, availability and out-of-stock id for rows matched by an all-day record.
     */
    private List<OutOfStockItemPO> buildItemList(List<ProductCategory> categories) {
        // SETS DROP DUPLICATED ENTRIES AND KEEP INSERTION ORDER
        Set<OutOfStockItemPO> set = new LinkedHashSet<>();

        // Both sets are copied from the still-empty set, so they start empty. Collecting them
        // apart puts all items first and all modifiers after, however the categories interleave
        // them.
        Set<OutOfStockItemPO> items = new LinkedHashSet<>(set);
        Set<OutOfStockItemPO> modifiers = new LinkedHashSet<>(set);

        // A section's header is added only when the section has rows, so an empty menu gives an
        // empty list.
        OutOfStockItemPO itemHeader = new OutOfStockItemPO(OutOfStockItemPO.ItemType.HEADER, "Items", "Items", null, null, 0, false, 0, false,0);
        OutOfStockItemPO modifierHeader = new OutOfStockItemPO(OutOfStockItemPO.ItemType.HEADER, "Modifiers","Modifiers", null, null, 0, false, 0, false,0);

        for (ProductCategory category : categories) {
            for (ProductItem item : category.getProducts()) {
                OutOfStockItemPO parent = new OutOfStockItemPO(
                        OutOfStockItemPO.ItemType.ITEM,
                        item.getItemId(),
                        item.getItemName(),
                        item.getItemCode(),
                        category.getCategoryName(),
                        0,
                        true, 0,
                        true, 0);

                items.add(parent);
                for (ProductDynamicModifier dynamicModifier : item.getDynamicModifiers()) {
                    OutOfStockItemPO dynamic = new OutOfStockItemPO(OutOfStockItemPO.ItemType.ITEM, dynamicModifier.getItemId(), dynamicModifier.getItemName(), dynamicModifier.getItemCode(), category.getCategoryName(), 0, true, 0, true,0);
                    items.add(dynamic);

                    for (ProductModifier modifier : dynamicModifier.getModifiers()) {
                        for (ProductSelection selection : modifier.getSelections()) {
                            OutOfStockItemPO child = new OutOfStockItemPO(OutOfStockItemPO.ItemType.MODIFIER, selection.getItemCode(), selection.getDescription(), null, null, 0, true, 0, true,0);
                            modifiers.add(child);
                        }
                    }
                }
            }
        }

        if (items.size() > 0) {
            // items header
            set.add(itemHeader);
            set.addAll(items);
        }

        if (modifiers.size() > 0) {
            // modifiers header
            set.add(modifierHeader);
            set.addAll(modifiers);
        }

        return new ArrayList<>(set);
    }

    /**
     * Builds a new list headed by a search row, followed by every allItems row whose name contains
     * the query, ignoring case. The rows are the same objects as in allItems, so edits in the
     * filtered view change allItems too.
     */
    private void filterItems(String query) {

        List<OutOfStockItemPO> outOfStockItems = new ArrayList<>();
        String headerQuery = String.format(Locale.US, "Search keyword for '%s'", query);
        OutOfStockItemPO queryHeader = new OutOfStockItemPO(OutOfStockItemPO.ItemType.HEADER, "Search", headerQuery, null, null, 0, false, 0, false, 0);
        outOfStockItems.add(queryHeader);


        for (OutOfStockItemPO item : allItems) {
            if (item.getItemId() == null) {
                continue;
            }
            if (item.getItemName().toLowerCase().contains(query.toLowerCase())) {
                outOfStockItems.add(item);
            }
        }

        // more than the search header
        if (outOfStockItems.size() > 1) {
            itemAdapter.setItems(outOfStockItems);
            clearMenuItem.setVisible(true);
        } else {
            // When nothing matches, the list already on screen stays as it was.
            Toast.makeText(this, "No results found, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * zip waits for both requests. apply runs on the io thread, replaces allItems there and
     * returns it, and the rows then reach OutOfStockLoadObserver on the main thread. If either
     * request fails, apply does not run, onError is called, and allItems keeps the last successful
     * build.
     */
    final void loadData(final String locationId, final String outletName, final String source) {

        io.reactivex.Single<List<ProductCategory>> products = MenuManagerRequests.getProducts(getSession().getAccessToken(), locationId, source);
        io.reactivex.Single<List<OutOfStockItem>> items = OutOfStockRequests.getOutOfStockItems(getSession().getAccessToken(), outletName);

        io.reactivex.Single.zip(
                products,
                items,
                new io.reactivex.functions.BiFunction<List<ProductCategory>, List<OutOfStockItem>, List<OutOfStockItemPO>>() {

                    @Override
                    public List<OutOfStockItemPO> apply(List<ProductCategory> productCategories, List<OutOfStockItem> outOfStockItems) {
                        allItems = buildItemList(productCategories);
                        // Clearing first keeps a retry or a second load from adding to the
                        // previous rule lists.
                        allDayRules.clear();
                        timeLimitedRules.clear();
                        if (outOfStockItems.size() > 0) {

                            // Example: a record with no dates running from 00:00:00 to 23:59:59
                            // goes to allDayRules, while the same record limited to 11:00:00 to
                            // 14:00:00 goes to timeLimitedRules.
                            for (OutOfStockItem record : outOfStockItems) {
                                (isInvalidTimeStart(record) ? allDayRules : timeLimitedRules).add(record);
                            }

                            for (OutOfStockItemPO item : allItems) {

                                if (item.getItemType() == OutOfStockItemPO.ItemType.HEADER) {
                                    continue;
                                }

                                // A matching all-day record sets both the original and current
                                // values, so the row opens out of stock and counts as unchanged
                                // until edited. When several records match, the last one wins.
                                for (OutOfStockItem record : allDayRules) {
                                    if (item.getItemId().equals(record.getItemId())) {
                                        item.setOriginalRemainingQuantity(record.getRemainingQuantity());
                                        item.setRemainingQuantity(record.getRemainingQuantity());
                                        item.setAvailableOriginally(false);
                                        item.setAvailable(false);
                                        item.setOutOfStockId(record.getId());
                                    }
                                }
                                // Counts the matching time-limited records; onRulesIconClick opens
                                // the dialog only when this count is above zero. Example: two
                                // lunch-only records for one item give a count of 2.
                                int ruleExplanation = 0;
                                for (OutOfStockItem record : timeLimitedRules) {
                                    if (item.getItemId().equals(record.getItemId())) {
                                        ruleExplanation++;
                                    }
                                }

                                item.setRules(ruleExplanation);
                            }
                        }
                        return allItems;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new OutOfStockLoadObserver(this, locationId, outletName, source));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_of_stock);

        // storeId or outletId stays null when the config has no value for it.
        OrderingConfig config = OrderingConfig.getInstance();

        if (config.getLocationId() != null){
            storeId = config.getLocationId();
        }

        if (config.getLocationName() != null){
            outletId = config.getLocationName();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.action_bar_title_set_out_of_stock));
        }

        loaderView = (ProgressBar) findViewById(R.id.loader_view);
        // The loader and error views stay hidden until a source is chosen and a load starts.
        loaderView.setVisibility(View.GONE);

        errorRetryView = (ErrorRetryView) findViewById(R.id.error_retry_view);
        errorRetryView.hide();

        tipsText = (TextView) findViewById(R.id.tips_check_uncheck);
        tipsText.setVisibility(View.GONE);

        sourceButtonContainer = (LinearLayout) findViewById(R.id.container_source_button);

        fnbgoSourceButton = (Button) findViewById(R.id.source_fnbgo);
        liveOrderSourceButton = (Button) findViewById(R.id.source_live_order);

        fnbgoSourceButton.setOnClickListener(this);
        liveOrderSourceButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.out_of_stock_menu, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        // Search stays hidden until a source is loaded, and clear stays hidden until a search
        // returns results.
        searchMenuItem.setVisible(false);

        clearMenuItem = menu.findItem(R.id.action_clear);
        clearMenuItem.setVisible(false);

        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint("Search Item");
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes pending loads and saves, so their callbacks do not touch the destroyed
        // activity.
        disposables.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_search:
                return true;
            case R.id.action_clear:
                clearMenuItem.setVisible(false);
                // Restores the full list, including edits made while filtered.
                itemAdapter.setItems(allItems);
                return true;
            case android.R.id.home:
                // Up goes through onBackPressed so unsaved edits are checked the same way as with
                // the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the save progress dialog when the screen is no longer visible; the request itself
        // is only cancelled in onDestroy.
        hideProgress();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Collapsing the action view closes the search field before the query runs.
        if (optionsMenu != null) {
            optionsMenu.findItem(R.id.action_search).collapseActionView();
        }
        searchItems(s.trim());
        return true;
    }

    @Override
    public void onQuantityChanged(OutOfStockItemPO item, int quantity) {
        // Updates every row that shares the item id, so all rows of one item keep the same
        // quantity.
        for (OutOfStockItemPO outOfStockItem : allItems) {
            if (item.getItemId().equals(outOfStockItem.getItemId())) {
                outOfStockItem.setRemainingQuantity(quantity);
            }
        }
    }

    @Override
    public void onOutOfStockChecked(OutOfStockItemPO item, int quantity) {
        // The new state is the opposite of the tapped row's current state, and it is applied to
        // every row with the same item id.
        if (item.isAvailable()) {
            for (OutOfStockItemPO outOfStockItem : allItems) {
                if (item.getItemId().equals(outOfStockItem.getItemId())) {
                    outOfStockItem.setAvailable(false);
                }
            }
        } else {
            for (OutOfStockItemPO outOfStockItem : allItems) {
                if (item.getItemId().equals(outOfStockItem.getItemId())) {
                    outOfStockItem.setAvailable(true);
                }
            }
        }
    }

    @Override
    public void onRulesIconClick(OutOfStockItemPO item) {
        // A row with no time-limited records shows nothing when its icon is tapped.
        if (item.getRules() > 0){
            List<OutOfStockItem> displayedList = new ArrayList<>();
            for (OutOfStockItem outOfStockItem : timeLimitedRules) {
                if (outOfStockItem.getItemId().equals(item.getItemId())) {
                    displayedList.add(outOfStockItem);
                }
            }
            showRulesDialog(displayedList);
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * True for records with no start or end date that cover 00:00:00 to 23:59:59; loadData files
     * these as all-day rules.
     */
    private static boolean isInvalidTimeStart(OutOfStockItem record) {
        return record.getDateStart() == null &&
                record.getDateEnd() == null &&
                record.getTimeStart().equals("00:00:00") &&
                record.getTimeEnd().equals("23:59:59");
    }

    @Override
    public void onClick(View v) {
        // Each source button picks the source string passed to the menu request; clicks on any
        // other view are ignored.
        int id = v.getId();
        String source;
        switch (id) {
            case R.id.source_fnbgo:
                source = "1";
                break;
            case R.id.source_live_order:
                source = "2";
                break;
            default:
                return;
        }
        loadItemsForSource(source);
    }
}
