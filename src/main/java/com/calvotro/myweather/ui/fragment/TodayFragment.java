/*
 * Hosts a ViewPager whose pages come from the location list held by the Presenter, and keeps it
 * current through EventBus messages. onCreate registers for events and builds the Presenter before
 * onCreateView runs. The first onCreateView call inflates and caches the root view and then loads
 * the list and the located token into a new pager adapter. Refresh, city-token and located-info
 * events then reload that list into the adapter or move the pager, and onDestroy unregisters. A
 * permission result for sharing is passed to the page currently shown.
 */
package com.calvotro.myweather.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.EventBusMessageCityToken;
import com.calvotro.myweather.models.EventBusMessageLocatedInfo;
import com.calvotro.myweather.models.EventBusMessageRefreshWeather;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.adapter.TodayViewPagerAdapter;
import com.calvotro.myweather.utils.ViewHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

/*
 * 当日天气view pager 展示器
 */
public class TodayFragment extends BaseFragment {

    /**
     * Created in onCreate; onCreateView, onResume and the refresh and located-info handlers all
     * call it, so it must exist before any of them run.
     */
    Presenter presenter;

    /*
     * xml views
     */
    @Bind(R.id.view_pager_detail)
    ViewPager mViewPager;
    /**
     * Kept across onCreateView calls, so binding and pager setup happen only once per fragment
     * instance.
     */
    View rootView;

    /*
    getters
     */
    public ViewPager getViewPager(){
        return this.mViewPager;
    }

    /*
     * data
     */
    List<LocationInfo> locationInfoList;
    /**
     * Token read from the presenter at setup and on refresh; onEventMainThread compares each
     * incoming located token against it.
     */
    String locatedToken;

    /*
     * adapter for view pager
     */
    TodayViewPagerAdapter pagerAdapter;
    /*
     * ================================================
     * override fragment lifecycle
     * ================================================
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so each return to this fragment asks the
        // presenter for weather over the network, passing false.
        presenter.requestWeatherInfosByNet(false);
    }

    /*
     * ================================================
     * override fragment lifecycle
     * ================================================
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // You can get data in onCreate
        EventBus.getDefault().register(this);
        // Built here because initViewPager, called from onCreateView, reads the location list and
        // token from it.
        presenter = new Presenter(getActivity());
    }

    /*
     * ================================================
     * override fragment lifecycle
     * ================================================
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the cached view instead of inflating again, so the pager keeps its
        // adapter and state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_today, container, false);
            ButterKnife.bind(this, rootView);
            initViewPager(inflater, container, rootView);
        } else {
            //detach the cached root view from its previous parent
            final ViewGroup parent = (ViewGroup) rootView.getParent();
            // A view can have only one parent, and the container adding a view that is still
            // attached would throw; a null parent means it was already removed.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * ButterKnife.bind must have run first, since mViewPager is used here; the list read from the
     * presenter is the one the adapter pages over.
     */
    private void initViewPager(LayoutInflater inflater, ViewGroup container, View rootView) {
        locationInfoList = presenter.getAllLocationInfos();
        locatedToken = presenter.getLocatedToken();
        /*
         * set up adapter for view pager
         */
        pagerAdapter = new TodayViewPagerAdapter(getActivity(),getChildFragmentManager(), locationInfoList);
        mViewPager.setAdapter(pagerAdapter);
        //keep the adjacent two pages
        mViewPager.setOffscreenPageLimit(1);
        // Leaves a gap of dp2px(4) pixels between neighbouring pages.
        mViewPager.setPageMargin(ViewHelper.dp2px(4));
    }

    /*
     * ================================================
     * eventbus receiver
     * ================================================
     */
    public void onEvent(EventBusMessageRefreshWeather refreshWeatherMessage) {
        // Only a message with isCanFresh true reloads; the list and token are both read again and
        // the existing adapter is told to redraw.
        if (refreshWeatherMessage.isCanFresh()) {
            locationInfoList = presenter.getAllLocationInfos();
            locatedToken = presenter.getLocatedToken();
            pagerAdapter.setLocationInfoList(locationInfoList);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Delivered by EventBus on the posting thread. Moves to the page whose location token equals
     * the message token: with tokens [a, b, c] and token b the pager goes to index 1, with no
     * match it stays put, and a null token is ignored.
     */
    public void onEvent(EventBusMessageCityToken eventBusMessageCityToken) {
        if (eventBusMessageCityToken.getToken() != null) {
            for (int i = 0; i < locationInfoList.size(); i++) {
                if (locationInfoList.get(i).getToken().equals(eventBusMessageCityToken.getToken()))
                    mViewPager.setCurrentItem(i);
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. The list is reloaded only when the message
     * carries a location with a token that differs from locatedToken, or when no token is stored:
     * stored x with incoming y reloads, incoming x does nothing.
     */
    public void onEventMainThread(EventBusMessageLocatedInfo locatedInfo) {
        if ((locatedInfo != null && locatedInfo.locationInfo != null && locatedInfo.locationInfo.getToken() != null)
                && (locatedToken == null || !locatedToken.equals(locatedInfo.locationInfo.getToken()))) {
            locationInfoList = presenter.getAllLocationInfos();
            pagerAdapter.setLocationInfoList(locationInfoList);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /*
     * ================================================
     * override fragment lifecycle
     * ================================================
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        if (mViewPager != null) mViewPager = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the share permission code is handled; an empty grantResults, as when the request is
        // interrupted, counts as refused and shows the toast.
        switch (requestCode) {
            case DetailFragment.REQUEST_PERMISSION_SHARE: {
                // The adapter item at the current index is cast to DetailFragment, so the shown
                // page must be one for shareDetail to run.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((DetailFragment)pagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem())).shareDetail();
                } else {
                    Toast.makeText(getActivity(),getString(R.string.confirm_permission_to_share),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
