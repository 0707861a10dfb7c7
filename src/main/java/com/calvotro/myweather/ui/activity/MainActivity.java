package com.calvotro.myweather.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.calvotro.clover_app.RecommendView;
import com.calvotro.clover_app.modles.HonoredModel;
import com.calvotro.myweather.R;
import com.calvotro.myweather.models.EventBusMessageCityToken;
import com.calvotro.myweather.models.EventBusMessageHonored;
import com.calvotro.myweather.models.EventBusMessageStyleChange;
import com.calvotro.myweather.models.EventBusMessageTodaySubTitle;
import com.calvotro.myweather.models.EventBusMessageUpdateInfo;
import com.calvotro.myweather.models.EventBusMessageWorldList;
import com.calvotro.myweather.net.NetController;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.adapter.MainViewPagerAdapter;
import com.calvotro.myweather.ui.application.AppApplication;
import com.calvotro.myweather.ui.fragment.BaseFragment;
import com.calvotro.myweather.ui.fragment.MoreFragment;
import com.calvotro.myweather.ui.fragment.ShareFragment;
import com.calvotro.myweather.ui.fragment.TodayFragment;
import com.calvotro.myweather.ui.fragment.WorldFragment;
import com.calvotro.myweather.ui.views.DrawerHeader;
import com.calvotro.myweather.utils.LocationHelper;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.calvotro.myweather.utils.ViewHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: the main pager (Today, World, Share, More) and the drawer with the date strip and the
 * world list.
 */
public class MainActivity extends BaseActivity {

    /** City token sent by the widgets; the Today page opens on that city. */
    private static final String EXTRA_INIT_CITY_TOKEN = "extra_init_city_token";
    private static final int REQUEST_WELCOME = 1;
    /** Request code MoreFragment opens SettingActivity with; OK means the language changed. */
    public static final int REQUEST_SETTING = 24;

    ViewPager mViewPager;
    DrawerLayout mDrawerLayout;
    LinearLayout mDrawer;
    DrawerHeader mDrawerHeader;
    MainViewPagerAdapter mPagerAdapter;
    Presenter presenter;

    /** Token waiting for the Today page's view to exist. */
    String mPendingCityToken;
    boolean mIsResumed;
    boolean mRecommendTried;

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public LinearLayout getDrawer() {
        return mDrawer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored: the pager hands out the instances made here, which the tabs
        // and the drawer's world list reach through getItem.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        presenter = new Presenter(this);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawer = (LinearLayout) findViewById(R.id.drawer);
        mDrawerHeader = (DrawerHeader) findViewById(R.id.drawer_header);

        initViewPager();
        initDrawer();

        // Registered after the views are found, since the handlers write to the drawer and its
        // header, and before the requests below, so that their answers are not missed.
        EventBus.getDefault().register(this);
        presenter.requestWorldListWeatherInfos();
        // Asked after the first layout, once the pages are there to hear it: More keeps the badge's
        // timestamp from this answer.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                presenter.requestHonoredInfos();
            }
        });
        NetController.getInstance(this).requestUpdateInfo(false);
        // The located page joins the Today pager once a city is found for the device's location.
        if (SharedPreferenceHelper.isLocated(this)) {
            LocationHelper.getLocationInfo(this);
        }

        if (SharedPreferenceHelper.isFirstOpen(this)) {
            startActivityForResult(new Intent(this, WelcomeActivity.class), REQUEST_WELCOME);
        }
        showInitCity(getIntent());
    }

    private void initViewPager() {
        List<BaseFragment> fragments = new ArrayList<>();
        // List order sets the page indices. showInitCity and deliverCityToken rely on Today being
        // at index 0, and the cast in deliverCityToken fails if another fragment is placed there.
        fragments.add(new TodayFragment());
        fragments.add(new WorldFragment());
        fragments.add(new ShareFragment());
        fragments.add(new MoreFragment());
        mPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mPagerAdapter);
        // World, Share and More build their content on the first visible hint, so every page
        // stays alive.
        mViewPager.setOffscreenPageLimit(3);
        // This listener is never removed and runs on every layout pass. Once no token is pending,
        // it does nothing.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                deliverCityToken();
            }
        });
    }

    private void initDrawer() {
        // The drawer header's date strip is sized for a drawer of 5/7 of the screen.
        mDrawer.getLayoutParams().width = ViewHelper.getScreenWidth(this) * 5 / 7;
        styleController.setViewBackground(mDrawer, 0);
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Every opening of the drawer refreshes the world list shown in the header.
                presenter.requestWorldListWeatherInfos();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest intent, whose token extra showInitCity then
        // removes.
        setIntent(intent);
        showInitCity(intent);
    }

    private void showInitCity(Intent intent) {
        String token = intent.getStringExtra(EXTRA_INIT_CITY_TOKEN);
        if (token != null) {
            // Consumed once, so a later recreate does not jump again.
            intent.removeExtra(EXTRA_INIT_CITY_TOKEN);
            mPendingCityToken = token;
            mDrawerLayout.closeDrawers();
            // Jumps straight to Today, without animation, so the token lands on the visible page.
            mViewPager.setCurrentItem(0, false);
            deliverCityToken();
        }
    }

    /**
     * TodayFragment maps the token to a page through the list it builds with its view, so the
     * token is posted only once that view exists.
     */
    private void deliverCityToken() {
        if (mPendingCityToken != null && ((TodayFragment) mPagerAdapter.getItem(0)).getViewPager() != null) {
            String token = mPendingCityToken;
            // The token is cleared before posting, so later layout passes do not post it a second
            // time.
            mPendingCityToken = null;
            EventBus.getDefault().post(new EventBusMessageCityToken(token));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bus keeps delivering while the screen is paused, so this flag gates the update
        // dialog.
        mIsResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResumed = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK) {
            // The language changed: the screens are built again in the stored language.
            recreate();
        }
    }

    public void onEventMainThread(EventBusMessageWorldList message) {
        mDrawerHeader.setData(message.mWorldListDatas);
    }

    public void onEventMainThread(EventBusMessageStyleChange message) {
        // The instance is fetched again so that the changed style is what gets applied.
        styleController = StyleController.getInstance(this);
        styleController.setViewBackground(mDrawer, 0);
        mDrawerHeader.refreshStyle();
    }

    /**
     * A badge newer than the one last seen on the More page marks the More tab; the bubble is
     * added until the style picker has been seen. The banner alert is tried once per start.
     */
    public void onEventMainThread(EventBusMessageHonored message) {
        HonoredModel model = message.getHonoredModel();
        if (model == null) {
            // Returning before the banner attempt leaves mRecommendTried unset, so a later message
            // with a model can still try it.
            return;
        }
        HonoredModel.BadgeEntity badge = model.getBadge();
        // Strictly newer only, so a badge with the same timestamp as the stored one does not mark
        // the tab again.
        if (badge != null && badge.getTimestamp() > SharedPreferenceHelper.getTimeStamp(this)) {
            AppApplication application = (AppApplication) getApplication();
            EventBusMessageTodaySubTitle subTitle = new EventBusMessageTodaySubTitle();
            application.setTabMoreBadge(getString(R.string.more_badge));
            // The message carries the values as stored on the application, not the local strings.
            subTitle.moreBadge = application.getTabMoreBadge();
            if (!SharedPreferenceHelper.isMoreStyleChecked(this)) {
                application.setTabMoreBubble(getString(R.string.more_bubble));
                subTitle.moreBubble = application.getTabMoreBubble();
            }
            EventBus.getDefault().post(subTitle);
        }
        // The flag lives on the instance, so a recreate tries the banner again.
        if (!mRecommendTried) {
            // Set before the call, so the banner is not tried again even if this attempt shows
            // nothing.
            mRecommendTried = true;
            RecommendView.tryToShow(model, (ViewGroup) getWindow().getDecorView(), null);
        }
    }

    /**
     * The startup check; a check asked for in the settings is answered there, while this screen
     * is not in front.
     */
    public void onEventMainThread(EventBusMessageUpdateInfo message) {
        if (mIsResumed) {
            SettingActivity.showUpdateInfo(this, message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Until this point, messages reach this instance
        // even while it is in the background.
        EventBus.getDefault().unregister(this);
    }
}
