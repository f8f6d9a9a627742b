/*
 * Sign-up screen that collects a name, an email and a company name, checks them locally, posts
 * them as a registration and moves among a form, a loading view and a success view. showForm,
 * showLoading and showSuccess each set all four views together, so only one state shows at a time,
 * and the toolbar is visible only with the form. A valid submit moves to loading. The response
 * then either returns to the form with a failure dialog, shows a dialog for a missing registration
 * id, or shows success, whose button leads to the login screen.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.renvivik.api.RegistrationApi;
import app.model.RegistrationDetail;
import app.model.RegistrationResponse;
import app.api.ApiUrls;
import app.common.api.ErrorMessageResolver;
import app.common.util.DialogUtils;
import app.common.util.KeyboardUtils;

/**
 * Activity screen related to registration feature
 */
public class RenvivikAccountRegistrationActivity extends AppCompatActivity
        implements View.OnClickListener {
    private View toolbar;
    private LinearLayout contentContainer, registrationSuccessContainer;
    private TextInputEditText accountName, accountEmail, accountCompanyName;
    private ProgressBar loadingIndicator;
    private Button signUpButton, registrationSuccessButton;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RenvivikAccountRegistrationActivity.class));
    }

    /**
     * Back only acts while the toolbar is visible, which happens only with the form; during
     * loading and on the success view the press is ignored. From the form it opens the login
     * screen and closes this one.
     */
    @Override
    public void onBackPressed() {
        if (toolbar.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on any click, before either action runs.
        final int id = v.getId();
        KeyboardUtils.hideKeyboard(this);
        if (id == signUpButton.getId())
            submitRegistration();
        else if (id == registrationSuccessButton.getId()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renvivik_account_registration);

        // Kept as a plain View because later code only toggles its visibility, which onBackPressed
        // also reads to tell whether the form is showing.
        toolbar = findViewById(R.id.toolbar);
        toolbar.bringToFront();

        setSupportActionBar((Toolbar) toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.action_bar_title_sign_up));
        }

        signUpButton = (Button) findViewById(R.id.account_sign_up);
        signUpButton.setOnClickListener(this);
        accountName = (TextInputEditText) findViewById(R.id.account_name);
        accountEmail = (TextInputEditText) findViewById(R.id.account_email);
        accountCompanyName = (TextInputEditText) findViewById(R.id.account_company_name);

        loadingIndicator = (ProgressBar) findViewById(R.id.loadingIcon);
        contentContainer = (LinearLayout) findViewById(R.id.content_container);
        registrationSuccessContainer = (LinearLayout) findViewById(R.id.registration_success_container);
        registrationSuccessButton = (Button) findViewById(R.id.registration_success_button);
        registrationSuccessButton.setOnClickListener(this);
        // Shown once here: a resume after a pause keeps the loading or success view.
        showForm();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // The up arrow goes through onBackPressed, so it is ignored in the same states as the
            // back key.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks all three fields without stopping at the first failure, so every bad field shows its
     * error at once and a field that now passes loses its old error. Focus goes to the last
     * failing field in the order name, email, company; an empty name plus a bad email, for
     * example, focuses the email field. Returns true only when no field failed.
     */
    private boolean validateInputs(String name,
                                   String email,
                                   String companyName) {
        View focusView = null;

        if (TextUtils.isEmpty(name)) {
            accountName.setError(getString(R.string.renvivik_account_name_invalid));
            focusView = accountName;
        } else
            accountName.setError(null);

        // An email fails when it is empty or when ApiUrls.isValidEmail rejects it.
        if (TextUtils.isEmpty(email) || !ApiUrls.isValidEmail(email)) {
            accountEmail.setError(getString(R.string.renvivik_account_email_invalid));
            focusView = accountEmail;
        } else
            accountEmail.setError(null);

        if (TextUtils.isEmpty(companyName)) {
            accountCompanyName.setError(getString(R.string.renvivik_account_company_name_invalid));
            focusView = accountCompanyName;
        } else
            accountCompanyName.setError(null);

        if (focusView != null) {
            focusView.requestFocus();
            return false;
        }

        return true;
    }

    private void submitRegistration() {
        // Inputs are trimmed first, so a field holding only spaces counts as empty.
        final String name = accountName.getText().toString().trim();
        final String email = accountEmail.getText().toString().trim();
        final String companyName = accountCompanyName.getText().toString().trim();

        if (validateInputs(name, email, companyName)) {
            // Loading is shown before the request, hiding the form and its sign-up button until a
            // response or error arrives.
            showLoading();
            registerAccount(name, email, companyName);
        }
    }

    /**
     * Called with the person's name as accountName and the company name as name, so
     * RegistrationDetail receives the email, the company name and the person's name in that order.
     */
    private void registerAccount(final String accountName, String email, String name) {
        final RegistrationDetail model = new RegistrationDetail(email, name, accountName);
        RegistrationApi.postRegistration(this, model,
                new Response.Listener<RegistrationResponse>() {
                    @Override
                    public void onResponse(RegistrationResponse response) {
                        // A response whose isExist is false is treated as a failed registration:
                        // the form returns and the message from the response is shown.
                        if (!response.isExist()) {
                            showForm();

                            DialogUtils.createOneButtonDialog(
                                    RenvivikAccountRegistrationActivity.this,
                                    getString(R.string.renvivik_account_registration_failed),
                                    response.getMessage(), false,
                                    getString(R.string.general_close), null).show();
                        } else {
                            // When isExist is true but no registration id came back, the loading
                            // view stays behind a dialog. Its button clears the stored account id
                            // and closes the screen instead of showing success.
                            if (TextUtils.isEmpty(response.getRegistrationId())) {
                                DialogUtils.createOneButtonDialog(
                                        RenvivikAccountRegistrationActivity.this, null,
                                        getString(R.string.renvivik_account_registration_id_not_found,
                                        "No registration ID found"), false,
                                        getString(R.string.general_close), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                AppAccount.clearAccountId(RenvivikAccountRegistrationActivity.this);
                                                finish();
                                            }
                                        }).show();
                            } else {
                                showSuccess();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The form comes back before the message so the user can edit and
                        // resubmit. The message comes from ErrorMessageResolver, and the dialog is
                        // skipped once the activity is finishing.
                        showForm();
                        String errorMessage = ErrorMessageResolver.getErrorMessage(
                                RenvivikAccountRegistrationActivity.this, error);

                        if (!isFinishing()) {
                            DialogUtils.createOneButtonDialog(
                                    RenvivikAccountRegistrationActivity.this, null,
                                    errorMessage, false,
                                    getString(R.string.general_close), null).show();
                        }
                    }
                }, this, true);
    }

    private void showForm() {
        toolbar.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.GONE);
        registrationSuccessContainer.setVisibility(View.GONE);
    }

    private void showLoading() {
        toolbar.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
        registrationSuccessContainer.setVisibility(View.GONE);
    }

    private void showSuccess() {
        toolbar.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
        registrationSuccessContainer.setVisibility(View.VISIBLE);
    }
}
