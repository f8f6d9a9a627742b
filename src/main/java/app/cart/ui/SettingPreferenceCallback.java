package app.cart.ui;

/**
 * Use these methods to communicate with the activity from this fragment.
 */
public interface SettingPreferenceCallback {
    /**
     * The fragment passes a page name; the activity decides what to show for it.
     */
    void openPage(String page);
}
