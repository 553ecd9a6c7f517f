/*
 * Supplies one FragLocation page per location, titled with the location's name. setLocations
 * replaces the list. Because getItemPosition always returns POSITION_NONE, the pager rebuilds
 * every page when the data set changes, so replaced locations never keep stale fragments.
 */
package com.brilato.wheatherforecast.ui.adpt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brilato.wheatherforecast.model.LocModel;
import com.brilato.wheatherforecast.ui.frag.FragLocation;

import java.util.ArrayList;
import java.util.List;

public class AdptPager extends FragmentStatePagerAdapter {

    /**
     * This empty list is always replaced in the constructor.
     */
    private List<LocModel> mLocations = new ArrayList<>();

    public AdptPager(FragmentManager fm, List<LocModel> locModelList) {
        super(fm);
        mLocations = locModelList;
    }

    public void setLocations(List<LocModel> locModelList) {
        mLocations = locModelList;
    }

    @Override
    public Fragment getItem(int position) {
        return FragLocation.newInstance(mLocations.get(position));
    }

    @Override
    public int getCount() {
        return mLocations.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mLocations.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
