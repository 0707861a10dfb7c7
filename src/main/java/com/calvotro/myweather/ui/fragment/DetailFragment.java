/*
 * Shows one city's weather page inside a pager. The page has a toolbar with a title and a
 * switching subtitle, a pull-to-refresh list whose header holds the weather card and chart, a tab
 * bar, and an empty view inflated from a stub. The city fields come from the arguments in
 * onCreate, and onCreateView builds the views once and keeps the root for reuse. Weather data
 * arrives asynchronously: the Presenter is asked for it, and results come back as EventBus
 * messages that are matched to this page by cityToken before the card, chart and list adapter are
 * filled. Style, tab and bubble messages update views that are already built, which is why most
 * handlers first check their views for null.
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
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.EventBusMessageDetailData;
import com.calvotro.myweather.models.EventBusMessageDetailData.DataWrapper;
import com.calvotro.myweather.models.EventBusMessageLocatedInfo;
import com.calvotro.myweather.models.EventBusMessageRequestIsSuccess;
import com.calvotro.myweather.models.EventBusMessageSetDoubleCard;
import com.calvotro.myweather.models.EventBusMessageSetOverviewFormat;
import com.calvotro.myweather.models.EventBusMessageStyleChange;
import com.calvotro.myweather.models.EventBusMessageTodaySubTitle;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.ShowWeatherInfoCacheAsyncTask;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.activity.AddLocationActivity;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.adapter.MainTimeLineListAdapter;
import com.calvotro.myweather.ui.application.AppApplication;
import com.calvotro.myweather.ui.views.GuideTab;
import com.calvotro.myweather.ui.views.MainWeatherCard;
import com.calvotro.myweather.ui.views.MainWeatherChart;
import com.calvotro.myweather.ui.views.MoreBubbleView;
import com.calvotro.myweather.ui.views.PinnedSectionListView;
import com.calvotro.myweather.ui.views.WeatherHeader;
import com.calvotro.myweather.utils.AnalyticsHelper;
import com.calvotro.myweather.utils.IOHelper;
import com.calvotro.myweather.utils.LocationHelper;
import com.calvotro.myweather.utils.ShareHelper;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.calvotro.myweather.utils.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DetailFragment extends BaseFragment {
    /**
     * Request code used when asking for storage permission before sharing;
     * onRequestPermissionsResult matches on it.
     */
    protected final static int REQUEST_PERMISSION_SHARE = 234;
    /**
     * Starts at -1, so the first style-change message carrying any other value passes the
     * comparison in onEvent and the styles get applied.
     */
    int currentStyle = -1;
    private String cityName;
    private String cityNameEn;
    private String cityToken;
    private boolean located;
    @Bind(R.id.tabbar) GuideTab mTabbar;
    @Bind(R.id.refresh_frame) PtrFrameLayout mPtrFrameLayout;
    @Bind(R.id.timeline_list) PinnedSectionListView mTimeLineList;
    @Bind(R.id.tab_background) View mTabBackground;
    @Bind(R.id.container) FrameLayout mContainer;
    WeatherHeader weatherHeader;
    MainWeatherChart weatherChart;
    MainWeatherCard weatherCard;
    MainTimeLineListAdapter timeLineAdapter;
    Toolbar toolbar;
    TextSwitcher subTitleSwitcher;
    View toolbarTitleView;
    TextView titleText;
    ImageView locationImage;
    ViewGroup emptyView;
    ViewStub emptyStub;
    View weatherView;
    Presenter presenter;
    StyleController styleController;
    /**
     * Last weather data applied; null until one arrives, and checked to decide whether the retry
     * view should be shown.
     */
    DataWrapper dataWrapper;
    /**
     * Kept across onDestroyView so a recreated view reuses the same tree instead of inflating it
     * again.
     */
    ViewGroup rootView;
    /**
     * Mirrors setUserVisibleHint; gates subtitle messages and the cache task on a style change.
     */
    boolean visibleToUser;
    MoreBubbleView moreBubble;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        // The title changes only once the toolbar view exists; the field is stored either way, so
        // setupToolbarTitle can show it later.
        if (cityName != null && !cityName.equals(this.cityToken) && titleText != null) {
            titleText.setText(cityName);
        }
        if (cityName == null && titleText != null) {
            titleText.setText("");
        }
        this.cityName = cityName;
    }

    public String getCityNameEn() {
        return cityNameEn;
    }

    public void setCityNameEn(String cityNameEn) {
        // Only a null value touches the switcher here; a non-null name appears when
        // resetSubTitleDelayed next restores the subtitle.
        if (cityNameEn == null && subTitleSwitcher != null) {
            subTitleSwitcher.setText("");
        }
        this.cityNameEn = cityNameEn;
    }

    public String getCityToken() {
        return cityToken;
    }

    /**
     * The old token is compared before the field is overwritten at the end, so a request is sent
     * only when the token really changes and the fragment has its activity (a page the pager
     * re-attaches is not yet added). Setting the same token again does not trigger a request.
     */
    public void setCityToken(String cityToken) {
        if (cityToken != null && !cityToken.equals(this.cityToken)
                && getActivity() != null && presenter != null) {
            presenter.requestWeatherInfos(cityToken);
        }
        // Picks the empty state. With no token, the add-location view is shown. With a token but
        // no card, chart or timeline data, the retry view is shown. Otherwise a visible empty view
        // is hidden and the list is brought back.
        if (cityToken == null && emptyStub != null) {
            showAddLocationEmpty();
        } else if ((dataWrapper == null
                || (dataWrapper.mMainWeatherCardData == null
                && dataWrapper.mMainWeatherChartDataData == null
                && dataWrapper.mTimeLineDatas == null)) && emptyStub != null) {
            showRefreshEmpty();
        } else if (emptyView != null && emptyView.getVisibility() ==
                View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
            mTimeLineList.setVisibility(View.VISIBLE);
        }
        this.cityToken = cityToken;
    }

    /**
     show Add location view when no city is set
     */
    private void showAddLocationEmpty() {
        // The stub inflates once; later calls reuse the same view, which the retry state also
        // uses.
        if (emptyView == null) {
            emptyView = (ViewGroup) emptyStub.inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
        mTimeLineList.setVisibility(View.GONE);
        TextView textEmpty = (TextView) emptyView.findViewById(R.id.text_empty);
        Button buttonAdd = (Button) emptyView.findViewById(R.id.button_add);
        // the retry view may have shown its own texts in this view
        textEmpty.setText(getString(R.string.empty_no_city));
        buttonAdd.setText(getString(R.string.add_location_title));
        buttonAdd.setVisibility(View.VISIBLE);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddLocationActivity.class);
                startActivity(intent);
            }
        });
        // The add-location view uses text style 60 and button style 0. The retry view uses 11 and
        // 11. The style-change handler reapplies the styles of the view shown.
        styleController.setViewBackground(emptyView, 0);
        styleController.setTextStyle(textEmpty, 60);
        styleController.setButtonStyle(buttonAdd, 0);
    }

    /**
     show refresh view if fail to get weather data when cityToken != null
     */
    private void showRefreshEmpty() {
        if (emptyView == null) {
            emptyView = (ViewGroup) emptyStub.inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
        mTimeLineList.setVisibility(View.GONE);
        final TextView textEmpty = (TextView) emptyView.findViewById(R.id.text_empty);
        final Button buttonAdd = (Button) emptyView.findViewById(R.id.button_add);
        // Same view and ids as the add-location state, so both texts and the click listener are
        // replaced on every call.
        textEmpty.setText(getString(R.string.detail_empty_title));
        buttonAdd.setText(getString(R.string.detail_empty_button_title));
        buttonAdd.setVisibility(View.VISIBLE);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with an empty string, as the pull refresh does; the text changes to an
                // updating message and the button hides until a result arrives.
                presenter.requestWeatherInfos("");
                textEmpty.setText(getString(R.string.detail_empty_updating));
                buttonAdd.setVisibility(View.GONE);
            }
        });
        styleController.setViewBackground(emptyView, 0);
        styleController.setTextStyle(textEmpty, 11);
        styleController.setButtonStyle(buttonAdd, 11);
    }

    public boolean isLocated() {
        return located;
    }

    public void setLocated(boolean located) {
        // Acts only on a real change once the toolbar view is built; before that the value is just
        // stored and setupToolbarTitle applies it.
        if (located != this.located && locationImage != null) {
            if (located) {
                locationImage.setVisibility(View.VISIBLE);
                String uri = styleController.getDetailImageUrlById(26);
                ImageLoader.getInstance().displayImage(uri, locationImage);
            } else {
                locationImage.setVisibility(View.GONE);
            }
        }
        this.located = located;
    }

    public static DetailFragment newInstance() {
        return new DetailFragment();
    }

    /**
     * The values travel in the arguments bundle so they survive the fragment being recreated;
     * onCreate reads them back under the same keys.
     */
    public static DetailFragment newInstance(String cityName,
            String cityNameEn, String cityToken, boolean located) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putString("arg_city_name", cityName);
        args.putString("arg_city_name_en", cityNameEn);
        args.putString("arg_city_token", cityToken);
        args.putBoolean("arg_city_located", located);
        fragment.setArguments(args);
        return fragment;
    }

    public DetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so messages keep arriving while the view
        // is destroyed and recreated in between.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            cityName = getArguments().getString("arg_city_name");
            cityNameEn = getArguments().getString("arg_city_name_en");
            cityToken = getArguments().getString("arg_city_token");
            located = getArguments().getBoolean("arg_city_located");
            // Equal names give the subtitle a single space so it does not repeat the title; for
            // example, Paris and Paris leave cityNameEn as " ".
            if (cityName != null && cityName.equals(cityNameEn)) {
                cityNameEn = " ";
            }
        }
        setHasOptionsMenu(true);
        styleController = StyleController.getInstance(getActivity());
        presenter = new Presenter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilds the presenter or controller if either is missing, since the views set up below
        // use both.
        if (presenter == null) {
            presenter = new Presenter(getActivity());
        }
        if (styleController == null) {
            styleController = StyleController.getInstance(getActivity());
        }
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_detail, container, false);
            ButterKnife.bind(this, rootView);
            setupViews(inflater, container, rootView);
            if (isAdded() && cityToken != null) {
                // request weather data for the current city
                presenter.requestWeatherInfos(cityToken);
            }
            // The pull-to-refresh set up above cannot start before the first layout, so the
            // located page locates here when it first appears.
            if (located) {
                LocationHelper.getLocationInfo(getActivity());
            }
        } else {
            // reuse the cached root view, detaching it from its old parent
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Runs on both the fresh and the reused path, restoring the header image and chart that
        // onDestroyView removed and cleared.
        weatherHeader.resetImage();
        weatherChart.resetViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (weatherCard != null) {
            // The card animation runs only between onResume and onStop.
            weatherCard.setAnimPaused(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (weatherCard != null) {
            weatherCard.setAnimPaused(true);
        }
    }

    /**
     Apply received weather data for this city.
     Stop pull-to-refresh when done or if the request failed.
     */
    public void onEventMainThread(EventBusMessageDetailData msg) {
        List<EventBusMessageDetailData.DataWrapper> wrappers = msg.mDataWrappers;
        if (wrappers == null || wrappers.size() == 0) {
            return;
        }
        // Each wrapper is matched by token, so a message carrying several cities affects only this
        // page's entry and ignores the rest.
        for (DataWrapper wrapper : wrappers) {
            if (wrapper != null && wrapper.token != null && wrapper.token.equals(cityToken)) {
                // On failure the old data stays in place; the retry view appears only when nothing
                // usable was applied before, and the return skips any remaining wrappers.
                if (!wrapper.isSuccess) {
                    if (mPtrFrameLayout != null && mPtrFrameLayout.isRefreshing()) {
                        mPtrFrameLayout.refreshComplete();
                    }
                    subTitleSwitcher.setText(getActivity().getString(R.string.detail_refresh_failed));
                    resetSubTitleDelayed();
                    if ((dataWrapper == null
                            || (dataWrapper.mMainWeatherCardData == null
                            && dataWrapper.mMainWeatherChartDataData == null
                            && dataWrapper.mTimeLineDatas == null)) && emptyStub != null) {
                        showRefreshEmpty();
                    }
                    return;
                }
                applyWeatherData(wrapper);
                // Cached results fill the views silently; only fresh results show the success
                // message.
                if (!msg.isCache && subTitleSwitcher != null) {
                    // show success message in the subtitle
                    subTitleSwitcher.setText(getActivity().getString(R.string.detail_refresh_success));
                    resetSubTitleDelayed();
                }
                if (mPtrFrameLayout != null && mPtrFrameLayout.isRefreshing()) {
                    mPtrFrameLayout.refreshComplete();
                }
            }
        }
        // Stops the refresh even when no wrapper matched this city, so the header does not keep
        // spinning.
        if (mPtrFrameLayout != null && mPtrFrameLayout.isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    public void onEventMainThread(EventBusMessageRequestIsSuccess msg) {
        if (mPtrFrameLayout != null && mPtrFrameLayout.isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
        }
        // Hidden pages skip the message, so only the page on screen shows the result in its
        // subtitle.
        if (visibleToUser) {
            // show result message in the subtitle
            if (msg.isSuccess()) {
                subTitleSwitcher.setText(getActivity().getString(R.string.detail_refresh_success));
                resetSubTitleDelayed();
            } else {
                subTitleSwitcher.setText(getActivity().getString(R.string.detail_refresh_failed));
                resetSubTitleDelayed();
            }
        }
        // nothing cached or fetched for this city yet: the retry view
        if (!msg.isSuccess() && cityToken != null && dataWrapper == null && emptyStub != null) {
            showRefreshEmpty();
        }
    }

    // apply weather info to card/chart/timeline
    private void applyWeatherData(DataWrapper wrapper) {
        // Stored first, so the share text and the empty-state checks see the newest data.
        dataWrapper = wrapper;
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
            mTimeLineList.setVisibility(View.VISIBLE);
        }
        // Card and chart come from the same header view in setupViews, so the card check stands
        // for both.
        if (weatherCard != null) {
            weatherCard.resetImageCode();
            weatherCard.setData(wrapper.mMainWeatherCardData);
            weatherChart.setData(wrapper.mMainWeatherChartDataData);
        }
        if (timeLineAdapter != null) {
            timeLineAdapter.setTimelineList(wrapper.mTimeLineDatas);
            timeLineAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(EventBusMessageLocatedInfo msg) {
        // Only the located page reacts, and only once setupToolbarTitle has built the title view.
        // The fields are written directly rather than through the setters, so no new request is
        // sent from here.
        if (located && toolbarTitleView != null) {
            TextView cityNameText = (TextView) toolbarTitleView.findViewById(R.id.main_title);
            LocationInfo info = msg.locationInfo;
            if (info.getToken() == null) {
                // A null token means locating failed; the fields are still overwritten with the
                // values in the info.
                cityNameText.setText(getString(R.string.detail_locate_fail));
            }
            cityName = info.getName();
            cityNameEn = info.getNameEn();
            cityToken = info.getToken();
            if (cityName != null && cityName.equals(cityNameEn)) {
                cityNameEn = " ";
            }
            if (info.getToken() != null) {
                cityNameText.setText(cityName);
            }
        }
    }

    public void onEventMainThread(EventBusMessageTodaySubTitle msg) {
        if (mTabbar != null) {
            if (msg.subtitle != null) {
                mTabbar.setTodaySubTitle(msg.subtitle);
            }
            if (msg.moreBadge != null) {
                mTabbar.setMoreSubTitle(msg.moreBadge);
            } else if ((((AppApplication) getActivity().getApplication()).getTabMoreBadge()) == null) {
                mTabbar.resetMoreSubTitle();
            }
            if (msg.moreBubble != null) {
                setMoreHint(msg.moreBubble);
            } else if ((((AppApplication) getActivity().getApplication()).getTabMoreBubble()) == null) {
                removeMoreBubble();
            }
        }
    }

    public void onEventMainThread(EventBusMessageSetOverviewFormat msg) {
        if (weatherCard != null) {
            weatherCard.changeOverviewFormatType(msg.getFormatType());
        }
    }

    public void onEventMainThread(EventBusMessageSetDoubleCard msg) {
        if (weatherCard != null) {
            // The card is cleared before its double-card flag changes.
            weatherCard.clearView();
            weatherCard.setIsDoubleCard(msg.isDoubleCard());
        }
    }

    public void onEvent(EventBusMessageStyleChange msg) {
        // Only a different style value triggers a restyle; repeats of the current one are ignored.
        if (msg.getStyle() != currentStyle) {
            currentStyle = msg.getStyle();
            styleController = StyleController.getInstance(getActivity());
            if (visibleToUser) {
                // Only the visible page starts the cache task.
                ShowWeatherInfoCacheAsyncTask asyncTask = new ShowWeatherInfoCacheAsyncTask(getActivity());
                asyncTask.execute("");
            }
            styleController.setViewBackground(mTimeLineList, 0);
            styleController.setViewBackground(weatherView, 0);
            styleController.setViewBackground(mTabBackground, 2);
            styleController.setToolBarStyle(toolbar, 1);
            styleController.setTextStyle(titleText, 26);
            // The switcher holds the two TextViews its factory made in setupToolbarTitle, so both
            // are restyled.
            styleController.setTextStyle((TextView) subTitleSwitcher.getChildAt(0), 27);
            styleController.setTextStyle((TextView) subTitleSwitcher.getChildAt(1), 27);
            mTabbar.refreshStyle();
            weatherCard.refreshStyle();
            // Setting the adapter again makes the list rebuild its rows under the new style.
            mTimeLineList.setAdapter(timeLineAdapter);
            if (located) {
                locationImage.setVisibility(View.VISIBLE);
                String uri = styleController.getDetailImageUrlById(26);
                ImageLoader.getInstance().displayImage(uri, locationImage);
            } else {
                locationImage.setVisibility(View.GONE);
            }
            if (emptyView != null) {
                // a city token means the retry view is shown
                styleController.setTextStyle((TextView) emptyView.findViewById(R.id.text_empty), cityToken != null ? 11 : 60);
                styleController.setButtonStyle((Button) emptyView.findViewById(R.id.button_add), cityToken != null ? 11 : 0);
                styleController.setViewBackground(emptyView, 0);
            }
        }
    }

    /**
     Set a bubble above more menu
     @param text bubble text
     */
    public void setMoreHint(String text) {
        if (moreBubble == null) {
            moreBubble = new MoreBubbleView(getContext());
        }
        moreBubble.setTextHint(text);
        // Worked example: a 1080 px container and a 1000 px tab bar give (1080 - 1000) / 2 + 1000
        // / 8 = 40 + 125 = 165 px for the arrow margin. Widths are zero before layout, which is
        // why setupViews posts this call.
        int right = (mContainer.getWidth() - mTabbar.getWidth()) / 2 + mTabbar.getWidth() / 8;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        moreBubble.setArrowRightMargin(right);
        // Removing first lets the same bubble be re-added with new text and margin, since addView
        // rejects a view that already has a parent.
        mContainer.removeView(moreBubble);
        mContainer.addView(moreBubble, layoutParams);
    }

    public void removeMoreBubble() {
        if (mContainer != null && moreBubble != null) {
            mContainer.removeView(moreBubble);
            // Nulling it makes the next setMoreHint create a fresh bubble.
            moreBubble = null;
        }
    }

    private void resetSubTitleDelayed() {
        // After 1000 ms the subtitle switches back to the English name, ending the success or
        // failure message.
        subTitleSwitcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                subTitleSwitcher.setText(cityNameEn);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mTabBackground != null) {
            // Releases the tab background drawable.
            mTabBackground.setBackgroundResource(0);
        }
        presenter = null;
        // Detaches the children of the root view before the references below are cleared.
        if (getView() != null) {
            ((ViewGroup) getView()).removeAllViews();
        }
        // release views
        if (weatherHeader != null) {
            weatherHeader.clear();
            weatherHeader = null;
        }
        if (weatherCard != null) {
            weatherCard.clearView();
            weatherCard = null;
        }
        if (weatherChart != null) {
            weatherChart = null;
        }
        if (mTimeLineList != null) {
            mTimeLineList.setPinnedListener(null);
            mTimeLineList = null;
        }
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.setPtrHandler(null);
            mPtrFrameLayout.removeAllViews();
            mPtrFrameLayout = null;
        }
        if (toolbar != null) {
            toolbar.setOnMenuItemClickListener(null);
            toolbar = null;
        }
        if (weatherView != null) {
            weatherView = null;
        }
        if (timeLineAdapter != null) {
            timeLineAdapter = null;
        }
        if (mTabbar != null) {
            mTabbar = null;
        }
    }

    // remove or restore the header image depending on visibility
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager page gets this hint when it is swiped in or out, possibly before its views
        // exist; the card check stands for the views having been built.
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        if (!isVisibleToUser) {
            if (weatherCard != null && mPtrFrameLayout != null) {
                // A hidden page ends any refresh in progress and drops its header image; showing
                // the page again restores the image.
                if (mPtrFrameLayout.isRefreshing()) {
                    mPtrFrameLayout.refreshComplete();
                }
                weatherHeader.removeImage();
            }
        } else {
            if (weatherCard != null) {
                weatherHeader.resetImage();
            }
            // The screen name is "app/" plus the token; a null token gives "app/null".
            AnalyticsHelper.sendScreen("app/" + cityToken);
        }
    }

    private void setupViews(LayoutInflater inflater, final ViewGroup container, View rootView) {
        // Inflated without a parent because it becomes a list header, so its layout params are set
        // explicitly below as list params.
        weatherView = inflater.inflate(R.layout.include_main_weather_view, null);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        weatherChart = (MainWeatherChart) weatherView.findViewById(R.id.main_chart);
        weatherCard = (MainWeatherCard) weatherView.findViewById(R.id.main_card);
        emptyStub = (ViewStub) rootView.findViewById(R.id.view_stub);
        // Needs emptyStub, which is looked up just above.
        if (cityToken == null) {
            showAddLocationEmpty();
        }
        weatherCard.setIsDoubleCard(SharedPreferenceHelper.isDoubleCard(getActivity()));
        // Height example: a 1920 px screen, 252 px from dp2px(84) and a 300 px dimension give a
        // header of 1920 - 252 - 300 = 1368 px.
        int screenHeight = ViewHelper.getScreenHeight(getActivity());
        // set main weather view height
        weatherView.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (screenHeight - ViewHelper.dp2px(84) -
                        getResources().getDimension(R.dimen.weather_image_small_size))));
        setupToolbarTitle(inflater);
        timeLineAdapter = new MainTimeLineListAdapter(getActivity());
        // The header is added before setAdapter, an order that older ListView versions require.
        mTimeLineList.addHeaderView(weatherView);
        mTimeLineList.setAdapter(timeLineAdapter);
        // These callbacks restyle the toolbar and the pinned rows; the numbers are passed to
        // StyleController as they stand.
        mTimeLineList.setPinnedListener(new PinnedSectionListView.ItemPinnedListener() {
            @Override
            public void onItemPinned(View item) {
                styleController.setViewBackground(toolbar, 3);
                styleController.setViewBackground(item, 5);
                styleController.setTextStyle((TextView) item.findViewById(R.id.container)
                        .findViewById(R.id.title), 12);
                ImageView lineImage = (ImageView) item.findViewById(R.id.line);
                if (lineImage != null) {
                    lineImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemSecondPinned(View secondItem, View firstItem) {
                // When a second item pushes up the first, the second hides its divider line and
                // the first shows its own again.
                styleController.setViewBackground(secondItem, 9);
                ImageView lineImage = (ImageView) secondItem.findViewById(R.id.line);
                if (lineImage != null) {
                    lineImage.setVisibility(View.GONE);
                }
                if (firstItem != null) {
                    styleController.setViewBackground(firstItem, 8);
                    ImageView lineFirstImage = (ImageView) firstItem.findViewById(R.id.line);
                    if (lineFirstImage != null) {
                        lineFirstImage.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onItemRelease() {
                // Releasing the pin switches the toolbar back to background 4.
                styleController.setViewBackground(toolbar, 4);
            }
        });
        mTimeLineList.setPinnedViewPaddingTop(ViewHelper.dp2px(20));
        setupTabBar();
        setupPullRefresh();

        if (((AppApplication) getActivity().getApplication()).getTabMoreBubble() != null) {
            // Posted so the container and tab bar have been laid out and have widths when the
            // bubble margin is computed.
            mContainer.post(new Runnable() {
                @Override
                public void run() {
                    setMoreHint(((AppApplication) getActivity().getApplication()).getTabMoreBubble());
                }
            });
        }

        styleController.setViewBackground(mTimeLineList, 0);
        styleController.setViewBackground(weatherView, 0);
        styleController.setViewBackground(mTabBackground, 2);
    }

    private void setupTabBar() {
        // The tab bar drives the activity's pager, so the host must be a MainActivity.
        mTabbar.setViewPager(((MainActivity) getActivity()).getViewPager());
        mTabbar.setTodaySubTitle(((AppApplication) getActivity().getApplication()).getTabTodaySubTitle());
        mTabbar.setCurrentTab(0);
        if (((AppApplication) getActivity().getApplication()).getTabMoreBadge() != null) {
            mTabbar.setMoreSubTitle(((AppApplication) getActivity().getApplication()).getTabMoreBadge());
        }
        // if click the same tab twice, scroll detail tab list to top,
        // if already at top, jump to the first page of the parent view pager
        mTabbar.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).getViewPager().setCurrentItem(pos, false);
                    AnalyticsHelper.sendEvent(getClass().getName(),
                            "Sections",
                            "ClickTab",
                            String.valueOf(pos));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // Only reselecting the first tab acts; the top of child 0 tells whether the list
                // is already at the top.
                if (pos == 0) {
                    if (mTimeLineList != null && mTimeLineList.getChildCount() > 0) {
                        int distance = mTimeLineList.getChildAt(0).getTop();
                        if (distance != 0) {
                            // Scrolls back to the header over 300 ms.
                            mTimeLineList.smoothScrollToPositionFromTop(0, 0, 300);
                        } else {
                            // Already at the top: the parent pager jumps to its first page if it
                            // holds any cities. The parent is cast to TodayFragment here.
                            if ((((TodayFragment) getParentFragment()).locationInfoList).size() > 0) {
                                ((TodayFragment) getParentFragment()).mViewPager
                                        .setCurrentItem(0);
                            }
                        }
                    }
                }
            }
        });
    }

    private void setupPullRefresh() {
        weatherHeader = new WeatherHeader(getActivity());
        weatherHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(
                PtrFrameLayout.LayoutParams.MATCH_PARENT,
                PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        weatherHeader.setPadding(0, ViewHelper.dp2px(15), 0,
                ViewHelper.dp2px(10));
        weatherHeader.setPtrFrameLayout(mPtrFrameLayout);
        // A zero minimum lets refreshComplete hide the header as soon as a result arrives.
        mPtrFrameLayout.setLoadingMinTime(0);
        mPtrFrameLayout.setHeaderView(weatherHeader);
        mPtrFrameLayout.addPtrUIHandler(weatherHeader);
        // disable refresh when horizontal scroll
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        // Starts a refresh without a user pull, so the page fetches on setup.
        mPtrFrameLayout.autoRefresh(false);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list is at its very top.
                return checkCanPull();
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                long delay = 0;
                // Even a zero delay runs the request on a later pass of the main loop, after
                // onRefreshBegin returns.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.requestWeatherInfos("");
                        if (located) {
                            LocationHelper.getLocationInfo(getActivity());
                        }
                        // no city name yet, stop refreshing right away
                        if (cityName == null && frame.isRefreshing()) {
                            frame.refreshComplete();
                        }

                    }
                }, delay);
            }
        });
    }

    private void setupToolbarTitle(LayoutInflater inflater) {
        FrameLayout toolbarContent = (FrameLayout) toolbar.findViewById(R.id.toolbar_content);
        toolbarTitleView = inflater.inflate(R.layout.include_toolbar_title_detail, toolbar, false);
        titleText = (TextView) toolbarTitleView.findViewById(R.id.main_title);
        locationImage = (ImageView) toolbarTitleView.findViewById(R.id.location_image);
        subTitleSwitcher = (TextSwitcher) toolbarTitleView.findViewById(R.id.sub_title);

        titleText.setText(cityName);
        // The factory must be set before setText; the switcher builds its two text views from it,
        // each given text style 27.
        subTitleSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getActivity());
                textView.setTextSize(12f);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                styleController.setTextStyle(textView, 27);
                return textView;
            }
        });
        subTitleSwitcher.setText(cityNameEn);
        if (located) {
            locationImage.setVisibility(View.VISIBLE);
            String uri = styleController.getDetailImageUrlById(26);
            ImageLoader.getInstance().displayImage(uri, locationImage);
            // A located page without a name yet shows the locating text until the located message
            // supplies one.
            if (cityName == null) {
                titleText.setText(getString(R.string.detail_locating));
            }
        } else {
            locationImage.setVisibility(View.GONE);
        }
        toolbarContent.addView(toolbarTitleView);
        toolbar.inflateMenu(R.menu.menu_detail);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawerLayout = ((MainActivity) getActivity()).getDrawerLayout();
                LinearLayout drawer = ((MainActivity) getActivity()).getDrawer();
                // Toggles the activity's drawer and reports which way it went.
                if (drawerLayout.isDrawerOpen(drawer)) {
                    drawerLayout.closeDrawers();
                    AnalyticsHelper.sendEvent(getClass().getName(),
                            "Sections", "DrawerClose");
                } else {
                    drawerLayout.openDrawer(drawer);
                    AnalyticsHelper.sendEvent(getClass().getName(),
                            "Sections", "DrawerOpen");
                }
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean handle = false;
                if (item.getItemId() == R.id.action_share) {
                    // Before Android M, permissions are granted at install, so sharing starts
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            // permission already granted
                            shareDetail();

                        } else {
                            // asked by TodayFragment, which gets the result
                            getParentFragment().requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_PERMISSION_SHARE);
                        }
                    } else {
                        shareDetail();
                    }
                    handle = true;
                    AnalyticsHelper.sendEvent(getClass().getName(),
                            "Sections",
                            "Share");
                }
                return handle;
            }
        });

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeLineList.smoothScrollToPosition(0);
            }
        });
        styleController.setTextStyle(titleText, 26);
        styleController.setToolBarStyle(toolbar, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_SHARE: {
                // An empty result array, as when the request is cancelled, counts as refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareDetail();
                } else {
                    // User refused to grant permission
                    Toast.makeText(getActivity(),
                            getString(R.string.confirm_permission_to_share),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     Use IOHelper to capture listview
     Use ShareHelper to compute share string
     @see IOHelper
     @see ShareHelper
     */
    protected void shareDetail() {
        if (getActivity() != null) {
            FrameLayout toolbarContent = (FrameLayout) toolbar.findViewById(R.id.toolbar_content);
            Bitmap shotBitmap = IOHelper.detailListViewToBitmap(mTimeLineList,
                    timeLineAdapter, weatherView, toolbarContent, 1);
            Bitmap shareBitmap = ShareHelper.getTimeLineShareImage(getActivity(), shotBitmap);
            // The uri is taken before both bitmaps are recycled, which frees their pixels.
            Uri uri = IOHelper.getImageUri(getActivity(), shareBitmap);
            if (shotBitmap != null) {
                shotBitmap.recycle();
            }
            if (shareBitmap != null) {
                shareBitmap.recycle();
            }
            SimpleDateFormat sdf = new SimpleDateFormat(
                    getActivity().getString(R.string.date_format_string_date));
            String date = sdf.format(Calendar.getInstance().getTime());
            // Text example: the city name, " @ ", today's date in the app's format, " - ", then
            // the weather summary built from dataWrapper.
            String shareText = cityName +
                    " @ " + date +
                    " - " + ShareHelper.getShareString(getActivity(), dataWrapper);
            ShareHelper.shareTextImage(getActivity(),
                    getString(R.string.app_name),
                    shareText,
                    getString(R.string.app_name),
                    uri);
        }
    }

    public boolean checkCanPull() {
        // True only when a first child exists, belongs to position 0 and touches the top; an empty
        // list or a scrolled list returns false.
        return mTimeLineList.getChildAt(0) != null &&
                mTimeLineList.getFirstVisiblePosition() == 0 &&
                mTimeLineList.getChildAt(0).getTop() == 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the images and chart views; the cached root view stays, and onCreateView resets
        // them on reuse.
        weatherCard.removeImage();
        weatherHeader.removeImage();
        weatherChart.clearViews();
    }

}
