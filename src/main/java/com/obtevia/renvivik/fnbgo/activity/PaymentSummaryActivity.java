/*
 * Shows the amount paid and the change due after a payment, then sends the user to MainActivity.
 * The back button only shows a toast, so the end-payment button is the only way on.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.premium.R;

import java.util.Locale;

public class PaymentSummaryActivity extends BaseActivity implements View.OnClickListener {

    private double paidAmount;
    private double salesTotal;

    private String tableName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_summary);

        String currency = AppAccount.getCurrency(this);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            tableName = bundle.getString("table_name_extra");
            // If the extras are missing, the amounts stay 0 and tableName stays null; a sale
            // without a table (take-away, delivery) also brings no table name.
            paidAmount = bundle.getDouble("paid_amount_extra");
            salesTotal = bundle.getDouble("sales_total_extra");
        }

        if (getSupportActionBar() != null){
            // The table name goes in brackets after the payment title only when one was passed.
            if(TextUtils.isEmpty(tableName)){
                getSupportActionBar().setTitle(getString(R.string.action_bar_title_payment));
            } else {
                getSupportActionBar().setTitle(getString(R.string.action_bar_title_payment) + " [" + tableName +"]");
            }

        }

        TextView paidAmountText = (TextView) findViewById(R.id.paid_amount_text);
        TextView changeText = (TextView) findViewById(R.id.change_text);
        Button endPayment = (Button) findViewById(R.id.btn_end_payment);

        endPayment.setOnClickListener(this);

        // Example: 50.00 paid against a total of 42.50 gives change 7.50, shown as the currency
        // followed by "7.50". A payment below the total throws from onCreate.
        double change = paidAmount - salesTotal;
        if(change < 0){
            throw new IllegalArgumentException("'changes' cannot less than 0");
        }

        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        paidAmountText.setText(String.format(Locale.US, "%s %.2f", currency, paidAmount));
        changeText.setText(String.format(Locale.US, "%s %.2f", currency, change));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_end_payment:
                MainActivity.launch(PaymentSummaryActivity.this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(this, "Please click the dismiss button", Toast.LENGTH_SHORT).show();
    }
}
