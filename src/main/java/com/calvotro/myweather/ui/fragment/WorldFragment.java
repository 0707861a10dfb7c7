/*
 * Shows the user's saved cities in a list, together with a ten-day date strip, a toolbar, a tab
 * bar and a pull-to-refresh header. onCreateView only inflates and binds the layout. The rest is
 * built by initViews the first time the fragment is visible with a root view, and isFirstShow
 * makes sure this happens once, whether setUserVisibleHint or onResume gets there first. presenter
 * requests the weather, and the result comes back as an EventBusMessageWorldList event. Its
 * handler fills the adapter, ends any running refresh, and switches between the list and the empty
 * layout. The fragment stays registered on EventBus from onCreate to onDestroy, which outlives its
 * view, so the handlers check isAdded, isFirstShow or null fields before they touch views.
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
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.models.EventBusMessageRefreshWeather;
import com.calvotro.myweather.models.EventBusMessageStyleChange;
import com.calvotro.myweather.models.EventBusMessageTodaySubTitle;
import com.calvotro.myweather.models.EventBusMessageWorldList;
import com.calvotro.myweather.models.WorldListData;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.activity.AddLocationActivity;
import com.calvotro.myweather.ui.activity.EditCityActivity;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.adapter.WorldListAdapter;
import com.calvotro.myweather.ui.application.AppApplication;
import com.calvotro.myweather.ui.views.GuideTab;
import com.calvotro.myweather.ui.views.MoreBubbleView;
import com.calvotro.myweather.ui.views.ObservableHorizontalScrollView;
import com.calvotro.myweather.ui.views.WeatherHeader;
import com.calvotro.myweather.utils.AnalyticsHelper;
import com.calvotro.myweather.utils.IOHelper;
import com.calvotro.myweather.utils.ShareHelper;
import com.calvotro.myweather.utils.ViewHelper;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 世界气候及list列表 fragment
 *
 */
public class WorldFragment extends BaseFragment {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tabbar)
    GuideTab mTabbar;
    @Bind(R.id.header)
    LinearLayout mHeader;
    @Bind(R.id.shadow)
    View mShadow;
    @Bind(R.id.world_list)
    ListView mWorldList;
    @Bind(R.id.date)
    TextView mDateText;
    @Bind(R.id.month)
    TextView mMonthText;
    @Bind(R.id.week)
    TextView mWeekText;
    @Bind(R.id.refresh_frame)
    PtrFrameLayout mPtrFrameLayout;
    @Bind(R.id.tab_background)
    View mTabBackground;
    @Bind(R.id.container)
    LinearLayout mContainer;
    @Bind(R.id.warpper)
    FrameLayout mWarpper;
    @Bind(R.id.view_stub)
    ViewStub mViewStub;
    /**
     * Set in onCreateView. setUserVisibleHint treats a non-null value as the sign that the views
     * can be built.
     */
    View rootView;
    WeatherHeader weatherHeader;
    Presenter presenter;
    View toolbarTitleView;
    /**
     * Stays null until the first empty list inflates mViewStub. After that it is reused, because a
     * stub can be inflated only once.
     */
    ViewGroup emptyLayout;
    FrameLayout footerView;
    LinearLayout dateContainer;
    WorldListAdapter worldListAdapter;
    ObservableHorizontalScrollView headerScroller;
    MoreBubbleView moreBubbleView;
    StyleController styleController;
    /**
     * Stays true until initViews has run. The style-change handler also checks it, since the views
     * it restyles are created there.
     */
    boolean isFirstShow = true;
    /**
     * Holds the last list delivered by EventBusMessageWorldList. It is null until the first one
     * arrives, and shareWorldList relies on that.
     */
    List<WorldListData> worldListDatas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        presenter = new Presenter(getActivity());
        styleController = StyleController.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false so the layout is not attached to container. The fragment manager attaches
        // the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_world, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // shown before its view existed: set up now
        if (isFirstShow && getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (rootView != null) {
                if (isFirstShow) {
                    initViews(LayoutInflater.from(getActivity()), rootView);
                }
                // The world list is requested on every visible call, not only the first, so each
                // return to this page reloads it.
                if (isAdded()) {
                    presenter.requestWorldListWeatherInfos();
                }
                isFirstShow = false;
            }
        }
        // When the page is hidden, an unfinished pull is closed and the header image is dropped.
        // When it is shown again, resetImage restores the image.
        if (!isVisibleToUser) {
            if (weatherHeader != null && mPtrFrameLayout != null) {
                if (mPtrFrameLayout.isRefreshing())
                    mPtrFrameLayout.refreshComplete();
                weatherHeader.removeImage();
            }
        } else {
            if (weatherHeader != null) {
                weatherHeader.resetImage();
            }
        }
    }

    /**
     * The order matters: worldListAdapter.setHeaderScrollView in initWorldList needs the
     * headerScroller that initDateHeader assigns. The refresh handler from initWeatherHeader reads
     * mWorldList, which is bound before this method runs.
     */
    private void initViews(LayoutInflater inflater, View rootView) {
        initToolbar(inflater);
        initDateHeader(inflater);
        initWorldList();
        initWeatherHeader();
        // The host activity must be MainActivity, because the tab bar drives its ViewPager.
        mTabbar.setViewPager(((MainActivity) getActivity()).getViewPager());
        // Index 1 is this page's tab, and onTabReselected checks for the same index.
        mTabbar.setCurrentTab(1);
        mTabbar.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                ((MainActivity) getActivity()).getViewPager().setCurrentItem(pos, false);
                AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "ClickTab", String.valueOf(pos));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 1) {
                    // Scrolls to the top only when the list has rows and is visible. A zero top on
                    // the first child means the list is already at rest at the top.
                    if (mWorldList.getAdapter().getCount() > 0 && mWorldList.getVisibility() == View.VISIBLE) {
                        int distance = mWorldList.getChildAt(0).getTop();
                        if (distance != 0) {
                            mWorldList.smoothScrollToPosition(0);
                        }
                    }
                }
            }
        });
        // Type 0 gives the current style's background to both the content container and the area
        // behind the tabs.
        styleController.setViewBackground(mContainer, 0);
        styleController.setViewBackground(mTabBackground, 0);
    }

    /**
     * Fills dateContainer with ten columns, today plus nine days, each showing a weekday and a day
     * in MM.dd form. A horizontal scroll of this strip is copied onto the matching scroller in
     * every visible list row. It also sets the large day, weekday and month labels for today.
     */
    private void initDateHeader(LayoutInflater inflater) {
        headerScroller = (ObservableHorizontalScrollView) mHeader.findViewById(R.id.container_scroller);
        dateContainer = (LinearLayout) mHeader.findViewById(R.id.date_container);
        Calendar current = Calendar.getInstance();
        Calendar dateToShow = Calendar.getInstance();
        // Integer math works from left to right. For a 1080 px screen: 1080*5/7 = 771, times 2 =
        // 1542. Each of the ten columns is then 154 px wide, so the strip is wider than the screen
        // and scrolls.
        int width = ViewHelper.getScreenWidth(getActivity()) * 5 / 7 * 2;
        for (int i = 0; i < 10; i++) {
            // The value is reset from current on every pass, so add(i) counts i days from today.
            // Without the reset, the offsets would pile up: 0, 1, 3, 6 and so on.
            dateToShow.setTimeInMillis(current.getTimeInMillis());
            dateToShow.add(Calendar.DATE, i);
            View dateView = inflater.inflate(R.layout.include_world_header_date, null);
            TextView weekText = (TextView) dateView.findViewById(R.id.week_text);
            TextView dateText = (TextView) dateView.findViewById(R.id.date_text);
            weekText.setText(FormateHelper.getWeekString(getActivity(), dateToShow.get(Calendar.DAY_OF_WEEK)));
            dateText.setText(DateFormat.format("MM.dd", dateToShow.getTime()).toString());
            dateView.setLayoutParams(new LinearLayout.LayoutParams(width / 10, ViewGroup.LayoutParams.MATCH_PARENT));
            styleController.setTextStyle(weekText, 18);
            styleController.setTextStyle(dateText, 19);
            dateContainer.addView(dateView);
        }
        headerScroller.setOnScrollListener(new ObservableHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                // The listener can fire after onDestroyView has set mWorldList to null, which is
                // why it checks first.
                if (mWorldList != null) {
                    int firstListItemPosition = mWorldList.getFirstVisiblePosition();
                    int lastListItemPosition = firstListItemPosition + mWorldList.getChildCount();
                    int footerCount = mWorldList.getFooterViewsCount();
                    int count;
                    // getChildAt works on visible children only. For example, first=3 with 5
                    // children gives last=8. If the list holds 8 rows including 1 footer, count=4,
                    // so the footer, which has no container_scroller, is skipped.
                    if (lastListItemPosition == mWorldList.getCount()) {
                        count = lastListItemPosition - firstListItemPosition - footerCount;
                    } else {
                        count = lastListItemPosition - firstListItemPosition;
                    }
                    for (int j = 0; j < count; j++) {
                        // Only rows whose scroller is out of step are moved, so rows already at x
                        // are not scrolled again.
                        if (mWorldList.getChildAt(j).findViewById(R.id.container_scroller).getScrollX() != x) {
                            mWorldList.getChildAt(j).findViewById(R.id.container_scroller).scrollTo(x, 0);
                        }
                    }
                }
            }
        });
        int date = current.get(Calendar.DAY_OF_MONTH);
        String dateText;
        // Pads single-digit days. For example, the 7th becomes "07" and the 15th stays "15".
        if (date < 10) {
            dateText = "0" + date;
        } else {
            dateText = String.valueOf(date);
        }
        mDateText.setText(dateText);
        mWeekText.setText(FormateHelper.getWeekString(getActivity(), current.get(Calendar.DAY_OF_WEEK)));
        // Calendar.MONTH is zero-based (January is 0), and it is passed on unchanged.
        mMonthText.setText(FormateHelper.getMonthString(getActivity(), current.get(Calendar.MONTH)));
        styleController.setTextStyle(mDateText, 16);
        styleController.setTextStyle(mWeekText, 17);
        styleController.setTextStyle(mMonthText, 17);
    }

    /**
     * Builds a WeatherHeader and installs it as the pull-to-refresh header. The header gets both
     * the header slot and UI callbacks, so it can follow the pull.
     */
    private void initWeatherHeader() {
        weatherHeader = new WeatherHeader(getActivity());
        weatherHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT,
                PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        weatherHeader.setPadding(0, ViewHelper.dp2px(15.0F), 0, ViewHelper.dp2px(10.0F));
        weatherHeader.setPtrFrameLayout(mPtrFrameLayout);
        // A zero minimum loading time lets the header close as soon as refreshComplete is called.
        // The close animations take 200 ms.
        mPtrFrameLayout.setLoadingMinTime(0);
        mPtrFrameLayout.setDurationToCloseHeader(200);
        mPtrFrameLayout.setDurationToClose(200);
        mPtrFrameLayout.setHeaderView(weatherHeader);
        mPtrFrameLayout.addPtrUIHandler(weatherHeader);
        // Horizontal drags do not start a pull, so swiping the date strip or pages does not
        // trigger a refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        // Starts a refresh as soon as the header is installed, which makes onRefreshBegin issue a
        // request.
        mPtrFrameLayout.autoRefresh(false);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests whether mWorldList can be pulled down, rather than the content view passed
                // in, so a pull starts only when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mWorldList, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "Refresh");
                // Even with zero delay, the runnable waits for the next pass of the message loop.
                // The header closes right after the request is issued, and the data comes back
                // later through EventBusMessageWorldList.
                long delay = 0;
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.requestWorldListWeatherInfos();
                        frame.refreshComplete();
                    }
                }, delay);
            }
        });
    }

    /**
     * Puts the world title and subtitle into the toolbar's content frame. The navigation icon
     * opens EditCityActivity, the add menu item opens AddLocationActivity, and tapping the toolbar
     * scrolls the list to the top.
     */
    private void initToolbar(LayoutInflater inflater) {
        FrameLayout toolbarContent = (FrameLayout) mToolbar.findViewById(R.id.toolbar_content);
        toolbarTitleView = inflater.inflate(R.layout.include_toolbar_title, mToolbar, false);
        TextView titleText = (TextView) toolbarTitleView.findViewById(R.id.main_title);
        TextView subTitleText = (TextView) toolbarTitleView.findViewById(R.id.sub_title);
        titleText.setText(getString(R.string.title_name_world));
        subTitleText.setText(getString(R.string.sub_title_name_world));
        toolbarContent.addView(toolbarTitleView);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "EditCity", "Toolbar");
                Intent intent = new Intent(getActivity(), EditCityActivity.class);
                startActivity(intent);
            }
        });
        mToolbar.inflateMenu(R.menu.menu_world);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only action_add is handled here. Any other item returns false, so other handlers
                // can still process it.
                if (item.getItemId() == R.id.action_add) {
                    AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "AddCity", "Toolbar");
                    Intent intent = new Intent(getActivity(), AddLocationActivity.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        styleController.setTextStyle(titleText, 24);
        styleController.setTextStyle(subTitleText, 25);
        // Style codes 24 and 25 for the texts and 2 for the toolbar are repeated in the
        // style-change handler. Both places must change together.
        styleController.setToolBarStyle(mToolbar, 2);

        mToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWorldList.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * Builds the adapter and the footer with add, share and edit buttons, then styles the divider
     * and attaches the adapter.
     */
    private void initWorldList() {
        worldListAdapter = new WorldListAdapter(getActivity());
        // headerScroller must already be assigned, which initDateHeader does.
        worldListAdapter.setHeaderScrollView(headerScroller);
        footerView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.include_world_footer, null);
        // The footer is added before setAdapter, because ListView before API 19 accepts footers
        // only at that point.
        mWorldList.addFooterView(footerView);
        Button addCityButton = (Button) footerView.findViewById(R.id.add_city);
        Button shareButton = (Button) footerView.findViewById(R.id.add);
        Button editButton = (Button) footerView.findViewById(R.id.edit);
        styleController.setButtonStyle(addCityButton, 0);
        styleController.setButtonStyle(editButton, 1);
        styleController.setButtonStyle(shareButton, 2);

        addCityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "AddCity");
                Intent intent = new Intent(getActivity(), AddLocationActivity.class);
                // This extra is sent only from the footer button. The toolbar and empty-layout
                // buttons open the same activity without it.
                intent.putExtra("ParamInitType", "InitTypeCity");
                startActivity(intent);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23, writing the share image needs a runtime grant of
                // WRITE_EXTERNAL_STORAGE. Without it, the share goes through
                // onRequestPermissionsResult instead of running now.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // api >= 23
                    int permissionState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionState == PackageManager.PERMISSION_GRANTED) {
                        shareWorldList();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, DetailFragment.REQUEST_PERMISSION_SHARE);
                    }
                } else {
                    shareWorldList();
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "EditCity");
                Intent intent = new Intent(getActivity(), EditCityActivity.class);
                startActivity(intent);
            }
        });
        // Image type 4 from the current style is used as the list divider, 1 dp high. The
        // style-change handler sets the same values again.
        mWorldList.setDivider(getActivity().getResources().getDrawable(styleController.getImageResByType(4)));
        mWorldList.setDividerHeight(ViewHelper.dp2px(1.0F));
        mWorldList.setAdapter(worldListAdapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
            case DetailFragment.REQUEST_PERMISSION_SHARE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareWorldList();
                } else {
                    // Permission Denied
                    Toast.makeText(getActivity(), getString(R.string.confirm_permission_to_share), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread. It is ignored before initViews has created worldListAdapter, and
     * also when the fragment is not added.
     */
    public void onEventMainThread(EventBusMessageWorldList message) {
        if (isAdded()) {
            if (worldListAdapter != null) {
                worldListDatas = message.mWorldListDatas;
                worldListAdapter.setWorldListDatas(worldListDatas);
                worldListAdapter.notifyDataSetChanged();
                // Also closes a pull that is still open here, since hiding the page or finishing
                // the request may not have closed it already.
                if (mPtrFrameLayout != null && mPtrFrameLayout.isRefreshing()) {
                    mPtrFrameLayout.refreshComplete();
                }
                // A null list and an empty list are handled the same way. The empty layout is
                // shown in place of the list, the header and the shadow.
                if (worldListDatas == null || worldListDatas.size() == 0) {
                    if (emptyLayout == null) {
                        emptyLayout = (ViewGroup) mViewStub.inflate();
                        Button button = (Button) emptyLayout.findViewById(R.id.button_add);
                        TextView textEmpty = (TextView) emptyLayout.findViewById(R.id.text_empty);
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
                    emptyLayout.setVisibility(View.VISIBLE);
                    mWorldList.setVisibility(View.GONE);
                    mHeader.setVisibility(View.GONE);
                    mShadow.setVisibility(View.GONE);
                } else {
                    // The views are restored only when coming back from the empty state, which is
                    // marked by mHeader being GONE. When the list was already showing, visibility
                    // is left as it is.
                    if (mHeader.getVisibility() == View.GONE) {
                        mHeader.setVisibility(View.VISIBLE);
                        mShadow.setVisibility(View.VISIBLE);
                        mWorldList.setVisibility(View.VISIBLE);
                        if (emptyLayout != null) {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * A null subtitle leaves the current one unchanged. A null badge or bubble clears the tab or
     * bubble only when the application has no stored value either.
     */
    public void onEventMainThread(EventBusMessageTodaySubTitle message) {
        if (mTabbar != null) {
            if (message.subtitle != null) {
                mTabbar.setTodaySubTitle(message.subtitle);
            }
            if (message.moreBadge != null) {
                mTabbar.setMoreSubTitle(message.moreBadge);
            } else {
                if (((AppApplication) getActivity().getApplication()).getTabMoreBadge() == null) {
                    mTabbar.resetMoreSubTitle();
                }
            }
            if (message.moreBubble != null) {
                setMoreHint(message.moreBubble);
            } else {
                if (((AppApplication) getActivity().getApplication()).getTabMoreBubble() == null) {
                    removeMoreBubble();
                }
            }
        }
    }

    /**
     * Runs on the thread that posted the event, not the main thread. When refreshing is allowed
     * and the adapter exists, it appends one blank WorldListData to the adapter's list, creating
     * that list if it is null. It does not call notifyDataSetChanged.
     */
    public void onEvent(EventBusMessageRefreshWeather message) {
        if (message.isCanFresh() && isAdded()) {
            if (worldListAdapter != null) {
                List<WorldListData> oldDatas = worldListAdapter.getWorldListDatas();
                if (oldDatas == null) {
                    oldDatas = new ArrayList<WorldListData>();
                }
                oldDatas.add(new WorldListData());
                worldListAdapter.setWorldListDatas(oldDatas);
            }
        }
    }

    /**
     * Ignored until initViews has run, because toolbarTitleView, footerView and dateContainer are
     * all created there. It then applies the same style codes that the init methods use.
     */
    public void onEventMainThread(EventBusMessageStyleChange message) {
        if (!isFirstShow) {
            // Fetches the instance again so the new style applies, instead of the one cached in
            // onCreate.
            styleController = StyleController.getInstance(getActivity());
            styleController.setViewBackground(mContainer, 0);
            styleController.setViewBackground(mTabBackground, 0);
            TextView titleText = (TextView) toolbarTitleView.findViewById(R.id.main_title);
            TextView subTitleText = (TextView) toolbarTitleView.findViewById(R.id.sub_title);
            styleController.setTextStyle(titleText, 24);
            styleController.setTextStyle(subTitleText, 25);
            styleController.setToolBarStyle(mToolbar, 2);

            Button addCityButton = (Button) footerView.findViewById(R.id.add_city);
            Button shareButton = (Button) footerView.findViewById(R.id.add);
            Button editButton = (Button) footerView.findViewById(R.id.edit);
            styleController.setButtonStyle(addCityButton, 0);
            styleController.setButtonStyle(editButton, 1);
            styleController.setButtonStyle(shareButton, 2);

            for (int i = 0; i < dateContainer.getChildCount(); i++) {
                View dateView = dateContainer.getChildAt(i);
                TextView weekText = (TextView) dateView.findViewById(R.id.week_text);
                TextView dateText = (TextView) dateView.findViewById(R.id.date_text);
                styleController.setTextStyle(weekText, 18);
                styleController.setTextStyle(dateText, 19);
            }
            styleController.setTextStyle(mDateText, 16);
            styleController.setTextStyle(mWeekText, 17);
            styleController.setTextStyle(mMonthText, 17);

            // Setting the adapter again rebuilds every row, so rows already on screen also take
            // the new style.
            mWorldList.setAdapter(worldListAdapter);
            mWorldList.setDivider(getActivity().getResources().getDrawable((styleController.getImageResByType(4))));
            mWorldList.setDividerHeight(ViewHelper.dp2px(1.0F));

            if (emptyLayout != null) {
                TextView textEmpty = (TextView) emptyLayout.findViewById(R.id.text_empty);
                styleController.setTextStyle(textEmpty, 60);
                Button button = (Button) emptyLayout.findViewById(R.id.button_add);
                styleController.setButtonStyle(button, 0);
            }
            mTabbar.refreshStyle();
        }
    }

    /**
     * Places the bubble over the bottom of mWarpper with its arrow offset from the right. For
     * example, with a wrapper 1080 px wide and a tab bar 800 px wide: (1080-800)/2 + 800/8 = 140 +
     * 100 = 240 px.
     */
    public void setMoreHint(String text) {
        if (moreBubbleView == null) {
            moreBubbleView = new MoreBubbleView(getContext());
        }
        moreBubbleView.setTextHint(text);
        int right = (mWarpper.getWidth() - mTabbar.getWidth()) / 2 + mTabbar.getWidth() / 8;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.BOTTOM;
        moreBubbleView.setArrowRightMargin(right);
        // A view can have only one parent. The bubble is detached from any earlier parent before
        // it is added again.
        ViewGroup parent = (ViewGroup) moreBubbleView.getParent();
        if (parent != null) {
            parent.removeView(moreBubbleView);
        }
        mWarpper.addView(moreBubbleView, layoutParams);
    }

    public void removeMoreBubble() {
        // Clearing moreBubbleView means the next setMoreHint creates a new bubble.
        if (mWarpper != null && moreBubbleView != null) {
            mWarpper.removeView(moreBubbleView);
            moreBubbleView = null;
        }
    }

    private void shareWorldList() {
        // nothing to share before the list has arrived
        if (worldListDatas == null) {
            return;
        }
        AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "ShareCity");
        // The list image includes mHeader. Both bitmaps are recycled once the URI exists, and
        // neither is used after that.
        Bitmap shotBitmap = IOHelper.worldListViewToBitmap(mWorldList, worldListAdapter, mHeader);
        Bitmap shareBitmap = ShareHelper.getMainShareImage(getActivity(), shotBitmap);
        Uri uri = IOHelper.getImageUri(getActivity(), shareBitmap);
        shotBitmap.recycle();
        shareBitmap.recycle();
        StringBuilder nameList = new StringBuilder();
        for (int i = 0; i < worldListDatas.size(); i++) {
            nameList.append(worldListDatas.get(i).getTitle()).append(", ");
        }
        // Drops the trailing separator. For example, Paris and Tokyo give "Paris, Tokyo, ", which
        // becomes "Paris, Tokyo".
        String name = nameList.toString().substring(0, nameList.length() - 2);
        // The joined names go in as argument 0 and the city count as argument 1. The app name and
        // share link are appended after "--".
        String shareText = MessageFormat.format(getActivity().getString(R.string.share_list), name, worldListDatas.size()) + "--" + getActivity().getString(R.string.app_name) + " " + getActivity().getString(R.string.share_url);
        ShareHelper.shareTextImage(getActivity(), getActivity().getString(R.string.share), shareText, getActivity().getString(R.string.app_name), uri);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (weatherHeader != null) {
            weatherHeader.clear();
        }
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.setPtrHandler(null);
            mPtrFrameLayout = null;
        }
        if (mWorldList != null) {
            mWorldList = null;
        }
    }
}
