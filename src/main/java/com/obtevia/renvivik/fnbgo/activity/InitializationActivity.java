/*
 * Runs the startup sequence after login: it stops background services, loads menu locations and
 * picks one, reusing the saved location when its id and name both match an entry or else asking
 * the user. For the chosen location it fetches table areas and company info together and stores
 * them. It then walks a chain of printer prompts for bill, receipt and session, each shown only
 * when the matching old printer set in OrderingConfig is non-empty. The chain ends by starting
 * services and opening MainActivity. Each request's callbacks toggle the progress and error views,
 * and the progress text names the step so showError can report where it stopped.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.CompanyRepository;
import app.api.ErrorInfo;
import app.api.MenuManagerRequests;
import app.data.store.OrderCacheDao;
import app.data.store.TableDao;
import app.model.CompanyInfo;
import app.model.CompanyInfoWrapper;
import app.model.Location;
import app.model.TableArea;
import app.prefs.OrderingConfig;
import app.support.LogoutHelper;

import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.service.ServiceLauncher;
import com.obtevia.renvivik.fnbgo.view.ErrorRetryView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import app.common.util.DateParser.DateFormatter;
import app.common.util.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class InitializationActivity extends BaseActivity {

    private Button backToLoginButton;
    private LinearLayout progressContainer;
    private TextView progressDescription;
    private ErrorRetryView errorRetryView;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private OrderingConfig appSession;
    /**
     * Retry reruns the whole of initialize, starting again from the location list rather than from
     * the step that failed.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            initialize();
        }
    };

    /**
     * First link of the chain bill, receipt, session, main; each link either prompts and continues
     * after the user picks, or skips to the next. Example: empty bill set and a one-entry receipt
     * set shows only the receipt prompt, then checks the session set.
     */
    private void showBillPrinterUpdate() {
        if(appSession.getPrintBill().size() > 0) {
            DialogUtils.createOneButtonDialog(this, null, "Hi, we got a little update here.\nStart from now, we are not allow multiple printer to print single bill and we moved some printers to \"Generic Printer\".\nTherefore we need your help to reselect bill printer.", false , this.getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK opens the picker instead of moving on; the picker's choice is what
                    // advances the chain.
                    selectBillPrinter();
                    dialog.dismiss();
                }
            }).show();
        } else {
            showReceiptPrinterUpdate();
        }
    }

    private void showReceiptPrinterUpdate() {
        if(appSession.getReceiptPrinting().size() > 0) {
            DialogUtils.createOneButtonDialog(this, null, "Hi, we got a little update here.\nStart from now, we are not allow multiple printer to print single receipt and we moved some printers to \"Generic Printer\".\nTherefore we need your help to reselect receipt printer.", false , this.getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectReceiptPrinter();
                    dialog.dismiss();
                }
            }).show();
        } else {
            showSessionPrinterUpdate();
        }
    }

    private void showSessionPrinterUpdate() {
        if(appSession.getPrintSession().size() > 0) {
            DialogUtils.createOneButtonDialog(this, null, "Hi, we got a little update here.\nStart from now, we are not allow multiple printer to print single session report and we moved some printers to \"Generic Printer\".\nTherefore we need your help to reselect session printer.", false , this.getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectSessionPrinter();
                    dialog.dismiss();
                }
            }).show();
        } else {
            goToMain();
        }
    }

    private void selectBillPrinter() {
        // The chosen label itself is stored as the printer value, so the order here fixes what
        // each index `which` means; -1 preselects nothing.
        List<String> printers = Arrays.asList("Disable", "Renvivik POS", "Generic");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Bill Printer");
        // Not cancelable, so the chain can only continue by picking an entry.
        builder.setCancelable(false);
        builder.setSingleChoiceItems(printers.toArray(new String[0]), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                appSession.getEditor().setBillPrinter(printers.get(which));
                // Empties the old multi-printer set, which is what triggers this prompt, so it is
                // not shown again.
                appSession.getEditor().setPrintBill(new HashSet<String>());
                dialog.dismiss();
                showReceiptPrinterUpdate();
            }
        });
        builder.show();
    }

    /**
     * Names are built in the same order as locations, so dialog index i maps to locations.get(i);
     * the saved name is preselected when present, and with duplicate names indexOf marks the
     * first.
     */
    private void selectLocation(final List<Location> locations) {
        List<String> locationDescriptions = new ArrayList<>();
        for (Location location : locations) {
            locationDescriptions.add(location.getName());
        }
        int index = -1;
        if(appSession.getLocationName() != null && locationDescriptions.contains(appSession.getLocationName())) {
            index = locationDescriptions.indexOf(appSession.getLocationName());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed without a choice, and a choice starts applyLocation for
        // that entry.
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.information_location));
        builder.setSingleChoiceItems(locationDescriptions.toArray(new String[0]), index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Location location = locations.get(i);
                applyLocation(location.getId(), location.getName());
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void selectReceiptPrinter() {
        List<String> printers = Arrays.asList("Disable", "Renvivik POS", "Generic");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Receipt Printer");
        builder.setCancelable(false);
        builder.setSingleChoiceItems(printers.toArray(new String[0]), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                appSession.getEditor().setReceiptPrinter(printers.get(which));
                // As for the bill printer, the old receipt set is emptied so this prompt is not
                // shown again, and the chain moves to the session printer.
                appSession.getEditor().setReceiptPrinting(new HashSet<String>());
                dialog.dismiss();
                showSessionPrinterUpdate();
            }
        });
        builder.show();
    }

    private void selectSessionPrinter() {
        // The session printer offers no "Renvivik POS" option, unlike bill and receipt.
        List<String> printers = Arrays.asList("Disable", "Generic");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Session Printer");
        builder.setCancelable(false);
        builder.setSingleChoiceItems(printers.toArray(new String[0]), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                appSession.getEditor().setSessionPrinter(printers.get(which));
                // Emptying the session set stops this prompt from returning; after this last
                // choice the app goes on to the main screen.
                appSession.getEditor().setPrintSession(new HashSet<String>());
                dialog.dismiss();
                goToMain();
            }
        });
        builder.show();
    }

    public static void start(Context context) {

        Intent starter = new Intent(context, InitializationActivity.class);

        context.startActivity(starter);

    }

    /**
     * Services are stopped before reloading so none keep running during setup; goToMain starts
     * them again at the end.
     */
    private void initialize() {
        ServiceLauncher.stopAllServices(this);
        loadLocations();
    }

    private void applyLocation(final String locationId, final String locationName) {
        // zip emits only when both requests succeed; if either fails onError receives the error
        // and nothing from the zipper is saved.
        Single.zip(
                MenuManagerRequests.getAreas(getSession().getAccessToken(), locationId),
                CompanyRepository.getCompanyInfo(getSession().getAccessToken(), locationId),
                new io.reactivex.functions.BiFunction<List<TableArea>, CompanyInfoWrapper, Boolean>() {
                    @Override
                    public Boolean apply(List<TableArea> tableAreas, CompanyInfoWrapper companyInfoWrapper) {
                        // The location is saved only once both replies have arrived, and the
                        // zipper runs upstream of observeOn, so its DAO writes finish before the
                        // main-thread onSuccess.
                        appSession.getEditor().setLocation(locationId, locationName);
                        TableDao.replaceForLocation(locationId, tableAreas);
                        AppAccount.setDateSecond(InitializationActivity.this, DateFormatter.format(new Date()));
                        CompanyInfo companyInfo = companyInfoWrapper.getCompanyInfo();
                        // A null company info skips the cache update but still counts as success.
                        if (companyInfo != null) {
                            OrderCacheDao.replaceAll(companyInfo);
                        }
                        // The value is only a completion signal; onSuccess ignores it.
                        return true;
                    }
                }
        )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);

                        backToLoginButton.setVisibility(View.GONE);
                        errorRetryView.hide();
                        progressContainer.setVisibility(View.VISIBLE);
                        // This text stays in progressDescription and is quoted by showError if the
                        // step fails.
                        progressDescription.setText("Loading company info and table");
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // Success enters the printer prompt chain, which ends in goToMain.
                        showBillPrinterUpdate();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ErrorInfo error = ErrorInfo.fromThrowable(InitializationActivity.this, throwable);
                        if (!handleUnauthorized(error)) {
                            showError(error.getMessage(), true);
                        }
                    }
                });
    }

    private void loadLocations() {
        MenuManagerRequests.getMenuLocations(getSession().getAccessToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Location>>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);

                        backToLoginButton.setVisibility(View.GONE);
                        errorRetryView.hide();
                        progressContainer.setVisibility(View.VISIBLE);
                        progressDescription.setText("Loading location");
                    }

                    @Override
                    public void onSuccess(List<Location> locations) {
                        // Auto-reuse needs both id and name to match one entry; e.g. a location
                        // renamed on the server does not match, so the picker opens with nothing
                        // preselected because the old name is not in the list.
                        if(appSession.getLocationId() != null && appSession.getLocationName() != null) {
                            for (Location location : locations) {
                                if(appSession.getLocationId().equals(location.getId()) && appSession.getLocationName().equals(location.getName())) {
                                    applyLocation(appSession.getLocationId(), appSession.getLocationName());
                                    return;
                                }
                            }
                        }
                        // An empty list leaves nothing to pick, so it is shown as an error with
                        // retry and back to login instead of a picker.
                        if (locations.isEmpty()) {
                            showError("No location found", true);
                            return;
                        }
                        selectLocation(locations);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ErrorInfo error = ErrorInfo.fromThrowable(InitializationActivity.this, throwable);
                        if (!handleUnauthorized(error)) {
                            showError(error.getMessage(), true);
                        }
                    }
                });
    }

    /**
     * Restarts the services stopped in initialize, opens the main screen and closes this one so
     * back does not return here.
     */
    private void goToMain() {
        ServiceLauncher.startAllServices(this);
        MainActivity.launch(this);
        finish();
    }

    /**
     * A null message becomes empty, and the text reads e.g. "Initialization failed at Loading
     * location" then "[No location found]" on the next line; allowRetry false would remove the
     * retry listener, though every caller here passes true.
     */
    private void showError(String message, boolean allowRetry) {
        if (message == null) {
            message = "";
        }

        backToLoginButton.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the progress area's space so the layout does not shift when the error
        // appears.
        progressContainer.setVisibility(View.INVISIBLE);

        String errorDescription = String.format(
                Locale.US,
                "Initialization failed at %s\n%s",
                progressDescription.getText().toString(),
                String.format("[%s]", message)
        );
        errorRetryView.setErrorDescription(errorDescription);
        errorRetryView.setOnClickListener(allowRetry ? retryClickListener : null);
        errorRetryView.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without a session BaseActivity has logged out already.
        if (getSession() == null) return;

        setContentView(R.layout.activity_initialization);

        // appSession must be set before initialize, because every request callback and prompt
        // reads it.
        appSession = OrderingConfig.getInstance();

        backToLoginButton = (Button) findViewById(R.id.button_back_to_login);
        progressContainer = (LinearLayout) findViewById(R.id.progress_container);
        progressDescription = (TextView) findViewById(R.id.progress_description);
        ProgressBar loadingIcon = (ProgressBar) findViewById(R.id.progress_loading_icon);

        errorRetryView = (ErrorRetryView) findViewById(R.id.error_retry_view);
        // The error description text is set to white.
        errorRetryView.getDescriptionView().setTextColor(
                getResources().getColor(R.color.white));

        backToLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to login logs the user out through LogoutHelper instead of just closing
                // this screen.
                LogoutHelper.logout(InitializationActivity.this);
            }
        });

        // Setup starts on creation; later runs come only from the retry listener.
        initialize();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing pending requests stops their callbacks from updating views or opening dialogs
        // after the activity is destroyed.
        disposables.clear();
    }

}
