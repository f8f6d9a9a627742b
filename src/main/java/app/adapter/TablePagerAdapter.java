/*
 * Supplies the pages of a FragmentStatePagerAdapter: one ProductListFragment per department entry,
 * titled with that entry's name. Every page gets the same location, area and table names and
 * differs only by its position argument. setAreas replaces the entries and refreshes the pager.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.cart.ui.ProductListFragment;
import app.data.model.ProductDepartmentPO;

import java.util.ArrayList;
import java.util.List;

public class TablePagerAdapter extends FragmentStatePagerAdapter {

    private String locationId;
    private String areaName;
    private String tableName;
    private List<ProductDepartmentPO> areas;

    public TablePagerAdapter(FragmentManager fm, int behavior, String locationId, String areaName, String tableName) {
        super(fm, behavior);
        // The field is always null at this point, so the list starts empty until setAreas is
        // called.
        if (areas == null){
            areas = new ArrayList<>();
        }
        this.locationId = locationId;
        this.areaName = areaName;
        this.tableName = tableName;
    }

    // At least one page is shown, even without any entries
    @Override
    public int getCount() {
        return areas.size() <= 0 ? 1 : areas.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no entries, the single fallback page has an empty title.
        return areas.size() <= 0 ? "" : areas.get(position).getDepartmentName();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call. Its arguments carry the page position rather than
        // the entry itself.
        Fragment f = new ProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("locationId", locationId);
        bundle.putString("areaName", areaName);
        bundle.putString("tableName", tableName);
        bundle.putInt("fragmentPosition", position);

        f.setArguments(bundle);
        return f;
    }

    public void setAreas(List<ProductDepartmentPO> areas) {
        this.areas = areas == null ? new ArrayList<>() : areas;
        notifyDataSetChanged();
    }
}
