/*
 * Supplies a ViewPager with one DetailFragment per stored LocationInfo, or one blank page when the
 * list is null or empty. getItem builds a fragment from a location's name, English name, token and
 * located flag. instantiateItem then writes the same fields onto whatever fragment the superclass
 * returns, which may be a cached one, so pages show the current list after setLocationInfoList.
 * getItemPosition returning POSITION_NONE makes the pager re-instantiate every page on
 * notifyDataSetChanged, which drives that refresh.
 */
package com.calvotro.myweather.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.ui.fragment.DetailFragment;

import java.util.List;

public class TodayViewPagerAdapter extends FragmentPagerAdapter {
    List<LocationInfo> locationInfos;
    Context context;

    public List<LocationInfo> getLocationInfoList() {
        return locationInfos;
    }

    public void setLocationInfoList(List<LocationInfo> locationInfoList) {
        locationInfos = locationInfoList;
    }

    public TodayViewPagerAdapter(Context context, FragmentManager fm, List<LocationInfo> list) {
        super(fm);
        locationInfos = list;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        DetailFragment fragment;
        // A null or empty list yields a placeholder page, matching the count of 1 reported by
        // getCount.
        if (locationInfos == null || locationInfos.size() == 0) {
            fragment = DetailFragment.newInstance();
        } else {
            LocationInfo info = locationInfos.get(position);
            // A non-null getCityName always selects getName; otherwise a false
            // FormateHelper.isLanguageZh swaps the display name for getNameEn.
            if (info.getCityName() != null) {
                fragment = DetailFragment.newInstance(info.getName(), info.getNameEn(), info.getToken(), info.isLocated());
            } else {
                if (FormateHelper.isLanguageZh(context)) {
                    fragment = DetailFragment.newInstance(info.getName(), info.getNameEn(), info.getToken(), info.isLocated());
                } else {
                    fragment = DetailFragment.newInstance(info.getNameEn(), info.getNameEn(), info.getToken(), info.isLocated());
                }
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Never returns 0, so the pager always keeps at least the placeholder page at position 0.
        return locationInfos == null || locationInfos.size() == 0 ? 1 : locationInfos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DetailFragment fragment = (DetailFragment) super.instantiateItem(container, position);
        // A reused fragment has its earlier city cleared here, so the placeholder page shows no
        // stale location.
        if (locationInfos == null || locationInfos.size() == 0) {
            fragment.setCityName(null);
            fragment.setCityNameEn(null);
            fragment.setCityToken(null);
            fragment.setLocated(false);
        } else {
            LocationInfo info = locationInfos.get(position);
            if (info.getCityName() != null) {
                fragment.setCityName(info.getName());
            } else {
                if (FormateHelper.isLanguageZh(container.getContext())) {
                    fragment.setCityName(info.getName());
                } else {
                    fragment.setCityName(info.getNameEn());
                }
            }
            fragment.setCityNameEn(info.getNameEn());
            fragment.setCityToken(info.getToken());
            fragment.setLocated(info.isLocated());
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Treating every page as changed forces recreation, so instantiateItem reapplies the
        // list's values.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
