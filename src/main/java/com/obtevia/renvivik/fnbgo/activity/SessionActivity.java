/*
 * Manages the logged-in user's cash session, a PricedUnit stored through UserDao under the login
 * name. Each resume looks the record up: with none, StartSessionDialog asks for a starting amount,
 * saves a new record and closes the screen. With a record, it shows the record's count, ratio, and
 * ratio plus price as transactions, sales and on-hand cash. Ending the session after confirmation
 * prints a report when the session printer setting is "Generic", deletes the record and closes.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.common.util.DialogUtils;
import app.data.model.PricedUnit;
import app.data.store.UserDao;
import app.order.dialog.StartSessionDialog;
import app.prefs.OrderingConfig;
import app.printing.OrderPrinter;

import java.util.Locale;

public class SessionActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout rootContainer;

    private TextView totalTransactionText;
    private TextView totalSalesText;
    private TextView totalOnHandCashText;

    private Button endSessionButton;

    private OrderingConfig preferences;
    private StartSessionDialog startSessionDialog;

    /**
     * Reloaded on every resume, so the figures reflect the stored record each time the screen
     * returns.
     */
    private PricedUnit session2;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SessionActivity.class));
    }

    @Override
    public void onClick( View v) {
        if(v.getId() == R.id.btn_end_session){
            DialogUtils.createTwoButtonDialog(
                            this,
                            "End Session",
                            "Do you want to end session?",
                            true,
                            getString(R.string.general_yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick( DialogInterface dialog, int which) {
                                    // Printing comes before deletion because
                                    // printEndOfSessionReport reads the record again through
                                    // UserDao.getByUsername.
                                    printEndOfSessionReport();
                                    UserDao.deleteByUsername(getSession().getLoginName());
                                    Toast.makeText(SessionActivity.this, "Session Ended", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            },
                            getString(R.string.general_cancel),
                            null)
                    .show();
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_session);


        preferences = OrderingConfig.getInstance();

        rootContainer = (LinearLayout)findViewById(R.id.root_container);

        totalTransactionText = (TextView)findViewById(R.id.total_transaction_text);
        totalSalesText = (TextView)findViewById(R.id.total_sales_text);
        totalOnHandCashText = (TextView)findViewById(R.id.total_onHand_cash_text);

        endSessionButton = (Button)findViewById(R.id.btn_end_session);
        endSessionButton.setOnClickListener(this);

        // Totals stay hidden until onResume finds a record; with no record only the start dialog
        // appears.
        rootContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        session2 = UserDao.getByUsername(getSession().getLoginName());

        // A null record means no session is open; both dialog callbacks finish the screen, so
        // totals appear only on a later visit.
        if(session2 == null){
            startSessionDialog = new StartSessionDialog(this, getSession().getLoginName(), new StartSessionDialog.StartSessionListener() {
                @Override
                public void onStartSession( double startingAmount) {
                    UserDao.save(new PricedUnit(getSession().getLoginName(), startingAmount));
                    Toast.makeText(SessionActivity.this, "Session started", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });

            startSessionDialog.show();
        } else {
            rootContainer.setVisibility(View.VISIBLE);

            totalTransactionText.setText(String.valueOf(session2.getCount()));
            totalSalesText.setText(String.format(Locale.US, "%.2f", session2.getRatio()));
            // On-hand cash is ratio plus price, e.g. ratio 120.5 and price 50 give "170.50"; the
            // US locale keeps a dot as the decimal separator.
            totalOnHandCashText.setText(String.format(Locale.US, "%.2f", session2.getRatio() + session2.getPrice()));
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.action_bar_title_session));

            // The dialog was shown just above in this same call, so the Up arrow is hidden while
            // the start dialog is open and shown otherwise.
            if(startSessionDialog != null && startSessionDialog.isShowing()){
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void printEndOfSessionReport(){
        String clientDevice = preferences.getSessionPrinter();

        // Only the "Generic" setting prints; any other value ends the session without a report.
        switch(clientDevice){
            case "Generic":{
                OrderPrinter.printPaymentReceipt(this, getSession(), UserDao.getByUsername(getSession().getLoginName()));
                break;
            }
        }
    }
}
