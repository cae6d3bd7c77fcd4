/*
 * Pager adapter that shows a fixed, caller-built list of fragments, one per page, in list order.
 */
package com.teldelin.parentapp.fragment.admin;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TransferLicensePageAdpater extends FragmentStatePagerAdapter {
    List<Fragment> alFragment = null;
    private TransferLicenseFragment mTransferLicenseFragment;

    public TransferLicensePageAdpater(@NonNull FragmentManager fm, TransferLicenseFragment myFragment, List<Fragment> myfragment) {
        super(fm);
        mTransferLicenseFragment = myFragment;
        alFragment = myfragment;
    }

    @Override
    public int getCount() {
        return alFragment.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the instance already in the list rather than creating a new one, so the pages
        // are the fragments built by TransferLicenseFragment.
        return alFragment.get(position);
    }
}
