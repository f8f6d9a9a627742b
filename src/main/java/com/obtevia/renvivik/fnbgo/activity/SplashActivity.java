/*
 * Launch screen that folds two pairs of per-source order settings into combined flags, then makes
 * sure storage write permission is held before going on. With permission it opens login: directly
 * when the whitelist warning was marked do-not-show-again, otherwise after the warning dialog is
 * confirmed. A denied request ends in a dialog whose button closes this screen.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.order.dialog.WhitelistWarningDialog;
import app.prefs.OrderingConfig;
import app.support.StoragePermission;
import app.common.util.DialogUtils;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        OrderingConfig config = OrderingConfig.getInstance();
        // Replace the per-source flags with the combined one
        if(config.isReceiptAutoPrintFromThirdParty() || config.isReceiptAutoPrintFromLiveOrder()){
            config.getEditor().setOrderReceiptAutoPrint(true);
            config.getEditor().setReceiptAutoPrintFromThirdParty(false);
            config.getEditor().setReceiptAutoPrintFromLiveOrder(false);
        }
        if(config.isThirdPartyNotificationSound() || config.isLiveOrderNotificationSound()){
            config.getEditor().setOrderNotificationSound(true);
            config.getEditor().setThirdPartyNotificationSound(false);
            config.getEditor().setLiveOrderNotificationSound(false);
        }
        // Request code 10001 matches the check in onRequestPermissionsResult, where a grant
        // continues to checkLogin.
        if (!StoragePermission.hasStoragePermission(this)){
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},10001);
        }
        else
            checkLogin();

    }
    private void checkLogin(){
        if(OrderingConfig.getInstance().isWarnWhitelistDoNotShowAgain())
            openLogin();
        else {
            WhitelistWarningDialog dialog = new WhitelistWarningDialog(this,
                    new WhitelistWarningDialog.WhitelistListener() {
                        @Override
                        public void onConfirm() {
                            openLogin();
                        }
                    });
            dialog.show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 10001){
            // An empty result array, as when the request is interrupted, counts as a denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                checkLogin();
            else
                DialogUtils.createOneButtonDialog(this,
                        "Permission"
                        , "Write Permission is needed to work properly",
                        false,
                        getString(R.string.general_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SplashActivity.this.finish();
                            }
                        }).show();
        }
    }
    /**
     * Finishing after starting login keeps the splash screen out of the back stack.
     */
    private void openLogin()
    {
        LoginActivity.launch(this);
        this.finish();
    }
}
