/*
 * Entry screen offering login and settings. Login opens LoginActivity and finishes this screen;
 * settings opens SettingActivity on top, so returning runs onResume, which decides again whether
 * login is allowed. Login is enabled without a local domain, and with one only when the host
 * address with port is non-empty and the port is non-zero.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.prefs.OrderingConfig;

public class SetupActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView logoImage;
    private TextView appVersionText;

    private Button loginButton;
    private Button settingButton;

    private OrderingConfig preferences;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SetupActivity.class));
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.setup_login:
                LoginActivity.launch(this);
                finish();
                break;
            case R.id.setup_setting:
                SettingActivity.start(this);
                break;
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup);

        logoImage = (ImageView) findViewById(R.id.setup_logo);
        logoImage.setImageDrawable(getResources().getDrawable(R.drawable.logo_renvivik));

        appVersionText = (TextView) findViewById(R.id.app_version);
        appVersionText.setText("2.11.4");

        loginButton = (Button) findViewById(R.id.setup_login);
        settingButton = (Button) findViewById(R.id.setup_setting);

        loginButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        preferences = OrderingConfig.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!preferences.isUseLocalDomain()) {
            loginButton.setEnabled(true);
        } else {
            // For example, a set address with port 0 keeps login disabled until a port is saved in
            // settings.
            loginButton.setEnabled(!TextUtils.isEmpty(preferences.getHostAddressWithPort()) && (preferences.getHostPortNumber() != 0));
        }
    }
}
