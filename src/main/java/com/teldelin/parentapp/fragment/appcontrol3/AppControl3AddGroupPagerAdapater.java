/*
 * Serves a fixed list of fragments to a ViewPager: the page count is the list size and each page
 * is the list element at that index, with paging handled through the given FragmentManager.
 */
package com.teldelin.parentapp.fragment.appcontrol3;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class AppControl3AddGroupPagerAdapater extends FragmentStatePagerAdapter {
    private AppControl3GroupEditFragment mAppControl3GroupEditFragment;

    /**
     * Held by reference, so changes the caller makes to this list show up in getCount and getItem.
     */
    List<Fragment> alFragment;

    public AppControl3AddGroupPagerAdapater(@NonNull FragmentManager fm, AppControl3GroupEditFragment appControl3GroupEditFragment, List<Fragment> alFragment) {
        super(fm);
        this.mAppControl3GroupEditFragment = appControl3GroupEditFragment;
        this.alFragment = alFragment;
    }

    @Override
    public int getCount() {
        return alFragment.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return alFragment.get(position);
    }
}
