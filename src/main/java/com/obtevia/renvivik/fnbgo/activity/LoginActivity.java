package com.obtevia.renvivik.fnbgo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.api.ApiClientFactory;
import app.api.ErrorInfo;
import app.common.api.WbResponse;
import app.model.LoginRequest;
import app.model.UserSession;
import app.session.SessionManager;
import app.session.model.AccountInfo;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Signs the cashier in with an identifier and password, saves the session, then opens the
 * outlet initialization.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    interface AuthApi {
        @POST("/logic/v1/auth/login")
        Single<WbResponse<UserSession>> login(@Body LoginRequest request);
    }

    private EditText identifierText;
    private EditText passwordText;
    private Button loginButton;
    private ProgressBar progressBar;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        identifierText = findViewById(R.id.login_identifier);
        passwordText = findViewById(R.id.login_password);
        loginButton = findViewById(R.id.login_button);
        progressBar = findViewById(R.id.login_progress);
        loginButton.setOnClickListener(this);
        findViewById(R.id.login_setup).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_setup) {
            SetupActivity.start(this);
            finish();
            return;
        }
        if (v.getId() == R.id.login_register) {
            RenvivikAccountRegistrationActivity.start(this);
            finish();
            return;
        }
        final String identifier = identifierText.getText().toString().trim();
        String password = passwordText.getText().toString();
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_error_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        setLoading(true);
        ApiClientFactory.getAuthClient()
                .create(AuthApi.class)
                .login(new LoginRequest(identifier, password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<WbResponse<UserSession>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(WbResponse<UserSession> response) {
                        UserSession session = response.getData();
                        AccountInfo account = new AccountInfo();
                        account.setAccessToken(session.getToken());
                        account.setCompanyId(session.getStringExtend1());
                        account.setLoginName(identifier);
                        account.setUserEmail(identifier);
                        SessionManager.getInstance().saveSession(account);
                        setLoading(false);
                        InitializationActivity.start(LoginActivity.this);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        setLoading(false);
                        Toast.makeText(LoginActivity.this, ErrorInfo.fromThrowable(LoginActivity.this, e).getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void setLoading(boolean loading) {
        loginButton.setEnabled(!loading);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
