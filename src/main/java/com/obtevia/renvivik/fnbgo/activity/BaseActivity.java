/*
 * Loads the saved account when the screen is created and exposes it through getSession. It also
 * turns an unauthorized API error into a non-cancelable dialog whose button logs the user out.
 * Subclass error handlers call handleUnauthorized first and skip their own dialog when it returns
 * true.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.api.ErrorInfo;
import app.session.SessionManager;
import app.session.model.AccountInfo;
import app.support.LogoutHelper;
import app.common.util.DialogUtils;

public class BaseActivity extends AppCompatActivity {
    private AccountInfo session;

    public AccountInfo getSession() {
        return session;
    }

    /**
     * Returns true only for an UNAUTHORIZED error, after showing the logout dialog. Any other
     * error type returns false and shows nothing, so the caller shows its own message.
     */
    public boolean handleUnauthorized(ErrorInfo error) {
        if (error.getType() == ErrorInfo.ErrorType.UNAUTHORIZED) {
            DialogUtils.createOneButtonDialog(this, null,
                    getString(R.string.error_unauthorized), false,
                    getString(R.string.general_dismiss), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogoutHelper.logout(BaseActivity.this);
                        }
                    }).show();

            return true;
        }

        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no saved account the screen logs out at once, and subclasses that use the session
        // in onCreate return when getSession is null.
        session = SessionManager.getInstance().getSavedAccount();
        if (session == null) {
            LogoutHelper.logout(this);
        }
    }
}
