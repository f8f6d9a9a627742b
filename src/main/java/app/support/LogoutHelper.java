/*
 * Ends the session and returns to login. If SessionManager reports success, LoginActivity.launch
 * is called and the current activity is finished; otherwise the user stays on the screen and sees
 * a short toast.
 */
package app.support;

import android.app.Activity;
import android.widget.Toast;

import app.session.SessionManager;

import com.obtevia.renvivik.fnbgo.activity.LoginActivity;

public class LogoutHelper {
    public static void logout(Activity activity) {
        if (SessionManager.getInstance().logout()) {
            LoginActivity.launch(activity);
            activity.finish();
        } else {
            Toast.makeText(activity, "Logout failed, please try again", Toast.LENGTH_SHORT).show();
        }
    }
}
