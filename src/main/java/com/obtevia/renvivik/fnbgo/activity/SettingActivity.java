/*
 * Hosts the settings screens as framework fragments in one content frame: a root list fragment
 * added on first creation, and sub-pages pushed by openPage with the same string as fragment tag
 * and back-stack name. Back, whether from the system or the Up arrow, pops one page. It refuses to
 * leave the payment page while payments are on with no method enabled, or the product menu page
 * with no order method enabled, and shows a toast instead. After each pop the title returns to the
 * general settings title.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.cart.ui.AboutFragment;
import app.cart.ui.DomainSettingFragment;
import app.cart.ui.MifareSettingFragment;
import app.cart.ui.OrderingSettingsFragment;
import app.cart.ui.PrinterSettingsFragment;
import app.cart.ui.ProductMenuSettingsFragment;
import app.cart.ui.SettingFragmentAlt;
import app.cart.ui.SettingPaymentFragment;
import app.cart.ui.SettingPreferenceCallback;
import app.prefs.OrderingConfig;

public class SettingActivity extends AppCompatActivity implements SettingPreferenceCallback {

    private OrderingConfig preferences;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public void onBackPressed() {
        // With no sub-page pushed, back closes the activity normally.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            int count = getFragmentManager().getBackStackEntryCount() - 1;

            // The top entry's name works as a fragment tag only because openPage uses the same
            // string for both.
            String tag = getFragmentManager().getBackStackEntryAt(count).getName();

            Fragment frag = getFragmentManager().findFragmentByTag(tag);

            if (frag instanceof SettingPaymentFragment) {
                // The check runs only when payments are enabled overall; all twelve method flags
                // being off blocks leaving the page.
                if (preferences.isPaymentEnable()) {
                    if (!preferences.isCashEnable() &&
                            !preferences.isPipayEnable() &&
                            !preferences.isBoostEnable() &&
                            !preferences.isWechatpayEnable() &&
                            !preferences.isAlipayEnable() &&
                            !preferences.isTngWalletEnable() &&
                            !preferences.isRazerPayEnable() &&
                            !preferences.isMydinWalletEnable() &&
                            !preferences.isPaxPaymentEnable() &&
                            !preferences.isMifareEnable() &&
                            !preferences.isGhlEwalletEnable() &&
                            !preferences.isOtherPaymentEnable()) {
                        Toast.makeText(this, "Please enable at least one payment method", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } else if (frag instanceof ProductMenuSettingsFragment) {
                // All seven order-method flags being off blocks leaving the product menu page.
                if (!preferences.isShowDineIn() &&
                        !preferences.isEnableTakeAway() &&
                        !preferences.isShowDelivery() &&
                        !preferences.isShowDriveThru() &&
                        !preferences.isShowOnlineOrdering() &&
                        !preferences.isShowPreOrderForLiveOrder() &&
                        !preferences.isShowThirdParty()) {
                    Toast.makeText(this, "Please enable at least one menu order method", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The title is set back to the general settings title after the pop.
            getFragmentManager().popBackStack();

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.action_bar_title_setting));
            }
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.action_bar_title_setting));
        }

        preferences = OrderingConfig.getInstance();

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragments.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.content_frame, SettingFragmentAlt.newInstance()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed so the same page checks apply.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void openPage( String tag) {
        if (tag.equals("SettingDomain")) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_up_animation, android.R.animator.fade_out)
                    .replace(R.id.content_frame, DomainSettingFragment.newInstance(), "SettingDomain").addToBackStack("SettingDomain").commit();

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.setting_connection_title));
            }
        } else if (tag.equals("SettingProductMenu")) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_up_animation, android.R.animator.fade_out)
                    .replace(R.id.content_frame, ProductMenuSettingsFragment.newInstance(), "SettingProductMenu").addToBackStack("SettingProductMenu").commit();

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.setting_product_menu_title));
            }
        } else if (tag.equals("SettingOrderingFlow")) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_up_animation, android.R.animator.fade_out)
                    .replace(R.id.content_frame, OrderingSettingsFragment.newInstance(), "SettingOrderingFlow").addToBackStack("SettingOrderingFlow").commit();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.setting_ordering_flow_title));
            }
        } else if (tag.equals("SettingPayment")) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_up_animation, android.R.animator.fade_out)
                    .replace(R.id.content_frame, SettingPaymentFragment.newInstance(), "SettingPayment").addToBackStack("SettingPayment").commit();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.setting_payment_title));
            }
        } else if (tag.equals("SettingPrinter")) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_up_animation, android.R.animator.fade_out)
                    .replace(R.id.content_frame, PrinterSettingsFragment.newInstance(), "SettingPrinter").addToBackStack("SettingPrinter").commit();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.setting_printing_title));
            }
        } else if (tag.equals("SettingMifare")) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_up_animation, android.R.animator.fade_out)
                    .replace(R.id.content_frame, MifareSettingFragment.newInstance(), "SettingMifare").addToBackStack("SettingMifare").commit();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Mifare Setting");
            }
        } else if (tag.equals("SettingAbout")) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_up_animation, android.R.animator.fade_out)
                    .replace(R.id.content_frame, AboutFragment.newInstance(), "SettingAbout").addToBackStack("SettingAbout").commit();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("About");
            }
        }
    }
}
