/*
 * Builds the tabs of a pager, one per enabled sales type, and supplies the fragment for each tab.
 * Titles come from the OrderingConfig flags for the six built-in types in a fixed order, followed
 * by the enabled custom types stored for the current location. getItem maps a title back to a
 * fragment, and custom titles are resolved through their stored Setting value. refreshTabs
 * rebuilds the titles, and because getItemPosition reports every page as gone, the pager recreates
 * all fragments.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.cart.ui.DeliveryFragment;
import app.cart.ui.DineInFragment;
import app.cart.ui.DriveThruFragment;
import app.cart.ui.LiveOrderFragment;
import app.cart.ui.TakeAwayOrdersFragment;
import app.cart.ui.ThirdPartyOrdersFragment;
import app.data.model.Setting;
import app.data.store.SalesTypeDao;
import app.prefs.OrderingConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SalesTypePagerAdapter extends FragmentStatePagerAdapter {
	
	private OrderingConfig settings = OrderingConfig.getInstance();
	/**
	 * Location id from OrderingConfig at construction; it stays null when none is set and is used
	 * for every custom type lookup.
	 */
	private String storeId;
	/**
	 * Ordered titles; the index of a title is its tab position, which getCount, getPageTitle and
	 * getItem all rely on.
	 */
	private String[] tabTitles;
	
	public SalesTypePagerAdapter(FragmentManager fm) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		if (settings.getLocationId() != null) {
			storeId = settings.getLocationId();
		}
		
		tabTitles = buildTabTitles();
	}
	
	private String[] buildTabTitles() {
		List<String> titles = new ArrayList<>();
		
		if (settings.isShowDineIn()) {
			titles.add("DINE IN");
		}
		
		if (settings.isEnableTakeAway()) {
			titles.add("TAKE AWAY");
		}
		
		if (settings.isShowOnlineOrdering()) {
			titles.add("LIVE ORDER");
		}
		
		if (settings.isShowThirdParty()) {
			titles.add("3RD PARTY");
		}
		
		if (settings.isShowDelivery()) {
			titles.add("DELIVERY");
		}
		
		if (settings.isShowDriveThru()) {
			titles.add("DRIVE THRU");
		}
		
		// Enabled custom types are added after the built-in ones, upper-cased, so a key "vip"
		// becomes the tab "VIP".
		List<Setting> settingList = SalesTypeDao.listByCustomLocation(storeId);
		if (settingList.size() > 0) {
			for (Setting s : settingList) {
				if (s.getEnabled()) {
					titles.add(s.getKey().toUpperCase());
				}
			}
		}
		
		// With no sales type enabled, fall back to dine in and take away.
		if (titles.size() == 0) {
			// The fallback also turns both flags on in OrderingConfig through its editor.
			settings.getEditor().setShowDineIn(true);
			settings.getEditor().setEnableTakeAway(true);
			titles.add("DINE IN");
			titles.add("TAKE AWAY");
		}
		
		return titles.toArray(new String[0]);
	}
	
	@Override
	public int getCount() {
		return tabTitles.length;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
		// which refreshTabs needs because the titles, and so the fragment at each position, may
		// have changed.
		return POSITION_NONE;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		String title = tabTitles[position];
		if (title.equals("DINE IN")) {
			new WeakReference<>(fragment);
		}
		
		return fragment;
	}
	
	@Override
	public Fragment getItem(int position) {
		// Built-in titles are checked first, so a custom key that upper-cases to a built-in title
		// gets the built-in fragment. Example: with dine in and delivery on and an enabled custom
		// Setting with key "vip" and value "dine in", the titles are DINE IN, DELIVERY, VIP, and
		// position 2 returns DineInFragment.newInstanceForType("vip").
		if ("DINE IN".equals(this.tabTitles[position])) {
			return DineInFragment.newInstance();
		}
		if ("TAKE AWAY".equals(this.tabTitles[position])) {
			return TakeAwayOrdersFragment.newInstance();
		}
		if ("LIVE ORDER".equals(this.tabTitles[position])) {
			return LiveOrderFragment.newInstance();
		}
		if ("3RD PARTY".equals(this.tabTitles[position])) {
			return ThirdPartyOrdersFragment.newInstance();
		}
		if ("DELIVERY".equals(this.tabTitles[position])) {
			return DeliveryFragment.newInstance();
		}
		if ("DRIVE THRU".equals(this.tabTitles[position])) {
			return DriveThruFragment.newInstance();
		}
		if (!tabTitles[position].equals("DINE IN") && !tabTitles[position].equals("TAKE AWAY") && !tabTitles[position].equals("LIVE ORDER") && !tabTitles[position].equals("3RD PARTY") && !tabTitles[position].equals("DELIVERY") && !tabTitles[position].equals("DRIVE THRU")) {
			// Custom sales types open the fragment of the base type they map to.
			List<Setting> settingList = SalesTypeDao.listByCustomLocation(storeId);
			if (settingList.size() > 0) {
				for (Setting s : settingList) {
					if (tabTitles[position].equals(s.getKey().toUpperCase())) {
						// Custom types are matched against their base type; live order and third
						// party have no per-type list, so they open the base list. An unknown value
						// reaches the empty fallback.
						switch (s.getValue().toUpperCase()) {
							case "LIVE ORDER":
								return LiveOrderFragment.newInstance();
							case "3RD PARTY":
								return ThirdPartyOrdersFragment.newInstance();
							case "DINE IN":
								return DineInFragment.newInstanceForType(s.getKey());
							case "TAKE AWAY":
								return TakeAwayOrdersFragment.newInstanceForSalesType(s.getKey());
							case "DELIVERY":
								return DeliveryFragment.newInstanceForType(s.getKey());
							case "DRIVE THRU":
								return DriveThruFragment.newInstanceWithSalesType(s.getKey());
						}
					}
				}
			}
		}
		// Reached for a title with no matching fragment, such as a custom type whose setting is
		// gone; an empty fragment keeps the pager working.
		return new Fragment();
	}
	
	/**
	 * Call after sales type settings change; the titles are rebuilt from the current settings and
	 * store before the pager is told to refresh.
	 */
	public void refreshTabs() {
		tabTitles = buildTabTitles();
		notifyDataSetChanged();
	}
	
}
