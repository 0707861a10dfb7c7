package com.calvotro.myweather.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvotro.myweather.ui.fragment.BaseFragment;

import java.util.List;

/**
 * Pager over a fixed list of fragments; getItem returns the stored instances, so callers can
 * reach a page's fragment through it.
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {
    List<BaseFragment> fragments;

    public MainViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        // The list is held, not copied; changing it needs notifyDataSetChanged.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be below the list size.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        return fragments == null ? 0 : fragments.size();
    }
}
