/*
 * Shows the share page of the main pager: a toolbar with a city picker, an inner ViewPager of two
 * ShareDetailFragment cards, and a button that captures the current card and shares it as an
 * image. onCreateView only inflates and binds; the first setUserVisibleHint(true) that finds
 * rootView set runs setupContent once, and onResume repeats that call so a page shown before its
 * view existed still gets built. currentToken holds the chosen location and is pushed to both
 * cards whenever it changes. EventBus events, received from onCreate until onDestroy, update the
 * tab subtitles and bubble hint and restyle the views.
 */
package com.calvotro.myweather.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.models.EventBusMessageStyleChange;
import com.calvotro.myweather.models.EventBusMessageTodaySubTitle;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.activity.AddLocationActivity;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.adapter.ShareCityListAdapter;
import com.calvotro.myweather.ui.adapter.ShareViewPagerAdapter;
import com.calvotro.myweather.ui.application.AppApplication;
import com.calvotro.myweather.ui.views.GuideTab;
import com.calvotro.myweather.ui.views.MoreBubbleView;
import com.calvotro.myweather.utils.AnalyticsHelper;
import com.calvotro.myweather.utils.IOHelper;
import com.calvotro.myweather.utils.ShareHelper;
import com.calvotro.myweather.utils.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShareFragment extends BaseFragment {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tabbar)
    GuideTab mTabbar;
    @Bind(R.id.view_pager_share)
    ViewPager mViewPagerShare;
    @Bind(R.id.button_share)
    Button mButtonShare;
    @Bind(R.id.view_stub)
    ViewStub mViewStub;
    @Bind(R.id.scroll_view)
    ScrollView mScrollView;
    @Bind(R.id.container)
    FrameLayout mContainer;

    /**
     * Supplies the saved locations and their display names; built once in onCreate from the
     * activity.
     */
    Presenter presenter;
    ShareViewPagerAdapter pagerAdapter;
    /**
     * Holds the single-card page then the double-card page, the same list handed to pagerAdapter;
     * null until setupContent runs.
     */
    List<ShareDetailFragment> detailFragments;
    /**
     * Last value passed to setUserVisibleHint; onResume uses it to repeat the visibility path, and
     * setupContent uses it to start the card animations paused or running.
     */
    boolean userVisible = false;
    /**
     * Stays true until setupContent has run once, so repeated visibility calls do not create new
     * card fragments and listeners.
     */
    boolean needsInit = true;
    View toolbarTitleView;
    ViewGroup emptyView;
    /**
     * Token of the location being shared; null until a location exists, copied to the cards in
     * setupContent and on each later change.
     */
    String currentToken;

    ImageView locationIcon;
    ImageView listIcon;
    TextView cityNameText;
    StyleController styleController;
    View rootView;
    /**
     * Created on the first setMoreHint and dropped by removeMoreBubble, so a later hint builds a
     * new one.
     */
    MoreBubbleView moreBubbleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts until onDestroy, longer than the view, so events can arrive while
        // bound views are null or the content is not built yet.
        super.onCreate(savedInstanceState);
        // register EventBus
        EventBus.getDefault().register(this);
        presenter = new Presenter(getActivity());
        styleController = StyleController.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_share, container, false);
        ButterKnife.bind(this, rootView);
        // Applies the current style's background at once; the content itself waits for the first
        // visible call of setUserVisibleHint.
        styleController.setViewBackground(rootView, 0);
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reloads the today subtitle kept on the application object on each resume.
        mTabbar.setTodaySubTitle(((AppApplication) getActivity().getApplication())
                .getTabTodaySubTitle());
        // back on this tab (e.g. from the empty view's add button): shown again, so rechecked
        if (userVisible) {
            setUserVisibleHint(true);
        }
    }

    /**
     * Builds toolbar, tab bar and the inner pager. setupToolbar runs first because it sets
     * currentToken from the first saved location, which the loop below then hands to both cards.
     */
    private void setupContent(final LayoutInflater inflater) {
        setupToolbar(inflater);
        setupTabbar();
        detailFragments = new ArrayList<>();
        pagerAdapter = new ShareViewPagerAdapter(getChildFragmentManager());

        final ShareDetailFragment singleCardFragment = ShareDetailFragment.newInstance(false);
        final ShareDetailFragment doubleCardFragment = ShareDetailFragment.newInstance(true);

        // Each card forwards edits of its share text to the other, so the message typed on one
        // page shows on the other too.
        singleCardFragment.setOnShareTextChangeListener(new ShareDetailFragment
                .OnShareTextChangeListener() {
            @Override
            public void onShareTextChange(String text) {
                doubleCardFragment.setInfoTextString(text);
            }
        });
        doubleCardFragment.setOnShareTextChangeListener(new ShareDetailFragment
                .OnShareTextChangeListener() {
            @Override
            public void onShareTextChange(String text) {
                singleCardFragment.setInfoTextString(text);
            }
        });
        // Cards start with animations paused unless the page is already visible;
        // setUserVisibleHint toggles them later.
        singleCardFragment.setAnimPaused(!userVisible);
        doubleCardFragment.setAnimPaused(!userVisible);
        detailFragments.add(singleCardFragment);
        detailFragments.add(doubleCardFragment);
        pagerAdapter.setFragmentList(detailFragments);
        mViewPagerShare.setAdapter(pagerAdapter);
        if (currentToken != null) {
            for (ShareDetailFragment detailFragment : detailFragments) {
                detailFragment.setToken(currentToken);
            }
        }

        mButtonShare.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // From Android M, storage writes need a runtime grant: with it the share runs now,
                // without it the request goes out and onRequestPermissionsResult resumes the share
                // once granted. Older versions grant it at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasWriteExternalPermission = ContextCompat.checkSelfPermission(
                            getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWriteExternalPermission == PackageManager.PERMISSION_GRANTED) {
                        doShare();
                    } else {
                        requestPermissions(new String[]{Manifest.permission
                                .WRITE_EXTERNAL_STORAGE}, DetailFragment.REQUEST_PERMISSION_SHARE);
                    }
                } else {
                    doShare();
                }
            }
        });

        styleController.setButtonStyle(mButtonShare, 9);
    }

    private void setupTabbar() {
        // The tab bar drives the activity's outer pager rather than the inner one; tab 2 is marked
        // selected here.
        mTabbar.setViewPager(((MainActivity) getActivity()).getViewPager());
        mTabbar.setCurrentTab(2);
        mTabbar.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab jumps the outer pager to that position without scroll animation
                // and logs the position as a string.
                int pos = tab.getPosition();
                ((MainActivity) getActivity()).getViewPager().setCurrentItem(pos, false);
                AnalyticsHelper.sendEvent(getClass().getName(), "Sections",
                        "ClickTab", String.valueOf(pos));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    /**
     * Set up toolbar
     */
    private void setupToolbar(final LayoutInflater inflater) {
        // Inflates the title layout without attaching it, looks up its parts, and only adds it to
        // the toolbar's content frame near the end, once its text, icons and listeners are set.
        FrameLayout toolbarContent = (FrameLayout) mToolbar.findViewById(R.id.toolbar_content);
        toolbarTitleView = inflater.inflate(R.layout.include_toolbar_title_share, mToolbar, false);
        TextView titleText = (TextView) toolbarTitleView.findViewById(R.id.main_title);
        ImageView iconImage = (ImageView) toolbarTitleView.findViewById(R.id.image);
        listIcon = (ImageView) toolbarTitleView.findViewById(R.id.icon_list);
        cityNameText = (TextView) toolbarTitleView.findViewById(R.id.city_name);
        locationIcon = (ImageView) toolbarTitleView.findViewById(R.id.icon_location);
        toolbarContent.setLayoutParams(
                new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                        Toolbar.LayoutParams.WRAP_CONTENT));

        // The first saved location is the default city. With none, the city label stays empty,
        // which setUserVisibleHint later reads as no location yet.
        final List<LocationInfo> locationInfoList = presenter.getAllLocationInfos();
        if (locationInfoList.size() > 0) {
            cityNameText.setText(presenter.getCityNameByInfo(locationInfoList.get(0)));
            currentToken = locationInfoList.get(0).getToken();
        }

        // One popup and adapter serve every click; the popup opens under the city label at 200 dp
        // wide.
        final ListPopupWindow listPopupWindow = new ListPopupWindow(getActivity());
        final ShareCityListAdapter shareCityListAdapter = new ShareCityListAdapter(getActivity());
        listPopupWindow.setAdapter(shareCityListAdapter);
        listPopupWindow.setAnchorView(cityNameText);
        listPopupWindow.setWidth(ViewHelper.dp2px(200.0F));
        cityNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locations are reloaded on each click, so ones added since the last opening are
                // listed.
                final List<LocationInfo> locationInfoList = presenter.getAllLocationInfos();
                shareCityListAdapter.setLocationInfoList(locationInfoList);
                shareCityListAdapter.notifyDataSetChanged();
                listPopupWindow.show();
            }
        });
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list the adapter was last given. Picking a city updates the
                // label, the token, the adapter's marked entry and every card.
                LocationInfo selectedInfo = shareCityListAdapter.getLocationInfoList()
                        .get(position);
                cityNameText.setText(presenter.getCityNameByInfo(selectedInfo));
                currentToken = selectedInfo.getToken();
                shareCityListAdapter.setCurrentToken(currentToken);
                for (ShareDetailFragment detailFragment : detailFragments) {
                    detailFragment.setToken(currentToken);
                }
                listPopupWindow.dismiss();
            }
        });

        titleText.setText(getString(R.string.title_name_share));
        String iconUrl = styleController.getDetailImageUrlById(27);
        ImageLoader.getInstance().displayImage(iconUrl, iconImage);
        styleController.setTextStyle(titleText, 24);
        // Titles are set to 12 sp when the language is not Chinese.
        if (!FormateHelper.isLanguageZh(getActivity())) {
            titleText.setTextSize(12);
        }
        toolbarContent.addView(toolbarTitleView);
        // Icons and text styles come from the style controller by numeric type, the same values
        // the style-change handler reapplies.
        listIcon.setImageResource(
                styleController.getImageResByType(3));
        styleController.setTextStyle(cityNameText, 29);
        styleController.setToolBarStyle(mToolbar, 0);
    }

    /**
     * Acts as this fragment's visibility signal inside the pager. It can be called before
     * onCreateView, when the bound views are still null; onResume then shows the page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // Before onCreateView sets rootView, only the flag and the animation state below are
        // updated.
        if (isVisibleToUser && rootView != null) {
            if (needsInit) {
                setupContent(LayoutInflater.from(getActivity()));
                needsInit = false;
            }

            // An empty city label means no location was found at the last check. The list is read
            // again, so a location added in AddLocationActivity shows here once the page is
            // resumed.
            if (cityNameText.getText().equals("")) {
                List<LocationInfo> locationInfoList = presenter.getAllLocationInfos();
                if (locationInfoList.size() > 0) {
                    cityNameText.setText(presenter.getCityNameByInfo(locationInfoList.get(0)));
                    currentToken = locationInfoList.get(0).getToken();
                    if (currentToken != null) {
                        for (ShareDetailFragment detailFragment : detailFragments) {
                            detailFragment.setToken(currentToken);
                        }
                    }
                    // A location now exists: the content scroll view is shown and the empty view,
                    // if it was ever inflated, is hidden.
                    if (mScrollView != null) {
                        mScrollView.setVisibility(View.VISIBLE);
                    }
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    // A ViewStub can be inflated only once, so the empty view is kept in emptyView
                    // and only its visibility changes afterwards.
                    if (emptyView == null) {
                        emptyView = (ViewGroup) mViewStub.inflate();
                        Button button = (Button) emptyView.findViewById(R.id.button_add);
                        TextView textEmpty = (TextView) emptyView.findViewById(R.id.text_empty);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), AddLocationActivity.class);
                                startActivity(intent);
                            }
                        });
                        styleController.setTextStyle(textEmpty, 60);
                        styleController.setButtonStyle(button, 0);
                    }
                    emptyView.setVisibility(View.VISIBLE);
                    if (mScrollView != null) {
                        mScrollView.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Runs on every call, visible or not, so cards pause when the page is left and resume when
        // it returns; skipped before setupContent has made them.
        if (detailFragments != null && detailFragments.size() > 0) {
            for (int i = 0; i < detailFragments.size(); i++) {
                detailFragments.get(i).setAnimPaused(!isVisibleToUser);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mTabbar = null;
        toolbarTitleView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getView() != null) {
            ((ViewGroup) getView()).removeAllViews();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both request codes take the same path: share on a grant, otherwise a short toast asking
        // for the permission.
        switch (requestCode) {
            case 123:
            case DetailFragment.REQUEST_PERMISSION_SHARE:{
                // an interrupted request delivers no results
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doShare();
                }else{
                    Toast.makeText(getActivity(), getString(R.string.confirm_permission_to_share),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    public void doShare() {
        // Does nothing until setupContent has created pagerAdapter, that is, before the page was
        // first shown.
        if (pagerAdapter != null) {
            AnalyticsHelper.sendEvent(getClass().getName(), "Sections",
                    "ShareCity");

            // The card is the adapter item at the inner pager's current position.
            final int item = mViewPagerShare.getCurrentItem();
            final ShareDetailFragment currentDetailFragment = (ShareDetailFragment) pagerAdapter
                    .getItem(item);

            if ((currentDetailFragment.getCard()) != null) {
                // Before capture the card is made image-ready: an empty info text is hidden and
                // its cursor turned off, and the hint line shows city and date, for example "Paris
                // @ " followed by today's date in the format from date_format_string_date.
                if (currentDetailFragment.getInfoText() != null) {
                    if (currentDetailFragment.getInfoText().getText() == null
                            || currentDetailFragment.getInfoText().getText()
                            .length() == 0) {
                        currentDetailFragment.getInfoText().setVisibility(View.GONE);
                    }
                    currentDetailFragment.getInfoText().setCursorVisible(false);
                }
                if (currentDetailFragment.getHintText() != null) {
                    currentDetailFragment.getHintText().setVisibility(View.VISIBLE);
                    SimpleDateFormat sdf = new SimpleDateFormat(getActivity().getString(
                            R.string.date_format_string_date));
                    String date = sdf.format(Calendar.getInstance().getTime());
                    String text = cityNameText.getText().toString() + " @ " + date;
                    currentDetailFragment.getHintText().setText(text);
                }
                // Capture is posted to the card so it runs after the visibility and text changes
                // above have been laid out; otherwise the bitmap could show the old state.
                currentDetailFragment.getCard().post(new Runnable() {

                    @Override
                    public void run() {
                        Bitmap shotBitmap = IOHelper.viewToBitmap(currentDetailFragment.getCard(),
                                currentDetailFragment.getCard().getWidth(),
                                currentDetailFragment.getCard().getHeight());
                        Bitmap shareBitmap = ShareHelper.getMainShareImage(getActivity(),
                                shotBitmap);
                        // The uri is taken before both bitmaps are recycled, because the image
                        // must be written out first; recycling earlier would leave nothing to
                        // store.
                        Uri uri = IOHelper.getImageUri(getActivity(), shareBitmap);
                        if (shotBitmap != null) {
                            shotBitmap.recycle();
                        }
                        if (shareBitmap != null) {
                            shareBitmap.recycle();
                        }
                        ShareHelper.shareTextImage(getActivity(),
                                getString(R.string.app_name), ShareHelper
                                .getShareShortString(getActivity(),
                                        cityNameText.getText().toString()),
                                getString(R.string.app_name), uri);
                        // Restores the editing state after sharing: info text visible again, hint
                        // line gone.
                        if (currentDetailFragment.getInfoText() != null) {
                            currentDetailFragment.getInfoText().setVisibility(View.VISIBLE);
                        }
                        if (currentDetailFragment.getHintText() != null) {
                            currentDetailFragment.getHintText().setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fields left null in the message mean no change. The more badge and bubble are cleared only
     * when the application's stored value is null too, so a stored one is kept.
     */
    public void onEventMainThread(EventBusMessageTodaySubTitle message) {
        if (mTabbar != null) {
            if (message.subtitle != null) {
                mTabbar.setTodaySubTitle(message.subtitle);
            }
            if (message.moreBadge != null) {
                mTabbar.setMoreSubTitle(message.moreBadge);
            } else if (((AppApplication) getActivity().getApplication())
                    .getTabMoreBadge() == null) {
                mTabbar.resetMoreSubTitle();
            }

            if (message.moreBubble != null) {
                setMoreHint(message.moreBubble);
            } else if (((AppApplication) getActivity().getApplication())
                    .getTabMoreBubble() == null) {
                removeMoreBubble();
            }
        }
    }

    public void onEventMainThread(EventBusMessageStyleChange message) {
        // Fetches the style controller again and reapplies the same style types used at setup.
        styleController = StyleController.getInstance(getActivity());
        styleController.setButtonStyle(mButtonShare, 9);
        if (cityNameText != null) {
            styleController.setTextStyle(cityNameText, 29);
        }
        styleController.setToolBarStyle(mToolbar, 0);
        styleController.setViewBackground(rootView, 0);
        if (toolbarTitleView != null) {
            TextView titleText = (TextView) toolbarTitleView.findViewById(R.id.main_title);
            ImageView iconImage = (ImageView) toolbarTitleView.findViewById(R.id.image);
            String iconUrl = styleController.getDetailImageUrlById(27);
            ImageLoader.getInstance().displayImage(iconUrl, iconImage);
            styleController.setTextStyle(titleText, 24);
            ((ImageView) toolbarTitleView.findViewById(R.id.icon_list)).setImageResource(
                    styleController
                            .getImageResByType(3));
        }
        // Setting the same adapter again makes the pager drop and re-add its pages.
        if (mViewPagerShare != null) {
            mViewPagerShare.setAdapter(pagerAdapter);
        }
        mTabbar.refreshStyle();
        if (emptyView != null) {
            TextView textEmpty = (TextView) emptyView.findViewById(R.id.text_empty);
            styleController.setTextStyle(textEmpty, 60);
            styleController.setButtonStyle((Button) emptyView.findViewById(R.id.button_add),
                    0);
        }
    }

    public void setMoreHint(String text) {
        if (moreBubbleView == null) {
            moreBubbleView = new MoreBubbleView(getContext());
        }
        moreBubbleView.setTextHint(text);

        // The bubble's arrow right margin is half the space beside the tab bar plus an eighth of
        // its width. With a 1080 px container and an 800 px tab bar: (1080 - 800) / 2 + 800 / 8 =
        // 140 + 100 = 240. Before layout both widths are 0, giving 0.
        int arrowRightMargin = (mContainer.getWidth() - mTabbar.getWidth()) / 2 + mTabbar.getWidth() / 8;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;

        moreBubbleView.setArrowRightMargin(arrowRightMargin);
        // Removing first lets the same bubble be re-added when a hint arrives while it is shown;
        // adding a view that still has a parent throws.
        mContainer.removeView(moreBubbleView);
        mContainer.addView(moreBubbleView, lp);
    }

    public void removeMoreBubble(){
        // Does nothing when there is no container or bubble; otherwise the bubble is discarded so
        // the next hint builds a new one.
        if (mContainer != null && moreBubbleView != null) {
            mContainer.removeView(moreBubbleView);
            moreBubbleView = null;
        }
    }
}
