/*
 * Keeps the signed-in account as one Gson JSON string in private SharedPreferences and clears
 * local data on logout. init must run once before getInstance, which throws until then; it stores
 * the application context, so no activity is held. On creation, account values kept under separate
 * older keys are moved into the JSON session and those keys are removed. logout empties the cart,
 * table, order cache, menu and user stores, stops services, and then removes the session.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.data.store.CartDao;
import app.data.store.MenuDao;
import app.data.store.OrderCacheDao;
import app.data.store.TableDao;
import app.data.store.UserDao;
import app.session.model.AccountInfo;
import com.obtevia.renvivik.fnbgo.service.ServiceLauncher;
import com.google.gson.Gson;

public class SessionManager {
	private static SessionManager instance;
	
	private final Context context;
	private final SharedPreferences preferences;
	private final Gson gson;
	
	private SessionManager(Context context) {
		this.gson = new Gson();
		this.context = context;
		this.preferences = this.context.getSharedPreferences("com.obtevia.ordering.account", Context.MODE_PRIVATE);
		// Moves the separately stored account keys into the serialized session, then drops them.
		if (restoreSession()) {
			clearAccount();
		}
		// After a successful move the old keys are gone, so this call finds them missing and saves
		// nothing; if removing them failed, it saves the same session again.
		restoreSession();
	}
	
	private void clearCachedData() {
		CartDao.clearAll();
		TableDao.clearAll();
		OrderCacheDao.clearAll();
		MenuDao.clearAll();
		UserDao.clearAll();
		ServiceLauncher.stopAllServices(context);
	}
	
	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Component is not initialized.");
		}
		
		return instance;
	}
	
	public static synchronized void init(Context context) {
		// Later calls are ignored, even with a different Context.
		if (instance != null) {
			return;
		}
		
		instance = new SessionManager(context.getApplicationContext());
	}
	
	private boolean restoreSession() {
		// An absent id reads as 0 and becomes "0", so this value is never empty and never blocks
		// the restore.
		String userId = String.valueOf(preferences.getInt("at.ur.id", 0));
		String userEmail = preferences.getString("at.ue", null);
		String cmName = preferences.getString("at.tn", null);
		String loginName = preferences.getString("at.cm.id", null);
		String tenantName = preferences.getString("le.tn", null);
		String sn = preferences.getString("at.sn.ne", null);
		String fn = preferences.getString("at.ft.ne", null);
		String ln = preferences.getString("at.lt.ne", null);
		String el = preferences.getString("at.pe", null);
		String phone = preferences.getString("at.el", null);
		// All six checked values must be non-empty; the four other strings may be null.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userEmail) &&
				!TextUtils.isEmpty(cmName) && !TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(tenantName)
				&& !TextUtils.isEmpty(sn)) {
			AccountInfo account = new AccountInfo();
			account.setUserEmail(userEmail);
			account.setTenantName(cmName);
			account.setLoginName(tenantName);
			account.setCompanyId(loginName);
			account.setSerialNumber(sn);
			account.setFirstName(fn);
			account.setLastName(ln);
			account.setLocationId(phone);
			account.setPhone(el);
			// The result is whether the JSON session was committed; false means nothing was
			// written.
			return saveSession(account);
		}
		return false;
	}
	
	public synchronized AccountInfo getSavedAccount() {
		final String json;
		json = preferences.getString("ur.ss", null);
		// Returns null when no session is stored; otherwise a new AccountInfo is parsed from the
		// JSON on every call.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return gson.fromJson(json, AccountInfo.class);
	}
	
	public synchronized boolean clearAccount() {
		return preferences
				.edit()
				.remove("at.ur.id")
				.remove("at.ue")
				.remove("at.tn")
				.remove("le.tn")
				.remove("at.cm.id")
				.remove("at.sn.ne")
				.remove("at.ft.ne")
				.remove("at.lt.ne")
				.remove("at.pe")
				.remove("at.el")
				.commit();
	}
	
	public synchronized boolean logout() {
		// Local stores are cleared before the session key is removed, and the return value
		// reflects only the preference commit.
		clearCachedData();
		return preferences.edit().remove("ur.ss").commit();
	}
	
	public synchronized boolean saveSession(AccountInfo session) {
		return preferences.edit().putString("ur.ss", gson.toJson(session)).commit();
	}
}
