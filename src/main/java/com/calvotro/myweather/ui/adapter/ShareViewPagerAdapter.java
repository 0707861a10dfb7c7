/*
 * Serves to a FragmentPagerAdapter a fragment list that is set after construction; until
 * setFragmentList is called the pager has no pages.
 */
package com.calvotro.myweather.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvotro.myweather.ui.fragment.ShareDetailFragment;

import java.util.List;

/**
 * Pager of the share cards (single and double); getItem returns the stored fragments.
 */
public class ShareViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * getItem indexes straight into this list, so positions must stay within its size.
     */
    List<ShareDetailFragment> fragmentList;

    public ShareViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Does not notify the pager, so set the list before attaching the adapter or call
     * notifyDataSetChanged afterwards.
     */
    public void setFragmentList(List<ShareDetailFragment> fragmentList) {
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
