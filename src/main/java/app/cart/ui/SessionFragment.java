/*
 * Loads the saved account when the fragment is created and exposes it to subclasses, which read
 * access tokens from it. With no saved account it logs out at once, so getSession can return null.
 * It also turns unauthorized errors into a dialog that logs the user out.
 */
package app.cart.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.api.ErrorInfo;
import app.session.SessionManager;
import app.session.model.AccountInfo;
import app.support.LogoutHelper;
import app.common.util.DialogUtils;

public class SessionFragment extends BaseFragment {

    private AccountInfo session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SessionManager sessionManager = SessionManager.getInstance();
        session = sessionManager.getSavedAccount();

        if (session == null) {
            LogoutHelper.logout(requireActivity());
        }
    }

    /**
     * Returns the account read in onCreate, so any call made before onCreate gets null.
     */
    public AccountInfo getSession() {
        return session;
    }

    public boolean handleUnauthorized(ErrorInfo errorInfo) {
        // when method returns true, it means the error is handled and caller should not handle anything
        // if returns false, means caller will need to handle the error

        if (errorInfo.getType() == ErrorInfo.ErrorType.UNAUTHORIZED) {

            // Only the unauthorized type is taken here, and the logout happens when the dialog's
            // button is clicked, not before.
            DialogUtils.createOneButtonDialog(context, null,
                    getString(R.string.error_unauthorized),
                    false,
                    getString(R.string.general_dismiss),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogoutHelper.logout(requireActivity());
                        }
                    }).show();
            return true;
        }

        return false;
    }
}
