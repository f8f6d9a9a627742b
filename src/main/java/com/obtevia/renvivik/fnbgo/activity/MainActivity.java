/*
 * Main screen: a drawer, a tab pager of sales areas, floating buttons for take away, drive thru
 * and delivery, and toolbar entries for online ordering and pre-orders. Clicks from the view
 * holders and buttons lead, directly or through a dialog, to openTableOrder or
 * openTableOrderWithItem, which look up the selected area name and start TableOrderActivity.
 * Network calls run on the io scheduler, report on the main thread and add their Disposable to the
 * shared disposables set; the dine-in, delivery and void calls also show a progress dialog kept in
 * a field so onStop can dismiss it. A remote terminal service is bound in onCreate and unbound in
 * onDestroy, and onResume rebuilds tabs and menu from OrderingConfig.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.DeliverySalesViewHolder;
import com.obtevia.renvivik.fnbgo.view.DriveThruSalesViewHolder;
import com.obtevia.renvivik.fnbgo.view.LiveOrderViewHolder;
import com.obtevia.renvivik.fnbgo.view.TableViewHolder;
import com.obtevia.renvivik.fnbgo.view.TakeAwaySalesViewHolder;
import com.obtevia.renvivik.fnbgo.view.ThirdPartyOrderViewHolder;

import app.adapter.SalesTypePagerAdapter;
import app.api.ErrorInfo;
import app.api.OrderRequests;
import app.api.SalesRequests;
import app.cart.ui.DeliveryFragment;
import app.cart.ui.DriveThruFragment;
import app.cart.ui.TakeAwayOrdersFragment;
import app.data.model.ModifierGroup;
import app.data.model.ModifierSet;
import app.data.model.Setting;
import app.data.store.DeliveryDao;
import app.data.store.OrderCacheDao;
import app.data.store.SalesTypeDao;
import app.data.store.UserDao;
import app.model.Location;
import app.model.OrderSettings;
import app.model.OrderType;
import app.order.dialog.DeliveryTypeDialog;
import app.order.dialog.EnableOnlineOrderingDialog;
import app.order.dialog.OnlineOrderingInfoDialog;
import app.prefs.OrderingConfig;
import app.support.LogoutHelper;
import app.common.api.RequestQueueManager;
import app.common.util.DialogUtils;
import ipc.aidl.AidlListener;
import ipc.aidl.RemoteService;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

/**
 * The activity implements every list click interface itself, so each view holder calls straight
 * back into it.
 */
public class MainActivity extends BaseActivity
        implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, TableViewHolder.TableClickListener,
        TakeAwaySalesViewHolder.TakeAwayClickListener, DeliverySalesViewHolder.DeliverySalesClickListener
        , LiveOrderViewHolder.OnLiveOrderClickListener, DriveThruSalesViewHolder.DriveThruSalesClickListener
        , ThirdPartyOrderViewHolder.ThirdPartyOrderClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Package-private so DineInOrderObserver can create and dismiss it; onStop dismisses it as
     * well.
     */
    ProgressDialog dineInLoadingDialog;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    /**
     * Only the button that matches the current page is visible; onAreaPageSelected switches them.
     */
    private ExtendedFloatingActionButton takeAwayFab, deliveryFab, driveThruFab;
    private ViewPager areaViewPager;
    private SmartTabLayout tabLayout;
    private SalesTypePagerAdapter pagerAdapter;
    private OrderingConfig appSettings;
    private MenuItem onlineOrderingMenuItem, preOrderMenuItem;
    /**
     * Each is created in its request's onSubscribe and dismissed on success, on error or in
     * onStop.
     */
    private ProgressDialog voidLoadingDialog, deliveryLoadingDialog;
    private TextView usernameText, versionText, locationNameText;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    /**
     * True for two seconds after a first back press; a second press inside that time leaves the
     * screen.
     */
    private boolean backPressedOnce = false;
    /**
     * Package-private and shared with DineInOrderObserver; every request adds its Disposable here,
     * and onDestroy clears the set so pending results are dropped once the screen is gone.
     */
    io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Null until the binding connects and again after a disconnect, so any use has to cope with
     * null.
     */
    private RemoteService tmsService = null;
    private ServiceConnection tmsConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the AIDL proxy so calls cross into the service's process.
            tmsService = RemoteService.AidlStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            tmsService = null;
        }
    };

    /**
     * Fetches the delivery options of a location, stores them through DeliveryDao and then shows
     * the delivery type dialog.
     */
    private void loadDeliveryOrders(final String locationId) {
        // subscribeOn moves the request off the main thread and observeOn brings the callbacks
        // back to it, so the dialogs and toasts below can touch views.
        SalesRequests.getSalesProducts(getSession().getAccessToken(), locationId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<OrderSettings>>() {
                    @Override
                    public void onSuccess(List<OrderSettings> deliveryOptions) {
                        if (deliveryLoadingDialog != null && deliveryLoadingDialog.isShowing()) {
                            deliveryLoadingDialog.dismiss();
                        }

                        // The reply is written to the store first and read back as a ModifierSet,
                        // so the dialog gets the same stored form that later delivery clicks read
                        // from the cache.
                        DeliveryDao.replaceForLocation(locationId, deliveryOptions);
                        ModifierSet modifierSet = DeliveryDao.getByLocation(locationId);
                        showDeliveryOptions(modifierSet);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                        deliveryLoadingDialog = DialogUtils.createProgressDialog(MainActivity.this,
                                getString(R.string.general_loading), false, false);
                        deliveryLoadingDialog.show();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (deliveryLoadingDialog != null && deliveryLoadingDialog.isShowing()) {
                            deliveryLoadingDialog.dismiss();
                        }
                        ErrorInfo errorInfo = ErrorInfo.fromThrowable(MainActivity.this, throwable);
                        // The message dialog appears only when handleUnauthorized returns false.
                        if (!handleUnauthorized(errorInfo)) {
                            DialogUtils.createOneButtonDialog(MainActivity.this, null,
                                    errorInfo.getMessage(), false, getString(R.string.general_dismiss),
                                    null).show();
                        }
                    }
                });
    }

    /**
     * Asks for up to pageSize open dine-in sales of the given table; DineInOrderObserver then
     * manages the progress dialog, filters the result and opens either the list or a new order.
     */
    private void loadDineInOrders(final String locationId, final String label,
                                  final String tableName, int pageSize) {
        SalesRequests.getSalesList(getSession().getAccessToken(), locationId, tableName, "dine in"
                , "open", pageSize, "XILNEXFNBGO")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DineInOrderObserver(this, label, tableName));
    }

    /**
     * Matches the live-order icon to the server's open state for this location: a sync icon while
     * loading, then a ready or closed icon.
     */
    private void refreshLiveOrderIcon(final String locationId) {
        OrderRequests.getLocations(getSession().getAccessToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Location>>() {
                    @Override
                    public void onSuccess(List<Location> locations) {
                        for (Location location : locations) {
                            // Only the location whose id matches is used. Its data replaces the
                            // order cache before the null check on the menu item, so the cache is
                            // updated even when the menu is not yet prepared.
                            if (location.getLocationId().equals(locationId)) {
                                OrderCacheDao.replaceAllFrom(location);
                                if (location.isOutletOperate()) {
                                    if (onlineOrderingMenuItem == null) {
                                        return;
                                    }
                                    onlineOrderingMenuItem.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(MainActivity.this,
                                            R.drawable.ic_live_order_ready));
                                } else {
                                    if (onlineOrderingMenuItem == null) {
                                        return;
                                    }
                                    onlineOrderingMenuItem.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(MainActivity.this,
                                            R.drawable.ic_live_order_close));
                                }

                                // Stops at the first matching location.
                                break;
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                        // The menu item is null until onPrepareOptionsMenu has run, so the sync
                        // icon is set only when it exists.
                        if (onlineOrderingMenuItem != null) {
                            onlineOrderingMenuItem.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(MainActivity.this,
                                    R.drawable.ic_live_order_sync));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void hideDeliveryFab() {
        deliveryFab.hide();
    }

    private void hideDriveThruFab() {
        driveThruFab.hide();
    }

    private void hideTakeAwayFab() {
        takeAwayFab.hide();
    }

    /**
     * Shows only the button that belongs to the selected page's fragment type, labelled with that
     * page's title; any other page hides all three.
     */
    private void onAreaPageSelected(int position) {
        // Asks the adapter for the fragment at this position so its class decides which action
        // applies.
        Fragment f = (Fragment) pagerAdapter.instantiateItem(areaViewPager, position);
        if (f instanceof TakeAwayOrdersFragment) {
            showTakeAwayFab(position);
            hideDeliveryFab();
            hideDriveThruFab();
        } else if (f instanceof DeliveryFragment) {
            hideTakeAwayFab();
            showDeliveryFab(position);
            hideDriveThruFab();
        } else if (f instanceof DriveThruFragment) {
            showDriveThruFab(position);
            hideTakeAwayFab();
            hideDeliveryFab();
        } else {
            hideTakeAwayFab();
            hideDeliveryFab();
            hideDriveThruFab();
        }
    }

    /**
     * Applies the settings to the toolbar menu. Online ordering is hidden when a local domain is
     * used; otherwise it is shown and its icon is refreshed from the server when online ordering
     * is on, or set to the setup icon when it is off. The items stay null until
     * onPrepareOptionsMenu has run, hence the null checks.
     */
    private void refreshMenuItems() {
        if (appSettings.isUseLocalDomain()) {
            if (onlineOrderingMenuItem != null) onlineOrderingMenuItem.setVisible(false);
        } else {
            if (onlineOrderingMenuItem != null) onlineOrderingMenuItem.setVisible(true);
            if (appSettings.isShowOnlineOrdering()) {
                refreshLiveOrderIcon(appSettings.getLocationId());
            } else {
                if (onlineOrderingMenuItem != null)
                    onlineOrderingMenuItem.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_live_order_setup));
            }
        }
        // The pre-order entry simply follows its setting.
        if (this.appSettings.isShowPreOrderForLiveOrder()) {
            if (preOrderMenuItem != null) preOrderMenuItem.setVisible(true);
        } else {
            if (preOrderMenuItem != null) preOrderMenuItem.setVisible(false);
        }
    }

    /**
     * Rebuilds the tabs, binds the tab strip to the pager again and re-runs the page logic, so the
     * buttons match the current page even when the selected position did not change.
     */
    private void reloadAreas() {
        pagerAdapter.refreshTabs();
        tabLayout.setViewPager(areaViewPager);
        onAreaPageSelected(areaViewPager.getCurrentItem());
    }

    /**
     * Counterpart of bindTmsService in onCreate; called once from onDestroy.
     */
    private void unbindTmsService() {
        unbindService(tmsConnection);
    }

    private void showDeliveryFab(int position) {
        // The button takes the current page title as its text.
        deliveryFab.setText(pagerAdapter.getPageTitle(position));
        deliveryFab.show();
    }

    /**
     * Needs a set with at least one delivery group; otherwise only a toast is shown. The chosen
     * group starts a new delivery order whose label comes from the running number.
     */
    private void showDeliveryOptions(ModifierSet modifierSet) {
        if (modifierSet != null && modifierSet.getGroups() != null
                && modifierSet.getGroups().size() > 0) {
            new DeliveryTypeDialog(MainActivity.this, modifierSet.getGroups(),
                    new DeliveryTypeDialog.TypeSelectListener() {
                        @Override
                        public void onTypeChosen(ModifierGroup deliveryType) {
                            // -1 means no running number, which leaves the label empty; otherwise
                            // the label is prefix plus number, e.g. prefix "D" and number 7 give
                            // "D7".
                            int runningNumber = -1;
                            if (appSettings.isUseRunningNumber()) {
                                runningNumber = appSettings.getRunningNumber();
                            }
                            String label = runningNumber < 0 ? "" :
                                    appSettings.getRunningNumberPrefix()
                                            .concat(String.valueOf(runningNumber));
                            // "delivery" is the source and the running-number text the label; only
                            // the group's name is passed on by openTableOrder.
                            openTableOrder("delivery", label,
                                    OrderType.DELIVERY, deliveryType);
                        }
                    }).show();
        } else {
            Toast.makeText(this, "Delivery type not found", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDriveThruFab(int position) {
        driveThruFab.setText(pagerAdapter.getPageTitle(position));
        driveThruFab.show();
    }

    private void showTakeAwayFab(int position) {
        takeAwayFab.setText(pagerAdapter.getPageTitle(position));
        takeAwayFab.show();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Returns to the main screen already in the task, closing the screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Binds to the terminal service by explicit package and action; BIND_AUTO_CREATE creates the
     * service if it is not running, and tmsService is set only once onServiceConnected fires.
     */
    private void bindTmsService() {
        Intent intent = new Intent();
        intent.setPackage("my.com.softspace.ssmobiletms");
        intent.setAction("my.com.softspace.ssmobiletms.ITMSRemoteService");
        bindService(intent, tmsConnection, Context.BIND_AUTO_CREATE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The binding is made before any view setup and lasts until onDestroy.
        bindTmsService();
        appSettings = OrderingConfig.getInstance();

        drawerLayout = findViewById(R.id.drawer_layout);
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        // syncState makes the drawer icon match the drawer's current open or closed state.
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The username and version views live in the drawer header, not the main layout, so they
        // are looked up from the header view.
        View headerView = navigationView.getHeaderView(0);

        usernameText = headerView.findViewById(R.id.account_username_text);
        versionText = headerView.findViewById(R.id.version_text);
        takeAwayFab = findViewById(R.id.extended_fab_action_take_away);
        deliveryFab = findViewById(R.id.extended_fab_action_delivery);
        driveThruFab = findViewById(R.id.extended_fab_action_drive_thru);
        areaViewPager = findViewById(R.id.area_view_pager);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        appBarLayout = findViewById(R.id.app_bar_layout);
        tabLayout = findViewById(R.id.sliding_tabs);
        locationNameText = findViewById(R.id.location_name_text);

        // Offset changes drive the collapsing toolbar title in onOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(this);
        takeAwayFab.setOnClickListener(this);
        deliveryFab.setOnClickListener(this);
        driveThruFab.setOnClickListener(this);
        // All buttons start hidden; onResume loads the tabs and then shows the one that fits the
        // current page.
        hideTakeAwayFab();
        hideDeliveryFab();
        hideDriveThruFab();

        // Consume all touches so the tabs cannot be tapped
        tabLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        pagerAdapter = new SalesTypePagerAdapter(getSupportFragmentManager());
        areaViewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so moving between nearby areas
        // does not recreate their fragments.
        areaViewPager.setOffscreenPageLimit(2);
        areaViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change updates the floating buttons for the new page.
                onAreaPageSelected(position);
            }
        });

        // Without a session BaseActivity has logged out already.
        if (getSession() == null) return;
        usernameText.setText(getSession().getLoginName());
        versionText.setText("2.11.4");
        // The outlet name shown comes from the saved settings.
        locationNameText.setText(appSettings.getLocationName());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy(); // Always call the superclass
        // Unbinding here matches the bind in onCreate.
        unbindTmsService();
        // clear disposes every pending request so no result is delivered after destroy, and leaves
        // the set usable.
        disposables.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_online_ordering_setting) {
            // When online ordering is already on, the info dialog lets the store be opened or
            // closed and mirrors the result in the icon. When it is off, the enable dialog turns
            // it on and then rebuilds tabs and menu so the change shows at once.
            if (appSettings.isShowOnlineOrdering()) {
                new OnlineOrderingInfoDialog(this, getSession(),
                        new OnlineOrderingInfoDialog.OnStoreOpenChangeListener() {
                            @Override
                            public void onStoreOpenChanged(boolean openStatus) {
                                if (onlineOrderingMenuItem != null) {
                                    if (openStatus) {
                                        onlineOrderingMenuItem.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(MainActivity.this,
                                                R.drawable.ic_live_order_ready));
                                    } else {
                                        onlineOrderingMenuItem.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(MainActivity.this,
                                                R.drawable.ic_live_order_close));
                                    }
                                }
                            }
                        }).show();
            } else {
                new EnableOnlineOrderingDialog(this,
                        new EnableOnlineOrderingDialog.OnEnableListener() {
                            @Override
                            public void onEnable() {
                                appSettings.getEditor().setShowOnlineOrdering(true);
                                reloadAreas();
                                refreshMenuItems();
                            }
                        }).show();
            }

            return true;
        } else if (id == R.id.action_pre_order) {
            // Pre-orders open in their own screen; this entry is only visible when the pre-order
            // setting is on.
            PreOrderListActivity.start(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The items are kept in fields for later icon and visibility updates from refreshMenuItems
        // and the network callbacks.
        onlineOrderingMenuItem = menu.findItem(R.id.action_online_ordering_setting);
        preOrderMenuItem = menu.findItem(R.id.action_pre_order);

        // Same visibility rules as refreshMenuItems, without the icon refresh from the server.
        if (appSettings.isUseLocalDomain()) {
            if (onlineOrderingMenuItem != null) onlineOrderingMenuItem.setVisible(false);
        } else {
            if (onlineOrderingMenuItem != null) onlineOrderingMenuItem.setVisible(true);
        }

        if (this.appSettings.isShowPreOrderForLiveOrder()) {
            if (preOrderMenuItem != null) preOrderMenuItem.setVisible(true);
        } else {
            if (preOrderMenuItem != null) preOrderMenuItem.setVisible(false);
        }

        return true;
    }

    public void openSettings() {
        SettingActivity.start(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MenuItem clearPendingSalesItem = navigationView.getMenu()
                .findItem(R.id.action_clear_pending_sales);
        // Drawer entries are re-checked on every resume so they follow the current settings.
        if (appSettings.isShowClearPendingSalesFunction()) {
            clearPendingSalesItem.setVisible(true);
        } else {
            clearPendingSalesItem.setVisible(false);
        }

        MenuItem updateManual = navigationView.getMenu().findItem(R.id.action_manual_update);
        // The manual update entry is hidden after every resume.
        updateManual.setVisible(false);

        // Tabs first, then the menu, each time the screen returns, so both reflect the current
        // OrderingConfig.
        reloadAreas();
        refreshMenuItems();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels queued requests tagged with this activity and dismisses any loading dialog so
        // none stays up while the activity is stopped. The Rx requests keep running; their
        // handlers check isShowing before dismissing again.
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(MainActivity.this);
        if (dineInLoadingDialog != null && dineInLoadingDialog.isShowing()) {
            dineInLoadingDialog.dismiss();
        }

        if (voidLoadingDialog != null && voidLoadingDialog.isShowing()) {
            voidLoadingDialog.dismiss();
        }

        if (deliveryLoadingDialog != null && deliveryLoadingDialog.isShowing()) {
            deliveryLoadingDialog.dismiss();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        androidx.appcompat.app.AlertDialog.Builder dialog;
        // Switching location clears the saved location, goes back to initialization and finishes
        // this screen so it is not left in the back stack.
        if (id == R.id.action_switch_location) {
            dialog = DialogUtils.createTwoButtonDialog(this, "Switch Outlet",
                    "Do you want to switch location?", true,
                    getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            appSettings.getEditor().clearLocation();
                            InitializationActivity.start(MainActivity.this);
                            finish();
                        }
                    }, getString(R.string.general_cancel), null);
            dialog.show();
        } else if (id == R.id.action_sync) {
            SynchronizeActivity.start(this);
        } else if (id == R.id.action_settings) {
            openSettings();
        } else if (id == R.id.action_session) {
            SessionActivity.start(this);
        } else if (id == R.id.action_manual_update) {
            dialog = DialogUtils.createTwoButtonDialog(this, null,
                    "Do you want to update application?", false,
                    getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If the service is not connected, tmsService is null and the call
                            // throws; the catch then shows the error dialog instead of the success
                            // message.
                            try {
                                // Asks the terminal service to download and install the given
                                // package; progress and completion come back through the listener.
                                tmsService.sendRequest("com.obtevia.renvivik.fnbgo.premium",
                                        "https://drive.tms.example/smart-terminal/tms/F&BGO-premium.apk",
                                        new AidlListener.ListenerStub() {
                                            // The terminal app calls back on a binder thread,
                                            // so the toasts are shown on the main thread.
                                            @Override
                                            public void onProgress(final int progress) {
                                                // %d%% prints the number followed by a percent sign,
                                                // e.g. progress 45 gives "Updating Application
                                                // [45%]"; Locale.US keeps the digits in Western
                                                // form.
                                                runOnUiThread(() -> Toast.makeText(MainActivity.this,
                                                        String.format(Locale.US, "Updating Application [%d%%]", progress),
                                                        Toast.LENGTH_SHORT).show());
                                            }

                                            @Override
                                            public void onFinished() {
                                                runOnUiThread(() -> Toast.makeText(MainActivity.this,
                                                        "Update Application Success",
                                                        Toast.LENGTH_SHORT).show());
                                            }
                                        }
                                );
                                // This dialog appears as soon as the request is sent, before any
                                // progress arrives.
                                DialogUtils.createOneButtonDialog(MainActivity.this, "Application Update",
                                        "Application will download in the background and " +
                                                "will install automatically after download successful", true,
                                        getString(R.string.general_dismiss), null).show();
                            } catch (Exception e) {
                                DialogUtils.createOneButtonDialog(MainActivity.this, "Application Update",
                                        "Encounter error when update application, please try again", true,
                                        getString(R.string.general_dismiss), null).show();
                            }
                        }
                    }, getString(R.string.general_cancel), null);
            dialog.show();
        } else if (id == R.id.action_clear_pending_sales) {
            // A saved location is required; without one a toast is shown and the early return
            // leaves the drawer open.
            if (TextUtils.isEmpty(appSettings.getLocationId())) {
                Toast.makeText(MainActivity.this, "Please select location in setting", Toast.LENGTH_SHORT).show();
                return true;
            }
            dialog = DialogUtils.createTwoButtonDialog(this, null,
                    "Do you want to clear all pending sales?", false,
                    getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Voids at most 1000 pending sales of the location.
                            voidPendingSales(appSettings.getLocationId(), 1000);
                        }
                    }, getString(R.string.general_cancel), null);
            dialog.show();
        } else if (id == R.id.action_logout) {
            dialog = DialogUtils.createTwoButtonDialog(this, null,
                    getString(R.string.account_logout_prompt), false,
                    getString(R.string.account_logout_action), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A stored user entry for the login name counts as an open session and
                            // blocks logout until it ends.
                            if (UserDao.getByUsername(getSession().getLoginName()) != null) {
                                DialogUtils.createOneButtonDialog(MainActivity.this, "Cannot Logout",
                                        "Currently you have a session opened\nPlease end the session before logout", false,
                                        getString(R.string.general_confirm), null).show();
                            } else {
                                // Logout goes through LogoutHelper only when no session entry is
                                // found.
                                LogoutHelper.logout(MainActivity.this);
                            }
                        }
                    }, getString(R.string.general_cancel), null);
            dialog.show();
        } else if (id == R.id.action_sales_history) {
            // Sales history needs a saved location, checked the same way as clearing pending
            // sales.
            if (TextUtils.isEmpty(appSettings.getLocationId())) {
                Toast.makeText(MainActivity.this, "Please select location in setting", Toast.LENGTH_SHORT).show();
                return true;
            }
            SalesHistoryActivity.start(this);
        } else if (id == R.id.action_live_order_log) {
            // The live order log needs a saved location too.
            if (TextUtils.isEmpty(appSettings.getLocationId())) {
                Toast.makeText(MainActivity.this, "Please select location in setting", Toast.LENGTH_SHORT).show();
                return true;
            }
            LiveOrderLogsActivity.launch(this);
        }

        // Reached by every branch except the early returns, so the drawer closes after each
        // handled choice.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Turns up to maxSales pending sales of the location into void orders with a fixed reason
     * text, showing a progress dialog while it runs and a success or error dialog after.
     */
    public void voidPendingSales(String locationId, int maxSales) {
        SalesRequests.pendingSalesToOrders(getSession().getAccessToken(), getSession().getLoginName(),
                locationId, "Void from F&B GO", false, maxSales)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.CompletableObserver() {
                    @Override
                    public void onComplete() {
                        if (voidLoadingDialog != null && voidLoadingDialog.isShowing()) {
                            voidLoadingDialog.dismiss();
                        }

                        DialogUtils.createOneButtonDialog(MainActivity.this, "Void Sales",
                                "Void All Pending Sales Success", false,
                                getString(R.string.general_dismiss), null).show();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Adding the Disposable here lets onDestroy cancel the void request.
                        disposables.add(disposable);
                        voidLoadingDialog = DialogUtils.createProgressDialog(MainActivity.this,
                                getString(R.string.general_loading), false, false);
                        voidLoadingDialog.show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (voidLoadingDialog != null && voidLoadingDialog.isShowing()) {
                            voidLoadingDialog.dismiss();
                        }
                        ErrorInfo errorInfo = ErrorInfo.fromThrowable(MainActivity.this, e);
                        // The message dialog appears only when handleUnauthorized returns false.
                        if (!handleUnauthorized(errorInfo)) {
                            DialogUtils.createOneButtonDialog(MainActivity.this, null,
                                    errorInfo.getMessage(), false, getString(R.string.general_dismiss),
                                    null).show();
                        }
                    }
                });
    }

    /**
     * Reopens an existing order line; the area name is taken from the currently selected tab at
     * the moment of the call.
     */
    public void openTableOrderWithItem(String source, String label, String itemId
            , OrderType orderType, int quantity, String code, String unit, String note) {
        String areaName = findSelectedAreaName(orderType);
        TableOrderActivity.startForSales(this, source, label, itemId, orderType,
                quantity, code, unit, note, areaName, false);
    }

    /**
     * Starts a new order; only the delivery group's name is passed, or null when there is none.
     */
    public void openTableOrder(String source, String label, OrderType orderType,
                               ModifierGroup modifierGroup) {
        String areaName = findSelectedAreaName(orderType);
        TableOrderActivity.startForTable(this, source, label, orderType,
                modifierGroup != null ? modifierGroup.getName() : null, areaName);
    }

    /**
     * Returns the key of the enabled setting for this order type whose upper-cased key equals the
     * current tab title, or null. Example: title "PATIO" matches key "Patio" and returns "Patio";
     * a title "Patio" matches nothing because only the key is upper-cased. With several matches
     * the last one wins.
     */
    final String findSelectedAreaName(OrderType orderType) {
        String areaName = null;
        int pos = areaViewPager.getCurrentItem();
        CharSequence pageTitle = pagerAdapter.getPageTitle(pos);
        // String.valueOf gives "null" for a missing title, which no upper-cased key can equal, so
        // the result is null.
        String currentAreaName = String.valueOf(pageTitle);
        List<Setting> settings = SalesTypeDao.listToFollow(orderType.toString());
        int count = settings.size();
        if (count > 0) {
            for (Setting area : settings) {
                if (area.getEnabled() && area.getKey().toUpperCase().equals(currentAreaName)) {
                    areaName = area.getKey();
                }
            }
        }
        return areaName;
    }

    /**
     * Handles the three floating buttons: take away and drive thru start a new order labelled from
     * the running number, and delivery goes through the delivery type dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        String source;
        String label;
        int runningNumber;
        if (id == R.id.extended_fab_action_take_away) {
            runningNumber = -1;
            if (appSettings.isUseRunningNumber()) {
                runningNumber = appSettings.getRunningNumber();
            }

            // -1 leaves the label empty; otherwise it is prefix plus number, e.g. prefix "TA" and
            // number 15 give "TA15".
            label = runningNumber < 0 ? "" :
                    appSettings.getRunningNumberPrefix()
                            .concat(String.valueOf(runningNumber));
            source = "take away";
            openTableOrder(source, label, OrderType.TAKE_AWAY, null);
        } else if (id == R.id.extended_fab_action_drive_thru) {
            runningNumber = -1;
            if (appSettings.isUseRunningNumber()) {
                runningNumber = appSettings.getRunningNumber();
            }

            label = runningNumber < 0 ? "" :
                    appSettings.getRunningNumberPrefix()
                            .concat(String.valueOf(runningNumber));
            source = "drive thru";
            openTableOrder(source, label, OrderType.DRIVE_THRU, null);
        } else if (id == R.id.extended_fab_action_delivery) {
            // Delivery works only with a local domain. Cached options are used when present and
            // fetched from the server only when the cache has none for the location; a cached but
            // empty set leads to the not-found toast without a new fetch.
            if (appSettings.isUseLocalDomain()) {
                ModifierSet modifierSet = DeliveryDao.getByLocation(appSettings.getLocationId());
                if (modifierSet == null) {
                    loadDeliveryOrders(appSettings.getLocationId());
                } else {
                    showDeliveryOptions(modifierSet);
                }
            } else {
                Toast.makeText(MainActivity.this, "Stay Tune for this function", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onTableAction(View viewer, String label, String tableName) {
        // Loads up to 100 open sales of the tapped table before deciding between an existing order
        // and a new one.
        loadDineInOrders(appSettings.getLocationId(), label, tableName, 100);
    }

    @Override
    public void onLiveOrderClick(View v, String source, String label, int quantity, String code, String unit, String note) {
        openTableOrderWithItem("live order", source, label, OrderType.LIVE_ORDER, quantity, code, unit, note);
    }

    @Override
    public void onThirdPartyOrderClicked(View v, String source, String label, int quantity, String code, String type, String notes) {
        // Third-party orders open as LIVE_ORDER with the source "live order", the same as live
        // orders; their type string fills the unit argument.
        openTableOrderWithItem("live order", source, label, OrderType.LIVE_ORDER, quantity, code, type, notes);
    }

    @Override
    public void onTakeAwayClicked(View v, String source, String label, int quantity, String code, String unit, String note) {
        // The holder's source and label fill the label and itemId parameters of
        // openTableOrderWithItem.
        openTableOrderWithItem("take away", source, label, OrderType.TAKE_AWAY, quantity, code, unit, note);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first. Otherwise the first press only sets
        // backPressedOnce and shows a toast; a second press within 2000 ms runs the default back
        // action. Example: presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms show the
        // toast twice.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }
            backPressedOnce = true;
            Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
            // The Handler is created on the main thread, so the reset runs there and needs no
            // synchronisation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 down to minus the total scroll range, so the sum is the
        // height left to collapse. Example: range 400 and offset -350 give 50, at most 60, so the
        // app name shows; offset -100 gives 300 and clears the title.
        if (this.appBarLayout.getTotalScrollRange() + verticalOffset <= 60) {
            collapsingToolbar.setTitle(getString(R.string.app_name));
        } else {
            collapsingToolbar.setTitle("");
        }
    }

    @Override
    public void onDeliverySalesClicked(View v, String source, String label, int quantity, String code, String unit, String note) {
        // As with take away, the holder's source and label become the label and item id of the
        // reopened delivery order.
        openTableOrderWithItem("delivery", source, label, OrderType.DELIVERY, quantity, code, unit, note);
    }

    @Override
    public void onDriveThruSalesClicked(View v, String source, String label, int quantity, String code, String unit, String note) {
        // Drive-thru sales reopen the same way, with "drive thru" as the source and DRIVE_THRU as
        // the order type.
        openTableOrderWithItem("drive thru", source, label, OrderType.DRIVE_THRU, quantity, code, unit, note);
    }
}
